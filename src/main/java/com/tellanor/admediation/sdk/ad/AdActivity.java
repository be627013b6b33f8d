/*
 * Runs a full-screen video ad over an optional background image, then shows an end-page dialog,
 * and reports each step to AdDelegate. onCreate calls initViews, which reads the AdContext from
 * the "adcontext" intent extra and builds the layers: a background, the video container, volume
 * and countdown overlays, and a hidden close button. It then loads the video, or opens the end
 * page at once when there is no video URL. Player callbacks drive the countdown, when the close
 * button shows, and the one-time play and complete events, which the replayed, playStarted and
 * playCompleted flags guard. Close, replay and conversion clicks on the end page come back through
 * EndPageView.EndPageListener.
 */
package com.tellanor.admediation.sdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.admediation.sdk.Const;
import com.tellanor.x.UiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class AdActivity
        extends Activity
        implements EndPageView.EndPageListener, VideoPlayerView.PlayerListener
{
    /**
     * Set once in initViews, and every later method reads it, so nothing else may run before
     * onCreate has called initViews.
     */
    public AdContext adContext = null;

    public ImageView backgroundView = null;

    public FrameLayout videoContainer = null;

    public VideoPlayerView videoPlayer = null;

    public Button closeButton = null;

    public Button volumeButton = null;

    /**
     * Shared volume state. createVideoPlayer applies it to each new player, so a mute chosen
     * before a replay carries over to the rebuilt player.
     */
    public boolean soundOn = true;

    public TextView countdownText = null;

    /**
     * The end page currently shown, if any. onResume checks whether it is showing to decide if the
     * video may restart.
     */
    public Dialog endPageDialog = null;

    /**
     * Becomes true on the first replay click and never resets. After that no play or complete
     * events fire, and the close button stays visible.
     */
    public boolean replayed = false;

    /**
     * Ensures ON_AD_VIDEO_PLAY fires at most once, on the first progress tick.
     */
    public boolean playStarted = false;

    /**
     * Ensures ON_AD_VIDEO_COMPLETE fires at most once. The skip point in updatePlayProgress and
     * the real end in onPlayComplete both set it.
     */
    public boolean playCompleted = false;

    public final void hideSystemUi() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat (API 19), so older versions take
        // this branch instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public final void initViews() {
        // requireNonNull throws if the intent carries no extras. If the key is missing, adContext
        // stays null and the getBackgroundUrl call below throws.
        adContext = (AdContext) Objects.requireNonNull(getIntent().getExtras()).
            getSerializable("adcontext");
        // ON_AD_SHOW is reported before any view exists, so it fires even if playback later fails.
        AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_SHOW, adContext, null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        final FrameLayout root = new FrameLayout(this);
        String backgroundPath = adContext.getBackgroundUrl();
        if (!TextUtils.isEmpty(backgroundPath) && backgroundView == null ) {
            backgroundView = new ImageView(this);
            // The background is decoded from a local file path. BitmapFactory.decodeFile returns
            // null for an unreadable file, which leaves the ImageView empty.
            backgroundView.setImageBitmap(BitmapFactory.decodeFile(backgroundPath));
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            final FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(backgroundView, backgroundParams);
        }
        // The volume and countdown overlays exist only when there is a video URL. Otherwise
        // volumeButton and countdownText stay null, and updateVolumeButton and updatePlayProgress
        // check for that.
        if (!TextUtils.isEmpty(adContext.getVideoUrl()) && videoPlayer == null) {
            videoContainer = new FrameLayout(this);
            // videoContainer must be assigned before this call, because createVideoPlayer adds the
            // player into it.
            createVideoPlayer();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            root.addView(videoContainer, layoutParams);
            //sound button
            volumeButton = new Button(this);
            // Sets the first icon and applies the volume. closeButton is still null at this point,
            // so the close-button branch inside does nothing yet.
            updateVolumeButton();
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                UiUtils.dp2px(this, 31f), UiUtils.dp2px(this, 31f));
            buttonParams.gravity = Gravity.TOP | Gravity.START;
            // The countdown sits at a 10dp left margin and is 31dp wide, so it ends at 41dp. A
            // 42dp margin puts the volume button just right of it, 1dp apart.
            buttonParams.leftMargin = UiUtils.dp2px(this, 42f);
            buttonParams.topMargin = UiUtils.dp2px(this, 10f);
            root.addView(volumeButton, buttonParams);
            volumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundOn = !soundOn;
                    updateVolumeButton();
                }
            });
            //time text
            countdownText = new TextView(this);
            // Gives the 31dp countdown square a black background with rounded corners, behind
            // white centred text.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(Color.BLACK);
            gd.setCornerRadius(UiUtils.dp2px(this, 20.0f));
            countdownText.setBackground(gd);
            countdownText.setTextColor(Color.parseColor("#ffffff"));
            countdownText.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(
                UiUtils.dp2px(this, 31f), UiUtils.dp2px(this, 31f));
            countdownParams.leftMargin = UiUtils.dp2px(this, 10f);
            countdownParams.topMargin = UiUtils.dp2px(this, 10f);
            root.addView(countdownText, countdownParams);
        }
        // close button
        if (closeButton == null) {
            closeButton = new Button(this);
            final Drawable closeImage = new BitmapDrawable(getResources(), UiUtils.getCloseBitmap());
            closeButton.setBackground(closeImage);
            final FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                UiUtils.dp2px(this, 31f), UiUtils.dp2px(this, 31f));
            closeParams.rightMargin = UiUtils.dp2px(this, 10f);
            closeParams.topMargin = UiUtils.dp2px(this, 10f);
            closeParams.gravity = Gravity.RIGHT;
            root.addView(closeButton, closeParams);
            // Starts hidden. It is revealed by updatePlayProgress once the skip point is reached,
            // and by onReplayClick or updateVolumeButton after a replay.
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only hides itself, pauses the video and opens the end page. The
                    // ad actually closes through the end page's onCloseClick.
                    v.setVisibility(View.GONE);
                    if (videoPlayer != null) {
                        videoPlayer.pausePlayback();
                    }
                    showEndPage();
                }
            });
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.setContentView(root, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // videoPlayer is non-null only when a video URL exists. createVideoPlayer adds it with
        // MATCH_PARENT, and updateVideoLayout replaces that with aspect-fitted params before
        // loading.
        if (videoPlayer != null) {
            updateVideoLayout();
            videoPlayer.loadVideo(adContext.getVideoUrl());
        } else {
            showEndPage();
        }
    }

    /**
     * Fits the player to the display while keeping the ad's aspect ratio. Landscape screen
     * 1920x1080 with a 720x1280 portrait video: width = 1080*720/1280 = 607 px at full height,
     * centred. Portrait screen 1080x1920 with a 1280x720 video: height = 1080*720/1280 = 607 px at
     * full width. Multiplying before the integer division keeps the precision.
     */
    public final void updateVideoLayout() {
        if (videoPlayer == null) {
            return;
        }
        int width = 0;
        int height = 0;
        Point size = new Point();
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // If no WindowManager is returned, width and height stay 0, which falls into the
        // equal-size branch and fills the screen.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        }
        FrameLayout.LayoutParams layoutParams;
        // When the screen and the video have the same orientation, or the screen is square, the
        // player simply fills the parent.
        if (width > height) {
            if (adContext.getWidth() < adContext.getHeight()) {
                int appropriateWidth = height * adContext.getWidth() / adContext.getHeight();
                layoutParams = new FrameLayout.LayoutParams(appropriateWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else if (width < height) {
            if (adContext.getWidth() > adContext.getHeight()) {
                int appropriateHeight = width * adContext.getHeight() / adContext.getWidth();
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appropriateHeight);
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        videoPlayer.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when both the button and the player exist. It pushes the soundOn volume to the
     * player and swaps the icon to match.
     */
    public final void updateVolumeButton() {
        if (volumeButton != null && videoPlayer != null) {
            final Drawable volumeImage;
            if (soundOn) {
                videoPlayer.setVolume(1.0f);
                volumeImage = new BitmapDrawable(getResources(), UiUtils.getSoundOnBitmap());
            } else {
                videoPlayer.setVolume(0.0f);
                volumeImage = new BitmapDrawable(getResources(), UiUtils.getSoundOffBitmap());
            }
            volumeButton.setBackground(volumeImage);
            // After a replay, any volume toggle also makes the close button visible again.
            if (closeButton != null && replayed) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any existing player with a new one inside videoContainer. The volume carries over
     * from soundOn. Callers assign videoContainer before calling.
     */
    public final void createVideoPlayer() {
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        if (!TextUtils.isEmpty(adContext.getVideoUrl())) {
            videoPlayer = new VideoPlayerView(this);
            videoPlayer.setVideoDimensions(adContext.getWidth(), adContext.getHeight());
            // The activity receives the player's progress, completion and error callbacks.
            videoPlayer.setListener(this);
            if (soundOn) {
                videoPlayer.setVolume(1.0f);
            } else {
                videoPlayer.setVolume(0.0f);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoPlayer, layoutParams);
        }
    }

    /**
     * Builds a new dialog on every call, dismissing the earlier one. INVISIBLE keeps the video's
     * layout space.
     */
    public final void showEndPage() {
        if (videoPlayer != null) {
            videoPlayer.setVisibility(View.INVISIBLE);
        }
        if (endPageDialog != null) {
            endPageDialog.dismiss();
        }
        endPageDialog = new Dialog(this);
        final Window window = endPageDialog.getWindow();
        if (window != null) {
            // The first show only hides navigation. The listener below reapplies the full
            // immersive flags whenever system-bar visibility changes, such as after a swipe.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(final int visibility) {
                            int flags;
                            // IMMERSIVE_STICKY needs KitKat. Older versions use LOW_PROFILE in its
                            // place.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            } else {
                                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                            }
                            window.getDecorView().setSystemUiVisibility(flags);
                        }
                    });
            final EndPageView endPageView = new EndPageView(this, adContext);
            endPageView.setAdEndPageListener(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            endPageDialog.setContentView(endPageView, layoutParams);
            endPageDialog.show();
            // Marked not cancelable, so back presses and outside touches cannot dismiss it. Only
            // the end page's own callbacks lead out.
            endPageDialog.setCancelable(false);
            endPageDialog.setCanceledOnTouchOutside(false);

            // After show, the dialog window is stretched to the full display: zero padding and
            // margins, MATCH_PARENT size, minimum size from the display metrics, and a black
            // background.
            final WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
            window.getDecorView().setMinimumHeight(getResources().getDisplayMetrics().heightPixels);
            windowLayoutParams.verticalMargin = 0;
            windowLayoutParams.horizontalMargin = 0;
            window.getDecorView().setBackgroundColor(Color.BLACK);
            window.setAttributes(windowLayoutParams);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCloseClick(final View view) {
        if (endPageDialog != null) {
            endPageDialog.dismiss();
        }
        if (adContext.getAdCategory() == Const.AdCategory.REWARDED_VIDEO) {
            AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_REWARDED_TO_USER, adContext, null);
        }
        AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_CLOSE, adContext, null);
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoLayout();
    }

    @Override
    public void onConversionClick(final View view) {
        AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_CLICK, adContext, null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (endPageDialog != null) {
            endPageDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            try {
                videoPlayer.pausePlayback();
            } catch (final Throwable exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!replayed && !playCompleted) {
                    playCompleted = true;
                    AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_VIDEO_COMPLETE, adContext, null);
                }
                showEndPage();
            }
        });
    }

    @Override
    public void onPlayError(Throwable error) {
        // extra stays null when no error object is given. After the failure event the end page
        // shows, so the user can leave the ad through its close.
        Map<String, String> extra = null;
        if (error != null) {
            extra = new HashMap<>(1);
            extra.put("error", error.getLocalizedMessage());
        }
        AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_SHOW_FAIL, adContext, extra);
        showEndPage();
    }

    @Override
    public void onReplayClick(final View view) {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (videoPlayer != null) {
            if (endPageDialog != null) {
                endPageDialog.dismiss();
            }
            if (videoContainer != null) {
                videoContainer.removeAllViews();
                createVideoPlayer();
                videoPlayer.stopPlayback();
                videoPlayer.loadVideo(adContext.getVideoUrl());
                videoPlayer.startAt(0);
            }
        }
        // Set even when there is no player. Each click reports another replay event.
        replayed = true;
        AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_VIDEO_REPLAY, adContext, null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when there is a player and no end page is showing, so returning to the app
        // while the end page is up leaves the video paused.
        if (videoPlayer != null && (endPageDialog == null || !endPageDialog.isShowing())) {
            try {
                // Every resume, including the first one after onCreate, starts the video from 0
                // again, unless the end page shows.
                videoPlayer.startAt(0);
            } catch (final Throwable exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void updatePlayProgress(final int position, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countdownText != null) {
                   countdownText.setText(String.valueOf((duration - position) / 1000));
                }
                if (closeButton != null) {
                    // With skipSeconds 5, a position of 4999 gives showSeconds 4, so the button
                    // stays hidden. At 5000 it shows and ON_AD_VIDEO_COMPLETE fires once. A
                    // negative skipSeconds keeps the button hidden for the whole first play. After
                    // a replay it is always visible.
                    int skipSeconds = adContext.getVideoSkipSeconds();
                    int showSeconds = position / 1000;
                    if (!replayed && (skipSeconds < 0 || showSeconds < skipSeconds)) {
                        closeButton.setVisibility(View.GONE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                        if (!replayed && !playCompleted) {
                            playCompleted = true;
                            AdDelegate.getInstance().notifyEvent(
                                AdDelegate.AdEvent.ON_AD_VIDEO_COMPLETE, adContext, null);
                        }
                    }
                }
                if (!replayed && !playStarted) {
                    playStarted = true;
                    AdDelegate.getInstance().notifyEvent(AdDelegate.AdEvent.ON_AD_VIDEO_PLAY, adContext, null);
                }

            }
        });
    }
}
