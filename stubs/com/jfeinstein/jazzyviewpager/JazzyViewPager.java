// Stand-in for com.jfeinstein.jazzyviewpager.JazzyViewPager of the "JazzyViewPager" library, which is not
// served (not on Maven Central). Own small replacement: the support library's ViewPager whose pages turn
// like the faces of a cube while it scrolls (TransitionEffect.CubeOut), optionally fading and outlined.
// The adapter tells it which object stands at a position (setObjectForPosition), so that it can find the
// two pages on screen. Attrs from R.styleable.JazzyViewPager. Only the members the app calls.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jk.openlink.R;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

    /** How pages move while the pager scrolls; the order is that of the "style" attr's values. */
    public enum TransitionEffect {
        /** Pages slide flat, as in a ViewPager. */
        Standard,
        /** Pages turn away like the outside faces of a cube. */
        CubeOut
    }

    private static final float CUBE_ANGLE = 90f;

    private TransitionEffect mEffect;
    private final boolean mFadeEnabled;
    private final boolean mOutlineEnabled;
    private final Paint mOutlinePaint = new Paint();
    private final HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
        mEffect = TransitionEffect.values()[a.getInt(R.styleable.JazzyViewPager_style, 0)];
        mFadeEnabled = a.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
        mOutlineEnabled = a.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
        mOutlinePaint.setColor(a.getColor(R.styleable.JazzyViewPager_outlineColor, 0xffffffff));
        a.recycle();
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The effect applies from the next scroll on; pages are laid flat meanwhile. */
    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotationY(0f);
        }
    }

    /** The adapter's object for the page at {@code position} (what instantiateItem returned). */
    public void setObjectForPosition(Object obj, int position) {
        mObjects.put(position, obj);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // The page at position is leaving to the left and the next one coming in, by offset (0..1).
        View left = findViewAt(position);
        View right = findViewAt(position + 1);
        if (mEffect == TransitionEffect.CubeOut) {
            if (left != null) {
                left.setPivotX(left.getWidth());
                left.setPivotY(left.getHeight() * 0.5f);
                left.setRotationY(-CUBE_ANGLE * offset);
            }
            if (right != null) {
                right.setPivotX(0f);
                right.setPivotY(right.getHeight() * 0.5f);
                right.setRotationY(CUBE_ANGLE * (1f - offset));
            }
        }
        if (mFadeEnabled) {
            if (left != null) {
                left.setAlpha(1f - offset);
            }
            if (right != null) {
                right.setAlpha(offset);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOutlineEnabled) {
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                canvas.drawRect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom(), mOutlinePaint);
            }
        }
    }

    private View findViewAt(int position) {
        Object obj = mObjects.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }
}
