/*
 * Four menu rows, each wired in setupViews to one shared click listener that tells them apart by
 * identity. Rows 0 and 3 open full-screen pages. Row 1 hands the site address to the app's URL
 * opener, and row 2 starts an email intent to the shop.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

/**
 * Information menu of the profile tab: the help slides, the shop's site, a letter to the shop and
 * the page about the app.
 */
public class InfoMenuPageFragment extends PageFragment {

    public static final String SITE_URL = "http://www.shop.example/";
    public static final String EMAIL = "info@shop.example";

    /**
     * Looked up in setupViews. Until then they are null, and no click can reach the listener.
     */
    private View _item0, _item1, _item2, _item3;

    private OnClickListener _clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Compared by reference, so each row's view must be the exact object stored in the
            // matching field.
            if (v == _item0) {
                getPageStack().pushFullscreenPage(new HelpPageFragment());
            } else if (v == _item1) {
                App.getInstance().openUrl(SITE_URL);
            } else if (v == _item2) {
                // Only the recipient is filled; the other three arguments are passed as null.
                startActivity(App.createEmailIntent(EMAIL, null, null, null));
            } else if (v == _item3) {
                getPageStack().pushFullscreenPage(new InfoPageFragment());
            }
        }

    };

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageinfomenu, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _item0 = rootView.findViewById(R.id.infomenu_item0);
        _item0.setOnClickListener(_clickListener);
        _item1 = rootView.findViewById(R.id.infomenu_item1);
        _item1.setOnClickListener(_clickListener);
        _item2 = rootView.findViewById(R.id.infomenu_item2);
        _item2.setOnClickListener(_clickListener);
        _item3 = rootView.findViewById(R.id.infomenu_item3);
        _item3.setOnClickListener(_clickListener);
    }

}
