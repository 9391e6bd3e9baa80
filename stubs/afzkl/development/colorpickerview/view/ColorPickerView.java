// Stand-in for the colour picker view afzkl.development.colorpickerview.view.ColorPickerView of the
// "color-picker-view" library, which is not served (not on Maven Central). Own small replacement: a
// saturation/value square and a hue bar (and, if the attr alphaChannelVisible is set, an alpha bar
// below); the user touches them to pick a colour, which goes to the OnColorChangedListener. Attrs from
// R.styleable.ColorPickerView. Only the members the app calls.
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jk.openlink.R;

public class ColorPickerView extends View {

    /** Told of every colour the user picks. */
    public interface OnColorChangedListener {
        public void onColorChanged(int newColor);
    }

    private static final float HUE_BAR_WIDTH_DP = 30;
    private static final float ALPHA_BAR_HEIGHT_DP = 20;
    private static final float SPACING_DP = 10;
    private static final float OFFSET_DP = 6;

    private final float mDensity;
    private final boolean mAlphaVisible;
    private final String mAlphaText;
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorder = new Paint();
    private final Paint mTracker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mSatValRect = new RectF();
    private final RectF mHueRect = new RectF();
    private final RectF mAlphaRect = new RectF();
    /** The area the last touch went down in, which its moves keep changing. */
    private RectF mTouched;

    private final float[] mHsv = { 0f, 0f, 0f };
    private int mAlpha = 0xff;
    private OnColorChangedListener mListener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        mAlphaVisible = a.getBoolean(R.styleable.ColorPickerView_alphaChannelVisible, false);
        mAlphaText = a.getString(R.styleable.ColorPickerView_alphaChannelText);
        mTracker.setColor(a.getColor(R.styleable.ColorPickerView_colorPickerSliderColor, 0xffbdbdbd));
        mBorder.setColor(a.getColor(R.styleable.ColorPickerView_colorPickerBorderColor, 0xff6e6e6e));
        a.recycle();
        mBorder.setStyle(Paint.Style.STROKE);
        mTracker.setStyle(Paint.Style.STROKE);
        mTracker.setStrokeWidth(2 * mDensity);
        mText.setColor(0xff1c1c1c);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(14 * mDensity);
    }

    /** Space kept around the drawn panels, in pixels, so that the trackers fit at their edges. */
    public float getDrawingOffset() {
        return OFFSET_DP * mDensity;
    }

    /** Shows the colour (its alpha included); the listener is told if {@code callback}. */
    public void setColor(int color, boolean callback) {
        mAlpha = Color.alpha(color);
        Color.colorToHSV(color, mHsv);
        invalidate();
        if (callback && mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    public int getColor() {
        return Color.HSVToColor(mAlpha, mHsv);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float offset = getDrawingOffset();
        // The saturation/value panel is square.
        float square = width - getPaddingLeft() - getPaddingRight() - 2 * offset - (HUE_BAR_WIDTH_DP + SPACING_DP) * mDensity;
        float height = square + getPaddingTop() + getPaddingBottom() + 2 * offset
                + (mAlphaVisible ? (ALPHA_BAR_HEIGHT_DP + SPACING_DP) * mDensity : 0);
        setMeasuredDimension(width, resolveSize(Math.round(Math.max(height, 0)), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float offset = getDrawingOffset();
        float left = getPaddingLeft() + offset, top = getPaddingTop() + offset;
        float right = w - getPaddingRight() - offset, bottom = h - getPaddingBottom() - offset;
        if (mAlphaVisible) {
            mAlphaRect.set(left, bottom - ALPHA_BAR_HEIGHT_DP * mDensity, right, bottom);
            bottom = mAlphaRect.top - SPACING_DP * mDensity;
        }
        mHueRect.set(right - HUE_BAR_WIDTH_DP * mDensity, top, right, bottom);
        mSatValRect.set(left, top, mHueRect.left - SPACING_DP * mDensity, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pureHue = Color.HSVToColor(new float[] { mHsv[0], 1f, 1f });
        // Saturation grows to the right, value to the top.
        mFill.setShader(new LinearGradient(mSatValRect.left, 0, mSatValRect.right, 0, Color.WHITE, pureHue,
                Shader.TileMode.CLAMP));
        canvas.drawRect(mSatValRect, mFill);
        mFill.setShader(new LinearGradient(0, mSatValRect.top, 0, mSatValRect.bottom, Color.TRANSPARENT, Color.BLACK,
                Shader.TileMode.CLAMP));
        canvas.drawRect(mSatValRect, mFill);
        canvas.drawRect(mSatValRect, mBorder);
        canvas.drawCircle(mSatValRect.left + mHsv[1] * mSatValRect.width(),
                mSatValRect.top + (1f - mHsv[2]) * mSatValRect.height(), 5 * mDensity, mTracker);

        // Hue runs from 360 at the top to 0 at the bottom.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] { 360f - i * 60f, 1f, 1f });
        }
        mFill.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mHueRect, mFill);
        canvas.drawRect(mHueRect, mBorder);
        float hueY = mHueRect.top + (1f - mHsv[0] / 360f) * mHueRect.height();
        canvas.drawRect(mHueRect.left - 2 * mDensity, hueY - 2 * mDensity, mHueRect.right + 2 * mDensity,
                hueY + 2 * mDensity, mTracker);

        if (mAlphaVisible) {
            // Alpha falls from opaque at the left to transparent at the right.
            int opaque = Color.HSVToColor(0xff, mHsv);
            mFill.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0, opaque, opaque & 0x00ffffff,
                    Shader.TileMode.CLAMP));
            // Unlike the library's picker, this stub draws the alpha bar with no checkered pattern
            // behind it, so transparency shows only against whatever lies under the view.
            canvas.drawRect(mAlphaRect, mFill);
            canvas.drawRect(mAlphaRect, mBorder);
            if (mAlphaText != null) {
                canvas.drawText(mAlphaText, mAlphaRect.centerX(), mAlphaRect.centerY() + 4 * mDensity, mText);
            }
            float alphaX = mAlphaRect.left + (1f - mAlpha / 255f) * mAlphaRect.width();
            canvas.drawRect(alphaX - 2 * mDensity, mAlphaRect.top - 2 * mDensity, alphaX + 2 * mDensity,
                    mAlphaRect.bottom + 2 * mDensity, mTracker);
        }
        mFill.setShader(null);
    }

    /**
     * This stub overrides only touch input. The library's picker also moves its trackers on
     * trackball events, which here fall through to View's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouched = null;
            for (RectF area : new RectF[] { mSatValRect, mHueRect, mAlphaVisible ? mAlphaRect : null }) {
                if (area != null && area.contains(x, y)) {
                    mTouched = area;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            break;
        default:
            return super.onTouchEvent(event);
        }
        if (mTouched == null) {
            return super.onTouchEvent(event);
        }
        // Touch positions outside the area count as its nearest edge.
        float fx = Math.max(0f, Math.min(1f, (x - mTouched.left) / mTouched.width()));
        float fy = Math.max(0f, Math.min(1f, (y - mTouched.top) / mTouched.height()));
        if (mTouched == mSatValRect) {
            mHsv[1] = fx;
            mHsv[2] = 1f - fy;
        } else if (mTouched == mHueRect) {
            mHsv[0] = (1f - fy) * 360f;
        } else {
            mAlpha = Math.round((1f - fx) * 255);
        }
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        return true;
    }
}
