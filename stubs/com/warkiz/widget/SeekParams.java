// Small replacement for com.warkiz.widget.SeekParams (IndicatorSeekBar library, not served here):
// what an IndicatorSeekBar reports in onSeeking.
package com.warkiz.widget;

public class SeekParams {

    public final IndicatorSeekBar seekBar;
    public final int progress;
    /** true when the change comes from the user's touch, false when set from code. */
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
