// Stand-in for the Baidu location SDK's LocationClient: hands on to the platform's LocationManager.
// start() takes the last known fix (the GPS provider first when the option opens GPS, then the network
// provider, then any) and posts it on the main looper to the registered listeners as a BDLocation,
// unless stop() came first. Without any fix nothing is delivered. One fix per start (scan span ignored).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		if (option.openGps)
			providers.add(LocationManager.GPS_PROVIDER);
		providers.add(LocationManager.NETWORK_PROVIDER);
		providers.addAll(lm.getAllProviders());
		Location fix = null;
		for (int i = 0; i < providers.size() && fix == null; i++)
			fix = lm.getLastKnownLocation(providers.get(i));
		if (fix == null) {
			Log.w("LocationClient", "no last known location");
			return;
		}
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					if (started)
						l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
