/*
 * Shows one event in a WebView that loads a bundled HTML page and then fills it with the event's
 * JSON through a JavaScript call; share buttons open a share link in WebActivity. The event can
 * arrive through setEvent before the views exist, or later from the API response. refresh pushes
 * data only once onPageFinished has set _isLoaded, so whichever comes last, the page load or the
 * data, triggers the push. setupViews requests the full event by id only when an event was set
 * before it ran.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.obletec.detmir.WebActivity;
import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestEvent;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.data.Event;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class EventPageFragment extends PageFragment
{
	protected Event                          _event;
	protected WebView                        _webView;
	/**
	 * Set to true only in onPageFinished; until then refresh leaves the WebView untouched.
	 */
	protected boolean                        _isLoaded;
	private ImageButton _socialVK, _socialFacebook, _socialTwitter, _socialOD, _socialGP;
	
	public void setEvent(Event event)
	{
		_event = event;
		// Calling this before setupViews is harmless: _isLoaded is still false, so the
		// not-yet-bound _webView is never used.
		refresh();
	}
	public void refresh()
	{
		if (_event!=null)
		{
			if (_isLoaded)
			{
				try 
				{
					JSONObject json = _event.getJSON();
					if (json!=null)
					{
						String data = json.toString();

						// The JSON text is passed as a literal object argument, for example an
						// object {"id":5} becomes javascript:setData({"id":5});.
						_webView.loadUrl("javascript:setData("+data+");");
					}
				} catch (JSONException e) {}
				
			}
		}
	}
	protected View.OnClickListener _onSocialClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (_event != null)
			{
				try {
					// The whole item link is URL-encoded so it can be a query value; for id 42 it
					// becomes http%3A%2F%2Fwww.toystore.example%2Factions%2Fitem%2Fid%2F42%2F.
					String url = URLEncoder.encode("http://www.toystore.example/actions/item/id/"+_event.getId()+"/","UTF-8");
					
					// Buttons are matched by identity; a view that matches none opens the encoded
					// item link alone.
					if (v == _socialVK)
					{
						url = "http://vkontakte.ru/share.php?url="+ url;
					}else if (v == _socialFacebook)
					{
						url = "http://www.facebook.com/sharer.php?u="+url;
					}else if (v == _socialTwitter)
					{
						url = "http://twitter.com/share?url="+url;
					}else if (v == _socialOD)
					{
						url = "http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl="+url;
					}else if (v == _socialGP)
					{
						url = "https://plus.google.com/share?url="+url;
					}

					
					// The share page opens inside the app's WebActivity, not in an external
					// browser.
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra(WebActivity.INTENT_DATA_URL, url);
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {}
			}
			
		}
	};
	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_pageevent, container, false);
	}
	
    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
	    super.setupViews(rootView,inflater, container, savedInstanceState);

	    _webView = (WebView)rootView.findViewById(R.id.pageevent_webview);
	
	    // JavaScript must be on for the javascript: URL in refresh to run.
	    _webView.getSettings().setJavaScriptEnabled(true);
	    // The client is set before loading so its onPageFinished sees this first load.
	    _webView.setWebViewClient(new EventWebViewClient());
	    _webView.loadUrl("file:///android_asset/html/newscontent.html");

	    _pwl = rootView.findViewById(R.id.pageevent_pwl);
	    
	    _socialVK = (ImageButton)rootView.findViewById(R.id.pageevent_social_vk);
	    _socialVK.setOnClickListener(_onSocialClick);
	    
	    _socialFacebook = (ImageButton)rootView.findViewById(R.id.pageevent_social_facebook);
	    _socialFacebook.setOnClickListener(_onSocialClick);
	    
	    _socialTwitter = (ImageButton)rootView.findViewById(R.id.pageevent_social_twitter);
	    _socialTwitter.setOnClickListener(_onSocialClick);
	    
	    _socialOD = (ImageButton)rootView.findViewById(R.id.pageevent_social_od);
	    _socialOD.setOnClickListener(_onSocialClick);
	    
	    _socialGP = (ImageButton)rootView.findViewById(R.id.pageevent_social_gp);
	    _socialGP.setOnClickListener(_onSocialClick);

	    // Without an event set beforehand, no request is made and the page stays empty.
	    if (_event != null)
	    {
	      	APIRequestEvent apiRequest = new APIRequestEvent(_event.getId());
	    	apiRequest.setListener(_apiListener);
	        try 
	        {
	        	// A false return shows _pwl; both listener callbacks hide it again.
	        	if (!App.getAPI().request(apiRequest))
	        	{
	        		showPWL(true);
	        	}
			} catch (APIRequestException e) 
			{
				e.printStackTrace();
			}
	    }
    }
	protected  APIRequestListener<Event> _apiListener = new  APIRequestListener<Event>()
	{
		@Override
		public void onSuccess(APIRequestBase<Event> request, Event result)
		{
			// The API result replaces _event and is pushed into the page if it has already loaded.
			setEvent(result);
			_pwl.setVisibility(View.GONE);
		}
		@Override
		public void onError(APIRequestBase<Event> request)
		{
			_pwl.setVisibility(View.GONE);
		}

	};	
    
    public class EventWebViewClient extends WebViewClient 
    {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
        	// Every link the page tries to open ends here and returns true, so the WebView never
        	// leaves the bundled page; schemes other than the three below are ignored.
        	if (url.startsWith("mailto:"))
        	{
        		// Get default mailer intent
    			MailTo mt = MailTo.parse(url);
    			Intent emailIntet = App.createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
    			startActivity(emailIntet);
        	}else if (url.startsWith("tel:"))
        	{
        		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        		startActivity(intent);
        	}else if (url != null && (url.startsWith("http:") || url.startsWith("https:")) )
        	{
                // Web links are handed to an external app through ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
        	}
        	return true; 
        }
        
		@Override
        public void onPageFinished(WebView view, String url)
        {
        	// The flag is set before refresh so an event that arrived earlier is pushed now.
        	_isLoaded = true;
        	refresh();
        }
    }
}
