// Stand-in for afzkl.development.colorpickerview.view.ColorPanelView of the "color-picker-view" library,
// which is not served (not on Maven Central). Own small replacement: a view that shows one colour inside a
// thin border. Only the members the app calls.
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {

    private final Paint mBorder = new Paint();
    private final Paint mFill = new Paint();

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setColor(0xff6e6e6e);
        mFill.setColor(0xff000000);
    }

    public void setColor(int color) {
        mFill.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingRight(), h = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), w, h, mBorder);
        canvas.drawRect(getPaddingLeft() + 1, getPaddingTop() + 1, w - 1, h - 1, mFill);
    }
}
