/*
 * Implements a touch-driven mood picker as a FrameLayout whose children are added in this order:
 * an intro frame animation, album art, a beat visualizer on API 9 and up, a translucent large
 * ball, a first-run helper while a preference allows it, and a draggable cursor on top. On first
 * layout it derives a center and radius from its measured size. It then restores the cursor from
 * default SharedPreferences, shifting it when the stored orientation differs. Dragging keeps the
 * cursor inside the circle, and releasing turns the position into per-direction mood levels and
 * percentages and notifies the registered CursorListeners. Callers persist or restore the position
 * through setMoodValid and setisMoodPlay, and feed FFT data to the visualizer.
 */
package com.jk.mood;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.DecodeDrawable;
import com.jk.tools.DepreciationFixUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoodLayout extends FrameLayout{

	private static final String TAG = MoodLayout.class.getSimpleName();

	private static final boolean DEBUG = false;

	/**
	 * View ids assigned to the cursor, large ball, album art and visualizer children.
	 */
	public static final int Cursorid = 888888;
	public static final int Largeballid = 888889;
	public static final int AlbumArtid = 888890;
	public static final int Beatid = 888891;

	/**
	 * Status codes passed to CursorListener.onCursorChanged; setCursorPosition sends
	 * cursor_change.
	 */
	public static final int cursor_change = 0x00;
	public static final int cursor_outofrange = 0x01;

	/**
	 * Keys in the default SharedPreferences for the last cursor location, the center at the time
	 * it was saved, and the orientation it was saved in.
	 */
	private static final String CENTER_X = "Center X";
	private static final String CENTER_Y = "Center Y";
	private static final String LOCATION_X = "Location X";
	private static final String LOCATION_Y = "Location Y";
	private static final String ORIENTATION = "Orientation";

	/**
	 * Indices into the two-element coordinate arrays.
	 */
	private static final int indexX = 0;
	private static final int indexY = 1;

	private ImageView mBackgroundImage = null;
	private ImageView mAnimeImage = null;

	private Context mContext = null;
	private CursorView mCursorView = null;
	private CursorView mHelperView = null;
	private AlbumArtSingleView mAlbumArtView = null;
	private BeatView mBeatView = null;
	private AnimationDrawable mAnimeDrawable = null;
	private Handler mAnimeHandler = null;
	private MoodLayout mMoodLayout = null;

	private List<CursorListener> cursorListeners = new CopyOnWriteArrayList<CursorListener>();

	private boolean isInitialized = false;

	// Mood Position coordinates
	private int CenterPos[] = new int[2];

	/**
	 * Mood levels per direction: index 0 is right of center and 1 is left (levels 1 to 3), 2 is
	 * above (1 to 4) and 3 is below (1 to 3); 0 means no level. Both arrays are cleared and
	 * refilled on each release.
	 */
	private int Mood[] = new int[4];
	private int MoodCount[] = new int[4]; // Percentage

	private int CursorPos[] = new int[2];// cursor pos
	private int CurrentLoc[] = new int[2];// last cursor pos

	/**
	 * radius bounds the cursor circle in pixels and is set on first layout; distance holds the
	 * last distance from center found by isPositionValid and is read by CalculatePoint; offsetY is
	 * subtracted from touch Y in portrait.
	 */
	private int radius = 0;
	private int distance = 0;
	private int offsetY = 0;

	/**
	 * Orientation captured at first layout and written alongside stored locations.
	 */
	private int mScreenOrientation = -1;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Sum of all intro frame durations in milliseconds, computed once in initLayout.
	 */
	private int AnimationDuration = 0;

	/**
	 * Wall-clock time of the last animation start, used by Anim to tell whether a running
	 * animation has overrun.
	 */
	private long AnimationStartTime = 0;

	public MoodLayout(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}

	public MoodLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}

	public MoodLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout();
	}

	/**
	 * Builds the child stack. addView order sets drawing order, so the cursor, added last, is on
	 * top and is the child given the touch listener. All children share the same match-parent
	 * params with no margins.
	 */
	private void initLayout() {
		mAnimeHandler = new Handler();
		mMoodLayout = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext); // default
		editor = prefs.edit();

		FrameLayout.LayoutParams BackgroundLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		BackgroundLayoutParams.setMargins(
				0, 0, 0, 0);

		setLayoutParams(BackgroundLayoutParams);
		setPadding(0, 0, 0, 0);

		mAnimeImage = new ImageView(mContext);
		mAnimeImage.setLayoutParams(BackgroundLayoutParams);
		mAnimeImage.setImageResource(R.drawable.mood_anim);
		mAnimeImage.setPadding(0, 0, 0, 0);
		addView(mAnimeImage);

		mAlbumArtView = new AlbumArtSingleView(mContext);
		mAlbumArtView.setLayoutParams(BackgroundLayoutParams);
		mAlbumArtView.setId(AlbumArtid);
		mAlbumArtView.setPadding(0, 0, 0, 0);
		addView(mAlbumArtView);

		// The visualizer exists only on API level 9 and up, so every later use of mBeatView checks
		// for null; it is drawn with a software layer.
		if (Build.VERSION.SDK_INT >= 9) {
			mBeatView = new BeatView(mContext);
			ViewCompat.setLayerType(mBeatView,
					ViewCompat.LAYER_TYPE_SOFTWARE, null);
			mBeatView.setLayoutParams(BackgroundLayoutParams);
			mBeatView.setId(Beatid);
			addView(mBeatView);
		}

		mBackgroundImage = new ImageView(mContext);
		mBackgroundImage.setLayoutParams(BackgroundLayoutParams);
		mBackgroundImage.setId(Largeballid);
		initMoodBall();
		mBackgroundImage.setPadding(0, 0, 0, 0);
		// Alpha 179 of 255 leaves the large ball about 70 percent opaque.
		DepreciationFixUtils.overridesetImageAlpha(mBackgroundImage, 179);
		addView(mBackgroundImage);

		// The helper is created only while Mood_JustInstall is true, which is the default when the
		// key is absent; DisableHelper clears it on the first touch.
		if (prefs.getBoolean("Mood_JustInstall", true)) {
			mHelperView = new CursorView(mContext);
			mHelperView.setLayoutParams(BackgroundLayoutParams);
			mHelperView.setCursorDrawable(R.drawable.mood_helper, true);
			addView(mHelperView);
		}

		mCursorView = new CursorView(mContext);
		mCursorView.setId(Cursorid);
		mCursorView.setLayoutParams(BackgroundLayoutParams);
		mCursorView.setCursorDrawable(R.drawable.mood_ball, false);
		mCursorView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchMood(event);
			}

		});
		addView(mCursorView);

		// total duration of the animation
		mAnimeDrawable = (AnimationDrawable) mAnimeImage.getDrawable();
		if (mAnimeDrawable != null) {
			// For example, frames of 100, 100 and 300 ms give an AnimationDuration of 500.
			for (int i = 0; i < mAnimeDrawable.getNumberOfFrames(); i++) {
				AnimationDuration += mAnimeDrawable.getDuration(i);
			}
		}

	}

	/**
	 * Plays the intro once, hiding every other layer while it runs and restoring them after
	 * AnimationDuration. If it is already running, a call only stops it and restores the layers
	 * once AnimationDuration has passed since AnimationStartTime; an earlier call does nothing.
	 */
	public void Anim() {
		if (mAnimeDrawable != null) {
			if (!mAnimeDrawable.isRunning()) {
				if (mBeatView != null) {
					mBeatView.setVisibility(View.INVISIBLE);
				}

				if (mHelperView != null) {
					mHelperView.setVisibility(View.INVISIBLE);
				}
				mAlbumArtView.setVisibility(View.INVISIBLE);
				mCursorView.setVisibility(View.INVISIBLE);
				mBackgroundImage.setVisibility(View.INVISIBLE);

				// Copied into finals so the anonymous runnables can use them.
				final Handler AnimeHandler = mAnimeHandler;
				final int finalduration = AnimationDuration;

				// Deferred through the image view's message queue instead of running inside this
				// call.
				mAnimeImage.post(new Runnable() {

					@Override
					public void run() {
						if (mAnimeDrawable != null) {
							mAnimeImage.setVisibility(View.VISIBLE);
							// Stops the animation and rewinds it to the first
							// frame
							mAnimeDrawable.setVisible(false, true);

							// Do not loop animation
							mAnimeDrawable.setOneShot(true);

							// start playing animated drawable
							mAnimeDrawable.start();

							AnimationStartTime = System.currentTimeMillis();

							// After the total frame time, the task stops the drawable if it still
							// reports running, sets its level to the last frame index, and then
							// shows the normal layers again.
							AnimeHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (mAnimeDrawable.isRunning()) {
										// stop playing animated drawable
										mAnimeDrawable.stop();

										if (mAnimeDrawable.getLevel() != mAnimeDrawable
												.getNumberOfFrames() - 1) {
											mAnimeDrawable
													.setLevel(mAnimeDrawable
															.getNumberOfFrames() - 1);
										}
									}

									mAnimeImage.setVisibility(View.INVISIBLE);

									if (mBeatView != null) {
										mBeatView.setVisibility(View.VISIBLE);
									}

									if (mHelperView != null) {
										mHelperView.setVisibility(View.VISIBLE);
									}

									mBackgroundImage
											.setVisibility(View.VISIBLE);
									mAlbumArtView.setVisibility(View.VISIBLE);
									mCursorView.setVisibility(View.VISIBLE);

									// The large ball is decoded again if it still has no drawable,
									// for example after an earlier decode returned null.
									if (mBackgroundImage.getDrawable() == null)
										initMoodBall();

								}
							}, finalduration);
						}
						// Solve In case mAnimDrawable is null
						else {
							mAnimeImage.setVisibility(View.INVISIBLE);

							if (mBeatView != null) {
								mBeatView.setVisibility(View.VISIBLE);
							}

							if (mHelperView != null) {
								mHelperView.setVisibility(View.VISIBLE);
							}
							mBackgroundImage.setVisibility(View.VISIBLE);
							mAlbumArtView.setVisibility(View.VISIBLE);
							mCursorView.setVisibility(View.VISIBLE);

							if (mBackgroundImage.getDrawable() == null)
								initMoodBall();
						}

					}
				});

			} else {
				// A later Anim call finishes an animation that has overrun, in the same way the
				// delayed task would.
				if (System.currentTimeMillis() - AnimationStartTime >= AnimationDuration) {
					// stop playing animated drawable
					mAnimeDrawable.stop();

					// Just to make sure the picture is show at last frame
					if (mAnimeDrawable.getLevel() != mAnimeDrawable
							.getNumberOfFrames() - 1) {
						mAnimeDrawable.setLevel(mAnimeDrawable
								.getNumberOfFrames() - 1);
					}

					mAnimeImage.setVisibility(View.INVISIBLE);

					if (mBeatView != null) {
						mBeatView.setVisibility(View.VISIBLE);
					}

					if (mHelperView != null) {
						mHelperView.setVisibility(View.VISIBLE);
					}

					mBackgroundImage.setVisibility(View.VISIBLE);
					mAlbumArtView.setVisibility(View.VISIBLE);
					mCursorView.setVisibility(View.VISIBLE);

					if (mBackgroundImage.getDrawable() == null)
						initMoodBall();
				}
			}
		}
	}

	/**
	 * Decodes the large ball as a square whose side is the smaller display dimension, capped at
	 * 480 px. A 1080 x 1920 display gives 480 and a 320 x 480 display gives 320. A null decode
	 * result leaves the previous drawable in place.
	 */
	private void initMoodBall() {
		if (mBackgroundImage != null) {

			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point pointsize = new Point();
			DepreciationFixUtils.overrideGetSize(display, pointsize);
			int width = pointsize.x;
			int height = pointsize.y;

			JK_Log.GeneralLog_v(TAG, "width = " + width + " height = "
					+ height, false);

			int Width = width;
			int Height = height;
			Width = Math.min(Width, Height);
			if (Width > 480)
				Width = 480;

			// square ball, at most 480 px
			Drawable d = DecodeDrawable.getBitmapDrawable(
					mContext.getResources(), R.drawable.mood_ball_large, Width,
					Width);
			if (d != null) {
				mBackgroundImage.setImageDrawable(d);
			}
		}
	}

	/**
	 * Returns the exact parent height, or else the large ball's measured height, limited by the
	 * parent under AT_MOST; onMeasure must measure mBackgroundImage first. Under AT_MOST 800 with
	 * a 480 px ball the result is 480.
	 */
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int parent_height = MeasureSpec.getSize(measureSpec);

		int height;
		if (mode == MeasureSpec.EXACTLY) {
			// parent's height
			height = parent_height;
		} else { // MeasureSpec.UNSPECIFIED or MeasureSpec.AT_MOST
			height = mBackgroundImage.getMeasuredHeight();
			if (mode == MeasureSpec.AT_MOST) {
				// Do not over the parent's size
				height = Math.min(height, parent_height);
			}
		}
		return height;
	}

	/**
	 * Same rule as measureHeight, applied to the width.
	 */
	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int parent_width = MeasureSpec.getSize(measureSpec);

		int width;

		if (mode == MeasureSpec.EXACTLY) {
			// parent's width
			width = parent_width;
		} else { // MeasureSpec.UNSPECIFIED or MeasureSpec.AT_MOST
			width = mBackgroundImage.getMeasuredWidth();

			if (mode == MeasureSpec.AT_MOST) {
				// Do not over the parent's size
				width = Math.min(width, parent_width);
			}
		}
		return width;

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Geometry is set up once, and again only after reset clears isInitialized.
		if (!isInitialized) {

			// using view size to estimate center position offset of
			// mBackgroundImage
			CenterPos = new int[] { getMeasuredWidth() / 2,
					getMeasuredHeight() / 2 };

			mScreenOrientation = getResources().getConfiguration().orientation;

			// radius is half the width in portrait or half the height in landscape, minus half of
			// 74 dp. For a 1080 px wide portrait view at density 3, 74 dp is 222 px, so radius is
			// 540 - 111 = 429 and offsetY is 94 dp, which is 282 px.
			if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				radius = CenterPos[indexX] - convertDIPtoPX(74) / 2;
				offsetY = convertDIPtoPX(94);
			} else { // ORIENTATION_LANDSCAPE
				radius = CenterPos[indexY] - convertDIPtoPX(74) / 2;
				offsetY = 0;
			}
			// Restoring needs CenterPos, radius and mScreenOrientation, so it comes after they are
			// set.
			updateCursorPos();

			isInitialized = true;
			JK_Log.GeneralLog_v(TAG, "onLayout -> left = " + left + " top = "
					+ top + " right = " + right + " bottom = " + bottom, false);
		}
	}

	/**
	 * Moves the drawn cursor to the stored location, falling back to the center when nothing is
	 * stored or either coordinate is 0. It only repositions the views; Mood and MoodCount are not
	 * recomputed.
	 */
	private void updateCursorPos() {
		if (prefs != null & CenterPos != null) {
			int PrevOrientation = prefs.getInt(ORIENTATION,
					Configuration.ORIENTATION_PORTRAIT);
			if (PrevOrientation != mScreenOrientation) { // Orientation
				// mirrowing
				int PrevX = prefs.getInt(LOCATION_X, CenterPos[indexX]);
				int PrevY = prefs.getInt(LOCATION_Y, CenterPos[indexY]);

				if (PrevX == 0 || PrevY == 0) {
					PrevX = CenterPos[indexX];
					PrevY = CenterPos[indexY];
				}

				// Since radius was derived from the same half-ball value, radius +
				// convertDIPtoPX(74) / 2 equals the new center Y in landscape and the new center X
				// in portrait. Portrait to landscape moves X by newCenterX - newCenterY and moves
				// Y back by storedCenterY - newCenterY. Landscape to portrait moves X back by
				// storedCenterX - newCenterX and moves Y by newCenterY - newCenterX. A coordinate
				// equal to the new center is left as is.
				if (PrevOrientation == Configuration.ORIENTATION_PORTRAIT) // from
																			// portrait
																			// to
																			// landscape
				{
					if (PrevX != CenterPos[indexX]) {
						PrevX += (CenterPos[indexX] - (radius + convertDIPtoPX(74) / 2));
					}
					// Example: with a stored portrait center Y of 800 and a new landscape center
					// of (900, 500), X gains 400 and Y loses 300.
					if (PrevY != CenterPos[indexY]) {
						PrevY -= (prefs.getInt(CENTER_Y, CenterPos[indexY]) - (radius + convertDIPtoPX(74) / 2));
					}
				} else { // from landscape to portrait

					if (PrevX != CenterPos[indexX]) {
						PrevX -= (prefs.getInt(CENTER_X, CenterPos[indexX]) - (radius + convertDIPtoPX(74) / 2));
					}
					if (PrevY != CenterPos[indexY]) {
						PrevY += (CenterPos[indexY] - (radius + convertDIPtoPX(74) / 2));
					}
				}

				setCursorPos(PrevX, PrevY);

			} else {
				int PrevX = prefs.getInt(LOCATION_X, CenterPos[indexX]);
				int PrevY = prefs.getInt(LOCATION_Y, CenterPos[indexY]);

				if (PrevX == 0 || PrevY == 0) {
					PrevX = CenterPos[indexX];
					PrevY = CenterPos[indexY];
				}

				setCursorPos(PrevX, PrevY);
			}
		}
	}

	/**
	 * The large ball is measured first because measureWidth and measureHeight read its measured
	 * size; every child is then measured to exactly this view's size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mBackgroundImage.measure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				getMeasuredHeight(), MeasureSpec.EXACTLY));

	}

	/**
	 * Callback for cursor status; receives cursor_change after each release.
	 */
	public static interface CursorListener {
		void onCursorChanged(int status);
	}

	/**
	 * Duplicate registrations are ignored. The copy-on-write list lets listeners add or remove
	 * themselves during a notification.
	 */
	public void addCursorListener(CursorListener cursorListener) {
		if (!cursorListeners.contains(cursorListener)) {
			cursorListeners.add(cursorListener);
		}
	}

	public void removeCursorListener(CursorListener cursorListener) {
		cursorListeners.remove(cursorListener);
	}

	/**
	 * Walks a snapshot of the listener list on the calling thread, skipping null entries.
	 */
	private void notifyCursorListeners(int cursorEvent) {
		Iterator<CursorListener> localIterator = cursorListeners.iterator();
		while (true) {

			if (!localIterator.hasNext())
				return;

			CursorListener mCursorListener = localIterator
					.next();
			if (mCursorListener != null)
				mCursorListener.onCursorChanged(cursorEvent);
		}
	}

	/**
	 * Returns the internal array itself, so its contents change on the next release; getMoodCount
	 * behaves the same way.
	 */
	public int[] getMoodDegree() {
		return Mood;
	}

	public int[] getMoodCount() {
		return MoodCount;
	}

	/**
	 * Turns a released cursor position into Mood and MoodCount. The angle from the view center
	 * splits 90 between a horizontal and a vertical portion, which become percentages, and the
	 * position relative to radius picks which slots get levels.
	 */
	private void setCursorPosition(float X, float Y) { // computes mood from cursor position
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();

		int xPortion = 0; // 0-90
		int yPortion = 0; // 0-90
		// The angle arrives rounded to a whole degree between -180 and 180, so the equality tests
		// below are exact. For example, 30 degrees gives xPortion 60 and yPortion 30, and -120
		// gives xPortion 30 and yPortion 60.
		float degree = Float.valueOf(String.valueOf(
				getDegreesFromTouchEvent(X, Y, width, height))).floatValue();

		if ((Math.abs(degree) == 0) || (Math.abs(degree) == 180)) {
			xPortion = 90;
			yPortion = 0;
		} else if ((Math.abs(degree) == 45) || (Math.abs(degree) == 135)) {
			xPortion = 45;
			yPortion = 45;
		} else if (Math.abs(degree) == 90) {
			xPortion = 0;
			yPortion = 90;
		} else if ((Math.abs(degree) > 0) && (Math.abs(degree) < 90)) {
			xPortion = (int) (90-Math.abs(degree));
			yPortion = (int) Math.abs(degree);
		} else if ((Math.abs(degree) > 90) && (Math.abs(degree) < 180)) {
			yPortion = (int) (90-(Math.abs(degree)-90));
			xPortion = (int) (Math.abs(degree)-90);
		}

		// Cleared first so that only the slots chosen below are non-zero.
		for (int i = 0; i < 4; i++) {
			Mood[i] = 0;
			MoodCount[i] = 0;
		}

		// Horizontal bands are thirds of the radius on each side of center. With radius 300 and
		// center X 540: X up to 340 sets Mood[1] to 3, up to 440 gives 2, below 540 gives 1, and
		// exactly 540 gives none. Up to 640, up to 740 and beyond give Mood[0] 1, 2 and 3. The
		// percentage is round(xPortion / 90 * 100), so 60 gives 67.
		if (X <= radius / 3 + CenterPos[indexX] - radius) {
			Mood[1] = 3;
			MoodCount[1] = Math.round((float) xPortion / 90 * 100);

		} else if (X > radius / 3 + CenterPos[indexX] - radius
				&& X <= radius / 3 * 2 + CenterPos[indexX] - radius) {
			Mood[1] = 2;
			MoodCount[1] = Math.round((float) xPortion / 90 * 100);

		} else if (X > radius / 3 * 2 + CenterPos[indexX] - radius
				&& X < radius + CenterPos[indexX] - radius) {
			Mood[1] = 1;
			MoodCount[1] = Math.round((float) xPortion / 90 * 100);

		} else if (X == radius + CenterPos[indexX] - radius) {
			Mood[0] = 0;
			MoodCount[0] = 0;
			Mood[1] = 0;
			MoodCount[1] = 0;

		} else if (X > radius + CenterPos[indexX] - radius
				&& X <= radius / 3 * 4 + CenterPos[indexX] - radius) {
			Mood[0] = 1;
			MoodCount[0] = Math.round((float) xPortion / 90 * 100);

		} else if (X > radius / 3 * 4 + CenterPos[indexX] - radius
				&& X <= radius / 3 * 5 + CenterPos[indexX] - radius) {
			Mood[0] = 2;
			MoodCount[0] = Math.round((float) xPortion / 90 * 100);

		} else if (X > radius / 3 * 5 + CenterPos[indexX] - radius) {
			Mood[0] = 3;
			MoodCount[0] = Math.round((float) xPortion / 90 * 100);

		}

		// Above center the bands are quarters, giving Mood[2] levels 4 down to 1; below center
		// they are thirds, giving Mood[3] levels 1 to 3. With radius 300 and center Y 400: up to
		// 175 gives 4, up to 250 gives 3, up to 325 gives 2, and below 400 gives 1. Up to 500, up
		// to 600 and beyond give Mood[3] 1, 2 and 3.
		if (Y <= radius / 4 + CenterPos[indexY] - radius) {
			Mood[2] = 4;
			MoodCount[2] = Math.round((float) yPortion / 90 * 100);

		} else if (Y > radius / 4 + CenterPos[indexY] - radius
				&& Y <= radius / 4 * 2 + CenterPos[indexY] - radius) {
			Mood[2] = 3;
			MoodCount[2] = Math.round((float) yPortion / 90 * 100);

		} else if (Y > radius / 4 * 2 + CenterPos[indexY] - radius
				&& Y <= radius / 4 * 3 + CenterPos[indexY] - radius) {
			Mood[2] = 2;
			MoodCount[2] = Math.round((float) yPortion / 90 * 100);

		} else if (Y > radius / 4 * 3 + CenterPos[indexY] - radius
				&& Y < radius + CenterPos[indexY] - radius) {
			Mood[2] = 1;
			MoodCount[2] = Math.round((float) yPortion / 90 * 100);

		} else if (Y == radius + CenterPos[indexY] - radius) {
			Mood[2] = 0;
			MoodCount[2] = 0;
			Mood[3] = 0;
			MoodCount[3] = 0;

		} else if (Y > radius + CenterPos[indexY] - radius
				&& Y <= radius / 3 * 4 + CenterPos[indexY] - radius) {
			Mood[3] = 1;
			MoodCount[3] = Math.round((float) yPortion / 90 * 100);

		} else if (Y > radius / 3 * 4 + CenterPos[indexY] - radius
				&& Y <= radius / 3 * 5 + CenterPos[indexY] - radius) {
			Mood[3] = 2;
			MoodCount[3] = Math.round((float) yPortion / 90 * 100);

		} else if (Y > radius / 3 * 5 + CenterPos[indexY] - radius) {
			Mood[3] = 3;
			MoodCount[3] = Math.round((float) yPortion / 90 * 100);

		}
		// Kept as whole pixels so that setMoodValid and setisMoodPlay can persist or compare them.
		CurrentLoc[indexX] = (int) X;
		CurrentLoc[indexY] = (int) Y;
		JK_Log.GeneralLog_v(TAG, "Location x = " + X + " Location Y = "
				+ Y, false);

		notifyCursorListeners(cursor_change);
	}

	// Stores the current location, or restores the stored one
	public void setMoodValid(boolean valid) {
		// Location, center and orientation are committed together so that updateCursorPos can
		// later shift the location after an orientation change.
		if (valid) {
			if (editor != null) {
				editor.putInt(LOCATION_X, CurrentLoc[indexX]);
				editor.putInt(LOCATION_Y, CurrentLoc[indexY]);
				editor.putInt(CENTER_X, CenterPos[indexX]);
				editor.putInt(CENTER_Y, CenterPos[indexY]);
				editor.putInt(ORIENTATION, mScreenOrientation);
				editor.commit();
			}

		} else {

			updateCursorPos();
		}
	}

	/**
	 * When play stops, the center is written as the stored location, so the next restore puts the
	 * cursor at center. If the cursor is already at center, it stores only when CenterPos is not
	 * (0, 0) and moves nothing. Otherwise it also moves the cursor back through updateCursorPos. A
	 * true argument does nothing.
	 */
	public void setisMoodPlay(boolean isMoodPlay) {
		if (!isMoodPlay)
		{
			if (CurrentLoc[indexX] == CenterPos[indexX] && CurrentLoc[indexY] == CenterPos[indexY]) // center
																									// position
			{

				if (!(CenterPos[indexX] == 0 && CenterPos[indexY] == 0) && editor != null) // Store coordinates
				{
					editor.putInt(LOCATION_X, CenterPos[indexX]);
					editor.putInt(LOCATION_Y, CenterPos[indexY]);
					editor.putInt(CENTER_X, CenterPos[indexX]);
					editor.putInt(CENTER_Y, CenterPos[indexY]);
					editor.putInt(ORIENTATION, mScreenOrientation);
					editor.commit();
				}

			} else { // OUT OF CENTER POSITION

				if (editor != null) { // Store coordinates
					editor.putInt(LOCATION_X, CenterPos[indexX]);
					editor.putInt(LOCATION_Y, CenterPos[indexY]);
					editor.putInt(CENTER_X, CenterPos[indexX]);
					editor.putInt(CENTER_Y, CenterPos[indexY]);
					editor.putInt(ORIENTATION, mScreenOrientation);
					editor.commit();
					updateCursorPos();
				}
			}
		}
	}

	/**
	 * Measures the angle of the point from the view's middle, counted from the leftward direction.
	 * A point left of center on the same row gives 0, directly above gives 90, right gives 180,
	 * and below gives -90.
	 */
	private double getDegreesFromTouchEvent(float x, float y, float xWidth,
			float yWidth) {
		double xdistance = (xWidth / 2.0) - x;
		double ydistance = (yWidth / 2.0) - y;
		return Math.round(Math.toDegrees(Math.atan2(ydistance, xdistance)));
	}

	/**
	 * Valid means non-negative and strictly inside radius. It also stores the distance from center
	 * in the distance field, which CalculatePoint reads, so it must be called just before that.
	 */
	private boolean isPositionValid(float x, float y) {
		boolean result = true;
		if (x < 0 || y < 0) {
			result = false;
		} else {
			distance = (int) Math.hypot(Math.abs(x - CenterPos[indexX]),
					Math.abs(y - CenterPos[indexY]));
			if (distance < radius) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Projects the touch onto the circle by scaling its offset from center by radius / distance.
	 * With center (540, 800), radius 400 and a touch at (1040, 800), distance is 500 and the point
	 * becomes (940, 800). On release the point snaps to the center lines and the mood is computed;
	 * during a drag only the cursor moves.
	 */
	private void CalculatePoint(float x, float y, boolean isUp) {
		float pointX = (float) radius / distance * (x - CenterPos[indexX])
				+ CenterPos[indexX];
		float pointY = (float) radius / distance * (y - CenterPos[indexY])
				+ CenterPos[indexY];

		if (isUp) {
			if (pointX > CenterPos[indexX] - 5
					&& pointX < CenterPos[indexX] + 5)
				pointX = CenterPos[indexX];

			if (pointY > CenterPos[indexY] - 5
					&& pointY < CenterPos[indexY] + 5)
				pointY = CenterPos[indexY];

			setCursorPos((int) pointX, (int) pointY);
			setCursorPosition(pointX, pointY);
		} else {
			setCursorPos((int) pointX, (int) pointY);
		}
	}

	/**
	 * Draws the cursor at alpha 180 only at the exact center and fully opaque elsewhere, which
	 * overrides EnableCursor. The helper, while present, follows the cursor.
	 */
	public void setCursorPos(int x, int y) {
		CursorPos[0] = x;
		CursorPos[1] = y;
		if (!(x == CenterPos[indexX] && y == CenterPos[indexY])) {
			mCursorView.setalpha(255);
		} else {
			mCursorView.setalpha(180);
		}
		mCursorView.setCursorPos(x, y);

		if (mHelperView != null) {
			mHelperView.setCursorPos(x, y);
		}
	}

	/**
	 * Touch Y is shifted up by offsetY to match the circle's coordinates, and negative coordinates
	 * are clamped to 0. Down removes the helper, move only repositions the cursor, and up or
	 * cancel also recomputes the mood. Other actions return false.
	 */
	private boolean onTouchMood(MotionEvent motionEvent) {
		boolean result = false;
		int event = motionEvent.getAction();
		float XPos = motionEvent.getX();
		float YPos = motionEvent.getY() - offsetY;

		switch (event) {
		case MotionEvent.ACTION_DOWN:
			DisableHelper();
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (XPos < 0) {
				XPos = 0;
			}
			if (YPos < 0) {
				YPos = 0;
			}

			if (isPositionValid(XPos, YPos)) {
				setCursorPos((int) XPos, (int) YPos);

			}

			else {
				CalculatePoint(XPos, YPos, false);
			}
			result = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (XPos < 0) {
				XPos = 0;
			}
			if (YPos < 0) {
				YPos = 0;
			}

			// Snap to the center when released close to it
			if (isPositionValid(XPos, YPos)) {
				// A release less than 5 px from either center axis snaps that coordinate onto it;
				// for example, X 543 with center 540 becomes 540.
				if (XPos > CenterPos[indexX] - 5 && XPos < CenterPos[indexX] + 5)
					XPos = CenterPos[indexX];

				if (YPos > CenterPos[indexY] - 5 && YPos < CenterPos[indexY] + 5)
					YPos = CenterPos[indexY];

				setCursorPos((int) XPos, (int) YPos);
				setCursorPosition(XPos, YPos);

			} else {
				CalculatePoint(XPos, YPos, true);
			}

			result = true;
			break;
		}
		return result;
	}

	/**
	 * Removes the helper once and persists Mood_JustInstall as false, so later instances do not
	 * create it.
	 */
	private void DisableHelper() {
		if (mHelperView != null) {
			mMoodLayout.removeView(mHelperView);
			mHelperView = null;
			storeState("Mood_JustInstall", false);
		}

	}

	/**
	 * Writes and commits the flag on a new background thread, so the touch handler does not wait
	 * for the commit.
	 */
	private void storeState(final String key, final boolean state) {
		new Thread() {
			@Override
			public void run() {
				setName("storeMoodHelperThread");
				editor.putBoolean(key, state);
				editor.commit();
			}
		}.start();
	}

	/**
	 * Dims the cursor to alpha 128 when false; the next setCursorPos resets alpha to 180 or 255.
	 */
	public void EnableCursor(boolean status) {
		if (mCursorView != null) {
			if (status) {
				mCursorView.setalpha(255);
			} else {
				mCursorView.setalpha(128);
			}
		}
	}

	public void EnableVisualizer(boolean enable) {
		if (mBeatView != null) {
			mBeatView.setenable(enable);
		}
	}

	/**
	 * Forwarded only when the visualizer exists and silently ignored otherwise.
	 */
	public void updateFftData(byte[] bytes, int samplingRate) {
		if (mBeatView != null) {
			mBeatView.updateData(bytes, samplingRate);
		}
	}

	/**
	 * Returns false when no visualizer exists; otherwise it returns the visualizer's own result.
	 */
	public boolean setVisualizerUpdate(boolean isFocused) {
		return mBeatView != null ? mBeatView.setUpdate(isFocused) : false;
	}

	/**
	 * Hit test against an 86 x 120 dp box around the cursor. Y is shifted by offsetY like touch
	 * input and then by a further 11 dp, so the box is centered 11 dp below the cursor.
	 */
	public boolean isCursorTouched(float X, float Y) {
		boolean result = false;

		if (X <= CursorPos[0] + convertDIPtoPX(86) / 2
				&& X >= CursorPos[0] - convertDIPtoPX(86) / 2
				&& (Y - offsetY) - convertDIPtoPX(11) <= CursorPos[1]
						+ convertDIPtoPX(120) / 2
				&& (Y - offsetY) - convertDIPtoPX(11) >= CursorPos[1]
						- convertDIPtoPX(120) / 2) {
			result = true;
		}
		return result;
	}

	/**
	 * Makes the next layout pass recompute center, radius and offset and restore the cursor, and
	 * resets the visualizer.
	 */
	public void reset() {
		isInitialized = false;

		if (mBeatView != null) {
			mBeatView.reset();
		}

	}

	/**
	 * Truncates toward zero: 74 dp at density 1.5 is 111 px, and 94 dp at density 1.33 is 125 px.
	 */
	private int convertDIPtoPX(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
		return (int) px;

	}
}
