package com.obletec.detmir;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvifen.detmir.R;

/**
 * Shows the page given in the "URL" extra, such as a share form, in a WebView inside the app.
 */
public class WebActivity extends BaseActivity {

	public static final String INTENT_DATA_URL = "URL";

	protected View _pwl;
	protected WebView _webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		_pwl = findViewById(R.id.pwl);
		_webView = (WebView) findViewById(R.id.webview);
		_webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in another browser.
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (_pwl != null) _pwl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (_pwl != null) _pwl.setVisibility(View.GONE);
			}
		});

		String url = getIntent().getStringExtra(INTENT_DATA_URL);
		if (url != null && url.length() > 0)
			_webView.loadUrl(url);
	}
}
