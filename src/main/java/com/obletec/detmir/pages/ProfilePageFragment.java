/*
 * Shows a profile page with a cart area, a settings item, a person item and an info item, and each
 * tap opens another page on the page stack. The cart area has two forms: a header with the count,
 * the sum and an order button, or a plain cart menu item, chosen by the cart count in
 * setCartStatus. setupViews finds the views, wires the clicks, creates one shared alert, registers
 * the cart listener and draws the cart state once. The person item leads to a login page when the
 * user is not signed in, and that page reports back through _loginPageListner.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.detmir.pages.LoginPageFragment.LoginPageListener;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class ProfilePageFragment extends PageFragment {

    /**
     * Both text views are looked up inside _cartHeader, not in the root view, so they only show
     * while the header is visible.
     */
    private TextView _cartCountView;
    private TextView _cartSumView;

    /**
     * setCartStatus shows only one of _cartHeader and _cartMenuItem at a time.
     */
    private View _cartHeader;
    private View _cartMenuItem;
    private Button _orderBtn;

    private View _settingsItemView;
    private View _personItem;

    /**
     * One alert instance serves both click paths, and each path sets the title, buttons and text
     * again before show.
     */
    private AlertFragment _alert;

    /**
     * Both cart events only re-run setCartStatus. The listener is added in setupViews, removed in
     * onStop and added again in onStart while the page is rendered.
     */
    private App.CartListener _cartListener = new App.CartListener() {

        @Override
        public void onCartRefresh() {
            setCartStatus();
        }

        @Override
        public void onCartCount() {
            setCartStatus();
        }

    };

    private OnClickListener _clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // No count check is needed here, because setCartStatus makes this item visible only
            // when the count is not above zero, so it always reports an empty cart.
            if (v == _cartMenuItem) {
                _alert.setTitle(R.string.alert_cart_title);
                _alert.setButtons(new Integer[]{R.string.alert_ok});
                _alert.setText(R.string.alert_cart_notfound);

                _alert.show(getChildFragmentManager(), "cart");
            }
        }

    };

    /**
     * Given to LoginPageFragment in onPersonPage, so the login page can report a sign-in or a
     * request to register.
     */
    private LoginPageListener _loginPageListner = new LoginPageListener() {

        @Override
        public void onLogin() {
            // Runs the person item path again, which checks App.isSigned before it picks the
            // person menu or the login page.
            onPersonPage();
        }

        @Override
        public void onReg() {
            // Registration opens a FormPageFragment full screen with setSkip(true), not a page on
            // this stack.
            FormPageFragment page = new FormPageFragment();
            page.setSkip(true);

            getPageStack().pushFullscreenPage(page);
        }

    };

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageprofile, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _cartHeader = rootView.findViewById(R.id.cart_header);

        _cartMenuItem = rootView.findViewById(R.id.pageprofile_cart);
        _cartMenuItem.setOnClickListener(_clickListener);

        // The lookups are scoped to _cartHeader because these ids belong to the header layout.
        _cartCountView = (TextView)_cartHeader.findViewById(R.id.cart_count);
        _cartSumView = (TextView)_cartHeader.findViewById(R.id.cart_sum);

        _orderBtn = (Button)_cartHeader.findViewById(R.id.block_buttonorder);
        _orderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The count is read again at click time rather than trusting that the header is
                // visible.
                if (App.getCartCount() == 0) {
                    _alert.setTitle(R.string.alert_cart_title);
                    _alert.setButtons(new Integer[]{R.string.alert_ok});
                    _alert.setText(R.string.alert_cart_notfound);

                    _alert.show(getChildFragmentManager(), "cart");
                } else {
                    CartPageFragment page = new CartPageFragment();

                    getPageStack().pushFullscreenPage(page);
                }
            }
        });

        _settingsItemView = rootView.findViewById(R.id.pageprofile_settings);
        _settingsItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings opens the cities page on this page's own stack, through onCitiesPage.
                onCitiesPage();
            }
        });

        _personItem = rootView.findViewById(R.id.pageprofile_person);
        _personItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPersonPage();
            }
        });

        View infoView = rootView.findViewById(R.id.pageprofile_info);
        infoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The info menu opens full screen, unlike the cities and person pages.
                InfoMenuPageFragment page = new InfoMenuPageFragment();

                getPageStack().pushFullscreenPage(page);
            }

        });

        _alert = new AlertFragment();

        // Registers the listener and then draws the current state at once, so the page is correct
        // before any cart event arrives.
        App.getInstance().addCartListener(_cartListener);
        setCartStatus();
    }

    /**
     * Example: count 3 and sum 1500 hide the menu item and show the header with "3" and "1500
     * руб.". Count 0 shows the menu item, hides the header and leaves the old header texts as they
     * were.
     */
    protected void setCartStatus() {
        int count = App.getCartCount();
        if (count > 0) {
            _cartMenuItem.setVisibility(View.GONE);
            _cartHeader.setVisibility(View.VISIBLE);

            // Joining with "" makes a String, because TextView.setText(int) would treat the count
            // as a resource id.
            _cartCountView.setText("" + count);
            _cartSumView.setText(App.getCartSum() + " руб.");
        } else {
            _cartMenuItem.setVisibility(View.VISIBLE);
            _cartHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds the listener again only after the views that setCartStatus uses exist. On the first
        // render setupViews registers it.
        if (isRendered())
            App.getInstance().addCartListener(_cartListener);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop so that no cart callback updates views while the page is
        // stopped.
        App.getInstance().removeCartListener(_cartListener);
        super.onStop();
    }

    protected void onCitiesPage() {
        CitiesPageFragment page = new CitiesPageFragment();

        // Pushes onto this page's stack id, which keeps the page inside the current stack instead
        // of opening it full screen.
        getPageStack().pushPage(page, getStackId());
    }

    protected void onPersonPage() {
        if (App.isSigned()) {
            PersonMenuPageFragment page = new PersonMenuPageFragment();

            getPageStack().pushPage(page, getStackId());
        } else {
            LoginPageFragment page = new LoginPageFragment();
            page.setLoginPageListener(_loginPageListner);

            getPageStack().pushFullscreenPage(page);
        }
    }

}
