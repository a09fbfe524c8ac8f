package com.ixvario.user;

public final class BuildConfig {
    public final static boolean DEBUG = false;

	public BuildConfig() {
	}

}
