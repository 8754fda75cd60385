/*
 * Configures the shared image loader as each subclass activity is created and keeps a reference
 * for subclasses to use. The loader keeps images in memory and in an unlimited disk cache under
 * the app's private files directory. Subclasses must call super.onCreate before getImageLoader, or
 * they get null.
 */
package com.obletec.detmir;

import android.app.Activity;
import android.os.Bundle;

import com.belvifen.detmir.NetConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class BaseActivity extends Activity implements NetConstants {

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
	}

	public void initImageLoader() {
		File root = getFilesDir();
		// The constant is appended straight to the directory's path text, so it needs its own
		// leading separator to form a subdirectory.
		File imgRootFile = new File(root + IMAGES_DIR);
		imgRootFile.mkdirs();

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

		// Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2). The memory cache holds 2 MB
		// (2097152 bytes). Downloads use a 15 s connect timeout and a 60 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(10)
				.defaultDisplayImageOptions(options).memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.imageDownloader(new BaseImageDownloader(this, 15 * 1000, 60 * 1000)).discCache(new UnlimitedDiscCache(imgRootFile)).build();

		// ImageLoader is a process-wide singleton, so every activity that runs this configures the
		// same instance.
		imageLoader = ImageLoader.getInstance();

		imageLoader.init(config);

	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

}
