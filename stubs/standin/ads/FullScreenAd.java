// Plain full-screen ad shared by the ad-network stand-ins (Pangle, Kuaishou, GDT, Sigmob; those
// SDKs are not available): a full-screen dialog with the ad's text (android:text1; tapping it is a
// click on the ad) and a close button (android:closeButton; back closes too). On the main thread,
// after the show call returns, it reports the show; the video plays for the time that the setting
// "standin.ads.playMillis" gives (1000 ms by default) on the main looper's clock and then reports
// its completion; closing reports the close, and whether the video had completed.
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FullScreenAd {
    public interface Events {
        void onShow();

        void onClick();

        void onComplete();

        void onClose(boolean completed);
    }

    public static void show(final Activity activity, final String text, final Events events) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final boolean[] completed = {false};
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setBackgroundColor(Color.BLACK);
                TextView ad = new TextView(activity);
                ad.setId(android.R.id.text1);
                ad.setTextColor(Color.WHITE);
                ad.setText(text);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        events.onClick();
                    }
                });
                Button close = new Button(activity);
                close.setId(android.R.id.closeButton);
                close.setText("Close");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                layout.addView(ad);
                layout.addView(close);
                dialog.setContentView(layout);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        events.onClose(completed[0]);
                    }
                });
                dialog.show();
                events.onShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            completed[0] = true;
                            events.onComplete();
                        }
                    }
                }, Long.getLong("standin.ads.playMillis", 1000L));
            }
        });
    }

    /** Runs the load answer on the main thread after the load call returns, as the SDKs do. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
