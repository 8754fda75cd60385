/*
 * Performs one HTTP GET as an Android AsyncTask. doRequest packs the URL, the cookie manager and a
 * JSON flag into one map and the query parameters into a second map. doInBackground builds the
 * query string, sends the request, reads the body as text and can parse it as JSON. Text, parsed
 * value and any caught exception travel to the UI thread in one map keyed by the KEY_ constants,
 * and the UI-thread callbacks hand them to the listener.
 */
package com.obletec.utils.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONTokener;

public class RequestTask extends
		AsyncTask<Map<String, Object>, Float, Map<String, Object>> {

	protected static final String KEY_URL = "url";
	protected static final String KEY_EXCEPTION = "exception";
	protected static final String KEY_RESULTJSON = "resultjson";
	protected static final String KEY_RESULTSTR = "resultstr";
	protected static final String KEY_COOKIEMANAGER = "cookieManager";
	protected static final String KEY_NEEDJSON = "needJson";

	protected static final String DEFAULT_CONTENTTYPE = "multipart/form-data";
	protected static final String DEFAULT_USERAGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.5; en-US; rv:1.9.0.15) Gecko/2009101600 Firefox/3.0.15";
	public static String CLIENTVERSION = "1";

	public interface RequestTaskListener {

		void onCancel();

		void onPostExecute(String sResult, Object jResult, Exception exception);

		void onPreExecute();

		void onProgressUpdate(float progress);
	}

	protected RequestTaskListener _listener;
	/**
	 * Wall-clock milliseconds, recorded in onPreExecute on the UI thread; zero until the task
	 * starts.
	 */
	protected long _startTime;

	public RequestTask(RequestTaskListener l) {
		_listener = l;
	}

	public long getStartTime() {
		return this._startTime;
	}

	public RequestTask doRequest(String sUrl, Map<String, String> params,
			boolean needJson, HttpClient.CookiesManager cookiesManager) {

		HashMap<String, Object> sysHash = new HashMap<String, Object>();
		sysHash.put(KEY_URL, sUrl);
		sysHash.put(KEY_COOKIEMANAGER, cookiesManager);

		if (needJson) {
			// Only the presence of this key is tested later, not its value.
			sysHash.put(KEY_NEEDJSON, "");
		}

		// AsyncTask runs execute only once per instance, so each request needs a new RequestTask;
		// params becomes the second map and may be null.
		return (RequestTask) execute(new Map[] { sysHash, params });
	}

	// The system calls this to perform work in a worker thread and
	// delivers it the parameters given to AsyncTask.execute()
	@Override
	protected Map<String, Object> doInBackground(
			Map<String, Object>... sysParamsHashes) {

		Map<String, Object> resHash = new HashMap<String, Object>();

		InputStream iStream = null;

		try {

			Map<String, Object> sysHash = sysParamsHashes[0];

			if (sysHash == null) {
				throw new IllegalArgumentException("sysHash");
			}

			boolean needJson = sysHash.get(KEY_NEEDJSON) != null;

			String urlStr = (String) sysHash.get(KEY_URL);

			if (urlStr == null || urlStr.length() == 0) {
				throw new IllegalArgumentException("url");
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			Map<String, Object> paramsHash = sysParamsHashes[1];

			if (paramsHash != null) {
				Iterator<?> it = paramsHash.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it
							.next();

					String paramName = pairs.getKey();
					String value = (String) pairs.getValue();

					// Entries with a null or empty name or value are dropped, and a value that is
					// not a String fails the cast above and ends the request with that exception.
					if (paramName != null && paramName.length() > 0
							&& value != null && value.length() > 0) {
						nameValuePairs.add(new BasicNameValuePair(paramName,
								value));
					}
				}
			}

			urlStr = urlStr + "?"
					+ URLEncodedUtils.format(nameValuePairs, "UTF-8");

			URI urlReq = new URI(urlStr);

			HttpGet httpRequest = new HttpGet(urlReq);

			HttpClient.CookiesManager cookieManager = (HttpClient.CookiesManager) sysHash
					.get(KEY_COOKIEMANAGER);

			DefaultHttpClient httpClient = HttpClient
					.createHttpClient(cookieManager);

			HttpResponse response = httpClient.execute(httpRequest);

			iStream = response.getEntity().getContent();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));
			StringBuffer sb = new StringBuffer();
			String line = null;

			// Read networking response
			while ((line = br.readLine()) != null) {

				// Cancellation is checked once per line read, and it ends the request with an
				// exception stored in the result map.
				if (this.isCancelled()) {
					throw new Exception("cancelled");
				}

				sb.append(line);
			}

			br.close();

			// Cookies are saved only after the whole body has been read; any earlier exception
			// skips this step.
			if (cookieManager != null)
				cookieManager.saveCookies(httpClient.getCookieStore()
						.getCookies());

			resHash.put(KEY_RESULTSTR, sb.toString());

			if (needJson) {

				// nextValue returns whatever JSON value the body starts with, such as an object,
				// array, string or number. Malformed JSON lands in KEY_EXCEPTION, while
				// KEY_RESULTSTR already holds the text.
				Object jresult = new JSONTokener(sb.toString()).nextValue();
				resHash.put(KEY_RESULTJSON, jresult);
			}

		} catch (Exception exception) {

			exception.printStackTrace();

			// Failures, including bad arguments and cancellation, are stored rather than thrown,
			// so onPostExecute can hand them to the listener on the UI thread.
			resHash.put(KEY_EXCEPTION, exception);

		} finally {

			if (iStream != null) {
				try {
					iStream.close();
				} catch (IOException e) {
				}
				;
			}

		}

		return resHash;
	}

	// Runs on the UI thread before doInBackground()
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_startTime = System.currentTimeMillis();
		if (_listener != null)
			_listener.onPreExecute();
	}

	// This method is used to update the UI thread with progress status
	@Override
	protected void onProgressUpdate(Float... progress) {
		super.onProgressUpdate(progress);

		if (_listener != null) {
			_listener.onProgressUpdate(progress[0]);
		}
	}

	// After cancel the framework calls this instead of onPostExecute.
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (_listener != null)
			_listener.onCancel();
	}

	// The system calls this to perform work in the UI thread and delivers
	// the result from doInBackground()
	@Override
	protected void onPostExecute(Map<String, Object> resultHash) {
		super.onPostExecute(resultHash);

		// A cancelled task reports onCancel here too, so the listener never gets partial text or
		// the cancel exception as a result.
		if (this.isCancelled()) {
			if (_listener != null)
				_listener.onCancel();
		} else {

			// Each value may be null: the text and JSON on failure, the JSON when needJson was
			// false, and the exception on success.
			if (_listener != null)
				_listener.onPostExecute((String) resultHash.get(KEY_RESULTSTR),
						resultHash.get(KEY_RESULTJSON),
						(Exception) resultHash.get(KEY_EXCEPTION));

		}
	}

}
