// Stand-in for the Baidu location SDK's LocationClientOption: only whether GPS is used matters to the stand-in.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	int scanSpan;
	boolean openGps;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
