// Small replacement for com.androidsx.rateme.RateMeDialogTimer (androidsx Rate-Me library, not served
// here): decides when the rate dialog should show, from the install date, the number of launches
// (counted by onStart) and the opt-out flag, all kept in SharedPreferences; also keeps whether the app
// was rated.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {

    static final String PREF_NAME = "RateMeDialogTimer";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final String KEY_RATED = "rated";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private RateMeDialogTimer() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Records the first-launch date if it is not known yet and returns it. */
    private static long installDate(SharedPreferences pref) {
        long installDate = pref.getLong(KEY_INSTALL_DATE, 0L);
        if (installDate == 0L) {
            installDate = System.currentTimeMillis();
            pref.edit().putLong(KEY_INSTALL_DATE, installDate).apply();
        }
        return installDate;
    }

    /** Counts one launch of the app (call from the launcher activity's onStart). */
    public static void onStart(Context context) {
        SharedPreferences pref = prefs(context);
        installDate(pref);
        pref.edit().putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    /**
     * True unless opted out, once the app has been launched at least {@code launchTimes} times or
     * was installed at least {@code installDays} days ago.
     */
    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences pref = prefs(context);
        if (pref.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        if (pref.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes) {
            return true;
        }
        return System.currentTimeMillis() - installDate(pref) >= installDays * DAY_MILLIS;
    }

    /** Whether the user went to the Play Store from the rate dialog. */
    public static boolean wasRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    /** Stores the opt-out flag: when true the rate dialog is no longer due. */
    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    /** Marks the app as rated (the dialog's rate button) and stops asking. */
    static void setRated(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED, true).putBoolean(KEY_OPT_OUT, true).apply();
    }
}
