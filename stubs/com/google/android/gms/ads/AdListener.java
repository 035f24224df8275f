// Stand-in for Google Mobile Ads (ad service, not served here): ad events, each a no-op by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
