/*
 * News list screen built on ListFragment: it inflates the news layout, binds a NewsBlockAdapter to
 * its ListView and starts one news-list API request as soon as the views are set up. The shared
 * API listener then fills the adapter through refresh. A tapped row is forwarded to the registered
 * NewsListFragmentListener.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestNewsList;
import com.obletec.detmir.data.News;
import com.obletec.detmir.data.NewsBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class NewsListFragment extends ListFragment<News> {
	public interface NewsListFragmentListener {
		public void onNewsDidSelect(News news);
	}
	
	protected ListView _listView;
	NewsListFragmentListener _listener;
	
	public void setNewsListFragmentListener(NewsListFragmentListener listener) {
		this._listener = listener;
	}
	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newslist, container, false);
	}
	
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, because it creates _adapter, which the following lines configure.
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_listView = (ListView) rootView.findViewById(R.id.newslist_listview);
		_pwl = rootView.findViewById(R.id.newslist_pwl);
		showPWL(false);
		
		_adapter.setItemLayoutId(R.layout.newslist_newsrow);
		_adapter.setBlockContainerId(R.id.blocknews);
		_listView.setAdapter(_adapter);
		
		// Builds the news-list request with the argument 20. Its result comes back through
		// _apiListener, which calls refresh.
		APIRequestNewsList request = new APIRequestNewsList(20);
		request.setListener(_apiListener);
		try {
			// The progress view is shown only when request returns false. An APIRequestException
			// is just printed and leaves the view hidden.
			if (!App.getAPI().request(request))
				showPWL(true);
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected NewsBlockAdapter createAdapter() {
		return new NewsBlockAdapter();
	}
	
	@Override
	protected ListView getList() {
		return _listView;
	}
	
	@Override
	protected void onBlockDidCreate(View view, News news) {
	}
	
	@Override
	protected void onBlockDidSelect(int blockAdapterId, int position, News news) {
		// Selections are dropped when no listener is set.
		if (_listener != null)
			_listener.onNewsDidSelect(news);
	}
}
