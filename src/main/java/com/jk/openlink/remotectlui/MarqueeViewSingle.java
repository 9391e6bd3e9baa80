/*
 * Shows three single-line texts stacked vertically, and scrolls each text that is too wide for the
 * screen, one field at a time. In portrait each text gets an icon-and-label header (Song, Artist,
 * Album). The constructor reads the screen width and density and builds the rows in initView. It
 * also creates a Paint that prepare uses to measure each text. prepare runs after a changed layout
 * and from startMarquee; it finds each text's pixel width, its scroll duration at a fixed speed
 * and which fields overflow, then rebuilds six translate animations. startMarquee chains them so a
 * field slides out left and back in from the right, then the next overflowing field starts; in
 * mode 3 the chain loops back to field 1, and reset stops it through the shared mCancelled flag.
 */
package com.jk.openlink.remotectlui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jk.openlink.R;

/**
 * <b>MarqueeViewSingle</b> widget is composed of Song, Artist & Album.
 */

public class MarqueeViewSingle extends LinearLayout {
    private static final String TAG = "MarqueeViewSingle";

    public static final int MS_PER_PX = 60;
    /**
     * Used twice per field and pass: as the postDelayed delay before the out animation and as the
     * start offset of the in animation, so each overflowing field rests 500 ms before leaving and
     * 500 ms before returning.
     */
    public static final int PAUSE_BETWEEN_ANIMATIONS = 500; // Time in ms to pause before each animation starts.
    
    /**
     * Every duration divides a pixel distance by this value, which equals 25 ms per pixel; for
     * example, a 480 px move takes 480 / 0.04 = 12000 ms.
     */
    private final double iSpeed         = 0.04; // Scrolling speed in pixels per ms.
    /**
     * Scroll mode stored by startMarquee. 2 runs fields 1 to 3 once, 3 wraps back to field 1 after
     * field 3, and the initial 1 never starts the chain.
     */
    private int         iScrOnce        = 1;
    /**
     * Display density kept as a double; prepare compares it with 0.75 exactly and multiplies its
     * overflow margins by it.
     */
    private double      den             = 0;
    /**
     * Read by each animation end listener before it chains; reset sets it true and startMarquee
     * sets it back to false.
     */
    private boolean     mCancelled      = false; // If true, stop animation.

    /**
     * This constructor delegates to the two-argument constructor, which builds the child views and
     * the paint that the other methods rely on.
     */
    public MarqueeViewSingle(Context context)
        {
        this(context, null);
        }

    /**
     * Screen width and density are read before any child is built, because durationIn and the row
     * heights chosen in initView both depend on them; attrs only goes to the superclass.
     */
    public MarqueeViewSingle(Context context, AttributeSet attrs)
        {
        super(context, attrs);

        // ///////////////////////////////////////////////
        // Calculate screen size for Scrolling Speed //
        // ///////////////////////////////////////////////
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        @SuppressWarnings("deprecation")
        Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        // Width of the default display in pixels, not of this view. The in animation starts this
        // far right, prepare tests overflow against it, and cutTextView restores it.
        iWidth = display.getWidth();

        den = dm.density;
        // Time for text to cross the whole screen at iSpeed, e.g. 720 px / 0.04 = 18000 ms. It
        // stays fixed for the life of the view because iWidth is read only here.
        durationIn = (int) (iWidth / iSpeed); // set duration
        // Children must exist before the first layout pass, since onLayout calls prepare, which
        // reads all three text fields and mPaint.
        init(context, dm.density);
        }

    private void init(Context context, float density)
        {
        initView(context, density);
        // The paint is set up here, after initView but before any layout can reach prepare, which
        // needs it for measuring.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
        super.onLayout(changed, l, t, r, b);
        // Measures only when the bounds changed. New text set without a size change is measured by
        // the prepare call inside startMarquee instead.
        if ( changed )
            {
            prepare();
            }
        }

    @Override
    public void setOnClickListener(OnClickListener l)
        {
        super.setOnClickListener(l);
        // Besides this layout, only the first text field gets the click listener; fields 2 and 3
        // do not.
        mTextField1.setOnClickListener(l);
        }

    @Override
    public void setOnTouchListener(OnTouchListener l)
        {
        super.setOnTouchListener(l);
        // Each ScrollView handles touch events itself, so the listener is set on all three so that
        // touches over a text row also reach it.
        mScrollView1.setOnTouchListener(l);
        mScrollView2.setOnTouchListener(l);
        mScrollView3.setOnTouchListener(l);
        }

    /**
     * The mode is stored before anything else, because the in-animation listener of field 3 and
     * startTextField3Animation read iScrOnce later to decide whether to loop.
     */
    public void startMarquee(int iScrType)
        {
        iScrOnce = iScrType;
        // Any other value only stores the mode and starts nothing.
        if ( iScrOnce == 2 || iScrOnce == 3 )
            {
            // Remeasures so the widths, durations and overflow flags match the current texts
            // before the first step is chosen.
            prepare();

            // When no field overflows, nothing is posted and no animation runs.
            if ( mIsText1MarqueeNeeded || mIsText2MarqueeNeeded || mIsText3MarqueeNeeded )
                {
                startTextField1Animation();
                }
            // Cleared after the first start is posted; that start runs at least
            // PAUSE_BETWEEN_ANIMATIONS later from the view's message queue, so the end listeners
            // find the flag false.
            mCancelled = false;
            }
        }

    /**
     * Posts the out animation of field 1 after the pause or, when field 1 fits, moves straight on
     * to field 2 without waiting.
     */
    private void startTextField1Animation()
        {
        if ( mIsText1MarqueeNeeded ) // Check, if Marquee is needed.
            {
            // Kept in a field so reset can remove it if it has not run yet. The runnable reads
            // mMoveText1TextOut when it runs, so it uses the animation built by the latest
            // prepare.
            mAnimation1StartRunnable = new Runnable()
                {

                    @Override
                    public void run()
                        {
                        if ( mTextField1 != null )
                            mTextField1.startAnimation(mMoveText1TextOut);
                        }

                };
            postDelayed(mAnimation1StartRunnable, PAUSE_BETWEEN_ANIMATIONS);
            }
        else
            {
            startTextField2Animation();
            }
        }

    /**
     * Same shape as for field 1: a delayed start of the out animation, or a direct step on to
     * field 3 when field 2 fits.
     */
    private void startTextField2Animation()
        {
        if ( mIsText2MarqueeNeeded ) // Check, if Marquee is needed.
            {
            mAnimation2StartRunnable = new Runnable()
                {

                    @Override
                    public void run()
                        {
                        mTextField2.startAnimation(mMoveText2TextOut);
                        }

                };
            postDelayed(mAnimation2StartRunnable, PAUSE_BETWEEN_ANIMATIONS);
            }
        else
            {
            startTextField3Animation();
            }
        }

    /**
     * Last step of a pass. When field 3 overflows, its in-animation listener decides whether to
     * loop; when it fits, the decision is made below.
     */
    private void startTextField3Animation()
        {
        if ( mIsText3MarqueeNeeded ) // Check, if Marquee is needed.
            {
            mAnimation3StartRunnable = new Runnable()
                {

                    @Override
                    public void run()
                        {
                        mTextField3.startAnimation(mMoveText3TextOut);
                        }

                };
            postDelayed(mAnimation3StartRunnable, PAUSE_BETWEEN_ANIMATIONS);
            }
        else
            {
            // Loop mode 3 wraps round to field 1 when field 3 has nothing to scroll and field 1 or
            // 2 does. With all three flags false the wraparound is skipped, so the calls
            // 1 → 2 → 3 → 1 cannot repeat without end.
            if ( iScrOnce == 3 && (mIsText1MarqueeNeeded || mIsText2MarqueeNeeded) )
                startTextField1Animation();
            }
        }

    /**
     * Stops the chain at any step. Delayed starts not yet run are removed, running animations are
     * cleared, and the flag keeps end listeners from starting the next step.
     */
    public void reset()
        {
        // Set before the animations are cleared, so any end callback that fires afterwards does
        // not chain on.
        mCancelled = true; // Stop any ongoing animations.
        if ( mAnimation1StartRunnable != null )
            {
            removeCallbacks(mAnimation1StartRunnable);
            }
        if ( mAnimation2StartRunnable != null )
            {
            removeCallbacks(mAnimation2StartRunnable);
            }
        if ( mAnimation3StartRunnable != null )
            {
            removeCallbacks(mAnimation3StartRunnable);
            }
        // Clearing drops the fill-after transform, so each text stops being drawn at its last
        // animated offset.
        mTextField1.clearAnimation();
        mTextField2.clearAnimation();
        mTextField3.clearAnimation();
        // Each text view is detached and added back to its own scroll view; addView(View) reuses
        // the layout params already set on the child, including any widened width.
        mScrollView1.removeView(mTextField1);
        mScrollView1.addView(mTextField1);
        mScrollView2.removeView(mTextField2);
        mScrollView2.addView(mTextField2);
        mScrollView3.removeView(mTextField3);
        mScrollView3.addView(mTextField3);
        invalidate();
        }

    /**
     * Sets marquee ellipsizing again and narrows field 1 back to the screen width, undoing the
     * 5000 px width that the start of its out animation set. Fields 2 and 3 are left as they are.
     */
    public void prepareTextFields()
        {
        mTextField1.setEllipsize(TruncateAt.MARQUEE);
        cutTextView(mTextField1);
        }

    /**
     * Sets up marquee animation for mTextField1.
     */
    private void setupText1Marquee()
        {
        // Out animation: moves the text left by its own measured width, so its last character
        // leaves the left edge. Over durationOut1 the speed stays at iSpeed; for example, a 600 px
        // title takes 15000 ms.
        mMoveText1TextOut = new TranslateAnimation(0, -mText1TextWidth, 0, 0);
        mMoveText1TextOut.setDuration(durationOut1);
        mMoveText1TextOut.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the text at its final offset, off the left edge, until the in animation
        // replaces it.
        mMoveText1TextOut.setFillAfter(true);

        // In animation: starts one screen width to the right and ends at the resting offset 0,
        // over durationIn, after a 500 ms start offset.
        mMoveText1TextIn = new TranslateAnimation(iWidth, 0, 0, 0);
        mMoveText1TextIn.setDuration(durationIn);
        mMoveText1TextIn.setStartOffset(PAUSE_BETWEEN_ANIMATIONS);
        mMoveText1TextIn.setInterpolator(new LinearInterpolator());
        mMoveText1TextIn.setFillAfter(true);
        mMoveText1TextOut.setAnimationListener(new Animation.AnimationListener() // Listener for T1
            {
                public void onAnimationEnd(Animation animation)
                    {
                    // When the out move ends, the same field slides back in unless reset was
                    // called.
                    if ( !mCancelled )
                        mTextField1.startAnimation(mMoveText1TextIn);
                    }

                public void onAnimationRepeat(Animation animation)
                    {
                    }

                public void onAnimationStart(Animation animation)
                    {
                    // The width is set to TEXTVIEW_VIRTUAL_WIDTH (5000 px) as the move begins, so
                    // the single line is not cut at the screen width while it travels.
                    expandTextView(mTextField1); // To allow overflowing.
                    }

            });
        mMoveText1TextIn.setAnimationListener(new Animation.AnimationListener() // Listener for T2
            {

                public void onAnimationEnd(Animation animation)
                    {
                    // Field 1 has finished its pass, so the chain moves on to field 2, which
                    // checks its own overflow flag.
                    if ( !mCancelled )
                        startTextField2Animation();
                    }

                public void onAnimationRepeat(Animation animation)
                    {
                    }

                public void onAnimationStart(Animation animation)
                    {
                    }

            });
        }

    /**
     * Sets up marquee animation for mTextField2.
     */
    private void setupText2Marquee()
        {
        // Same out and in pair as field 1, timed from the measured width of field 2; the in
        // animation still crosses the full screen width.
        mMoveText2TextOut = new TranslateAnimation(0, -mText2TextWidth, 0, 0);
        mMoveText2TextOut.setDuration(durationOut2);
        mMoveText2TextOut.setInterpolator(new LinearInterpolator());
        mMoveText2TextOut.setFillAfter(true);

        mMoveText2TextIn = new TranslateAnimation(iWidth, 0, 0, 0);
        mMoveText2TextIn.setDuration(durationIn);
        mMoveText2TextIn.setStartOffset(PAUSE_BETWEEN_ANIMATIONS);
        mMoveText2TextIn.setInterpolator(new LinearInterpolator());
        mMoveText2TextIn.setFillAfter(true);
        mMoveText2TextOut.setAnimationListener(new Animation.AnimationListener() // Listener for T1
            {
                public void onAnimationEnd(Animation animation)
                    {
                    if ( !mCancelled )
                        mTextField2.startAnimation(mMoveText2TextIn);
                    }

                public void onAnimationRepeat(Animation animation)
                    {
                    }

                public void onAnimationStart(Animation animation)
                    {
                    expandTextView(mTextField2); // To allow overflowing.
                    }

            });
        mMoveText2TextIn.setAnimationListener(new Animation.AnimationListener() // Listener for T2
            {

                public void onAnimationEnd(Animation animation)
                    {
                    // Field 2 is back at rest, so the chain moves on to field 3.
                    if ( !mCancelled )
                        startTextField3Animation();
                    }

                public void onAnimationRepeat(Animation animation)
                    {
                    }

                public void onAnimationStart(Animation animation)
                    {
                    }

            });
        }

    /**
     * Sets up marquee animation for mTextField3.
     */
    private void setupText3Marquee()
        {
        // Field 3 gets the same pair; only its in-animation listener differs, and that listener
        // loops by mode.
        mMoveText3TextOut = new TranslateAnimation(0, -mText3TextWidth, 0, 0);
        mMoveText3TextOut.setDuration(durationOut3);
        mMoveText3TextOut.setInterpolator(new LinearInterpolator());
        mMoveText3TextOut.setFillAfter(true);

        mMoveText3TextIn = new TranslateAnimation(iWidth, 0, 0, 0);
        mMoveText3TextIn.setDuration(durationIn);
        mMoveText3TextIn.setStartOffset(PAUSE_BETWEEN_ANIMATIONS);
        mMoveText3TextIn.setInterpolator(new LinearInterpolator());
        mMoveText3TextIn.setFillAfter(true);
        mMoveText3TextOut.setAnimationListener(new Animation.AnimationListener() // Listener for T1
            {
                public void onAnimationEnd(Animation animation)
                    {
                    if ( !mCancelled )
                        mTextField3.startAnimation(mMoveText3TextIn);
                    }

                public void onAnimationRepeat(Animation animation)
                    {
                    }

                public void onAnimationStart(Animation animation)
                    {
                    expandTextView(mTextField3); // To allow overflowing.
                    }

            });
        mMoveText3TextIn.setAnimationListener(new Animation.AnimationListener() // Listener for T2
            {

                public void onAnimationEnd(Animation animation)
                    {
                    // Only mode 3 restarts at field 1. In mode 2 the chain ends here and
                    // fill-after leaves the text at its resting offset.
                    if ( !mCancelled && iScrOnce == 3 )
                        startTextField1Animation();
                    }

                public void onAnimationRepeat(Animation animation)
                    {
                    }

                public void onAnimationStart(Animation animation)
                    {
                    }

            });
        }

    /**
     * Calculates length of texts, needed in translation.
     */
    private void prepare()
        {
        // Orientation picks the margin subtracted from the screen width in the overflow tests
        // below.
        int orientation = getResources().getConfiguration().orientation;
        // The shared paint is reset for each field with that field's text size (in pixels) and
        // typeface, so measureText matches what the TextView draws.
        mPaint.setTextSize(mTextField1.getTextSize());
        mPaint.setTypeface(mTextField1.getTypeface());
        // Trimmed so leading or trailing spaces add no scroll distance. An empty text measures 0,
        // which gives a 0 ms duration and no marquee.
        String text1 = mTextField1.getText().toString().trim();
        mText1TextWidth = mPaint.measureText(text1); // Get actual width.
        // Truncated to whole milliseconds, e.g. 300 px / 0.04 = 7500 ms.
        durationOut1 = (int) (mText1TextWidth / iSpeed);

        mPaint.setTextSize(mTextField2.getTextSize());
        mPaint.setTypeface(mTextField2.getTypeface());
        String text2 = mTextField2.getText().toString().trim();
        mText2TextWidth = mPaint.measureText(text2); // Get actual width.
        durationOut2 = (int) (mText2TextWidth / iSpeed);

        mPaint.setTextSize(mTextField3.getTextSize());
        mPaint.setTypeface(mTextField3.getTypeface());
        String text3 = mTextField3.getText().toString().trim();
        mText3TextWidth = mPaint.measureText(text3); // Get actual width.

        durationOut3 = (int) (mText3TextWidth / iSpeed);

        // True, if animation is needed.
        if ( den == 0.75 )
            {
            if ( orientation == Configuration.ORIENTATION_PORTRAIT )
                {
                // For example, on a 240 px wide screen at density 0.75 in portrait, a text scrolls
                // only when it is wider than 220 px.
                mIsText1MarqueeNeeded = mText1TextWidth > iWidth - 20;
                mIsText2MarqueeNeeded = mText2TextWidth > iWidth - 20;
                mIsText3MarqueeNeeded = mText3TextWidth > iWidth - 20;
                }
            else
                {
                mIsText1MarqueeNeeded = mText1TextWidth > iWidth - 52;
                mIsText2MarqueeNeeded = mText2TextWidth > iWidth - 52;
                mIsText3MarqueeNeeded = mText3TextWidth > iWidth - 52;
                }
            }
        else
            {
            if ( orientation == Configuration.ORIENTATION_PORTRAIT )
                {
                // For example, with width 480 and density 1.5 in portrait, the limit is 480 - 42 =
                // 438, so a 450 px text scrolls and a 430 px text does not.
                mIsText1MarqueeNeeded = mText1TextWidth > iWidth - 28 * den;
                mIsText2MarqueeNeeded = mText2TextWidth > iWidth - 28 * den;
                mIsText3MarqueeNeeded = mText3TextWidth > iWidth - 28 * den;
                }
            else
                {
                // Landscape leaves a wider margin; with width 800 and density 1.5 the limit is 800
                // - 102 = 698 px.
                mIsText1MarqueeNeeded = mText1TextWidth > iWidth - 68 * den;
                mIsText2MarqueeNeeded = mText2TextWidth > iWidth - 68 * den;
                mIsText3MarqueeNeeded = mText3TextWidth > iWidth - 68 * den;
                }
            }

        // The animations are rebuilt on every call and replace the objects held in the fields. The
        // start runnables and out listeners read those fields, so they always get the newest pair.
        setupText1Marquee();
        setupText2Marquee();
        setupText3Marquee();
        }

    /**
     * Inits underlying view. Called from constructor.
     */
    private void initView(Context context, float density)
        {
        // The orientation at construction decides the whole tree: portrait adds an icon-and-label
        // header above each text row, and landscape adds only the three scroll views.
        int orientation = getResources().getConfiguration().orientation;
        if ( orientation == Configuration.ORIENTATION_PORTRAIT )
            {
            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 3));
            LinearLayout.LayoutParams sv1lp;

            // Row height is 28 px up to density 0.75, 48 px up to density 1, and 62 dp converted
            // to pixels beyond that, e.g. 124 px at density 2. The last two branches give the same
            // value.
            if ( density <= 0.75 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 28);
                }
            else if ( density <= 1 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 48);
                }
            else if ( density <= 1.5 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (62 * density));
                }
            else
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (62 * density));
                }
            sv1lp.gravity = Gravity.CENTER_VERTICAL;

            // Each text sits in a ScrollView with its scroll bars hidden. The row height comes
            // from the params above, while the TextView inside may be far wider.
            mScrollView1 = new ScrollView(context); // Scroll view contains tv1
            mScrollView1.setHorizontalScrollBarEnabled(false);
            mScrollView1.setVerticalScrollBarEnabled(false);

            LinearLayout.LayoutParams sv2lp;
            if ( density <= 0.75 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 28);
                }
            else if ( density <= 1 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 48);
                }
            else if ( density <= 1.5 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (62 * density));
                }
            else
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (62 * density));
                }
            sv2lp.gravity = Gravity.CENTER_HORIZONTAL;

            mScrollView2 = new ScrollView(context); // Scroll view contains tv2
            mScrollView2.setHorizontalScrollBarEnabled(false);
            mScrollView2.setVerticalScrollBarEnabled(false);

            LinearLayout.LayoutParams sv3lp;
            if ( density <= 0.75 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 28);
                }
            else if ( density <= 1 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 48);
                }
            else if ( density <= 1.5 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (62 * density));
                }
            else
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (62 * density));
                }
            sv3lp.gravity = Gravity.CENTER_HORIZONTAL;

            mScrollView3 = new ScrollView(context); // Scroll view contains tv3
            mScrollView3.setHorizontalScrollBarEnabled(false);
            mScrollView3.setVerticalScrollBarEnabled(false);

            LinearLayout.LayoutParams lpSong = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
            lpSong.gravity = Gravity.CENTER_VERTICAL;

            // Header icon, scaled by reSizeBitmap to a 34 dp square so all three headers line up.
            IV_Song = new ImageView(context);
            Drawable draw_Song = this.getResources().getDrawable(R.drawable.vw_song);
            if ( IV_Song != null && draw_Song != null )
                {
                IV_Song.setImageBitmap(reSizeBitmap(((BitmapDrawable) draw_Song).getBitmap()));
                }
            else if ( IV_Song != null )
                {
                }

            mTextField_Song = new TextView(context);
            mTextField_Song.setText("Song");
            mTextField_Song.setTypeface(null, Typeface.BOLD);
            // Header labels share this colour and an 18 sp size, smaller than the 39 sp scrolling
            // text.
            mTextField_Song.setTextColor(0xFF97A8C8);
            mTextField_Song.setTextSize(18);
            mTextField_Song.setGravity(Gravity.CENTER_VERTICAL);
            mTextField_Song.setLayoutParams(lpSong);

            mTextField1 = new TextView(context); // To be wrapped inside a scroll view.
            mTextField1.setTextSize(39);
            mTextField1.setGravity(Gravity.TOP);
            // The negative top padding pulls the large text up inside its fixed-height row.
            mTextField1.setPadding(0, -10, 0, 0);
            mTextField1.setSingleLine(true);
            mTextField1.setTextColor(Color.WHITE);
            mTextField1.setEllipsize(TruncateAt.MARQUEE);
            mTextField1.setTypeface(null, Typeface.BOLD);
            // In portrait, field 1 starts at the width of its parent, while fields 2 and 3 start
            // at TEXTVIEW_VIRTUAL_WIDTH.
            mScrollView1.addView(mTextField1, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams lpArtist = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
            lpArtist.gravity = Gravity.CENTER_VERTICAL;

            IV_Artist = new ImageView(context);
            Drawable draw_Artist = this.getResources().getDrawable(R.drawable.vw_artist);
            IV_Artist.setImageBitmap(reSizeBitmap(((BitmapDrawable) draw_Artist).getBitmap()));

            mTextField_Artist = new TextView(context);
            mTextField_Artist.setText("Artist");
            mTextField_Artist.setTypeface(null, Typeface.BOLD);
            mTextField_Artist.setTextColor(0xFF97A8C8);
            mTextField_Artist.setTextSize(18);
            mTextField_Artist.setGravity(Gravity.CENTER_VERTICAL);
            mTextField_Artist.setLayoutParams(lpArtist);

            mTextField2 = new TextView(context); // To be wrapped inside a scroll view.
            mTextField2.setTextSize(39);
            mTextField2.setGravity(Gravity.TOP);
            mTextField2.setPadding(0, -10, 0, 0);
            mTextField2.setSingleLine(true);
            mTextField2.setTextColor(Color.WHITE);
            mTextField2.setEllipsize(TruncateAt.MARQUEE);
            mTextField2.setTypeface(null, Typeface.BOLD);
            mScrollView2.addView(mTextField2, new FrameLayout.LayoutParams(TEXTVIEW_VIRTUAL_WIDTH,
                LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams lpAlbumn = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
            lpAlbumn.gravity = Gravity.CENTER_VERTICAL;

            IV_Albumn = new ImageView(context);
            Drawable draw_Albumn = this.getResources().getDrawable(R.drawable.vw_album);
            IV_Albumn.setImageBitmap(reSizeBitmap(((BitmapDrawable) draw_Albumn).getBitmap()));

            mTextField_Albumn = new TextView(context);
            mTextField_Albumn.setText("Album");
            mTextField_Albumn.setTypeface(null, Typeface.BOLD);
            mTextField_Albumn.setTextColor(0xFF97A8C8);
            mTextField_Albumn.setTextSize(18);
            mTextField_Albumn.setGravity(Gravity.CENTER_VERTICAL);
            mTextField_Albumn.setLayoutParams(lpAlbumn);

            mTextField3 = new TextView(context); // To be wrapped inside a scroll view.
            mTextField3.setTextSize(39);
            mTextField3.setGravity(Gravity.TOP);
            mTextField3.setPadding(0, -10, 0, 0);
            mTextField3.setSingleLine(true);
            mTextField3.setTextColor(Color.WHITE);
            mTextField3.setEllipsize(TruncateAt.MARQUEE);
            mTextField3.setTypeface(null, Typeface.BOLD);
            mScrollView3.addView(mTextField3, new FrameLayout.LayoutParams(TEXTVIEW_VIRTUAL_WIDTH,
                LayoutParams.WRAP_CONTENT));

            // Each header row shows its icon then its label side by side and is added just above
            // its scroll view.
            LinearLayout ll_Song = new LinearLayout(context);
            ll_Song.setOrientation(HORIZONTAL);
            ll_Song.addView(IV_Song);
            ll_Song.addView(mTextField_Song);
            this.addView(ll_Song);

            this.addView(mScrollView1, sv1lp);

            LinearLayout ll_Artist = new LinearLayout(context);
            ll_Artist.setOrientation(HORIZONTAL);
            ll_Artist.addView(IV_Artist);
            ll_Artist.addView(mTextField_Artist);
            this.addView(ll_Artist);
            this.addView(mScrollView2, sv2lp);

            LinearLayout ll_Albumn = new LinearLayout(context);
            ll_Albumn.setOrientation(HORIZONTAL);
            ll_Albumn.addView(IV_Albumn);
            ll_Albumn.addView(mTextField_Albumn);
            this.addView(ll_Albumn);
            this.addView(mScrollView3, sv3lp);

            }
        else
            {

            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 3));
            setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams sv1lp = null;

            // Landscape row height is 40 px up to density 0.75, 51 px up to density 1, then 51 dp
            // in pixels, e.g. 102 px at density 2.
            if ( density <= 0.75 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 40);
                }
            else if ( density <= 1 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 51);
                }
            else if ( density <= 1.5 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (51 * density));
                }
            else if ( density >= 1.5 )
                {
                sv1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (51 * density));
                }

            // These margins are raw pixels and are not scaled by density.
            sv1lp.topMargin = 0;
            sv1lp.leftMargin = 5;
            sv1lp.rightMargin = 10;
            sv1lp.gravity = Gravity.CENTER_HORIZONTAL;
            mScrollView1 = new ScrollView(context); // Scroll view contains tv1
            mScrollView1.setHorizontalScrollBarEnabled(false);
            mScrollView1.setVerticalScrollBarEnabled(false);

            LinearLayout.LayoutParams sv2lp = null;
            if ( density <= 0.75 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 40);
                }
            else if ( density <= 1 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 51);
                }
            else if ( density <= 1.5 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (51 * density));
                }
            else if ( density >= 1.5 )
                {
                sv2lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (51 * density));
                }

            sv2lp.topMargin = 0;
            sv2lp.leftMargin = 5;
            sv2lp.rightMargin = 10;
            sv2lp.gravity = Gravity.CENTER_HORIZONTAL;
            mScrollView2 = new ScrollView(context); // Scroll view contains tv2
            mScrollView2.setHorizontalScrollBarEnabled(false);
            mScrollView2.setVerticalScrollBarEnabled(false);

            LinearLayout.LayoutParams sv3lp = null;
            if ( density <= 0.75 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 40);
                }
            else if ( density <= 1 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 51);
                }
            else if ( density <= 1.5 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (51 * density));
                }
            else if ( density >= 1.5 )
                {
                sv3lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (51 * density));
                }

            sv3lp.topMargin = 0;
            sv3lp.leftMargin = 5;
            sv3lp.rightMargin = 10;
            sv3lp.gravity = Gravity.CENTER_HORIZONTAL;
            mScrollView3 = new ScrollView(context); // Scroll view contains tv3
            mScrollView3.setHorizontalScrollBarEnabled(false);
            mScrollView3.setVerticalScrollBarEnabled(false);

            mTextField1 = new TextView(context); // To be wrapped inside a scroll view.
            // Text is 39 sp at densities up to 1.5 and drops to 33 sp above that.
            if ( density <= 0.75 )
                {
                mTextField1.setTextSize(39);
                }
            else if ( density <= 1 )
                {
                mTextField1.setTextSize(39);
                }
            else if ( density <= 1.5 )
                {
                mTextField1.setTextSize(39);
                }
            else
                {
                mTextField1.setTextSize(33);
                }

            mTextField1.setGravity(Gravity.CENTER_VERTICAL);
            mTextField1.setSingleLine(true);
            mTextField1.setTextColor(Color.WHITE);
            mTextField1.setEllipsize(TruncateAt.MARQUEE);
            mTextField1.setTypeface(null, Typeface.BOLD);
            // In landscape all three fields start at the 5000 px virtual width.
            mScrollView1.addView(mTextField1, new FrameLayout.LayoutParams(TEXTVIEW_VIRTUAL_WIDTH,
                LayoutParams.WRAP_CONTENT));

            mTextField2 = new TextView(context); // To be wrapped inside a scroll view.
            if ( density <= 0.75 )
                {
                mTextField2.setTextSize(39);
                }
            else if ( density <= 1 )
                {
                mTextField2.setTextSize(39);
                }
            else if ( density <= 1.5 )
                {
                mTextField2.setTextSize(39);
                }
            else
                {
                mTextField2.setTextSize(33);
                }

            mTextField2.setSingleLine(true);
            mTextField2.setTextColor(Color.WHITE);
            mTextField2.setEllipsize(TruncateAt.MARQUEE);
            mTextField2.setTypeface(null, Typeface.BOLD);
            mScrollView2.addView(mTextField2, new FrameLayout.LayoutParams(TEXTVIEW_VIRTUAL_WIDTH,
                LayoutParams.WRAP_CONTENT));

            mTextField3 = new TextView(context); // To be wrapped inside a scroll view.
            if ( density <= 0.75 )
                {
                mTextField3.setTextSize(39);
                }
            else if ( density <= 1 )
                {
                mTextField3.setTextSize(39);
                }
            else if ( density <= 1.5 )
                {
                mTextField3.setTextSize(39);
                }
            else
                {
                mTextField3.setTextSize(33);
                }

            mTextField3.setSingleLine(true);
            mTextField3.setTextColor(Color.WHITE);
            mTextField3.setEllipsize(TruncateAt.MARQUEE);
            mTextField3.setTypeface(null, Typeface.BOLD);
            mScrollView3.addView(mTextField3, new FrameLayout.LayoutParams(TEXTVIEW_VIRTUAL_WIDTH,
                LayoutParams.WRAP_CONTENT));

            // Landscape has no headers, so only the three rows are added, in field order.
            this.addView(mScrollView1, sv1lp);
            this.addView(mScrollView2, sv2lp);
            this.addView(mScrollView3, sv3lp);

            }
        }

    /** Sets the text of the first field. */
    public void setText1(String text)
        {
        // Setting text does not remeasure it. The new width counts only after prepare runs again,
        // from startMarquee or from a changed layout.
        mTextField1.setText(text);
        }

    public void setText2(String text)
        {
        mTextField2.setText(text);
        }

    public void setText3(String text)
        {
        mTextField3.setText(text);
        }

    public String getText1()
        {
        return (String) mTextField1.getText();
        }

    public String getText2()
        {
        return (String) mTextField2.getText();
        }

    public String getText3()
        {
        return (String) mTextField3.getText();
        }

    private void expandTextView(TextView textView)
        {
        // setLayoutParams requests a new layout, so the wider size takes effect on the next layout
        // pass.
        android.view.ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = TEXTVIEW_VIRTUAL_WIDTH;
        textView.setLayoutParams(lp);
        }

    private void cutTextView(TextView textView)
        {
        // Params change only when the current width differs from the screen width, which avoids a
        // needless new layout.
        if ( textView.getWidth() != iWidth )
            {
            android.view.ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.width = iWidth;
            textView.setLayoutParams(lp);
            }
        }

    // Resize bitmap to fit
    private Bitmap reSizeBitmap(Bitmap bitmap)
        {
        // ///////////////////////////////////////////////
        // Calculate screen size for Bitmap Scaling //
        // ///////////////////////////////////////////////
        DisplayMetrics dm = new DisplayMetrics();
        // Scales the bitmap so a side of 34 dp or more maps to exactly 34 dp, then returns its
        // top-left 34 dp square, so each header icon comes out the same size.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // set up matrix to scale the bitmap
        Matrix mScaleDown = new Matrix();

        float scWidth = 0;
        float scHeight = 0;

        // For example, at density 2 the limit is 68 px, so a 136 px wide icon gets a width factor
        // of 68 / 136 = 0.5.
        if ( bitmap.getWidth() >= 34 * dm.density )
            scWidth = (float) ((double) (34 * dm.density) / bitmap.getWidth());
        if ( bitmap.getHeight() >= 34 * dm.density )
            scHeight = (float) ((double) (34 * dm.density) / bitmap.getHeight());

        if ( bitmap.getWidth() >= 34 * dm.density || bitmap.getHeight() >= 34 * dm.density )
            {
            mScaleDown.postScale(scWidth, scHeight);
            // Filtered scaling into a new bitmap at the scaled size.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mScaleDown, true);
            }

        // No need for scaling, but need to set the scale on the matrix.
        Matrix matrix = new Matrix();
        // The identity scale leaves the final copy unscaled, so that call only crops.
        matrix.postScale(1, 1);

        // create and return the bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, (int) (34 * dm.density), (int) (34 * dm.density), matrix, true);
        }

    /**
     * Used only by prepare for measuring; its size and typeface change for each field on every
     * call.
     */
    private Paint        mPaint;

    /**
     * The three scrolling texts; prepare measures their trimmed content and the animations move
     * them.
     */
    private TextView     mTextField1;

    private TextView     mTextField2;

    private TextView     mTextField3;

    private ImageView    IV_Song;

    private ImageView    IV_Artist;

    private ImageView    IV_Albumn;

    private TextView     mTextField_Song;

    private TextView     mTextField_Artist;

    private TextView     mTextField_Albumn;

    /**
     * Containers for the three texts. Each also receives the touch listener.
     */
    private ScrollView   mScrollView1;

    private ScrollView   mScrollView2;

    private ScrollView   mScrollView3;

    /**
     * Out and in animations for each field, rebuilt by every prepare. They are null until the
     * first prepare, which onLayout or startMarquee triggers before any start runnable reads them.
     */
    private Animation    mMoveText1TextOut        = null;

    private Animation    mMoveText2TextOut        = null;

    private Animation    mMoveText3TextOut        = null;

    private Animation    mMoveText1TextIn         = null;

    private Animation    mMoveText2TextIn         = null;

    private Animation    mMoveText3TextIn         = null;

    /**
     * Measured pixel widths of the trimmed texts. Each is both the distance of its out move and
     * the value tested for overflow.
     */
    private float        mText1TextWidth;

    private float        mText2TextWidth;

    private float        mText3TextWidth;

    private boolean      mIsText1MarqueeNeeded    = false; // True, if marquee needs to be on.

    private boolean      mIsText2MarqueeNeeded    = false; // True, if marquee needs to be on.

    private boolean      mIsText3MarqueeNeeded    = false; // True, if marquee needs to be on.

    /**
     * The last start posted for each field, kept so reset can remove it before it runs.
     */
    private Runnable     mAnimation1StartRunnable;

    private Runnable     mAnimation2StartRunnable;

    private Runnable     mAnimation3StartRunnable;

    /**
     * Screen width in pixels, set once in the constructor.
     */
    private int          iWidth                   = 0;

    /**
     * Out durations in milliseconds, each equal to the field's width divided by iSpeed.
     */
    private int          durationOut1             = 0;

    private int          durationOut2             = 0;

    private int          durationOut3             = 0;

    /**
     * One in duration shared by all fields, since every in move covers the same screen width.
     */
    private int          durationIn               = 0;

    /**
     * Width in pixels given to a moving text view, so its single line is laid out far past the
     * screen edge.
     */
    public static final int TEXTVIEW_VIRTUAL_WIDTH = 5000;
    }
