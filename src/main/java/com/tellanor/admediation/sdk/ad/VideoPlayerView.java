/*
 * Keeps at most one MediaPlayer. loadVideo releases any old player, builds a new one and prepares
 * it asynchronously. startAt either plays at once or stores the position in pendingStart, which
 * onPrepared then applies. The surface callbacks attach and detach the display, because the player
 * may be created before or after the surface exists. Progress reporting is a self-reposting
 * Runnable on a main-looper Handler; pause, stop, completion, error and detachment all cancel it.
 */
package com.tellanor.admediation.sdk.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays the ad's local video file with a MediaPlayer on this surface. It reports the position
 * every 250 ms while playing, the completion and errors to its PlayerListener on the UI thread.
 */
public final class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface PlayerListener {
        void onPlayComplete();

        void onPlayError(Throwable error);

        void updatePlayProgress(int position, int duration);
    }

    /**
     * Milliseconds between progress reports.
     */
    private static final int PROGRESS_INTERVAL = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer = null;
    private PlayerListener listener = null;
    private boolean prepared = false;
    /**
     * Remembered so that a player created later by loadVideo starts at the same volume.
     */
    private float volume = 1.0f;
    /** Where to start once the player is prepared; -1 when no start is asked for. */
    private int pendingStart = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops reposting itself once the player is gone, unprepared or not playing,
            // so a pause or the end of the video ends the loop.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.updatePlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                // Each run schedules the next one; only the check above ends the chain.
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the surface buffer size; a zero or negative dimension leaves the holder unchanged.
     */
    public void setVideoDimensions(int width, int height) {
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void loadVideo(String path) {
        // The old player is released first, so only one player exists and the old one's callbacks
        // stop.
        stopPlayback();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(volume, volume);
            // The surface may not exist yet; in that case surfaceCreated attaches the display
            // later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            // prepareAsync returns at once, and prepared stays false until onPrepared runs.
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            // A failed setup releases the half-built player, leaving mediaPlayer null, so startAt
            // does nothing until the next successful load.
            stopPlayback();
            if (listener != null) {
                listener.onPlayError(e);
            }
        }
    }

    /** Plays from the position in ms, at once when prepared, else as soon as it is. */
    public void startAt(int position) {
        // Nothing is loaded, so the request is dropped rather than kept for later.
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            // Only the latest request is kept. For example, startAt(0) followed by startAt(5000)
            // before preparation plays from 5000.
            pendingStart = position;
            return;
        }
        pendingStart = -1;
        mediaPlayer.seekTo(position);
        mediaPlayer.start();
        // Removing before posting keeps two progress loops from running at once after repeated
        // starts.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pausePlayback() {
        // Clearing the pending position means a pause before preparation cancels the deferred
        // start.
        pendingStart = -1;
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        pendingStart = -1;
        // Once prepared is false, pausePlayback and the progress task skip the released player.
        prepared = false;
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        // -1 means no start was asked for. Because prepared is already true, startAt goes straight
        // to seek and play.
        if (pendingStart >= 0) {
            startAt(pendingStart);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Progress stops at completion, so no final report at the full duration is sent.
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onPlayError(new IllegalStateException("MediaPlayer error " + what + ", " + extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The surface is going away, so the player is detached from it; surfaceCreated
            // reattaches it when the surface returns.
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player, so it does not outlive the view.
        stopPlayback();
    }
}
