/*
 * Tracks the device location on Android by combining push updates from all location providers with
 * a timer that polls the last known fixes every 10 seconds, and reports accepted fixes to a
 * Listener on the main thread. startRecording() registers one LocationListener per provider and
 * schedules the timer; stopRecording() cancels the timer and unregisters those listeners. Both
 * paths feed doLocationUpdate(), which filters each fix against the previously accepted one held
 * in _lastLocation and _lastProviderTimestamp.
 */
package com.obletec.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Location detection helper. Return the best detection accuracy.
 *
 */
public class GeoLocationManager {

	private Map<String, LocationListener> _locationListeners;
	private Timer _gpsTimer;
	private Context _context;
	private Listener _listener;
	private Location _lastLocation;
	private long _lastProviderTimestamp;

	public static final int GPSCHECKINTERVALMILLISEC = 10000;
	public static final int GPSMINDISTANCE = 1;

	/**
	 * Represents to location detector listener
	 */
	public interface Listener {
		/**
		 * Calls when location is detected
		 * @param location
		 */
		public void onLocationChange(Location location);

		/**
		 * Calls when location is not detected
		 */
		public void onLocationIsNotAvailable();
	}


	private void log(String s) {
	}

	/**
	 * A fix is current if it was taken within the last 10 seconds, and a current GPS fix wins.
	 * With now at 100000 ms, a GPS fix at 85000 and a network fix at 95000, GPS is old and network
	 * is current, so network is returned. If both are old, the later one wins; if neither exists,
	 * null is returned.
	 */
	private Location getBestLocation() {
		Location gpsLocation = getLocationByProvider(LocationManager.GPS_PROVIDER);
		Location networkLocation = getLocationByProvider(LocationManager.NETWORK_PROVIDER);
		// if we have only one location available, the choice is easy
		if (gpsLocation == null) {
			log("No GPS Location available.");
			return networkLocation;
		}
		if (networkLocation == null) {
			log("No Network Location available");
			return gpsLocation;
		}
		// a locationupdate is considered 'old' if its older than the configured
		// update interval. this means, we didn't get a
		// update from this provider since the last check
		long old = System.currentTimeMillis() - GPSCHECKINTERVALMILLISEC;
		boolean gpsIsOld = (gpsLocation.getTime() < old);
		boolean networkIsOld = (networkLocation.getTime() < old);
		// gps is current and available, gps is better than network
		if (!gpsIsOld) {
			log("Returning current GPS Location");
			return gpsLocation;
		}
		// gps is old, we can't trust it. use network location
		if (!networkIsOld) {
			log("GPS is old, Network is current, returning network");
			return networkLocation;
		}
		// both are old return the newer of those two
		if (gpsLocation.getTime() > networkLocation.getTime()) {
			log("Both are old, returning gps(newer)");
			return gpsLocation;
		} else {
			log("Both are old, returning network(newer)");
			return networkLocation;
		}
	}

	private Location getLocationByProvider(String provider) {
		Location location = null;
		LocationManager locationManager = (LocationManager) _context
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			// An IllegalArgumentException from the location service is caught, and the provider
			// then yields null, just like a disabled one.
			if (locationManager.isProviderEnabled(provider))
				location = locationManager.getLastKnownLocation(provider);
		} catch (IllegalArgumentException e) {
			log("Cannot acces Provider " + provider);
		}
		return location;
	}
	
	public void stopRecording() {
		if(_gpsTimer != null) {
			_gpsTimer.cancel();
			_gpsTimer = null;
		}
		
		LocationManager locationManager = (LocationManager) _context
				.getSystemService(Context.LOCATION_SERVICE);
		
		for(LocationListener locListener : _locationListeners.values()) {
			locationManager.removeUpdates(locListener);
		}

		_locationListeners.clear();
	}

	public void startRecording() {
		// Cancelling any earlier timer and removing earlier listeners first means repeated calls
		// do not register duplicates.
		if(_gpsTimer != null) {
			_gpsTimer.cancel();
		}

		_gpsTimer = new Timer();
		
		LocationManager locationManager = (LocationManager) _context
				.getSystemService(Context.LOCATION_SERVICE);
		
		for(LocationListener locListener : _locationListeners.values()) {
			locationManager.removeUpdates(locListener);
		}
		
		_locationListeners.clear();
		//Listenes for updates for all providers <provider name> <listener>

		List<String> allProviders = locationManager.getAllProviders();
		Iterator<String> iterator = allProviders.iterator();
		while(iterator.hasNext()) {
			String pvd = iterator.next();
			LocationListener locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					// Only GPS fixes are forwarded from these push callbacks, and they are forced,
					// which skips the distance, accuracy and timestamp filters. Other providers
					// reach the listener only through the polling timer.
					if(location.getProvider().equals(LocationManager.GPS_PROVIDER))
						doLocationUpdate(location, true);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};

			// Requests updates with a 10-second interval and a 1-metre minimum distance.
			locationManager.requestLocationUpdates(pvd, GPSCHECKINTERVALMILLISEC, GPSMINDISTANCE, locationListener);
			_locationListeners.put(pvd, locationListener);
		}

		// The first poll runs at once on the timer's own thread. doLocationUpdate is synchronized
		// because both this thread and the listener callbacks call it.
		_gpsTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Location location = getBestLocation();
				doLocationUpdate(location, false);
			}
		}, 0, GPSCHECKINTERVALMILLISEC);
	}

	//location service constructor
	public GeoLocationManager(Context context, Listener listener) {
		_context = context;
		_listener = listener;
		_locationListeners = new HashMap<String, LocationListener>();
	}

	/**
	 * A null fix means no location: the listener is told onLocationIsNotAvailable, and nothing is
	 * stored.
	 */
	public synchronized void doLocationUpdate(Location l, boolean forceLocationCaching) {
		log("update received:" + l);
		if (l == null) {
			log("Empty location");
			Handler mainHandler = new Handler(_context.getMainLooper());
			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					if (_listener != null) {
						_listener.onLocationIsNotAvailable();
					}
				}
			};
			mainHandler.post(myRunnable);
			return;
		}
		if (_lastLocation != null) {
			float distance = l.distanceTo(_lastLocation);
			log("Distance to last: " + distance);
			if (l.distanceTo(_lastLocation) < GPSMINDISTANCE && !forceLocationCaching) {
				log("Position didn't change");
				return;
			}
			// Drops a fix that is no more accurate than the last one and still inside its own
			// error radius. With last accuracy 20 m, new accuracy 30 m and a move of 15 m, 30 >=
			// 20 and 15 < 30, so the fix is ignored.
			if((l.getAccuracy() >= _lastLocation.getAccuracy()) 
					&& (l.distanceTo(_lastLocation) < l.getAccuracy()) && !forceLocationCaching) {
				log("Accuracy got worse and we are still within the accuracy range.. Not updating");
				return;
			}
			if (l.getTime() <= _lastProviderTimestamp && !forceLocationCaching) {
				log("Timestamp not never than last");
				return;
			}
		}
		
		_lastProviderTimestamp = l.getTime();
		_lastLocation = l;
		// A copy is posted, so the listener never holds the object stored in _lastLocation. The
		// Handler on the main looper makes the callback run on the main thread.
		final Location newLocation = new Location(l);
		Handler mainHandler = new Handler(_context.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (_listener != null) {
					_listener.onLocationChange(newLocation);
				}
			}
		};
		mainHandler.post(myRunnable);
	}
}
