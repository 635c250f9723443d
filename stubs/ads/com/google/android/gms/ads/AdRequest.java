// Stand-in for the ad SDK's ad request (com.google.android.gms.ads), which is not served here.
// It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
