// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.CameraPosition):
// where the camera looks.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
