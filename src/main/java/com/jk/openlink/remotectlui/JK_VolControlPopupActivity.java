/*
 * Shows a transient full-screen volume popup and turns taps, held buttons and horizontal drags
 * into volume-change requests. A request is broadcast as a command intent carrying the current
 * value plus or minus one, clamped to 0..50. The confirmed value comes back through
 * MSG_ACTION_UPDATE_VOLUME broadcasts, which are routed through the handler into updateVolume.
 * That update resets the pending-request state, so a new step can be sent. All timed work goes
 * through one handler that holds the activity weakly: repeats while a button is held and a close
 * that fires 2000 ms after the last interaction.
 */
package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

import java.lang.ref.WeakReference;

public class JK_VolControlPopupActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onStop, so other code can read whether the popup is currently
	 * up.
	 */
	public static boolean UIStarted = false;

	static private final int UI_MSG_CLOSE_TIMEOUT = 10;

	private static final float GESTURE_SENSITIVITIVE_LEVEL = 15;
	private static final int VIEW_TIMEOUT = 2000;
	private static final int LONGPRESS_CON_TIME = 200;

	private IncomingHandler muiHandler = null;

	int mScreenWidth = 0;

	private int curVol = 0;
	/**
	 * Holds the volume that was current when the last request went out, or -1 when no request is
	 * pending; mTried counts presses ignored while waiting for that request.
	 */
	private int mWaitChangeVal = -1;
	private int mTried = 0;
	private boolean mClick = false;

	private ImageButton mBtnVolUp = null;
	private ImageButton mBtnVolDown = null;
	private TextView mVolumeVal = null;


	public static final int MSG_UPDATE = 500;
	public static final String MSG_ACTION_UPDATE_VOLUME = "com.jk.openlink.JK_VolControlPopupActivity.UPDATE_VOL_ACTION";
	public static final String MSG_FIELD_UPDATE_VOLUME_VOL = "com.jk.openlink.JK_VolControlPopupActivity.UPDATE_VOL_FIELD";

	private static final int UI_MSG_UPDATE_VOL = 1;
	private static final int UI_MSG_UPDATE_VOLUPIMAGE = 2;
	private static final int UI_MSG_UPDATE_VOLDOWNIMAGE = 3;
	private static final int UI_MSG_UPDATE_CLEAR_VOLIMAGE = 4;
	private static final int UI_MSG_UPDATE_CON_VOLUPIMAGE = 5;
	private static final int UI_MSG_UPDATE_CON_VOLDOWNIMAGE = 6;

	/**
	 * The changeSource argument is not put into the intent; only the volume value is sent.
	 */
	public static void volumeChange(Context context, int vol, boolean changeSource) {
		Intent intent = new Intent(MSG_ACTION_UPDATE_VOLUME);
		intent.putExtra(MSG_FIELD_UPDATE_VOLUME_VOL, vol);
		context.sendBroadcast(intent);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The update runs through the handler rather than directly, and each update restarts
			// the close countdown, so the popup stays open while the volume keeps changing.
			if (intent.getAction().equals(MSG_ACTION_UPDATE_VOLUME)) {
				int vol = intent.getIntExtra(MSG_FIELD_UPDATE_VOLUME_VOL, 0);
				Message hMsg2 = Message.obtain(muiHandler, UI_MSG_UPDATE_VOL, Integer.valueOf(vol));
				muiHandler.sendMessage(hMsg2);
				startTimeOut();
			}
		}
	};

	/**
	 * Called when a confirmed volume arrives; clearing mWaitChangeVal and mTried lets the next
	 * press send a new request right away.
	 */
	private void updateVolume(int vol, boolean changeSource) {
		curVol = vol;
		mWaitChangeVal = -1;
		mTried = 0;
		mVolumeVal.setText(String.format("Vol %d", curVol));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIStarted = true;
		
		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or the framework throws, so this
		// order is needed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Transparent);

		setContentView(R.layout.volchange_popup);

		mVolumeVal = (TextView) findViewById(R.id.tvwVal);
		mBtnVolDown = (ImageButton) findViewById(R.id.imgBtnVolDown);
		mBtnVolUp = (ImageButton) findViewById(R.id.imgBtnVolUp);

		// Press sends one step at once, then schedules a repeat after 200 ms; release or cancel
		// removes the pending repeat. Returning false lets the button still run its own touch
		// handling.
		mBtnVolDown.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					volumeDown();
					muiHandler.sendEmptyMessageDelayed(UI_MSG_UPDATE_CON_VOLDOWNIMAGE, LONGPRESS_CON_TIME);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					muiHandler.removeMessages(UI_MSG_UPDATE_CON_VOLDOWNIMAGE);
					break;

				default:
					break;
				}
				return false;
			}
		});

		mBtnVolUp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					volumeUp();
					muiHandler.sendEmptyMessageDelayed(UI_MSG_UPDATE_CON_VOLUPIMAGE, LONGPRESS_CON_TIME);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					muiHandler.removeMessages(UI_MSG_UPDATE_CON_VOLUPIMAGE);
					break;

				default:
					break;
				}
				return false;
			}
		});

		// The handler is created before the receiver is registered and before startTimeOut, since
		// both use muiHandler; the touch listeners only use it once they fire, so creating it
		// after them is fine.
		muiHandler = new IncomingHandler(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			updateVolume(extras.getInt(MSG_FIELD_UPDATE_VOLUME_VOL), false);
		}

		IntentFilter filter = new IntentFilter(MSG_ACTION_UPDATE_VOLUME);
		try {
			registerReceiver(mReceiver, filter);
		} catch (Exception e) {

		}
		
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		// Pixels of horizontal drag per volume step: a 1080 px wide screen gives 1080 / 15 = 72
		// px.
		mScale = mScreenWidth / GESTURE_SENSITIVITIVE_LEVEL;

		startTimeOut();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// Clearing the field afterwards keeps a second pass from unregistering twice.
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Runs on the handler's thread. The two repeat cases re-post themselves every 200 ms, and this
	 * continues until a touch-up removes the message. Message kinds not listed here are ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UI_MSG_UPDATE_VOL: {
			int vol = ((Integer) msg.obj).intValue();
			updateVolume(vol, false);
		}
			break;

		case UI_MSG_UPDATE_CON_VOLUPIMAGE: {
			volumeUp();
			muiHandler.sendEmptyMessageDelayed(UI_MSG_UPDATE_CON_VOLUPIMAGE, LONGPRESS_CON_TIME);
			break;
		}

		case UI_MSG_UPDATE_CON_VOLDOWNIMAGE: {
			volumeDown();
			muiHandler.sendEmptyMessageDelayed(UI_MSG_UPDATE_CON_VOLDOWNIMAGE, LONGPRESS_CON_TIME);
			break;
		}

		case UI_MSG_CLOSE_TIMEOUT:
			finish();

			break;

		default:
			break;

		}
	}

	static class IncomingHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are still queued;
		 * messages arriving after that are dropped.
		 */
		private final WeakReference<JK_VolControlPopupActivity> mJK_VolControlPopupActivity;

		IncomingHandler(JK_VolControlPopupActivity mainActivity) {
			mJK_VolControlPopupActivity = new WeakReference<JK_VolControlPopupActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			JK_VolControlPopupActivity volControlPopupActivity = mJK_VolControlPopupActivity.get();
			if (volControlPopupActivity != null) {
				volControlPopupActivity.handleMessage(msg);
			}
		}
	}

	private void startTimeOut() {
		// Removing the old close first keeps only one close pending, so each call pushes the close
		// to 2000 ms from now.
		muiHandler.removeMessages(UI_MSG_CLOSE_TIMEOUT);
		Message newMsg = muiHandler.obtainMessage();
		newMsg.what = UI_MSG_CLOSE_TIMEOUT;
		muiHandler.sendMessageDelayed(newMsg, VIEW_TIMEOUT);
	}

	private void volumeDown() {
		int[] msg_ar_int = new int[3];

		Message hMsg = Message.obtain(muiHandler, UI_MSG_UPDATE_VOLDOWNIMAGE);
		muiHandler.sendMessage(hMsg);

		startTimeOut();

		// A request goes out only when none is pending for this value and the volume is above 0,
		// or after 5 ignored presses. For example, at curVol 10 the first press requests 9 and
		// sets mWaitChangeVal to 10. The next five presses with no update only raise mTried to 5.
		// Every later press then resends 9, because mTried is not reset here.
		if ((mWaitChangeVal != curVol && curVol > 0) || (mTried >= 5)) {
			mWaitChangeVal = curVol;
			msg_ar_int[0] = curVol - 1;
			// This clamp matters only on the retry path at volume 0, where a request for 0 is
			// sent.
			if (msg_ar_int[0] < 0) {
				msg_ar_int[0] = 0;
			}
			BroadcastMSG(5247234, msg_ar_int, true);
		} else if (mWaitChangeVal == curVol) {
			mTried++;
		}
	}

	private void volumeUp() {
		int[] msg_ar_int = new int[3];

		Message hMsg = Message.obtain(muiHandler, UI_MSG_UPDATE_VOLUPIMAGE);
		muiHandler.sendMessage(hMsg);

		startTimeOut();

		// Mirrors volumeDown with an upper limit of 50: at 50 no new request is sent unless the
		// retry count has reached 5.
		if ((mWaitChangeVal != curVol && curVol < 50) || (mTried >= 5)) {
			mWaitChangeVal = curVol;
			msg_ar_int[0] = curVol + 1;
			if (msg_ar_int[0] > 50) {
				msg_ar_int[0] = 50;
			}
			BroadcastMSG(5247234, msg_ar_int, true);
		} else if (mWaitChangeVal == curVol) {
			mTried++;
		}
	}

	/**
	 * The array's first element carries the requested volume and the other two stay 0; the block
	 * flag is not used.
	 */
	private void BroadcastMSG(int cmd, int[] obj, boolean block) {
		Intent srv_intent = new Intent("android.jvc.bkservice");
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		sendBroadcast(srv_intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the UI as shown on resume and as hidden on pause through
		// JK_BKService.sendIntentUIState.
		JK_BKService.sendIntentUIState(this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JK_BKService.sendIntentUIState(this, false);
	}

	@Override
	protected void onStop(){
		super.onStop();
		UIStarted = false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		// Always report the event as consumed
		return true;
	}

	private float mScale = 50;
	private float mPrevPos = -1;

	/**
	 * Down resets the request state, records the anchor x and marks a possible tap. A move farther
	 * than mScale from the anchor steps the volume and moves the anchor; with mScale 72 and a down
	 * at x 500, reaching x 420 steps down once and re-anchors at 420. On release, a touch that
	 * never stepped closes the popup, otherwise the close countdown restarts.
	 */
	private void detectGesture(MotionEvent motion) {
		final int action = motion.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mWaitChangeVal = -1;
			mTried = 0;
			Message hMsg1 = Message.obtain(muiHandler, UI_MSG_UPDATE_CLEAR_VOLIMAGE);
			muiHandler.sendMessage(hMsg1);

			mPrevPos = motion.getX(0);
			mClick = true;

			// The close timeout is cancelled while a finger is down and on each move, so the popup
			// cannot vanish mid-drag.
			muiHandler.removeMessages(UI_MSG_CLOSE_TIMEOUT);
		}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mPrevPos = -1;

			Message hMsg2 = Message.obtain(muiHandler, UI_MSG_UPDATE_CLEAR_VOLIMAGE);
			muiHandler.sendMessage(hMsg2);

			if (mClick) {
				finish();
			} else {
				startTimeOut();
			}
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			muiHandler.removeMessages(UI_MSG_CLOSE_TIMEOUT);

			if (mPrevPos > motion.getX(0)) {
				if (mPrevPos - mScale > motion.getX(0)) {
					mPrevPos = motion.getX(0);
					volumeDown();
					mClick = false;
				}
			} else if (mPrevPos < motion.getX(0)) {
				if (mPrevPos + mScale < motion.getX(0)) {
					mPrevPos = motion.getX(0);
					volumeUp();
					mClick = false;
				}
			}
		}
			break;
		}
	}
}
