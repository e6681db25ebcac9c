// Stand-in for the AdMob SDK's InterstitialAd, since ad services are not rebuilt here: loadAd
// leaves an ad loaded at once, isLoaded says so, and show uses it up without showing anything.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
