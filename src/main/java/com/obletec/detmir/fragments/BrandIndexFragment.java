/*
 * Shows a grid of brand tiles loaded from the API and fills in each tile's image as its download
 * finishes. onCreateView inflates the layout, then setupViews attaches a BrandAdapter to the
 * ExpandableGridView and sends one APIRequestBrandIndex. The request's listener passes the brand
 * list, or null on error, to refresh, which hands it to the adapter. Each tile built by getView is
 * recorded in the adapter's _downloads list, and its brand URL is queued with the download
 * manager. _downloadListener sends each finished or failed URL back to setFileForUrl, which
 * updates the matching tile. Tile clicks go through _viewListener to this fragment's own optional
 * listener.
 */
package com.obletec.detmir.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestBrandIndex;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.data.Brand;
import com.obletec.utils.net.DownloadManagerException;
import com.obletec.utils.net.DownloadManagerListener;
import com.obletec.utils.ui.ExpandableGridView;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class BrandIndexFragment extends Fragment
{
    /**
     * Receives tile clicks; it may stay null, and clicks are then dropped.
     */
    private BrandIndexViewFragmentListener _listener;
    private View _pwl;
    private ExpandableGridView _gridView;
    private BrandAdapter _brandAdapter;
    
    public BrandIndexViewFragmentListener getListener()
    {
        return _listener;
    }
    public void setListener(BrandIndexViewFragmentListener _listener)
    {
        this._listener = _listener;
    }
    
    /**
     * One forwarder is shared by every tile the adapter builds, so all tile clicks pass through
     * here.
     */
    private BrandIndexFragmentView.BrandIndexFragmentViewListener _viewListener = new BrandIndexFragmentView.BrandIndexFragmentViewListener() {
        @Override
        public void onViewClick(BrandIndexFragmentView view) {
            if (_listener != null)
                _listener.onViewClick(view);
        }
    };
    
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_brandindex, container, false);
    }
    
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        _pwl = rootView.findViewById(R.id.brandindex_pwl);
        // _pwl starts hidden. It is shown only when request returns false, and refresh hides it
        // again.
        _pwl.setVisibility(View.GONE);
        
        
        _brandAdapter = new BrandAdapter(getActivity());
        
        _gridView = (ExpandableGridView) rootView.findViewById(R.id.brandindex_grid);
        _gridView.setExpanded(true);
        _gridView.setAdapter(_brandAdapter);
        
        APIRequestBrandIndex request = new APIRequestBrandIndex();
        request.setListener(_apiListener);
        try 
        {
            // Only a false return makes _pwl visible. An APIRequestException is printed, and
            // refresh is never called on that path, so the grid stays empty.
            if (!App.getAPI().request(request))
            {
                _pwl.setVisibility(View.VISIBLE);
            }
        }
        catch (APIRequestException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Both outcomes go to refresh. An error passes null, which getCount turns into an empty grid.
     */
    private APIRequestListener<List<Brand>> _apiListener = new APIRequestListener<List<Brand>>() {
        
        public void onSuccess(APIRequestBase<List<Brand>> request, List<Brand> result)
        {
            refresh(result);
        }
        
        public void onError(APIRequestBase<List<Brand>> request)
        {
            refresh(null);
        }
    };
    
    /**
     * Replaces the adapter's list and redraws it. setBrands also empties the pending-download
     * list, so download callbacks no longer update tiles from the earlier list.
     */
    public void refresh(List<Brand> brands)
    {
        _brandAdapter.setBrands(brands);
        _brandAdapter.notifyDataSetChanged();
        
        _pwl.setVisibility(View.GONE);
    }
    
    public class BrandAdapter extends BaseAdapter 
    {
        private Context _context;
        private List<Brand> _brands;
        /**
         * Tiles still waiting for an image, in the order their downloads were requested.
         * setFileForUrl looks tiles up here by URL.
         */
        private List<BrandIndexFragmentView> _downloads;
        
        public void setBrands(List<Brand> brands)
        {
            _brands = brands;
            _downloads.clear();
        }
        
        public BrandAdapter(Context c)
        {
            _context = c;
            _downloads = new ArrayList<BrandIndexFragmentView>();
        }
        
        public int getCount()
        {
            return _brands == null ? 0 : _brands.size();
        }
        
        /**
         * The grid here relies only on getCount and getView; no item object or id is exposed.
         */
        public Object getItem(int position) 
        {
            return null;
        }
        
        public long getItemId(int position) 
        {
            return 0;
        }
        
        /**
         * Builds a fresh tile on every call instead of reusing convertView, so each call also
         * queues another download for that brand's URL.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            BrandIndexFragmentView view = new BrandIndexFragmentView(_context);
            view.setListener(_viewListener);
            view.setBrand(_brands.get(position));
            
            downloadImage(view);
            
            return view;
        }
        
        public void downloadImage(BrandIndexFragmentView view)
        {
            try
            {
                // The tile is recorded before download is called, so a callback that arrives after
                // the call can find it.
                _downloads.add(view);
                App.getDownloadManager().download(view.getBrand().getUrl(), _downloadListener);
            }
            catch (DownloadManagerException e)
            {
                e.printStackTrace();
                // No callback comes for a download that did not start.
                _downloads.remove(view);
                view.setDefaultImage();
            }
        }
        
        /**
         * Matches by URL string, not by tile identity: only the first pending tile whose brand URL
         * equals url is updated and removed. For example, two pending tiles with the same URL need
         * two callbacks before both have an image. A null localPath, as sent by onDownloadError,
         * selects the default image.
         */
        public void setFileForUrl(String localPath, String url)
        {
            for (BrandIndexFragmentView view : _downloads)
            {
                if (url.equals(view.getBrand().getUrl()))
                {
                    if (localPath != null)
                        view.setImage(localPath);
                    else
                        view.setDefaultImage();
                    
                    _downloads.remove(view);
                    // Leaving the loop right after remove keeps the for-each from reading on
                    // through the list it has just changed.
                    break;
                }
            }
        }
    }
    
    /**
     * Both callbacks lead into setFileForUrl; an error is passed on as a null local path.
     */
    private DownloadManagerListener _downloadListener = new DownloadManagerListener() {
        @Override
        public void onDownload(String url, String localPath) {
            _brandAdapter.setFileForUrl(localPath, url);
        }
        
        @Override
        public void onDownloadError(String url) {
            _brandAdapter.setFileForUrl(null, url);
        }
    };
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = getRootView(inflater, container, savedInstanceState);
        setupViews(rootView, inflater, container, savedInstanceState);
        return rootView;
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Unregisters the same listener instance that every downloadImage call passed to the
        // download manager.
        App.getDownloadManager().removeListener(_downloadListener);
    }
    
    
    public static interface BrandIndexViewFragmentListener
    {
        public void onViewClick(BrandIndexFragmentView view);
    }
}
