/*
 * Lists the products of one order, fetched by a request built from the order's id when the views
 * are set up. The base class's adapter and API listener handle the reply, and this class supplies
 * only the row layout and the list. setOrder has to be called before the page is shown, since
 * setupViews reads the order's id without a null check.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestHistoryOrder;
import com.obletec.detmir.data.CartProduct;
import com.obletec.detmir.data.HistoryOrder;
import com.obletec.detmir.data.HistoryOrderProductBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

/**
 * The lines of one past order.
 */
public class HistoryOrderPageFragment extends BlockAdapterPageFragment<CartProduct> {

    protected ListView _listView;
    protected HistoryOrder _order;

    public void setOrder(HistoryOrder order) {
        _order = order;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagehistoryorder, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _listView = (ListView)rootView.findViewById(R.id.products_listview);

        // The row layout and block container go on the adapter before it is attached, so the first
        // rows already use them.
        _adapter.setItemLayoutId(R.layout.historyorder_productrow);
        _adapter.setBlockContainerId(R.id.block);
        _listView.setAdapter(_adapter);

        APIRequestHistoryOrder request = new APIRequestHistoryOrder(_order.getId());
        request.setListener(_apiListener);
        try {
            // showPWL(true) runs only when request returns false. An APIRequestException is
            // printed, and the page stays without rows.
            if (!App.getAPI().request(request)) {
                showPWL(true);
            }
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HistoryOrderProductBlockAdapter createAdapter() {
        return new HistoryOrderProductBlockAdapter();
    }

    @Override
    protected ListView getList() {
        // Set in setupViews, so this returns null before that.
        return _listView;
    }

}
