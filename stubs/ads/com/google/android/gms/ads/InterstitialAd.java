// Stand-in for the ad SDK's full-screen ad (com.google.android.gms.ads), which is not served here.
// loadAd "loads" an empty ad at once and tells the listener; show serves no ad, it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
