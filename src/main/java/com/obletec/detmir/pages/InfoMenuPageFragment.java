package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvifen.detmir.R;

/**
 * Information menu of the profile tab.
 */
public class InfoMenuPageFragment extends PageFragment {

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageinfomenu, container, false);
    }

}
