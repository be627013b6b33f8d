package com.tellanor.x;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes and the ad screen's button images. The close and sound images are plain placeholders:
 * one solid colour each (close red, sound on green, sound off grey).
 */
public final class UiUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap getCloseBitmap() {
        return solid(0xFFD32F2F);
    }

    public static Bitmap getSoundOnBitmap() {
        return solid(0xFF388E3C);
    }

    public static Bitmap getSoundOffBitmap() {
        return solid(0xFF757575);
    }

    private static Bitmap solid(int color) {
        return Bitmap.createBitmap(new int[] {color}, 1, 1, Bitmap.Config.ARGB_8888);
    }
}
