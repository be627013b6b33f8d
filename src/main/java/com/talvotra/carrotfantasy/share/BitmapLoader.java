/*
 * Loads an image file into a Bitmap small enough to fit in memory, and resizes bitmaps to fit
 * inside a box. decodeFilePath checks that the file exists, and decodeFile opens a read-only
 * descriptor with purgeable options. decodeDescriptor then decodes twice through
 * BitmapDecodeGuard: first a bounds-only pass to read the size, then a full pass using the sample
 * size from computeSampleSize. An I/O error or running out of memory gives null.
 */
package com.talvotra.carrotfantasy.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;

public final class BitmapLoader
{
  /**
   * Takes the larger of ceil(sqrt(w*h/3145728)) and min(floor(w/1024), floor(h/1024)). It rounds
   * that up to a power of two when it is at most 8, or to a multiple of 8 above that. Example:
   * 10000x8000 gives ceil(5.04)=6 and min(9,7)=7, so 7, which rounds to 8. An 800x600 image gives
   * 1, and a value of 10 becomes 16.
   */
  private static int computeSampleSize(BitmapFactory.Options options)
  {
    double w = options.outWidth;
    double h = options.outHeight;
    int maxNumOfPixels = (int)Math.ceil(Math.sqrt(w * h / 3145728.0D));
    int minSideLength = (int)Math.min(Math.floor(w / 1024.0D), Math.floor(h / 1024.0D));
    if (minSideLength < maxNumOfPixels)
    {
      minSideLength = maxNumOfPixels;
    }
    int roundedSize;
    if (minSideLength <= 8)
    {
      roundedSize = 1;
      while (roundedSize < minSideLength)
      {
        roundedSize <<= 1;
      }
    }
    else
    {
      roundedSize = 8 * ((minSideLength + 7) / 8);
    }
    return roundedSize;
  }

  /**
   * Fits the bitmap inside maxWidth x maxHeight, keeping its aspect ratio. Example: 800x600 into
   * 400x400 gives 400x300. Returns null for null input or any exception, such as a zero dimension.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight)
  {
    Bitmap newBitmap = null;
    if (bitmap != null)
    {
      try
      {
        int resultWidth = bitmap.getWidth();
        int resultHeight = bitmap.getHeight();
        int newWidth = maxWidth;
        int newHeight = maxHeight;
        float scale;
        // Compares aspect ratios by cross-multiplying: a relatively wider source is fitted to
        // maxWidth, and any other source to maxHeight. Example: 600x800 into 400x400 compares
        // 240000 against 320000, so the height branch yields 300x400.
        if (resultWidth * newHeight > newWidth * resultHeight)
        {
          newHeight = newWidth * resultHeight / resultWidth;
          scale = (float)newWidth / resultWidth;
        }
        else
        {
          newWidth = resultWidth * newHeight / resultHeight;
          scale = (float)newHeight / resultHeight;
        }
        scale = (int)(1000.0F * scale) / 1000.0F;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.preScale(scale, scale);
        if ((bitmap != null) && (!bitmap.isRecycled()));
        // When no resize is needed a mutable copy is returned, so the result is never the input
        // bitmap itself.
        if ((resultWidth == newWidth) && (resultHeight == newHeight))
          newBitmap = bitmap.copy(bitmap.getConfig(), true);
        else
          newBitmap = drawScaled(bitmap, newWidth, newHeight, bitmap.getConfig());
      }
      catch (Exception e)
      {
      }
    }
    return newBitmap;
  }

  private static Bitmap drawScaled(Bitmap bitmap, int newWidth, int newHeight, Bitmap.Config config)
  {
    Bitmap scaledBitmap = null;
    try
    {
      Paint paint = new Paint();
      paint.setDither(false);
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      // Bitmap.createBitmap rejects zero or negative sizes, which the integer division above can
      // produce for very thin images, so each side is clamped to at least 1.
      if (newWidth <= 0)
        newWidth = 1;
      if (newHeight <= 0)
        newHeight = 1;
      // getConfig reports null for a config outside the public set, so ARGB_8888 is used instead.
      if (config == null)
        config = Bitmap.Config.ARGB_8888;
      scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, config);
      Canvas canvas = new Canvas(scaledBitmap);
      canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, newWidth, newHeight), paint);
    }
    catch (Exception e)
    {
    }
    return scaledBitmap;
  }

  private static Bitmap decodeFile(File f)
  {
    Bitmap bitmap = null;
    ParcelFileDescriptor descriptor = null;
    try
    {
      descriptor = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
      BitmapFactory.Options options = createDecodeOptions();
      bitmap = decodeDescriptor(f, descriptor, options);
    }
    catch (IOException e)
    {
    }
    finally
    {
      closeQuietly(descriptor);
    }
    return bitmap;
  }

  private static Bitmap decodeDescriptor(File file, ParcelFileDescriptor descriptor, BitmapFactory.Options options)
  {
    Bitmap bitmap = null;
    try
    {
      if (descriptor == null)
      {
        descriptor = openDescriptor(file);
      }
      if (descriptor == null)
      {
        return bitmap;
      }
      if (options == null)
        options = new BitmapFactory.Options();
      FileDescriptor fd = descriptor.getFileDescriptor();
      // This is the bounds-only pass: it fills outWidth and outHeight without allocating any
      // pixels.
      options.inJustDecodeBounds = true;
      BitmapDecodeGuard.getInstance().decode(fd, options);
      // An outWidth or outHeight of -1 means the header could not be decoded, and mCancel means
      // the decode was cancelled; either case ends with null.
      if ((options.mCancel) || (options.outWidth == -1) || (options.outHeight == -1))
      {
        return bitmap;
      }
      options.inSampleSize = computeSampleSize(options);
      options.inJustDecodeBounds = false;
      options.inDither = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      // This is the full decode at the chosen sample size; an OutOfMemoryError from either pass is
      // caught below and gives null.
      bitmap = BitmapDecodeGuard.getInstance().decode(fd, options);
      return bitmap;
    }
    catch (OutOfMemoryError e)
    {
    }
    finally
    {
      closeQuietly(descriptor);
    }
    return bitmap;
  }

  private static ParcelFileDescriptor openDescriptor(File file)
  {
    ParcelFileDescriptor descriptor = null;
    try
    {
      descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
    catch (IOException e)
    {
    }
    return descriptor;
  }

  private static BitmapFactory.Options createDecodeOptions()
  {
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inPurgeable = true;
    try
    {
      // inNativeAlloc is set by reflection when the runtime exposes it as a public field. If it
      // does not, the stack trace is printed and the options are returned without it.
      Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
      field.setBoolean(o, true);
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    return o;
  }

  private static void closeQuietly(ParcelFileDescriptor closeable)
  {
    if (closeable != null)
      try
      {
        closeable.close();
      }
      catch (Throwable e)
      {
      }
  }

  public static Bitmap decodeFilePath(String path)
  {
    File file = new File(path);
    Bitmap bitmap = null;
    // A path to a missing file returns null without opening anything.
    if (file.exists())
    {
      bitmap = decodeFile(file);
    }
    return bitmap;
  }
}
