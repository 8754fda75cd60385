/*
 * Loads the order list with one request when its views are set up and shows it through the base
 * class's adapter. Choosing a row builds a HistoryOrderPageFragment for that order and pushes it
 * on this page's own stack, so back returns to the list.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestHistoryOrders;
import com.obletec.detmir.data.HistoryOrder;
import com.obletec.detmir.data.HistoryOrderBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

/**
 * The signed-in user's orders; selecting one opens its lines.
 */
public class HistoryOrdersPageFragment extends BlockAdapterPageFragment<HistoryOrder> {

    protected ListView _listView;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagehistoryorders, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _listView = (ListView)rootView.findViewById(R.id.products_listview);

        // Set before the adapter goes onto the list, as in the single-order page, so every row
        // uses this layout.
        _adapter.setItemLayoutId(R.layout.historyorders_orderrow);
        _adapter.setBlockContainerId(R.id.block);
        _listView.setAdapter(_adapter);

        APIRequestHistoryOrders request = new APIRequestHistoryOrders();
        request.setListener(_apiListener);
        try {
            // The request carries the base class's listener. showPWL(true) is called only when
            // request returns false, and an APIRequestException is only printed.
            if (!App.getAPI().request(request)) {
                showPWL(true);
            }
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HistoryOrderBlockAdapter createAdapter() {
        return new HistoryOrderBlockAdapter();
    }

    @Override
    protected ListView getList() {
        return _listView;
    }

    @Override
    protected void onBlockDidSelect(int blockId, int position, HistoryOrder item) {
        // setOrder comes before pushPage because the new page reads the order id as soon as its
        // views are set up.
        HistoryOrderPageFragment page = new HistoryOrderPageFragment();
        page.setOrder(item);
        getPageStack().pushPage(page, getStackId());
    }

}
