/*
 * Hosts the app's five tabs and the main page on a page-stack activity. Setup order in onCreate:
 * the shared image loader is configured, five tab items are added, a sections request is sent, and
 * each tab's root page is pushed at its index. The main page goes to stack -1, with a help page
 * shown full screen on the first launch. getTabViewResId maps the same indices 0–4 to container
 * views. Analytics sessions open in onStart and close in onStop.
 */
package com.obletec.detmir;

import android.os.Bundle;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestSections;
import com.obletec.detmir.data.Section;
import com.obletec.detmir.pages.CatalogPageFragment;
import com.obletec.detmir.pages.EventsPageFragment;
import com.obletec.detmir.pages.HelpPageFragment;
import com.obletec.detmir.pages.MainPageFragment;
import com.obletec.detmir.pages.PageFragment;
import com.obletec.detmir.pages.ProfilePageFragment;
import com.obletec.detmir.pages.ShopsPageFragment;
import com.obletec.detmir.pages.YoyoPageFragment;
import com.obletec.utils.ui.PageStackFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.List;

public class MainActivity extends PageStackFragmentActivity {

	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The loader is set up before any page is pushed, so pages built below can load images.
        initImageLoader();

		GAServiceManager.getInstance();
		
		// Indices 0–4 here must match the pushPage indices below and the cases in getTabViewResId.
		_tabbar.addTabItem(0, R.drawable.tabbar_icon_catalog, R.string.tabbar_catalog_title);
		_tabbar.addTabItem(1, R.drawable.tabbar_icon_yoyo, R.string.tabbar_yoyo_title);
		_tabbar.addTabItem(2, R.drawable.tabbar_icon_shops, R.string.tabbar_shops_title);
		_tabbar.addTabItem(3, R.drawable.tabbar_icon_events, R.string.tabbar_events_title);
		_tabbar.addTabItem(4, R.drawable.tabbar_icon_profile, R.string.tabbar_profile_title);
		
		// Sent before the pages are built; a failure surfaces only through the no-internet alert
		// in its listener.
		preload();
		
		_mainPage = new MainPageFragment();
		
		PageFragment pageFragment = new CatalogPageFragment();
		pageFragment.setReturnToMainPage(true);		
		pushPage(pageFragment, 0, false);		
		
		pageFragment = new YoyoPageFragment();
		pageFragment.setReturnToMainPage(true);		
		pushPage(pageFragment, 1, false);		

		pageFragment = new ShopsPageFragment();
		pageFragment.setReturnToMainPage(true);		
		pushPage(pageFragment, 2, false);		

		pageFragment = new EventsPageFragment();
		pageFragment.setReturnToMainPage(true);		
		pushPage(pageFragment, 3, false);		

		pageFragment = new ProfilePageFragment();
		pageFragment.setReturnToMainPage(true);		
		pushPage(pageFragment, 4, false);		
		
        // On first launch the main page is pushed with false and the help page is pushed full
        // screen over it. Otherwise the main page is pushed with true. Either way, showStack(-1)
        // then shows the main page's stack.
        if (!App.isFirstHelpShown()) {
        	pushPage(_mainPage, -1, false);
            // Recorded as soon as the help page is queued, not when it is closed.
            App.setFirstHelpShown();
            
            HelpPageFragment helpPage = new HelpPageFragment();
            
            pushFullscreenPage(helpPage);
        }
        else {
        	pushPage(_mainPage, -1, true);
        }
        
        showStack(-1);		
	}
	
	protected void preload() {
		// 0 is passed through to the request as is.
		APIRequestSections task = new APIRequestSections(0);
		task.setListener(new APIRequestListener<List<Section>>() {

			@Override
			public void onSuccess(APIRequestBase<List<Section>> request, List<Section> result) {
			}

			@Override
			public void onError(APIRequestBase<List<Section>> request) {					
				// Tagged "noinet" so the fragment manager can identify this alert.
				_alert.setText(R.string.alert_noinet_error);
				_alert.show(getSupportFragmentManager(), "noinet");
			}
		});
		
		// An APIRequestException thrown while submitting is swallowed. Unlike onError, it shows no
		// alert.
		try {
	        App.getAPI().request(task);
		}
		catch (APIRequestException e) {			
		}
	}

	@Override
	protected int getTabViewResId(int index) {
		// Indices outside 0–4 return 0, meaning no container.
		int resId = 0;
		switch (index) {
		case 0:
			resId = R.id.catalogpage_container;
			break;
		case 1:
			resId = R.id.yoyopage_container;
			break;
		case 2:
			resId = R.id.shopspage_container;
			break;
		case 3:
			resId = R.id.eventspage_container;
			break;
		case 4:
			resId = R.id.profilepage_container;
			break;
		}
		
		return resId;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession and activityStop in onStop, so each visible period of the
		// activity is one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Uses the same settings as BaseActivity.initImageLoader: 2 MB memory cache, 10 threads at
	 * priority 3, 15 s/60 s timeouts, and an unlimited disk cache under IMAGES_DIR. Both configure
	 * the same singleton.
	 */
	public void initImageLoader() {
		File root = getFilesDir();
		File imgRootFile = new File(root + IMAGES_DIR);
		imgRootFile.mkdirs();
		
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .threadPoolSize(10)        
        .defaultDisplayImageOptions(options)
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
        .imageDownloader(new BaseImageDownloader(this, 15 * 1000, 60 * 1000))
        .discCache(new UnlimitedDiscCache(imgRootFile))
        .build();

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
