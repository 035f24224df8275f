/*
 * Manages one AdMob interstitial per instance and puts it in front of navigation actions. The
 * constructor sets the ad unit and starts loading. Each public show method checks that an ad is
 * loaded. If one is, it installs a listener that reloads the next ad when the current one closes
 * and then does the follow-up action (finish the activity or start another). If none is loaded,
 * the follow-up happens at once. A static click counter is shared by every instance. Only
 * showInterstitial(Context) waits for the counter to reach MaxIntertitial. Installing a listener
 * replaces the previous one, so only the latest follow-up runs.
 */
package com.pelnovia.shaping.photo.editor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    private InterstitialAd mmInterstitialAd;
    private Context mContext;
    /**
     * Starting from 1, three calls to showInterstitial(Context) raise the counter to 4, so the
     * third can show an ad. The other show methods also raise it, which makes the threshold come
     * sooner.
     */
    private static int countClickIntertitial = 1;
    private int MaxIntertitial = 4;

    public  Ads(@NonNull Context context){
        mContext=context;
        // The ad unit id is stored Base64-encoded and is turned back into a string before use.
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi05MjM1NjIyODY0MTQzNjk1Lzg2NjU1NTE0ODA=", Base64.DEFAULT);
        mmInterstitialAd = new InterstitialAd(context);
        mmInterstitialAd.setAdUnitId(new String(data));
        // Loading starts at construction, so isLoaded stays false, and the show methods take their
        // no-ad path, until the first ad arrives.
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(Context context) {
        countClickIntertitial++;
        // If the ad is loaded but the counter is still below 4, the activity is finished
        // immediately without an ad, and the counter keeps growing.
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded() && countClickIntertitial >= MaxIntertitial) {
            newmInterstitialAd(context);
            countClickIntertitial = 1;
        } else {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public void showInterstitialEditor() {
        // The ad is shown whenever it is loaded, with no threshold and no follow-up action. The
        // counter is raised here but never reset.
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            mmInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mmInterstitialAd.show();
        }
    }

    public void showInterstitial(Class<?> cls) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(cls);
            countClickIntertitial = 1;
        }else{
            // The activity is started from the context given to the constructor, not from a
            // caller's context.
            mContext.startActivity(new Intent(mContext,cls));
        }
    }

    public void showInterstitial(Intent intent) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()  ) {
            newmInterstitialAd(intent);
            countClickIntertitial = 1;
        }else{
            mContext.startActivity(intent);
        }
    }

    public void selfInterstitial(Intent intent){

        // Nothing happens when no ad is loaded, and the counter is left unchanged.
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()  ) {
            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(final Context context) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next ad is requested before the activity finishes, so the instance has a
                // fresh load in progress for later calls.
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(final Class<?> cls) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(new Intent(mContext,cls));
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(final Intent intent) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mmInterstitialAd.show();
    }
}
