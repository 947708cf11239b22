package sysatec.trainlocation.traintracker.trainpnr.utils;

import android.widget.SeekBar;

/**
 * A seek bar listener for callers that only need onProgressChanged.
 */
public abstract class ShortSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Starting and stopping a drag do nothing, so subclasses implement only onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
