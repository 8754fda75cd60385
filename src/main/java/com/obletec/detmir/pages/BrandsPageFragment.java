/*
 * Page that lists popular brands fetched with APIRequestPopularBrand. The base setupViews first
 * creates a BrandBlockAdapter through the createAdapter override. This class then finds its views,
 * sets the row layout and container id before attaching the adapter, and sends the request with
 * the inherited _apiListener, so the result reaches refresh. Tapping a brand opens a
 * ProductsPageFragment for that brand on this page's stack.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestPopularBrand;
import com.obletec.detmir.data.Brand;
import com.obletec.detmir.data.BrandBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class BrandsPageFragment extends BlockAdapterPageFragment<Brand> {

    //=================================================
    // Protected fields
    //=================================================
    protected ListView _listView;


    //=================================================
    // PageFragment implementation
    //=================================================
    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagebrands, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _listView = (ListView)rootView.findViewById(R.id.brands_listview);
        _pwl = rootView.findViewById(R.id.brands_pwl);
        // The progress view stays hidden until the request result shows it is needed.
        showPWL(false);

        // The layout ids are set before setAdapter so the first rows the list requests use them.
        _adapter.setItemLayoutId(R.layout.brands_brandrow);
        _adapter.setBlockContainerId(R.id.blockbrand);
        _listView.setAdapter(_adapter);

        APIRequestPopularBrand request = new APIRequestPopularBrand();
        request.setListener(_apiListener);
        try {
            // A false result means no cached answer was given, and showPWL(true) is shown. An
            // APIRequestException is only logged, and the list stays empty.
            if (!App.getAPI().request(request)) {
                showPWL(true);
            }
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BrandBlockAdapter createAdapter() {
        return new BrandBlockAdapter();
    }


    //=================================================
    // BlockAdapterPageFragment implementation
    //=================================================
    @Override
    protected ListView getList(){
        // Lets the inherited refreshVisible reach these rows after a download finishes.
        return _listView;
    }

    @Override
    protected void onBlockDidCreate(View v, Brand item) {
        super.onBlockDidCreate(v, item);
    }

    @Override
    protected void onBlockDidSelect(int blockId, int position, Brand item) {
        ProductsPageFragment page = new ProductsPageFragment();
        page.setBrand(item);
        // Passing getStackId keeps the product list in the same page stack as this page.
        getPageStack().pushPage(page, getStackId());
    }

}
