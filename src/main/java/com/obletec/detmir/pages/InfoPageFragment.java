package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvifen.detmir.R;

/**
 * About the app: a page of text on the fragment_pageinfo layout, opened from the information menu.
 */
public class InfoPageFragment extends PageFragment {

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageinfo, container, false);
    }

}
