/*
 * Runs BitmapFactory decodes through one shared instance that keeps a state for each thread, so
 * that a thread's decodes are refused when its state is CANCEL. The state lives in a WeakHashMap
 * keyed by Thread, so its entries do not keep finished threads alive. The map is touched only
 * inside synchronized methods. The decode itself runs outside the lock, so several threads can
 * decode in parallel.
 */
package com.talvotra.carrotfantasy.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.util.WeakHashMap;

public final class BitmapDecodeGuard
{
  private static BitmapDecodeGuard instance = null;
  private final WeakHashMap threadStates = new WeakHashMap();

  private BitmapDecodeGuard()
  {
  }

  private synchronized BitmapDecodeGuard.ThreadState getState(Thread thread)
  {
    BitmapDecodeGuard.ThreadState state = (BitmapDecodeGuard.ThreadState)this.threadStates.get(thread);
    if (state == null)
    {
      state = new BitmapDecodeGuard.ThreadState();
      this.threadStates.put(thread, state);
    }
    return state;
  }

  public static synchronized BitmapDecodeGuard getInstance()
  {
    if (instance == null)
    {
      instance = new BitmapDecodeGuard();
    }
    return instance;
  }

  private synchronized void setOptions(Thread thread, BitmapFactory.Options options)
  {
    BitmapDecodeGuard.ThreadState state = getState(thread);
    state.options = options;
  }

  private synchronized void clearOptions(Thread thread)
  {
    // This relies on setOptions having created the entry first; decode calls the two in that
    // order.
    BitmapDecodeGuard.ThreadState state = (BitmapDecodeGuard.ThreadState)this.threadStates.get(thread);
    state.options = null;
  }

  private synchronized boolean isAllowed(Thread thread)
  {
    BitmapDecodeGuard.ThreadState state = (BitmapDecodeGuard.ThreadState)this.threadStates.get(thread);
    // A thread that has no entry yet is allowed to decode.
    boolean allowed = (state == null) || (state.state != BitmapDecodeGuard.CancelState.CANCEL);
    return allowed;
  }

  public final Bitmap decode(FileDescriptor fileDescriptor, BitmapFactory.Options options)
  {
    Bitmap bitmap = null;
    // Returns null at once when the options are already cancelled or when the thread's state is
    // CANCEL.
    if (!options.mCancel)
    {
      Thread thread = Thread.currentThread();
      if (isAllowed(thread))
      {
        setOptions(thread, options);
        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        clearOptions(thread);
      }
    }
    return bitmap;
  }

  private static enum CancelState
  {
    CANCEL,
    ALLOW
  }

  private static final class ThreadState
  {
    public BitmapFactory.Options options;
    public BitmapDecodeGuard.CancelState state = BitmapDecodeGuard.CancelState.ALLOW;

    public final String toString()
    {
      String result = "thread state = " + (this.state == BitmapDecodeGuard.CancelState.CANCEL ? "Cancel" : this.state == BitmapDecodeGuard.CancelState.ALLOW ? "Allow" : "?") + ", options = " + this.options;
      return result;
    }
  }
}
