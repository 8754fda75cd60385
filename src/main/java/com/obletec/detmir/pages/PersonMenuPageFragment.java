/*
 * Shows a menu page with four tappable items that share one click listener, which compares the
 * tapped view against the stored item references to choose an action. The first item opens a
 * confirmation alert and, on the first button, logs out through App and leaves this page; the
 * others push new pages onto the page stack. setupViews must run before any click, because it
 * fills the item fields and creates the alert that the listener uses.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class PersonMenuPageFragment extends PageFragment
{
    /**
     * onClick compares these by reference, so each one must hold the same view the listener was
     * attached to.
     */
    private View _item0, _item1, _item2, _item3;
    /**
     * The same alert instance is reused, and its title, buttons, text and listener are set again
     * on every tap of item0.
     */
    private AlertFragment _alert;

    // =============================================================================================
    // protected methods

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pagepersonmenu, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        // vars
        _item0 = rootView.findViewById(R.id.usermenu_item0);
        _item0.setOnClickListener(_clickListener);

        _item1 = rootView.findViewById(R.id.usermenu_item1);
        _item1.setOnClickListener(_clickListener);

        _item2 = rootView.findViewById(R.id.usermenu_item2);
        _item2.setOnClickListener(_clickListener);

        _item3 = rootView.findViewById(R.id.usermenu_item3);
        _item3.setOnClickListener(_clickListener);

        _alert = new AlertFragment();
    }

    // =============================================================================================
    // listeners

    private View.OnClickListener _clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view == _item0)
            {
                _alert.setTitle(R.string.alert_personmenu_title);
                _alert.setButtons(new Integer[] {R.string.alert_ok, R.string.alert_cancel});
                _alert.setText(R.string.alert_personmenu_exitconfirm);
                _alert.setOnButtonClickListener(new AlertFragment.OnButtonClickListener()
                {
                    @Override
                    public void onButtonClick(AlertFragment fragment, int index)
                    {
                        // Index 0 matches R.string.alert_ok, the first entry passed to setButtons;
                        // any other index does nothing here.
                        if (index == 0)
                        {
                            App.logout();
                            PersonMenuPageFragment.this.onBack();
                        }
                    }
                });
                _alert.show(getChildFragmentManager(), "person");
            }
            else if (view == _item1)
            {
                FormPageFragment page = new FormPageFragment();
                getPageStack().pushFullscreenPage(page);
            }
            else if (view == _item2)
            {
                HistoryOrdersPageFragment page = new HistoryOrdersPageFragment();
                // Unlike items 1 and 3, which open fullscreen, the history page goes onto this
                // page's own stack via getStackId.
                getPageStack().pushPage(page, PersonMenuPageFragment.this.getStackId());
            }
            else if (view == _item3)
            {
                PasswordPageFragment page = new PasswordPageFragment();
                getPageStack().pushFullscreenPage(page);
            }
        }
    };
}
