package app.listeners;

import android.widget.SeekBar;

/**
 * A seek bar listener that only cares about progress changes.
 */
public abstract class CacheRequest implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
