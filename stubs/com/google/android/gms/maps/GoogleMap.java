// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.GoogleMap). There are no
// tiles: the map is a plain surface that keeps the markers and the camera. Each marker is a pin
// image placed inside the camera's box; a tap on a pin opens its info window (title and snippet),
// and a tap on the info window calls the OnInfoWindowClickListener. The OnCameraChangeListener is
// called once the map has its size and after each moveCamera.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final FrameLayout _surface;
    private final Map<Marker, ImageView> _markers = new LinkedHashMap<Marker, ImageView>();
    private CameraUpdate _camera;
    private CameraPosition _position = new CameraPosition(new LatLng(0, 0));
    private boolean _hasSize;
    private boolean _myLocationEnabled;
    private OnInfoWindowClickListener _infoWindowClickListener;
    private OnCameraChangeListener _cameraChangeListener;
    private TextView _infoWindow;
    private Marker _infoWindowMarker;

    GoogleMap(FrameLayout surface) {
        _surface = surface;
        _surface.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeViews();
                if (!_hasSize && right > left && bottom > top) {
                    _hasSize = true;
                    // After this layout pass, so that the markers the listener adds are laid out.
                    _surface.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyCameraChange();
                        }
                    });
                }
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        _myLocationEnabled = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        _infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        _cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView pin = new ImageView(_surface.getContext());
        if (options.getIcon() != null)
            pin.setImageResource(options.getIcon().getResourceId());
        pin.setContentDescription(options.getTitle());
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        _markers.put(marker, pin);
        _surface.addView(pin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void clear() {
        _markers.clear();
        _infoWindow = null;
        _infoWindowMarker = null;
        _surface.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        _camera = update;
        _position = new CameraPosition(update.bounds.getCenter());
        placeViews();
        notifyCameraChange();
    }

    private void notifyCameraChange() {
        if (_cameraChangeListener != null)
            _cameraChangeListener.onCameraChange(_position);
    }

    private void showInfoWindow(final Marker marker) {
        if (_infoWindow == null) {
            _infoWindow = new TextView(_surface.getContext());
            _infoWindow.setBackgroundColor(Color.WHITE);
            _infoWindow.setTextColor(Color.BLACK);
            _infoWindow.setPadding(8, 8, 8, 8);
            _surface.addView(_infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        _infoWindowMarker = marker;
        _infoWindow.setText(marker.getTitle() + (marker.getSnippet() != null ? "\n" + marker.getSnippet() : ""));
        _infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_infoWindowClickListener != null)
                    _infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        _infoWindow.bringToFront();
        placeViews();
    }

    /**
     * Puts each pin's point (bottom centre) where its position falls inside the camera's box, and
     * the info window above its pin.
     */
    private void placeViews() {
        for (Map.Entry<Marker, ImageView> entry : _markers.entrySet()) {
            ImageView pin = entry.getValue();
            float[] p = project(entry.getKey().getPosition());
            pin.setTranslationX(p[0] - pin.getWidth() / 2f);
            pin.setTranslationY(p[1] - pin.getHeight());
        }
        if (_infoWindow != null && _infoWindowMarker != null) {
            ImageView pin = _markers.get(_infoWindowMarker);
            float[] p = project(_infoWindowMarker.getPosition());
            _infoWindow.setTranslationX(Math.max(0, p[0] - _infoWindow.getWidth() / 2f));
            _infoWindow.setTranslationY(Math.max(0, p[1] - (pin != null ? pin.getHeight() : 0) - _infoWindow.getHeight()));
        }
    }

    private float[] project(LatLng point) {
        float width = _surface.getWidth();
        float height = _surface.getHeight();
        if (_camera == null || point == null)
            return new float[]{width / 2, height / 2};
        LatLngBounds b = _camera.bounds;
        float pad = _camera.padding;
        double spanX = b.northeast.longitude - b.southwest.longitude;
        double spanY = b.northeast.latitude - b.southwest.latitude;
        float x = spanX > 0 ? (float) (pad + (point.longitude - b.southwest.longitude) / spanX * (width - 2 * pad)) : width / 2;
        float y = spanY > 0 ? (float) (pad + (b.northeast.latitude - point.latitude) / spanY * (height - 2 * pad)) : height / 2;
        return new float[]{x, y};
    }
}
