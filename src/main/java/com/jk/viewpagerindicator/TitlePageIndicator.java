package com.jk.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jk.openlink.R;

/**
 * The project's own copy of a title strip for a ViewPager: the current page's title sits in the
 * middle, marked in the selected colour (bold if asked) with a footer indicator under it, and the
 * neighbouring titles sit a third of the width to either side. It takes the pager's page-change
 * listener for itself to follow swipes, and passes every event on to the listener given with
 * setOnPageChangeListener. A tap on the left or right third turns to the previous or next page.
 * Looks come from R.styleable.TitlePageIndicator, with the default_title_indicator_* resources
 * for what the layout leaves out.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private static final int FOOTER_STYLE_TRIANGLE = 1;
	private static final int FOOTER_STYLE_UNDERLINE = 2;

	private ViewPager _viewPager;
	private ViewPager.OnPageChangeListener _listener;
	private int _currentPage;
	private float _pageOffset;
	private int _scrollState;

	private final Paint _paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint _paintFooterLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint _paintFooterIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path _path = new Path();

	private int _textColor;
	private int _selectedColor;
	private boolean _selectedBold;
	private int _footerIndicatorStyle;
	private float _clipPadding;
	private float _footerLineHeight;
	private float _footerIndicatorHeight;
	private float _footerIndicatorUnderlinePadding;
	private float _footerPadding;
	private float _titlePadding;
	private float _topPadding;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitlePageIndicator);
		_clipPadding = a.getDimension(R.styleable.TitlePageIndicator_clipPadding, res.getDimension(R.dimen.default_title_indicator_clip_padding));
		int footerColor = a.getColor(R.styleable.TitlePageIndicator_footerColor, res.getColor(R.color.default_title_indicator_footer_color));
		_footerLineHeight = a.getDimension(R.styleable.TitlePageIndicator_footerLineHeight, res.getDimension(R.dimen.default_title_indicator_footer_line_height));
		_footerIndicatorStyle = a.getInteger(R.styleable.TitlePageIndicator_footerIndicatorStyle, res.getInteger(R.integer.default_title_indicator_footer_indicator_style));
		_footerIndicatorHeight = a.getDimension(R.styleable.TitlePageIndicator_footerIndicatorHeight, res.getDimension(R.dimen.default_title_indicator_footer_indicator_height));
		_footerIndicatorUnderlinePadding = a.getDimension(R.styleable.TitlePageIndicator_footerIndicatorUnderlinePadding,
				res.getDimension(R.dimen.default_title_indicator_footer_indicator_underline_padding));
		_footerPadding = a.getDimension(R.styleable.TitlePageIndicator_footerPadding, res.getDimension(R.dimen.default_title_indicator_footer_padding));
		_selectedColor = a.getColor(R.styleable.TitlePageIndicator_selectedColor, res.getColor(R.color.default_title_indicator_selected_color));
		_selectedBold = a.getBoolean(R.styleable.TitlePageIndicator_selectedBold, res.getBoolean(R.bool.default_title_indicator_selected_bold));
		_textColor = a.getColor(R.styleable.TitlePageIndicator_textColor, res.getColor(R.color.default_title_indicator_text_color));
		float textSize = a.getDimension(R.styleable.TitlePageIndicator_textSize, res.getDimension(R.dimen.default_title_indicator_text_size));
		_titlePadding = a.getDimension(R.styleable.TitlePageIndicator_titlePadding, res.getDimension(R.dimen.default_title_indicator_title_padding));
		_topPadding = a.getDimension(R.styleable.TitlePageIndicator_topPadding, res.getDimension(R.dimen.default_title_indicator_top_padding));
		a.recycle();

		_paintText.setTextSize(textSize);
		_paintText.setTextAlign(Paint.Align.CENTER);
		_paintFooterLine.setStyle(Paint.Style.STROKE);
		_paintFooterLine.setStrokeWidth(_footerLineHeight);
		_paintFooterLine.setColor(footerColor);
		_paintFooterIndicator.setStyle(Paint.Style.FILL);
		_paintFooterIndicator.setColor(footerColor);
	}

	/**
	 * Replaces the pager's page-change listener with this indicator; give the screen's own listener
	 * to setOnPageChangeListener afterwards so it still hears every event, once.
	 */
	public void setViewPager(ViewPager view) {
		if (_viewPager == view)
			return;
		if (_viewPager != null)
			_viewPager.setOnPageChangeListener(null);
		_viewPager = view;
		_viewPager.setOnPageChangeListener(this);
		_currentPage = view.getCurrentItem();
		_pageOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		_listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		_currentPage = position;
		_pageOffset = positionOffset;
		invalidate();
		if (_listener != null)
			_listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (_scrollState == ViewPager.SCROLL_STATE_IDLE) {
			_currentPage = position;
			_pageOffset = 0;
			invalidate();
		}
		if (_listener != null)
			_listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		_scrollState = state;
		if (_listener != null)
			_listener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			float textHeight = _paintText.descent() - _paintText.ascent();
			height = (int) Math.ceil(_topPadding + textHeight + _footerPadding + _footerLineHeight + _footerIndicatorHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = _viewPager == null ? null : _viewPager.getAdapter();
		if (adapter == null || adapter.getCount() == 0)
			return;

		float width = getWidth();
		float centre = width / 2;
		float step = width / 3;
		float footerY = getHeight() - _footerLineHeight / 2;
		float baseline = _topPadding - _paintText.ascent();
		// The title nearest the middle is the one marked as selected.
		int selected = _currentPage + (_pageOffset > 0.5f ? 1 : 0);

		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			String text = title == null ? "" : title.toString();
			float x = centre + (i - _currentPage - _pageOffset) * step;
			float halfWidth = _paintText.measureText(text) / 2 + _titlePadding;
			// Titles outside the strip, less the clip padding, are not drawn.
			if (x + halfWidth < _clipPadding || x - halfWidth > width - _clipPadding)
				continue;
			boolean isSelected = i == selected;
			_paintText.setColor(isSelected ? _selectedColor : _textColor);
			_paintText.setTypeface(isSelected && _selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(text, x, baseline, _paintText);
		}

		canvas.drawLine(0, footerY, width, footerY, _paintFooterLine);

		float indicatorBottom = getHeight() - _footerLineHeight;
		if (_footerIndicatorStyle == FOOTER_STYLE_TRIANGLE) {
			_path.reset();
			_path.moveTo(centre, indicatorBottom - _footerIndicatorHeight);
			_path.lineTo(centre + _footerIndicatorHeight, indicatorBottom);
			_path.lineTo(centre - _footerIndicatorHeight, indicatorBottom);
			_path.close();
			canvas.drawPath(_path, _paintFooterIndicator);
		} else if (_footerIndicatorStyle == FOOTER_STYLE_UNDERLINE && selected < adapter.getCount()) {
			CharSequence title = adapter.getPageTitle(selected);
			float halfWidth = _paintText.measureText(title == null ? "" : title.toString()) / 2 + _footerIndicatorUnderlinePadding;
			float x = centre + (selected - _currentPage - _pageOffset) * step;
			canvas.drawRect(x - halfWidth, indicatorBottom - _footerIndicatorHeight, x + halfWidth, indicatorBottom, _paintFooterIndicator);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (_viewPager == null || _viewPager.getAdapter() == null)
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float third = getWidth() / 3f;
			int page = _viewPager.getCurrentItem();
			if (event.getX() < third && page > 0) {
				_viewPager.setCurrentItem(page - 1);
			} else if (event.getX() > 2 * third && page < _viewPager.getAdapter().getCount() - 1) {
				_viewPager.setCurrentItem(page + 1);
			}
		}
		return true;
	}
}
