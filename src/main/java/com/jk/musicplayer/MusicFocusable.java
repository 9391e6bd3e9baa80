package com.jk.musicplayer;

/**
 * Interface for the {@link AudioFocusHelper} class -- listens to changes in
 * audio focus and reports them back.
 */
public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();

    /**
     * Signals that audio focus was lost.
     *
     * @param canDuck If true, media playback is not required to stop, but must
     *                 lower its volume to become "ducked".
     * @param transient_focus_loss If true, the focus loss is only temporary.
     */
    public void onLostAudioFocus(boolean canDuck, boolean transient_focus_loss );
}
