// Small replacement for com.androidsx.rateme.OnRatingListener (androidsx Rate-Me library, not served
// here): told what the user did with the rate dialog. Parcelable as in the library (callers implement
// describeContents/writeToParcel).
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {

    /** What the user did with the rate dialog. */
    enum RatingAction {
        /** Pressed rate with a good (or no) rating: the Play Store page was opened. */
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        /** Pressed rate with a low rating while feedback by email is on: an email was started. */
        LOW_RATING_GAVE_FEEDBACK,
        /** Pressed the "No, thanks" button. */
        DISMISSED_WITH_CROSS,
        /** Left the dialog with the back key or a touch outside it. */
        DISMISSED_WITH_BACK_OR_CLICK,
        /** Pressed the share button: a share of the app's Play Store link was started. */
        SHARED_APP
    }

    /**
     * @param action what the user did
     * @param rating the stars chosen on the rating bar (0 when none)
     */
    void onRating(RatingAction action, float rating);
}
