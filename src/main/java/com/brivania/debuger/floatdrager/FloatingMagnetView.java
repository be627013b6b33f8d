/*
 * Makes a draggable view that follows the finger with its Y kept below the status bar. On release
 * it glides to 13 px from the left or right edge of its parent, whichever half it is in. A release
 * within 150 ms of touch-down also counts as a click and is passed to the MagnetViewListener. The
 * parent's size is re-read on every touch-down and after each rotation, and MoveAnimator runs the
 * glide on the main looper. A Y taken when rotating into landscape is restored on the next
 * rotation back, unless a release clears it first.
 */
package com.brivania.debuger.floatdrager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivania.debuger.floatdrager.utils.StatusBarUtil;

/**
 * 可拖动的悬浮View，松手后吸附到屏幕左右边缘
 */
public class FloatingMagnetView extends FrameLayout {

	private long touchDownTime;
	private float downRawX, downRawY;
	private float startX, startY;
	/**
	 * Y remembered on entering landscape; 0 means nothing is saved.
	 */
	private float savedY;
	private boolean onLeft = true;
	/**
	 * Largest X that keeps the view inside its parent; maxY is the parent height and minY the
	 * status bar height, used as the top limit while dragging.
	 */
	protected int maxX;
	private int maxY, minY;
	protected MoveAnimator animator;
	private MagnetViewListener listener;
	public void setMagnetViewListener(MagnetViewListener listener) {
		this.listener = listener;
	}

	public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public FloatingMagnetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(){
		animator = new MoveAnimator();
		minY = StatusBarUtil.getStatusBarHeight(getContext());
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordTouchDown(event);
			updateBounds();
			// Stops any glide still running so it does not fight the new drag.
			animator.cancel();
			break;
		case MotionEvent.ACTION_MOVE:
			moveWithTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			// Every release snaps to an edge, taps included; the click is reported after the glide
			// has been posted.
			clearSavedY();
			snapToEdge();
			if (isQuickTap()) notifyClick();
			break;
		}
		return true;
	}

	protected void notifyClick(){
		if(listener !=null){
			listener.onMagnetClick(this);
		}
	}
	protected boolean isQuickTap(){
		// Time from recordTouchDown to release; down at 1000 ms and up at 1120 ms gives 120, under
		// 150, so it is a click.
		return System.currentTimeMillis() - touchDownTime < 150;
	}

	/**
	 * Moves by the finger's raw offset since touch-down; X is not clamped, and Y stays between
	 * minY and maxY minus the view height. Example: startY 300, down at raw 600 and finger now at
	 * 200 gives wantY -100, which is raised to minY.
	 */
	private void moveWithTouch(MotionEvent event) {
		float wantX = startX + event.getRawX() - downRawX;
		float wantY = startY + event.getRawY() - downRawY;
		float resultY = wantY < minY ? minY :wantY;
		float maxWantY = maxY - getHeight();
		resultY = resultY > maxWantY ? maxWantY :resultY;
		setX(wantX);
		setY (resultY);
	}

	private void recordTouchDown(MotionEvent event) {
		startX = getX();
		startY = getY();
		downRawX = event.getRawX();
		downRawY = event.getRawY();
		touchDownTime = System.currentTimeMillis();
	}

	protected void updateBounds() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			maxX = parent.getWidth() - getWidth();
			maxY = parent.getHeight();
		}
	}

	public void snapToEdge(){
		moveToEdge(isOnLeftHalf(), false);
	}
	public void moveToEdge(boolean toLeft, boolean saveY){
		// With a parent 1080 wide and a view 80 wide, maxX is 1000, so the right-edge target X is
		// 987.
		float newX = toLeft ? 13 : maxX-13;
		float originY = getY();
		float newY;
		// saveY true keeps the current Y; otherwise a saved landscape Y is used once and then
		// cleared.
		if(saveY || savedY == 0f) {
			newY = originY;
		} else {
			newY = savedY;
			clearSavedY();
		}
		float resultY = Math.max(0f, newY);
		resultY = Math.min(resultY, maxY - getHeight());
		animator.moveTo(newX, resultY);
	}

	private void clearSavedY() {
		savedY = 0f;
	}

	protected boolean isOnLeftHalf(){
		// With maxX 1000, X 499 counts as left and X 500 as right; the result is also kept in
		// onLeft for the move after rotation.
		int halfTravel = maxX/2;
		onLeft = getX() < halfTravel;
		return onLeft;
	}

	private void translateBy(float deltaX, float deltaY){
		setX(getX() + deltaX);
		setY(getY() + deltaY);
	}

	protected class MoveAnimator implements Runnable {
		private Handler handler = new Handler(Looper.getMainLooper());
		private float destinationX;
		private float destinationY;
		private long startingTime;
		void moveTo(float x, float y){
			startingTime = System.currentTimeMillis();
			destinationX = x;
			destinationY = y;
			handler.post(this);
		}

		@Override
		public void run() {
			// Stops without reposting once the view's root is detached.
			if (getRootView() == null || getRootView().getParent() == null) return;
			// Each frame covers the fraction elapsed/400 of the remaining distance, so the motion
			// eases out and lands exactly at 400 ms, when progress reaches 1 and posting stops.
			// Example: 100 ms in, with 200 px left, the view moves 50 px.
			float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
			float deltaX = (destinationX - getX()) * progress;
			float deltaY = (destinationY - getY()) * progress;
			translateBy(deltaX, deltaY);
			if (progress < 1) {
				handler.post(this);
			}
		}
		private void cancel(){
			handler.removeCallbacks(this);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getParent() == null) return;
		final boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		saveYIfLandscape(landscape);
		((ViewGroup)getParent()).post(new Runnable(){

			@Override
			public void run() {
				updateBounds();
				moveToEdge(onLeft, landscape);
			}
		});
	}

	private void saveYIfLandscape(boolean landscape) {
		if (landscape) savedY = getY();
	}
}
