/*
 * Builds the end page entirely in code. At the back is a full-size cropped picture; at the bottom
 * is a translucent panel with title, description, the conversion button and, when a video exists,
 * a replay button; a close button sits in the top end corner. Every click handler reads the single
 * listener field when the click happens, so setAdEndPageListener may be called after construction,
 * and clicks before that are dropped. View ids are looked up by resource name at runtime.
 */
package com.tellanor.admediation.sdk.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanor.x.UiUtils;

import java.util.List;

/**
 * The page after the video: the ad's picture, title and description, the conversion button from
 * the ad's data, replay (when there is a video) and close. The buttons go to the EndPageListener.
 */
public final class EndPageView extends FrameLayout {

    public interface EndPageListener {
        void onCloseClick(View view);

        void onReplayClick(View view);

        void onConversionClick(View view);
    }

    /**
     * Null until setAdEndPageListener is called; each click handler checks for null before calling
     * it.
     */
    private EndPageListener listener = null;

    public EndPageView(Context context, AdContext adContext) {
        super(context);
        setBackgroundColor(Color.BLACK);
        List<String> images = adContext.getImageUrlList();
        // The first image wins, and the background is used only when the list is null or empty.
        // For example, images [a.jpg] with background b.jpg shows a.jpg.
        String picture = images != null && !images.isEmpty() ? images.get(0) : adContext.getBackgroundUrl();
        if (!TextUtils.isEmpty(picture)) {
            ImageView pictureView = new ImageView(context);
            pictureView.setId(id("adx_end_picture"));
            // decodeFile reads a local path and returns null for a file it cannot decode, which
            // leaves the ImageView blank.
            pictureView.setImageBitmap(BitmapFactory.decodeFile(picture));
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        // Alpha 0xCC is 204 of 255, about 80% opaque black, so the picture still shows faintly
        // behind the panel.
        panel.setBackgroundColor(0xCC000000);
        int padding = UiUtils.dp2px(context, 12f);
        panel.setPadding(padding, padding, padding, padding);
        // addText skips null or empty values, so a missing title or description leaves no empty
        // row.
        addText(panel, "adx_end_title", adContext.getTitle(), 20);
        addText(panel, "adx_end_description", adContext.getDescription(), 14);

        Button conversion = new Button(context);
        conversion.setId(id("adx_end_conversion"));
        String buttonText = adContext.getConversionButtonText();
        conversion.setText(TextUtils.isEmpty(buttonText) ? "Open" : buttonText);
        // The ad gives the size in dp, converted here to pixels; zero or a negative value leaves
        // WRAP_CONTENT. For example, 120 dp at density 2.0 gives 240 px.
        int buttonWidth = adContext.getConversionButtonWidth() > 0
                ? UiUtils.dp2px(context, adContext.getConversionButtonWidth()) : LinearLayout.LayoutParams.WRAP_CONTENT;
        int buttonHeight = adContext.getConversionButtonHeight() > 0
                ? UiUtils.dp2px(context, adContext.getConversionButtonHeight()) : LinearLayout.LayoutParams.WRAP_CONTENT;
        panel.addView(conversion, new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        conversion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConversionClick(v);
                }
            }
        });

        // The replay button exists only when the context has a video path; without one the panel
        // holds just the conversion button and texts.
        if (!TextUtils.isEmpty(adContext.getVideoUrl())) {
            Button replay = new Button(context);
            replay.setId(id("adx_end_replay"));
            replay.setText("Replay");
            panel.addView(replay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            replay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplayClick(v);
                    }
                }
            });
        }
        // The panel is added after the picture so it draws on top of it, pinned to the bottom at
        // full width.
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        addView(panel, panelParams);

        Button close = new Button(context);
        close.setId(id("adx_end_close"));
        close.setText("Close");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.END;
        // Close is added last, so it draws above both the picture and the panel.
        addView(close, closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
            }
        });
    }

    public void setAdEndPageListener(EndPageListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a white text row to the panel, or nothing at all for empty text.
     */
    private void addText(LinearLayout panel, String idName, String text, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setId(id(idName));
        view.setText(text);
        // The int is taken as a float size in sp.
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        panel.addView(view);
    }

    /** The app's id of that name (res/values/adx.xml), so the views can be found by name. */
    private int id(String name) {
        // getIdentifier returns 0 when the app has no id of that name, and the view then cannot be
        // found by that name.
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
