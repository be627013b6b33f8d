/*
 * Lets the owner react when a FloatingMagnetView is tapped, and the view passes itself.
 */
package com.brivania.debuger.floatdrager;

/**
 * 悬浮View的点击回调
 */
public interface MagnetViewListener {

	void onMagnetClick(FloatingMagnetView magnetView);
}
