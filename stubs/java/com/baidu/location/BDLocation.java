// Stand-in for the Baidu location SDK's BDLocation: a fix taken from the platform's LocationManager.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// The SDK fills the address only when the option asks for it (setIsNeedAddress), which the app never does.
	public String getAddrStr() {
		return null;
	}
}
