// Stand-in for Google Maps Android API v2
// (com.google.android.gms.maps.model.BitmapDescriptorFactory): marker images from drawables.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
