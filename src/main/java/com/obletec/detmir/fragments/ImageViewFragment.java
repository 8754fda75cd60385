/*
 * Loads one image from a URL into an ImageView through the activity's image loader. A progress
 * view is shown while it downloads, and a drawable fallback is used on failure or cancel. Scale
 * type and URL can be set before the view exists, because onCreateView reapplies both. Loader
 * callbacks keep _isDownloading current, so a recreated view knows whether to hide the progress
 * view.
 */
package com.obletec.detmir.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewFragment extends Fragment {
	private View _pwl;
	private ImageView _imageView;
	private ImageView.ScaleType _scaleType;
	private String _url;
	private boolean _isDownloading;
	/**
	 * The max sizes are only stored and returned here. A _defaultImageResId of 0 selects the
	 * built-in default drawable.
	 */
	private int _maxWidth, _maxHeight, _defaultImageResId;
	
	public int getMaxWidth() {
		return _maxWidth;
	}
	
	public void setMaxWidth(int value) {
		this._maxWidth = value;
	}
	
	public int getMaxHeight() {
		return _maxHeight;
	}
	
	public void setMaxHeight(int value) {
		this._maxHeight = value;
	}
	
	public void setDefaultImageResId(int value) {
		this._defaultImageResId = value;
	}
	
	public void setScaleType(ImageView.ScaleType scaleType) {
		_scaleType = scaleType;
		if (_imageView != null && _scaleType != null)
			_imageView.setScaleType(_scaleType);
	}
	
	public void setUrl(String url) {
		_url = url;
		loadUrl();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_imageview, container, false);
		if (rootView != null) {
			// These views are found by resource name in the activity's package at run time, not
			// through R.id constants.
			_pwl = rootView.findViewById(getResources().getIdentifier("imageview_pwl", "id", getActivity().getPackageName()));
			// Hidden unless a download started earlier is still in progress.
			if (!_isDownloading)
				_pwl.setVisibility(View.GONE);
			
			_imageView = (ImageView) rootView.findViewById(getResources().getIdentifier("imageview", "id", getActivity().getPackageName()));
			setScaleType(_scaleType);
			// Requests the stored URL now that _imageView exists. A setUrl call made while
			// detached was skipped, because getActivity() returned null.
			loadUrl();
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void setDefaultImage() {
		if (_pwl != null)
			_pwl.setVisibility(View.GONE);
		
		int resId = _defaultImageResId == 0 ? R.drawable.imageview_default : _defaultImageResId;
		if (_imageView != null)
			_imageView.setImageResource(resId);
	}
	
	public void loadUrl() {
		// Does nothing for a null or empty URL or while detached. The activity is cast to
		// MainActivity to reach its image loader.
		if (_url != null && _url.length() != 0 && getActivity() != null)
			((MainActivity)getActivity()).getImageLoader().displayImage(_url, _imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (_pwl != null)
						_pwl.setVisibility(View.VISIBLE);
					_isDownloading = true;
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (_pwl != null)
						_pwl.setVisibility(View.GONE);
					// Failure and cancel both fall back to the default drawable through
					// setDefaultImage.
					setDefaultImage();
					_isDownloading = false;
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (_pwl != null)
						_pwl.setVisibility(View.GONE);
					if (_imageView != null)
						_imageView.setImageBitmap(loadedImage);
					_isDownloading = false;
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (_pwl != null)
						_pwl.setVisibility(View.GONE);
					setDefaultImage();
					_isDownloading = false;
				}
			});
	}
}
