/*
 * Slides a tab cursor image beneath a five-page ViewPager. The constructor precomputes x offsets
 * for pages 1 to 4 as multiples of one tab step. onPageSelected animates the cursor from the
 * offset of the remembered page to the offset of the new page. It then stores the new page so that
 * getCurrentPage reports it.
 */
package com.jk.audioPlayer;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class JK_Listener_PageChange implements ViewPager.OnPageChangeListener {
	private ImageView _iv_cursor;
	private int _one, _two, _three, _four,_offset;
	private int _currIndex;

	JK_Listener_PageChange(int offset, int bmpW, int currIndex, ImageView iv_cursor) {
		this._offset = offset;
		// One tab step is the image width plus offset on each side. For example, offset 20 and
		// bmpW 40 give _one 80, _two 160, _three 240 and _four 320.
		this._one = offset * 2 + bmpW;
		this._two = _one * 2;
		this._three = _one * 3;
		this._four = _one * 4;
		this._currIndex = currIndex;
		this._iv_cursor = iv_cursor;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		Animation animation = null;
		// arg0 is the newly selected page and _currIndex is the previous one. For example, with
		// offset 20 and bmpW 40, moving from page 1 to page 3 builds a translation from 80 to 240.
		switch (arg0) {
			case 0: 
				if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, 0, 0, 0);
				} 
				else if (_currIndex == 2) {
					animation = new TranslateAnimation(_two, 0, 0, 0);
				} 
				else if (_currIndex == 3) {
					animation = new TranslateAnimation(_three, 0, 0, 0);
				}
				else if(_currIndex == 4){
					animation = new TranslateAnimation(_four, 0, 0, 0);
				}
				break;
			case 1: 
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _one, 0, 0);
				} 
				else if (_currIndex == 2) {
					animation = new TranslateAnimation(_two, _one, 0, 0);
				} 
				else if (_currIndex == 3) {
					animation = new TranslateAnimation(_three, _one, 0, 0);
				}
				else if(_currIndex == 4){
					animation = new TranslateAnimation(_four, _one, 0, 0);
				}
				break;
			case 2: 
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _two, 0, 0);
				} 
				else if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, _two, 0, 0);
				} 
				// This plain if, unlike an else if, still yields one animation because _currIndex
				// holds a single value.
				if(_currIndex == 3){
					animation = new TranslateAnimation(_three, _two, 0, 0);
				}
				else if(_currIndex == 4){
					animation = new TranslateAnimation(_four, _two, 0, 0);
				}
				break;
			case 3: 
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _three, 0, 0);
				} 
				else if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, _three, 0, 0);
				}
				if(_currIndex == 2){
					animation = new TranslateAnimation(_two, _three, 0, 0);
				}
				else if(_currIndex == 4){
					animation = new TranslateAnimation(_four, _three, 0, 0);
				}
				break;
			case 4: 
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _four, 0, 0);
				} 
				else if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, _four, 0, 0);
				} 
				if(_currIndex == 2){
					animation = new TranslateAnimation(_two, _four, 0, 0);
				}
				else if(_currIndex == 3){
					animation = new TranslateAnimation(_three, _four, 0, 0);
				}
				break;
		}

		// 保存当前选中项
		_currIndex = arg0;

		// 动画将移动后停留在那里
		animation.setFillAfter(true);

		// 动画速度
		animation.setDuration(300);

		// 启动动画
		_iv_cursor.startAnimation(animation);
	}
	
	/**
	 * 得到当前页
	 */
	public int getCurrentPage(){
		// This matches the ViewPager only if the currIndex passed to the constructor was its
		// starting page.
		return _currIndex;
	}
}
