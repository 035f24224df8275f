// Small replacement for com.warkiz.widget.OnSeekChangeListener (IndicatorSeekBar library, not served here):
// the callbacks of an IndicatorSeekBar.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** The progress changed; seekParams.fromUser tells whether the user moved the bar. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
