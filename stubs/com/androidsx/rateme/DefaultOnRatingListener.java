// Small replacement for com.androidsx.rateme.DefaultOnRatingListener (androidsx Rate-Me library, not
// served here): an OnRatingListener that only logs; callers subclass it.
package com.androidsx.rateme;

import android.os.Parcel;
import android.util.Log;

public class DefaultOnRatingListener implements OnRatingListener {

    private static final String TAG = "RateMe";

    @Override
    public void onRating(RatingAction action, float rating) {
        Log.d(TAG, "Rating " + rating + " after " + action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing to write
    }
}
