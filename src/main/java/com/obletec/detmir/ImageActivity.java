/*
 * Full-screen viewer for one image whose URL arrives in an intent extra. Tapping the image closes
 * the activity. While the shared image loader fetches the URL, a progress view is shown and
 * _isDownloading is true. On failure or cancel the view falls back to a default drawable. The
 * loader must already be set up by BaseActivity.onCreate before loadUrl runs.
 */
package com.obletec.detmir;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.belvifen.detmir.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageActivity extends BaseActivity {

	public static final String INTENT_DATA_IMAGE = "IMAGEPATH";

	protected View _pwl;
	protected ImageView _imageView;
	private String _imageUrl;
	private int _maxWidth;
	private int _maxHeight;
	/**
	 * Zero means unset; setDefaultImage then uses R.drawable.imageview_default instead.
	 */
	private int _defaultImageResId;

	/**
	 * Set true in onLoadingStarted and back to false by whichever of complete, failed or cancelled
	 * ends the load.
	 */
	protected boolean _isDownloading;

	public int getMaxWidth() {
		return _maxWidth;
	}

	public void setMaxWidth(int _maxWidth) {
		this._maxWidth = _maxWidth;
	}

	public int getMaxHeight() {
		return _maxHeight;
	}

	public void setMaxHeight(int _maxHeight) {
		this._maxHeight = _maxHeight;
	}

	public void setDefaultImageResId(int resId) {
		_defaultImageResId = resId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		_imageView = (ImageView) findViewById(R.id.imageview);
		_imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageActivity.this.finish();
			}
		});

		_pwl = findViewById(R.id.pwl);

		// The extra is null when absent, and loadUrl then does nothing.
		_imageUrl = getIntent().getStringExtra(INTENT_DATA_IMAGE);
		
		loadUrl();
	}

	public void loadUrl() {
		// For a null or empty URL the progress view is not shown and no default image is set, so
		// the layout's own image stays.
		if (_imageUrl == null || _imageUrl.length() == 0) return;

		// The loader's disk cache means reopening the same URL can be served without a new
		// download.
		getImageLoader().displayImage(_imageUrl, _imageView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (_pwl != null) {
					_pwl.setVisibility(View.VISIBLE);
				}

				_isDownloading = true;
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (_pwl != null) {
					_pwl.setVisibility(View.GONE);
				}
				
				// Also hides the progress view, then picks the custom or built-in default
				// drawable.
				setDefaultImage();

				_isDownloading = false;
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (_pwl != null) {
					_pwl.setVisibility(View.GONE);
				}

				if (_imageView != null) {
					_imageView.setImageBitmap(loadedImage);
				}

				_isDownloading = false;
			}

			@Override
			public void onLoadingCancelled(String imageUrl, View view) {
				if (_pwl != null) {
					_pwl.setVisibility(View.GONE);
				}
				
				setDefaultImage();

				_isDownloading = false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setDefaultImage() {
		if (_pwl != null) {
			_pwl.setVisibility(View.GONE);
		}
		
		// For example, after setDefaultImageResId(R.drawable.x) that resource is used; left at 0,
		// it falls back to imageview_default.
		int defaultResId = _defaultImageResId != 0 ? _defaultImageResId : R.drawable.imageview_default;
		
		if (_imageView != null) {
			_imageView.setImageResource(defaultResId);
		}
	}

}
