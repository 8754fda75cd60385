/*
 * Shows one news item in a WebView that renders a bundled HTML template, which is filled by
 * calling the page's setData JavaScript function with the item's JSON. The item arrives through
 * setNews, either from the caller or from the details request that setupViews sends for the
 * current item's id. It is pushed into the page only once both the item is set and the template
 * has finished loading, whichever happens last. Tapped links are handed to other apps, and the
 * share buttons open a share endpoint in WebActivity.
 */
package com.obletec.detmir.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.obletec.detmir.WebActivity;
import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestNews;
import com.obletec.detmir.data.News;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled") 
public class NewsPageFragment extends PageFragment {
	
	protected WebView _webView;
	
	protected News _news;
	/**
	 * Set by onPageFinished. Until then refresh skips, so data is only injected into the loaded
	 * template.
	 */
	protected boolean _isLoaded;

	/**
	 * Can be called before setupViews: refresh returns early because _isLoaded is still false, and
	 * onPageFinished pushes the item later.
	 */
	public void setNews(News news) {
		_news = news;
		refresh();
	}

	
	public void refresh() {
		if ((_news == null) || (!_isLoaded)) return;
		try {
			JSONObject json = _news.getJSON();
			if (json != null) {
				String data = json.toString();
				// The JSON text is inserted verbatim as the argument, so an item serialising to
				// {"id":5} runs javascript:setData({"id":5}); in the page.
				_webView.loadUrl("javascript:setData("+data+");");
			}
		} catch (JSONException e) {
			
		}
	}


	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pagenews, container, false);
	}


	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_webView = (WebView)rootView.findViewById(R.id.pagenews_webview);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		_webView.setWebViewClient(new NewsWebViewClient());
		// Loading finishes asynchronously; NewsWebViewClient.onPageFinished then marks the page
		// loaded and injects any item already set.
		_webView.loadUrl("file:///android_asset/html/newscontent.html");
		
		_pwl = rootView.findViewById(R.id.pagenews_pwl);
		
		_socialVK = (ImageButton)rootView.findViewById(R.id.pagenews_social_vk);
		_socialVK.setOnClickListener(_onSocialClick);
		
		_socialFacebook = (ImageButton)rootView.findViewById(R.id.pagenews_social_facebook);
		_socialFacebook.setOnClickListener(_onSocialClick);
		
		_socialTwitter = (ImageButton)rootView.findViewById(R.id.pagenews_social_twitter);
		_socialTwitter.setOnClickListener(_onSocialClick);
		
		_socialOD = (ImageButton)rootView.findViewById(R.id.pagenews_social_od);
		_socialOD.setOnClickListener(_onSocialClick);
		
		_socialGP = (ImageButton)rootView.findViewById(R.id.pagenews_social_gp);
		_socialGP.setOnClickListener(_onSocialClick);
		
		// Reload details
		if (_news != null) {
			APIRequestNews request = new APIRequestNews(_news.getId());
			request.setListener(_apiListener);
			try {
				// When request returns false the pwl view is shown; both listener callbacks hide
				// it again.
				if (!App.getAPI().request(request)) {
					showPWL(true);
				}
			} catch (APIRequestException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	private ImageButton _socialVK;
	private ImageButton _socialFacebook;
	private ImageButton _socialTwitter;
	private ImageButton _socialOD;
	private ImageButton _socialGP;
	protected View.OnClickListener _onSocialClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (_news != null) {
				try {
					// The item URL is percent-encoded as a whole so it can travel as one query
					// parameter. Each branch below prefixes the matching share endpoint, and a
					// view matching no button leaves just the encoded URL.
					String url = URLEncoder.encode("http://www.shop.example/actions/news/id/"+_news.getId()+"/", "UTF-8");
					if (v == _socialVK) {
						url = "http://vkontakte.ru/share.php?url=" + url;
					} else
					if (v == _socialFacebook) {
						url = "http://www.facebook.com/sharer.php?u=" + url;
					} else
					if (v == _socialTwitter) {
						url = "http://twitter.com/share?url=" + url;
					} else
					if (v == _socialOD) {
						url = "http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl=" + url;
					} else
					if (v == _socialGP) {
						url = "https://plus.google.com/share?url=" + url;
					}
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra(WebActivity.INTENT_DATA_URL, url);
			    	startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					
				}
			}
		}
	};
	
	
	public class NewsWebViewClient extends WebViewClient {
		/**
		 * Returns true for every URL, so the WebView never navigates away from the template.
		 * Mailto links become an email intent, tel links open the dialer, http and https links
		 * open in an external viewer, and any other scheme is dropped.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
			if (url.startsWith("mailto:")) {
				MailTo mt = MailTo.parse(url);
				Intent emailIntent = App.createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
				NewsPageFragment.this.startActivity(emailIntent);
			} else
			if (url.startsWith("tel:")) {
			    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			    NewsPageFragment.this.startActivity(intent);
			} else
        	if (((url != null) && (url.startsWith("http:") || (url.startsWith("https:"))))) {
        		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		NewsPageFragment.this.startActivity(i);
        	}
        	return true;
        }
		
        public void onPageFinished(WebView view, String url) {
        	_isLoaded = true;
        	refresh();
        }
	}
	

	protected APIRequestListener<News> _apiListener = new APIRequestListener<News>() {
		public void onSuccess(APIRequestBase<News> request, News result) {
			setNews(result);
			_pwl.setVisibility(View.GONE);
		}

		public void onError(APIRequestBase<News> request) {
			_pwl.setVisibility(View.GONE);
		}
	};

}
