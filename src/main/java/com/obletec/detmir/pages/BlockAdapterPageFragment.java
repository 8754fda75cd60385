/*
 * Base page that binds a BlockAdapter of items of type T to a list and reacts to API results and
 * finished downloads. setupViews builds the adapter through the createAdapter hook, gives it the
 * activity and id 1, and installs a listener that forwards created and selected blocks to
 * onBlockDidCreate and onBlockDidSelect, which subclasses override. Results reaching _apiListener
 * go through refresh, which hides the progress view and replaces the adapter's items, while an
 * error passes null. A finished download calls postInvalidation, which collapses repeated calls
 * into one refreshVisible that re-runs setupView on the blocks on screen without rebuilding the
 * list.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.data.BlockAdapter;
import com.obletec.utils.net.DownloadManagerListener;
import com.belvifen.detmir.App;

import java.util.List;

public class BlockAdapterPageFragment<T> extends PageFragment {

    //=================================================
    // Protected fields
    //=================================================
    protected BlockAdapter<T> _adapter;
    /**
     * Built with _adapter.new, so this listener is tied to the adapter instance that setupViews
     * created.
     */
    protected BlockAdapter<T>.BlockAdapterListener _adapterListener;

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the fragment, so
     * the invalidation runs on that thread.
     */
    protected final Handler _handler = new Handler();
    protected Runnable _invalidationRunnable = new Runnable() {
        @Override
        public void run() {
            // Covers an invalidation that fires before setupViews has created the adapter.
            if (_adapter != null) {
                refreshVisible();
            }
        }
    };


    //=================================================
    // Item ids
    //=================================================
    protected static final int BLOCKADAPTERID = 1;


    //=================================================
    // Protected methods
    //=================================================
    protected void refreshVisible(){
        // The base getList returns null, so this does nothing unless a subclass overrides getList.
        ListView list = getList();

        if (list != null){
            int first = list.getFirstVisiblePosition();
            int last = list.getLastVisiblePosition();

            for (int i = first; i <= last; i++){
                // getChildAt counts only attached children, not adapter positions. With first 12
                // and last 15, positions 12 to 15 map to children 0 to 3. Non-Block children, such
                // as a footer, fail the instanceof test and are skipped.
                View v = list.getChildAt(i - first);
                if (v != null && v instanceof BlockAdapter.Block){
                    BlockAdapter.Block block = (BlockAdapter.Block)v;
                    block.setupView();
                }
            }

        }
    }

    protected ListView getList(){
        return null;
    }

    protected BlockAdapter<T> createAdapter(){
        return new BlockAdapter<T>();
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _adapter = createAdapter();
        _adapter.setContext(getActivity());
        _adapter.setId(BLOCKADAPTERID);

        _adapterListener = _adapter.new BlockAdapterListener(){
            @Override
            public void onViewDidCreate(View v, T item) {
                // Null items never reach onBlockDidCreate.
                if (item != null){
                    onBlockDidCreate(v, item);
                }
            }

            @Override
            public void blockDidSelect(int id, int position, T item) {
                onBlockDidSelect(id, position, item);
            }
        };
        _adapter.setListener(_adapterListener);
    }

    protected void postInvalidation(){
        // Removing before posting keeps at most one pending run. Three downloads finishing 200 ms
        // apart give one refresh, 500 ms after the third.
        _handler.removeCallbacks(_invalidationRunnable);
        _handler.postDelayed(_invalidationRunnable, 500);
    }

    protected void onBlockDidCreate(View v, T item){

    }

    protected void onBlockDidSelect(int blockId, int posiiton, T item){

    }

    public void refresh(List<T> items) {
        // Runs first, so both success and error hide the progress view.
        showPWL(false);

        // Results that arrive before setupViews are dropped, because no adapter exists yet.
        if (_adapter != null) {
            _adapter.setItems(items);
            _adapter.notifyDataSetChanged();
        }
    }

    protected DownloadManagerListener _downloadListener = new DownloadManagerListener() {
        @Override
        public void onDownload(String url, String path) {
            postInvalidation();
        }

        @Override
        public void onDownloadError(String url) {

        }
    };

    protected APIRequestListener<List<T>> _apiListener = new APIRequestListener<List<T>>() {

        @Override
        public void onSuccess(APIRequestBase<List<T>> request, List<T> result) {
            refresh(result);
        }

        @Override
        public void onError(APIRequestBase<List<T>> request) {
            // An error is passed on as a null list, which subclasses can treat as no data.
            refresh(null);
        }
    };


    //=================================================
    // Fragment lifecycle
    //=================================================
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unhooks this page from the app-wide download manager so later downloads no longer post
        // invalidations to it.
        App.getDownloadManager().removeListener(_downloadListener);
    }

}
