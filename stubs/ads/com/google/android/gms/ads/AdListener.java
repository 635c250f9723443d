// Stand-in for the ad SDK's listener (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
