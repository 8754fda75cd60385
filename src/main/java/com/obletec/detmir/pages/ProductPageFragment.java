/*
 * Shows one product as a page. The header fields are filled at once from the product given through
 * setProduct. The full record is then requested by id, and when it arrives refresh fills the
 * description, comments and recommendations. setupViews wires the views, adds the comments and
 * recommended-products child fragments and starts the request, and _apiListener feeds its result
 * into refresh. Taps open a full-size image, a share page in WebActivity or a nested product page
 * from a recommendation, or add the product to the cart and report the outcome in an alert that
 * can lead to the cart page. setProduct must be called before the view is built, or nothing is
 * shown or loaded.
 */
package com.obletec.detmir.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.ImageActivity;
import com.obletec.detmir.MainActivity;
import com.obletec.detmir.WebActivity;
import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestProduct;
import com.obletec.detmir.data.Product;
import com.obletec.detmir.fragments.ProductCommentsFragment;
import com.obletec.detmir.fragments.ProductViewFragment;
import com.obletec.detmir.fragments.RecommendedProductsFragment;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProductPageFragment extends PageFragment {

    /**
     * Set through setProduct before the view is built. refresh replaces it, and on a failed
     * request it replaces it with null, after which image and share taps do nothing.
     */
    private Product _product;
    private ImageView _imageView;
    private TextView _titleView;
    private TextView _priceView;
    private TextView _presenceView;
    private TextView _yoyoView;
    private ImageButton _socialVK;
    private ImageButton _socialFacebook;
    private ImageButton _socialTwitter;
    private ImageButton _socialOD;
    private ImageButton _socialGP;
    private View _descriptionContainer;
    private View _commentsContainer;
    private TextView _descriptionView;
    private Button _selectorDescription;
    private Button _selectorComments;
    private ImageButton _buyButton;
    private RecommendedProductsFragment _recommendedProductsFragment;
    private ProductCommentsFragment _productCommentsFragment;
    /**
     * One dialog instance is reused for every Buy tap, so _onBuyClick resets its title, buttons
     * and listener before each show.
     */
    private AlertFragment _alert;

    public Product getProduct() { return _product; }
    public void setProduct(Product product) { _product = product; }


    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageproduct, container, false);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void setupViews(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.setupViews(view, inflater, container, savedInstanceState);

        // _pwl is a field inherited from PageFragment and is assigned here from this layout,
        // before any showPWL call below.
        _pwl = view.findViewById(R.id.pageproduct_pwl);

        _imageView = (ImageView) view.findViewById(R.id.pageproduct_image);
        _titleView = (TextView) view.findViewById(R.id.pageproduct_title);
        _priceView = (TextView) view.findViewById(R.id.pageproduct_price);
        _presenceView = (TextView) view.findViewById(R.id.pageproduct_presence);
        _yoyoView = (TextView) view.findViewById(R.id.pageproduct_yoyo);

        _socialVK = (ImageButton) view.findViewById(R.id.pageproduct_social_vk);
        // All five share buttons use one listener, which tells them apart by comparing the clicked
        // view with these fields.
        _socialVK.setOnClickListener(_onSocialClick);
        _socialFacebook = (ImageButton) view.findViewById(R.id.pageproduct_social_facebook);
        _socialFacebook.setOnClickListener(_onSocialClick);
        _socialTwitter = (ImageButton) view.findViewById(R.id.pageproduct_social_twitter);
        _socialTwitter.setOnClickListener(_onSocialClick);
        _socialOD = (ImageButton) view.findViewById(R.id.pageproduct_social_od);
        _socialOD.setOnClickListener(_onSocialClick);
        _socialGP = (ImageButton) view.findViewById(R.id.pageproduct_social_gp);
        _socialGP.setOnClickListener(_onSocialClick);

        _descriptionContainer = view.findViewById(R.id.pageproduct_description_container);
        _commentsContainer = view.findViewById(R.id.pageproduct_comments_container);
        _descriptionView = (TextView) view.findViewById(R.id.pageproduct_description);

        _selectorDescription = (Button) view.findViewById(R.id.pageproduct_selector_description);
        // Both tab buttons share _onSelectorClick, which treats any view other than
        // _selectorDescription as the comments tab.
        _selectorDescription.setOnClickListener(_onSelectorClick);
        _selectorComments = (Button) view.findViewById(R.id.pageproduct_selector_comments);
        _selectorComments.setOnClickListener(_onSelectorClick);

        _buyButton = (ImageButton) view.findViewById(R.id.pageproduct_buy);
        _buyButton.setOnClickListener(_onBuyClick);

        _alert = new AlertFragment();

        _recommendedProductsFragment = new RecommendedProductsFragment();
        // A tap on a recommended product opens a new product page for it on this page's own stack
        // id, so recommendations can lead to a chain of nested product pages.
        _recommendedProductsFragment.setListener(new RecommendedProductsFragment.RecommendedFragmentListener() {
            @Override
            public void onFragmentClick(ProductViewFragment fragment) {
                ProductPageFragment page = new ProductPageFragment();
                page.setProduct(fragment.getProduct());
                getPageStack().pushPage(page, getStackId());
            }
        });
        _productCommentsFragment = new ProductCommentsFragment();

        // setup fragments
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft;

        // Comments and recommendations are added as child fragments in separate transactions, each
        // placed in its container by that container's view id. Both start empty and are filled
        // later by refresh.
        ft = fm.beginTransaction();
        ft.add(_commentsContainer.getId(), _productCommentsFragment);
        ft.commit();

        FrameLayout fragmentContainer = (FrameLayout) view.findViewById(R.id.pageproduct_recommendedproducts);
        ft = fm.beginTransaction();
        ft.add(fragmentContainer.getId(), _recommendedProductsFragment);
        ft.commit();

        // setup views
        _descriptionContainer.setVisibility(View.VISIBLE);
        _selectorDescription.setSelected(true);
        _commentsContainer.setVisibility(View.GONE);
        _selectorComments.setSelected(false);

        if (_product != null) {
            _titleView.setText(_product.getTitle());
            // A price of 1500 gives "1500 " followed by the currency string, and 30 scores give
            // "+30 " followed by the scores label. refresh builds the same texts.
            _priceView.setText(_product.getPrice() + " " +getActivity().getString(R.string.currency_rub));
            _yoyoView.setText("+" + _product.getScores() + " " + getActivity().getString(R.string.yoyo_scores));
            // The presence text is always the "yes" string, whatever the product holds.
            _presenceView.setText(getActivity().getString(R.string.presence_yes));
            APIRequestProduct request = new APIRequestProduct(_product.getId());
            request.setListener(_apiListener);
            try {
                // When request returns false, showPWL(true) is called. refresh calls
                // showPWL(false) only when a product arrives, so an error result does not call it.
                if (!App.getAPI().request(request)) showPWL(true);
            } catch (APIRequestException e) {
                e.printStackTrace();
            }
            // load Thumbnail
            setDefaultImage();
            MainActivity activity = (MainActivity)getActivity();
            activity.getImageLoader().displayImage(_product.getThumbnail(), (_imageView));
        }
        _imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full image opens only when the current product has a non-empty image string;
                // a thumbnail alone is not enough.
                if (_product != null && _product.getImage() != null && _product.getImage().length() > 0) {
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    intent.putExtra(ImageActivity.INTENT_DATA_IMAGE, _product.getImage());
                    startActivity(intent);
                }
            }
        });
    }

    private void setDefaultImage() {
        if (_imageView != null) {
            _imageView.setImageResource(R.drawable.imageview_default);
        }
    }

    /**
     * Handles the APIRequestProduct sent in setupViews. Success passes the full product to
     * refresh, and error passes null.
     */
    protected APIRequestListener<Product> _apiListener = new APIRequestListener<Product>() {

        @Override
        public void onSuccess(APIRequestBase<Product> request, Product result) {
            refresh(result);
        }

        @Override
        public void onError(APIRequestBase<Product> request) {
            refresh(null);
        }
    };

    /**
     * The checks on getActivity and on each view let this run after the fragment is detached or
     * before its views exist; in those cases only _product changes. A null item clears _product
     * and leaves the views as they were.
     */
    public void refresh(Product item) {

        _product = item;

        if (_product != null && getActivity() != null) {

            if (_titleView != null) _titleView.setText(_product.getTitle());
            if (_priceView != null) _priceView.setText(_product.getPrice() + " " + getActivity().getString(R.string.currency_rub));
            if (_yoyoView != null) _yoyoView.setText("+" + _product.getScores() + " " + getActivity().getString(R.string.yoyo_scores));
            if (_presenceView != null) _presenceView.setText(getActivity().getString(R.string.presence_yes));
            // Html.fromHtml followed by toString turns the HTML description into plain text
            // without markup.
            if (_descriptionView != null) _descriptionView.setText(Html.fromHtml(_product.getDescription()).toString());

            // Recommended products and comments go to the child fragments added in setupViews.
            if (_recommendedProductsFragment != null) _recommendedProductsFragment.refresh(_product.getRecommendedProducts());
            if (_productCommentsFragment != null) _productCommentsFragment.refresh(_product.getComments());

            showPWL(false);
        }
    }

    protected View.OnClickListener _onSocialClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (_product != null) {
                try {

                    // The product page address is URL-encoded with UTF-8 and then appended as the
                    // query value of the share endpoint for the clicked button. Id 42, for
                    // example, gives an encoded address ending in id%2F42%2F.
                    String url = URLEncoder.encode("http://www.shop.example/product/index/id/" + _product.getId() + "/", "UTF-8");

                    // A view that matches none of the five leaves url as the bare encoded address,
                    // which still opens in WebActivity.
                    if (view == _socialVK) url = "http://vkontakte.ru/share.php?url=" + url;
                    else if (view == _socialFacebook) url = "http://www.facebook.com/sharer.php?u=" + url;
                    else if (view == _socialTwitter) url = "http://twitter.com/share?url=" + url;
                    else if (view == _socialOD) url = "http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl=" + url;
                    else if (view == _socialGP) url = "https://plus.google.com/share?url=" + url;

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra(WebActivity.INTENT_DATA_URL, url);
                    startActivity(intent);

                } catch (UnsupportedEncodingException e) {
                }
            }
        }
    };

    protected View.OnClickListener _onSelectorClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // After each tap exactly one container is visible and exactly one selector is
            // selected.
            if (view == _selectorDescription) {
                _descriptionContainer.setVisibility(View.VISIBLE);
                _selectorDescription.setSelected(true);
                _commentsContainer.setVisibility(View.GONE);
                _selectorComments.setSelected(false);
            } else {
                _descriptionContainer.setVisibility(View.GONE);
                _selectorDescription.setSelected(false);
                _commentsContainer.setVisibility(View.VISIBLE);
                _selectorComments.setSelected(true);
            }
        }
    };

    /**
     * Runs when the success dialog's button is pressed and opens the cart as a full-screen page.
     * It is attached only after a successful insert.
     */
    private AlertFragment.OnButtonClickListener _onCartAdd = new AlertFragment.OnButtonClickListener() {

        @Override
        public void onButtonClick(AlertFragment alert, int buttonIndex) {
            CartPageFragment page = new CartPageFragment();
            getPageStack().pushFullscreenPage(page);
        }
    };

    protected View.OnClickListener _onBuyClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            _alert.setTitle(R.string.alert_cart_title);
            _alert.setButtons(new Integer[] { R.string.alert_ok });
            // The listener is cleared first, so a failure dialog shown after an earlier success
            // does not open the cart.
            _alert.setOnButtonClickListener(null);
            // The boolean from addToCart picks the dialog. True shows the success text with the
            // cart-opening listener, and false shows the error text with no listener.
            if (App.getInstance().addToCart(_product)) {
                _alert.setText(R.string.alert_cart_insertok);
                _alert.setOnButtonClickListener(_onCartAdd);
            } else {
                _alert.setText(R.string.alert_cart_inserterror);
            }
            // Shown through the child fragment manager under the tag "cartinsert".
            _alert.show(getChildFragmentManager(), "cartinsert");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
