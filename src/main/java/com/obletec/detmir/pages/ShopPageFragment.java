/*
 * Shows the details of one shop, lets the user dial its phone, and opens a map route to it.
 * setShop stores the shop and calls refresh, which writes the fields into the views. refresh skips
 * any view not yet found, so setShop can run before or after setupViews. If a shop was set before
 * setupViews, that method requests fresh data through APIRequestShop. _apiListener passes the
 * result back through setShop and hides the progress view _pwl.
 */
package com.obletec.detmir.pages;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestShop;
import com.obletec.detmir.data.Shop;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class ShopPageFragment extends PageFragment {

    protected Shop _shop;
    protected boolean _isLoading;

    protected TextView _titleView;
    protected TextView _typeView;
    protected TextView _addressView;
    protected TextView _phoneView;
    protected TextView _timeView;
    protected TextView _routeView;

    protected Button _routeButton;

    /**
     * Safe to call before the views exist: refresh only fills the views that are already found,
     * and setupViews sends the fresh request that fills them later.
     */
    public void setShop(Shop shop) {
        _shop = shop;
        refresh();
    }

    public void refresh() {
        // A null shop leaves every view unchanged.
        if (_shop != null) {
            if (_titleView != null) {
                _titleView.setText(_shop.getTitle());
            }

            // This type line is fixed text and does not depend on the shop.
            String text = "Тип: <font color='#2e6d9f'>Флагман</font>";
            if (_typeView != null) {
                _typeView.setText(Html.fromHtml(text), BufferType.SPANNABLE);
            }

            // The address goes through Html.fromHtml, so any markup in it is rendered rather than
            // shown as text.
            text = "Адрес: "+_shop.getAddress();
            if (_addressView != null) {
                _addressView.setText(Html.fromHtml(text), BufferType.SPANNABLE);
            }

            text = "Тел: <font color='#2e6d9f'>"+_shop.getPhone()+"</font>";
            if (_phoneView != null) {
                _phoneView.setText(Html.fromHtml(text), BufferType.SPANNABLE);
            }

            // Joining with "" turns the route into a String for Html.fromHtml.
            text = _shop.getRoute()+"";
            if (_routeView != null) {
                _routeView.setText(Html.fromHtml(text), BufferType.SPANNABLE);
            }

            text = "<b>Время работы:</b> "+_shop.getTime();
            if (_timeView != null) {
                _timeView.setText(Html.fromHtml(text), BufferType.SPANNABLE);
            }

        }
    }

    /**
     * Both callbacks hide _pwl, the progress view that setupViews takes from this page's layout.
     */
    protected APIRequestListener<Shop> _apiListener = new APIRequestListener<Shop>() {

        @Override
        public void onSuccess(APIRequestBase<Shop> request, Shop result) {
            // The fetched shop replaces the one passed to setShop earlier, and all the views are
            // redrawn.
            setShop(result);
            _pwl.setVisibility(View.GONE);
        }

        @Override
        public void onError(APIRequestBase<Shop> request) {
            _pwl.setVisibility(View.GONE);
        }

    };

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageshop, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        // Points _pwl at this layout's progress view before any request, so that showPWL and the
        // listener act on it.
        _pwl = rootView.findViewById(R.id.pageshop_pwl);
        _titleView = (TextView)rootView.findViewById(R.id.pageshop_title);
        _typeView = (TextView)rootView.findViewById(R.id.pageshop_type);
        _addressView = (TextView)rootView.findViewById(R.id.pageshop_address);
        _phoneView = (TextView)rootView.findViewById(R.id.pageshop_phone);
        _timeView = (TextView)rootView.findViewById(R.id.pageshop_time);
        _routeView = (TextView)rootView.findViewById(R.id.pageshop_route);

        _routeButton = (Button)rootView.findViewById(R.id.pageshop_buttonroute);

        _phoneView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_shop != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call.
                    intent.setData(Uri.parse("tel:"+_shop.getPhone()));
                    startActivity(intent);
                }
            }
        });

        _routeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_shop != null) {
                    // The last known location can be null, for example when no fix has been taken
                    // yet.
                    Location location = App.getInstance().getLastLocation();

                    String saddr;
                    if (location != null) {
                        // Example: latitude 10.5 and longitude 20.25 give saddr "10.5,20.25".
                        saddr = location.getLatitude()+","+location.getLongitude();
                    } else if (getResources().getConfiguration().locale.getLanguage().equals("ru")) {
                        saddr = Uri.encode("Текущее размещение");
                    } else {
                        saddr = Uri.encode("Current Location");
                    }
                    // The destination is always the shop's coordinates, in the form "lat,lon".
                    String daddr = _shop.getLatitude()+","+_shop.getLongitude();

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                                  Uri.parse("http://maps.google.com/maps?saddr="+saddr+"&daddr="+daddr));

                    startActivity(intent);
                }
            }

        });

        // Fresh data is requested only when a shop was set before setupViews. The result arrives
        // through _apiListener.
        if (_shop != null) {
            APIRequestShop request = new APIRequestShop(_shop.getId());
            request.setListener(_apiListener);

            try {
                // The progress view is shown only when request returns false. When it returns
                // true, the page keeps the data from setShop.
                if (!App.getAPI().request(request)) {
                    showPWL(true);
                }
            } catch (APIRequestException e) {
                // A failed send is only printed, and the page keeps the data from setShop.
                e.printStackTrace();
            }
        }
    }

}
