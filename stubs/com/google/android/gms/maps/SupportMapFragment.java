// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.SupportMapFragment): a
// fragment whose view is the plain map surface of GoogleMap (no tiles). getMap() is null until
// the view exists, as with the real one before the map is ready.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap _map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(getActivity());
        surface.setBackgroundColor(Color.rgb(0xE8, 0xEF, 0xE0));
        _map = new GoogleMap(surface);
        return surface;
    }

    @Override
    public void onDestroyView() {
        _map = null;
        super.onDestroyView();
    }

    public final GoogleMap getMap() {
        return _map;
    }
}
