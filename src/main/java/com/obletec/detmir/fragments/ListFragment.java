/*
 * Generic base for fragments that show a list of T through a BlockAdapter. onCreateView gets the
 * root view from the overridable getRootView, then setupViews builds the adapter and routes its
 * callbacks to the onBlockDidCreate and onBlockDidSelect hooks. An API result, success or error,
 * replaces the adapter's items through refresh. Download completions schedule a debounced redraw
 * of the visible rows. Subclasses supply getRootView, getList and _pwl, and may replace
 * createAdapter.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public class ListFragment<T> extends Fragment {
	protected static final int BLOCKADAPTERID = 1;
	protected View _pwl;
	protected BlockAdapter<T> _adapter;
	protected BlockAdapter<T>.BlockAdapterListener _adapterListener;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so invalidations
	 * run on that thread.
	 */
	protected final Handler _handler = new Handler();
	protected Runnable _invalidationRunnable = new Runnable() {
		public void run() {
			if (_adapter != null)
				refreshVisible();
		}
	};
	protected DownloadManagerListener _downloadListener = new DownloadManagerListener() {
		public void onDownload(String url, String localPath) {
			postInvalidation();
		}
		public void onDownloadError(String url) {}
	};
	protected APIRequestListener<List<T>> _apiListener = new APIRequestListener<List<T>>() {
		public void onSuccess(APIRequestBase<List<T>> request, List<T> response) {
			refresh(response);
		}
		public void onError(APIRequestBase<List<T>> request) {
			// An error also goes through refresh, which hides the progress view and hands null to
			// the adapter as its items.
			refresh(null);
		}
	};
	
	protected BlockAdapter<T> createAdapter() {
		return new BlockAdapter<T>();
	}
	
	/**
	 * Reruns setupView on each on-screen row that is a BlockAdapter.Block, without rebinding the
	 * adapter. getChildAt counts only visible children, so list position i maps to child i -
	 * first; for example, with rows 5 to 9 visible, position 7 is child 2.
	 */
	protected void refreshVisible() {
		ListView listView = getList();
		if (listView != null) {
			int first = listView.getFirstVisiblePosition(), last = listView.getLastVisiblePosition();
			for (int i = first; i <= last; i++) {
				View view = listView.getChildAt(i-first);
				if (view == null)
					continue;
				if (view instanceof BlockAdapter.Block)
					((BlockAdapter.Block)view).setupView();
			}
		}
	}
	
	/**
	 * Returns null here, which makes refreshVisible a no-op until a subclass returns its ListView.
	 */
	protected ListView getList() {
		return null;
	}
	
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_adapter = createAdapter();
		_adapter.setContext(getActivity());
		_adapter.setId(BLOCKADAPTERID);
		_adapterListener = _adapter.new BlockAdapterListener() {
			@Override
			public void onViewDidCreate(View view, T item) {
				// Rows created for null items skip the hook.
				if (item != null)
					onBlockDidCreate(view, item);
			}
			@Override
			public void blockDidSelect(int blockAdapterId, int position, T item) {
				onBlockDidSelect(blockAdapterId, position, item);
			}
		};
		_adapter.setListener(_adapterListener);
	}
	
	/**
	 * Debounce: each call cancels the pending run and restarts the one-second delay, so a burst of
	 * downloads yields one redraw, one second after the last.
	 */
	protected void postInvalidation() {
		_handler.removeCallbacks(_invalidationRunnable);
		_handler.postDelayed(_invalidationRunnable, 1000);
	}
	
	public void refresh(List<T> response) {
			showPWL(false);
			if (_adapter != null) {
				_adapter.setItems(response);
				_adapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * Removes _downloadListener from the app-wide download manager so it stops posting redraws for
	 * this fragment.
	 */
	public void onDestroy() {
		super.onDestroy();
		App.getDownloadManager().removeListener(_downloadListener);
	}
	
	protected void onBlockDidCreate(View view, T item) {}
	protected void onBlockDidSelect(int blockAdapterId, int position, T item) {}
	
	/**
	 * Subclasses override this to inflate their layout. The base returns null, and onCreateView
	 * passes that on unchanged.
	 */
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = getRootView(inflater, container, savedInstanceState);
		setupViews(rootView, inflater, container, savedInstanceState);
		return rootView;
	}
	
	protected void showPWL(boolean show) {
		if (_pwl != null)
			_pwl.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
