// Small replacement for com.androidsx.rateme.RateMeDialog (androidsx Rate-Me library, not served here):
// an android.app.DialogFragment asking the user to rate the app. Header with the app icon and name,
// body text and a 5-star RatingBar; buttons: Rate (good or no rating: opens the Play Store page with a
// market:// ACTION_VIEW intent and marks the app rated; low rating with feedback by email on: starts
// an email), No thanks, and Share (if enabled). The OnRatingListener is told each outcome.
package com.androidsx.rateme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    private static final String ARG_PACKAGE = "package";
    private static final String ARG_APP_NAME = "app_name";
    private static final String ARG_HEADER_COLOR = "header_color";
    private static final String ARG_BODY_COLOR = "body_color";
    private static final String ARG_BODY_TEXT_COLOR = "body_text_color";
    private static final String ARG_PRESSED_COLOR = "rate_pressed_color";
    private static final String ARG_FEEDBACK_EMAIL = "feedback_email";
    private static final String ARG_ICON = "icon";
    private static final String ARG_SHOW_SHARE = "show_share";
    private static final String ARG_SHOW_OK = "show_ok";

    /** A good rating goes to the Play Store; below it (with feedback by email on) to an email. */
    private static final float HIGH_RATING = 4f;

    private OnRatingListener onRatingListener;
    private RatingBar ratingBar;

    public RateMeDialog() {
        // needed by the fragment manager; use RateMeDialog.Builder
    }

    private void notifyListener(OnRatingListener.RatingAction action) {
        if (onRatingListener != null) {
            onRatingListener.onRating(action, ratingBar == null ? 0f : ratingBar.getRating());
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String appPackage = args.getString(ARG_PACKAGE, activity.getPackageName());
        final String appName = args.getString(ARG_APP_NAME, "");
        final String feedbackEmail = args.getString(ARG_FEEDBACK_EMAIL);

        // header: app icon and name
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(16), dp(12), dp(16), dp(12));
        header.setBackgroundColor(args.getInt(ARG_HEADER_COLOR, Color.DKGRAY));
        if (args.getInt(ARG_ICON, 0) != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(args.getInt(ARG_ICON));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(40), dp(40));
            iconParams.rightMargin = dp(12);
            header.addView(icon, iconParams);
        }
        TextView title = new TextView(activity);
        title.setText(appName);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.addView(title);

        // body: message and stars
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(dp(16), dp(16), dp(16), dp(8));
        body.setBackgroundColor(args.getInt(ARG_BODY_COLOR, Color.WHITE));
        TextView message = new TextView(activity);
        message.setText("If you enjoy using " + appName
                + ", please take a moment to rate it. Thanks for your support!");
        message.setTextColor(args.getInt(ARG_BODY_TEXT_COLOR, Color.BLACK));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        body.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        starParams.topMargin = dp(12);
        body.addView(ratingBar, starParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(header)
                .setView(body)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float rating = ratingBar.getRating();
                        if (feedbackEmail != null && rating > 0f && rating < HIGH_RATING) {
                            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail));
                            email.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
                            startSafely(activity, Intent.createChooser(email, "Send feedback"));
                            notifyListener(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK);
                        } else {
                            RateMeDialogTimer.setRated(activity);
                            openPlayStore(activity, appPackage);
                            notifyListener(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY);
                        }
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyListener(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS);
                    }
                });
        if (args.getBoolean(ARG_SHOW_SHARE, false)) {
            builder.setNeutralButton("Share", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, appName);
                    share.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + appPackage);
                    startSafely(activity, Intent.createChooser(share, "Share " + appName));
                    notifyListener(OnRatingListener.RatingAction.SHARED_APP);
                }
            });
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final Button rate = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (args.containsKey(ARG_PRESSED_COLOR)) {
                    StateListDrawable background = new StateListDrawable();
                    background.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(args.getInt(ARG_PRESSED_COLOR)));
                    background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
                    rate.setBackground(background);
                }
                if (!args.getBoolean(ARG_SHOW_OK, false) && ratingBar.getRating() == 0f) {
                    // the rate button appears once the user picks some stars
                    rate.setVisibility(View.GONE);
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                            rate.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyListener(OnRatingListener.RatingAction.DISMISSED_WITH_BACK_OR_CLICK);
    }

    private static void openPlayStore(Activity activity, String appPackage) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            startSafely(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    private static void startSafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // nothing on this device can handle it
        }
    }

    /** Builds a RateMeDialog for an app's package and name. */
    public static class Builder {

        private final Bundle args = new Bundle();
        private OnRatingListener onRatingListener = new DefaultOnRatingListener();

        public Builder(String appPackageName, String appName) {
            args.putString(ARG_PACKAGE, appPackageName);
            args.putString(ARG_APP_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt(ARG_HEADER_COLOR, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt(ARG_BODY_COLOR, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt(ARG_BODY_TEXT_COLOR, color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt(ARG_PRESSED_COLOR, color);
            return this;
        }

        /** A low rating then leads to an email to this address instead of the Play Store. */
        public Builder enableFeedbackByEmail(String email) {
            args.putString(ARG_FEEDBACK_EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int iconResId) {
            args.putInt(ARG_ICON, iconResId);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean(ARG_SHOW_SHARE, show);
            return this;
        }

        /** When false the rate button only appears after the user picks some stars. */
        public Builder setShowOKButtonByDefault(boolean show) {
            args.putBoolean(ARG_SHOW_OK, show);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            onRatingListener = listener;
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(new Bundle(args));
            dialog.onRatingListener = onRatingListener;
            return dialog;
        }
    }
}
