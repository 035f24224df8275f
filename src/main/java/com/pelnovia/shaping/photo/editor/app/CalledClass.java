package com.pelnovia.shaping.photo.editor.app;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.androidsx.rateme.DefaultOnRatingListener;
import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.activity.SaveActivity;

import java.util.Arrays;

public class CalledClass {

    /**
     * The dialog appears only when the library's timer, given 3 and 6, says it is due and the app
     * is not yet marked as rated.
     */
    public static void RateUs(Context mContext){
        //Rate Me Dialog

        if (RateMeDialogTimer.shouldShowRateDialog(mContext,3,6)){
            if (!RateMeDialogTimer.wasRated(mContext)){
                showCustomRateMeDialog(mContext);
            }
        }

    }

    /**
     * This skips the timer checks and always shows the dialog, for example from a menu.
     */
    public static  void showRateMe(Context mContext){
        showCustomRateMeDialog(mContext);
    }

    private static void showCustomRateMeDialog(final Context mContext) {
        RateMeDialog dialog =
                new RateMeDialog.Builder(mContext.getPackageName(),mContext.getString(R.string.app_name))
                        .setHeaderBackgroundColor(mContext.getResources().getColor(R.color.colorDark))
                        .setBodyBackgroundColor(mContext.getResources().getColor(R.color.white))
                        .setBodyTextColor(mContext.getResources().getColor(R.color.colorAccent))
                        .enableFeedbackByEmail("feedback@mail.example")
                        .showAppIcon(R.mipmap.ic_launcher)
                        .setShowShareButton(true)
                        .setShowOKButtonByDefault(true)
                        .setOnRatingListener(new DefaultOnRatingListener(){
                            @Override
                            public void onRating(OnRatingListener.RatingAction action, float rating) {

                                Log.d("Rate",action.name());
                                // The action is matched by its enum name. Refusing feedback after
                                // a low rating, sharing, and each kind of dismissal set rate_type
                                // to -1. Any action not listed leaves rate_type unchanged.
                                if(Arrays.asList("LOW_RATING_REFUSED_TO_GIVE_FEEDBACK",
                                        "SHARED_APP",
                                        "DISMISSED_WITH_BACK_OR_CLICK",
                                        "DISMISSED_WITH_CROSS",
                                        "SHARED_APP"
                                        ).contains(action.name())){
                                    SaveActivity.rate_type=-1;
                                    // The application context is used here because the listener
                                    // may run after the dialog's activity is gone.
                                    RateMeDialogTimer.setOptOut(mContext.getApplicationContext(),false);
                                }
                            }

                            @Override
                            public int describeContents() {
                                // The listener must be Parcelable for the library. It writes
                                // nothing to the parcel, so it carries no state through one.
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int flags) {
                            }
                        })
                        .setRateButtonPressedBackgroundColor(mContext.getResources().getColor(R.color.colorAccent))
                        .setShowShareButton(true).build();
        // The context must be an Activity, because the dialog is shown through its
        // FragmentManager. Any other context makes this cast throw.
        dialog.show(((Activity)mContext).getFragmentManager(), "custom-dialog");

    }
}
