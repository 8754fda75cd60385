/*
 * Shopping cart page. Rows are read from the local cart product table, and a list footer holds the
 * total, the order and delete buttons and the empty-cart view. refeshItems leaves edit mode, shows
 * or hides controls by item count, hands the rows to the inherited refresh and prints
 * App.getCartSum. App cart events either rerun refeshItems or only update the sum; the listener is
 * added in setupViews or onStart and removed in onStop. Edit mode swaps the order button for
 * delete and stops rows from opening product pages.
 */
package com.obletec.detmir.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.detmir.data.CartProduct;
import com.obletec.detmir.data.CartProductBlockAdapter;
import com.obletec.detmir.data.Order;
import com.obletec.detmir.data.Product;
import com.obletec.utils.exception.ARException;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class CartPageFragment extends BlockAdapterPageFragment<CartProduct> {

    //=================================================
    // Private fields
    //=================================================
    private AlertFragment _alert;


    //=================================================
    // Protected fields
    //=================================================
    protected ListView _listView;
    protected TextView _sumView;
    protected Button _orderBtn;
    protected Button _editBtn;
    protected Button _removeBtn;
    protected View _orderFooter;
    protected View _notfoundView;

    protected boolean _isSwitching;
    /**
     * True while the cart is in edit mode. Change it only through setEdited so the buttons and the
     * adapter stay in step.
     */
    protected boolean _isEdited;
    /**
     * Set by _remainsReceiver and read in setupViews. Nothing here sets it back to false.
     */
    protected boolean _keepRemains;


    //=================================================
    // PageFragment implementation
    //=================================================
    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagecart, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        //--------------------
        // Alert setup
        //--------------------
        _alert = new AlertFragment();

        //--------------------
        // List view setup
        //--------------------
        _listView = (ListView)rootView.findViewById(R.id.products_listview);
        // Inflated with the list as parent to get its layout params, but attachToRoot is false;
        // addFooterView attaches it later.
        _orderFooter = inflater.inflate(R.layout.cart_footer, _listView, false);
        _notfoundView = _orderFooter.findViewById(R.id.block_notfound);
        _orderBtn = (Button)_orderFooter.findViewById(R.id.block_buttonorder);
        _orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreorder();
            }
        });
        _removeBtn = (Button)_orderFooter.findViewById(R.id.block_buttondelete);
        _removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedItems();
            }
        });

        _editBtn = (Button)rootView.findViewById(R.id.pagefragment_cartedit);
        _editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdited(!_isEdited);
            }
        });

        _sumView = (TextView)_orderFooter.findViewById(R.id.block_sum);

        _adapter.setItemLayoutId(R.layout.cartproducts_productrow);
        _adapter.setBlockContainerId(R.id.blocksection);
        // The footer is added before setAdapter, which ListView on older Android versions
        // requires.
        _listView.addFooterView(_orderFooter);
        _listView.setAdapter(_adapter);

        //--------------------
        // Main setup
        //--------------------
        App.getInstance().addCartListener(_cartListener);
        // refeshItems runs last because it needs the footer views and the adapter configured
        // above. The stock counts of a preorder's reply stay for the cart that sent it.
        if (!_keepRemains)
            Order.clearRemains();

        refeshItems();
    }

    private void onPreorder(){
        // Signed-in users go straight to the preorder page. Otherwise an alert offers to log in
        // first.
        if (App.isSigned()){
            showPreorderPage();
        }
        else{
            _alert.setTitle(R.string.alert_cartpreorder_title);
            _alert.setButtons(new Integer[]{R.string.alert_ok, R.string.alert_notnow});
            _alert.setText(R.string.alert_cartpreorder_login);

            _alert.setOnButtonClickListener(new AlertFragment.OnButtonClickListener() {
                @Override
                public void onButtonClick(AlertFragment dialog, int index) {
                    // Index 1 is the second button, alert_notnow, which goes on to the preorder
                    // page without logging in. Any other index opens the login page, and both a
                    // login and a registration then continue to the preorder page.
                    if (index == 1){
                        showPreorderPage();
                    }
                    else{
                        LoginPageFragment page = new LoginPageFragment();
                        page.setLoginPageListener(new LoginPageFragment.LoginPageListener(){
                            @Override
                            public void onLogin() {
                                showPreorderPage();
                            }
                            @Override
                            public void onReg() {
                                showPreorderPage();
                            }
                        });
                        getPageStack().pushFullscreenPage(page);
                    }
                }
            });

            // The alert is shown through the child fragment manager with the tag "person".
            _alert.show(getChildFragmentManager(),"person");
        }
    }

    private void showPreorderPage() {
        PreorderPageFragment page = new PreorderPageFragment();
        getPageStack().pushFullscreenPage(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver exists only between onResume and onPause, so remains broadcasts sent while
        // the page is paused are not seen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_remainsReceiver,
                new IntentFilter(App.MESSAGE_LOCAL_REMAINS));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_remainsReceiver);
        super.onPause();
    }

    private BroadcastReceiver _remainsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _keepRemains = true;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Re-adds the cart listener removed in onStop, but only once the views exist, because its
        // callbacks write to _sumView and the buttons.
        if (isRendered())
            App.getInstance().addCartListener(_cartListener);
    }

    @Override
    public void onStop() {
        // Pairs with addCartListener in setupViews, or in onStart when the page starts again.
        App.getInstance().removeCartListener(_cartListener);

        super.onStop();
    }

    protected void deleteSelectedItems(){
        // The adapter count excludes the footer, which ListView holds outside the adapter.
        int n = _adapter.getCount();

        List<CartProduct> items = new ArrayList<CartProduct>();

        for (int i = 0; i < n; i++){
            CartProduct cp = _adapter.getItem(i);
            // The selection flag is stored on each CartProduct object.
            if (cp.getIsSelected())
                items.add(cp);
        }

        // Only selected items are passed. If none is selected, the list is empty.
        App.getInstance().removeCartItems(items);
    }

    protected void setEdited(boolean isEdited) {
        _isEdited = isEdited;
        _orderBtn.setVisibility(_isEdited ? View.GONE : View.VISIBLE);
        _removeBtn.setVisibility(_isEdited ? View.VISIBLE : View.GONE);
        _editBtn.setText(_isEdited ? R.string.cart_editbtn_cancel : R.string.cart_editbtn_edit);
        // The cast holds because createAdapter returns a CartProductBlockAdapter.
        CartProductBlockAdapter adapter = (CartProductBlockAdapter)_adapter;
        adapter.setEdited(_isEdited);
    }

    public void refeshItems(){
        // Any cart reload leaves edit mode first, so a cart change cancels editing.
        setEdited(false);

        try {
            List<CartProduct> items = App.getDB().getTableCartProduct().getAll();
            // For an empty cart, size 0 shows the not-found view and hides the order and edit
            // buttons, overriding the order button that setEdited(false) just made visible.
            _notfoundView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            _orderBtn.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
            _editBtn.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
            refresh(items);
            // If the database read throws ARException, only the setEdited(false) step has taken
            // effect.
            _sumView.setText(App.getCartSum() + "  руб.");
        } catch (ARException e) {
            e.printStackTrace();
        }
    }

    private App.CartListener _cartListener = new App.CartListener() {
        @Override
        public void onCartRefresh() {
            refeshItems();
        }

        @Override
        public void onCartCount() {
            // A count change updates only the total and leaves the rows and edit mode as they are.
            _sumView.setText(App.getCartSum() + "  руб.");
        }
    };

    @Override
    protected CartProductBlockAdapter createAdapter() {
        return new CartProductBlockAdapter();
    }


    //=================================================
    // BlockAdapterPageFragment implementation
    //=================================================
    @Override
    protected ListView getList(){
        return _listView;
    }

    @Override
    protected void onBlockDidCreate(View v, CartProduct item) {
        super.onBlockDidCreate(v, item);
    }

    @Override
    protected void onBlockDidSelect(int blockId, int position, CartProduct item) {
        // In edit mode a tap does not open a product page.
        if (!_isEdited){
            ProductPageFragment page = new ProductPageFragment();
            // The product page gets a Product built from the cart entry.
            page.setProduct(new Product(item));
            getPageStack().pushFullscreenPage(page);
        }
    }
}
