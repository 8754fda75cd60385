/*
 * Serves as the process-wide Application object: onCreate stores the instance for getInstance,
 * then initializeInstance sets up shared preferences, an in-memory session map, display metrics, a
 * cookie list and a GeoLocationManager. Location callbacks update the cached flag and last fix,
 * then announce the change with a local broadcast. Other components listen for the two MESSAGE_
 * constants and then read isLocationAvailable or getLastLocation. Cookies live only in memory and
 * are reached through the HttpClient.CookiesManager methods. generateViewId hands out unique ids
 * without locking.
 */
package com.obletec.utils;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.obletec.utils.location.GeoLocationManager;
import com.obletec.utils.net.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.cookie.Cookie;

public class App extends Application implements HttpClient.CookiesManager {
	public static final String MESSAGE_LOCAL_GEOLOCATION_UPDATE = "com.obletec.utils.App.MESSAGE_LOCAL_GEOLOCATION_UPDATE";
	public static final String MESSAGE_LOCAL_GEOLOCATION_NOTAVAIALABLE = "com.obletec.utils.App.MESSAGE_LOCAL_GEOLOCATION_NOTAVAIALABLE";
	
	private HashMap<String, Object> _sessionParams;
	
	private static App _instance;
	
	private GeoLocationManager _geoLocationManager;
	boolean _isLocationAvailable;
	Location _lastLocation;
	
	private float _displayDensity;
	private float _dpHeight;
	private float _dpWidth;
	private int _displayWidth;
	private int _displayHeight;
	@Override
	public void onCreate() {
		super.onCreate();
		// The static field is set before initialization, so getInstance returns null only until
		// onCreate runs, and code called from initializeInstance can already reach it.
		_instance = this;
		_instance.initializeInstance();
	}
	
	protected void initializeInstance() {
		_sharedPreferences = getSharedPreferences(SHAREDPREFDB, MODE_PRIVATE);
		_sessionParams = new HashMap<String, Object>();
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		
		_displayDensity = dm.density;
		// Sizes in dp are pixels divided by density; for example 1920 px at density 3.0 gives 640
		// dp.
		_dpHeight = dm.heightPixels / _displayDensity;
		_dpWidth = dm.widthPixels / _displayDensity;
		_displayHeight = dm.heightPixels;
		_displayWidth = dm.widthPixels;
		
		_isLocationAvailable = false;
		
		// broadcast user location changes locally
		_geoLocationManager = new GeoLocationManager(this, new GeoLocationManager.Listener() {
			public void onLocationChange(Location l) {
				// A null fix keeps the previous location but still marks location as available, so
				// getLastLocation can return null while isLocationAvailable is true if no fix has
				// arrived yet.
				if (l != null) _lastLocation = l;
				_isLocationAvailable = true;
				
				Intent intent = new Intent(MESSAGE_LOCAL_GEOLOCATION_UPDATE);
				// The broadcast carries no extras, so receivers read the location back from this
				// object.
				LocalBroadcastManager.getInstance(App.this).sendBroadcast(intent);
			}
			
			public void onLocationIsNotAvailable() {
				_isLocationAvailable = false;
				
				Intent intent = new Intent(MESSAGE_LOCAL_GEOLOCATION_NOTAVAIALABLE);
				LocalBroadcastManager.getInstance(App.this).sendBroadcast(intent);
			}
		});

		_cookies = new ArrayList<Cookie>();
	}
	
	public void startTracking() {
		_geoLocationManager.startRecording();
	}
	
	public void stopTracking() {
		_geoLocationManager.stopRecording();
	}
	
	public static App getInstance() {
		return _instance;
	}
	
	public boolean isLocationAvailable() {
		return _isLocationAvailable;
	}
	
	public Location getLastLocation() {
		return _lastLocation;
	}
	
	private static final String SHAREDPREFDB = "com.obletec.utils.App.SHAREDPREFDB";
	private SharedPreferences _sharedPreferences;
	public SharedPreferences getSharedPreferences() {
		return _sharedPreferences;
	}
	
	public void setSessionParam(String key, Object value) {
		_sessionParams.put(key, value);
	}
	
	public Object getSessionParam(String key) {
		return _sessionParams.get(key);
	}
	
	public void unsetSessionParam(String key) {
		_sessionParams.remove(key);
	}
	
	public float getDensity() {
		return _displayDensity;
	}
	
	public float getDPHeight() {
		return _dpHeight;
	}
	
	public float getDPWidth() {
		return _dpWidth;
	}
	
	public int getDisplayHeight() {
		return _displayHeight;
	}
	
	public int getDisplayWidth() {
		return _displayWidth;
	}

	List<Cookie> _cookies;

    public List<Cookie> getCookies() {
        return _cookies;
    }

    /**
     * Replaces the stored cookies with the given ones; the elements are copied into the existing
     * list, so later changes to the caller's list do not affect it.
     */
    public void saveCookies(List<Cookie> cookies) {
        _cookies.clear();
        _cookies.addAll(cookies);
    }
	
	public void clearCookies() {
		_cookies.clear();
	}

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Ids stay within 1..0x00FFFFFF; once the counter would pass that bound it restarts at
            // 1, so 0 is never returned.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // compareAndSet fails if another thread took the same value first; the loop then
            // retries with the fresh counter value.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
