/*
 * Exercises the receiver settings screens against a CarReceiver linked to a live JK_BKService.
 * Before each test, link() connects hands-free, registers binders for the two services
 * JK_BKService binds to, creates the service, attaches the receiver, and waits for the handshake
 * and the connection status; unlink() detaches and destroys. Screens are reached as a user reaches
 * them: home() taps a button on ReceiverSettingsActivity, and opens() brings up the activity that
 * was started. ReceiverSettingsState reads and presets what the receiver holds. Results are
 * checked in the views, in the receiver's state, in the broadcasts the shadow application
 * recorded, and in the Gson JSON stored under "JSMC_RCV_SETTINGS".
 */
package com.jk.receiversettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import afzkl.development.colorpickerview.view.ColorPickerView;

import com.google.gson.Gson;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;

import standin.carreceiver.CarReceiver;
import standin.carreceiver.ReceiverSettingsState;

/** Each screen asks the receiver stand-in (linked to JK_BKService), shows its answer and sends a change back. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created in link() and destroyed in unlink(), after the receiver has detached.
	 */
	private ServiceController<JK_BKService> service;
	private CarReceiver receiver;
	/**
	 * Lets tests preset values on the receiver before a screen asks for them, and read back what a
	 * screen sent.
	 */
	private ReceiverSettingsState rcv;
	/**
	 * Holds the controller of each screen that opens() brought up, so close() can drive that
	 * screen down its lifecycle. close() works only for screens that are in this map.
	 */
	private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	@Before
	public void link() throws Exception {
		CarReceiver.connectHandsFree(app);
		bindable(MusicService.class);
		bindable(FBIFBoundService.class);
		service = Robolectric.buildService(JK_BKService.class).create();
		receiver = CarReceiver.attach(5000);
		rcv = ReceiverSettingsState.of(receiver);
		// Both waits must pass before a test starts. A timed-out handshake fails in setup, rather
		// than as a confusing failure inside the test.
		assertTrue(receiver.awaitHandshake(5000));
		await("link up", JK_BKService::getOPconnectionStatus);
		// what the receiver's feature bits 0x2000/0x4000/0x8000 turn on
		app.getSharedPreferences("Preference", 0).edit().putBoolean("Color Preset Support", true)
				.putBoolean("HPF Preset Support", true).putBoolean("LPF Preset Support", true).commit();
	}

	/**
	 * For an intent naming the given type, registers the binder returned by a newly created
	 * instance's onBind. A bindService with an equal intent is then handed that binder.
	 */
	private void bindable(Class<? extends Service> type) {
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				Robolectric.buildService(type).create().get().onBind(intent));
	}

	@After
	public void unlink() {
		receiver.detach();
		service.destroy();
	}

	/**
	 * Runs up to 1500 rounds; each round idles the main looper and then sleeps 10 ms of real time,
	 * about 15 s in all. The assertion carries the message, and the final idle delivers anything
	 * that arrived during the last sleep.
	 */
	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			TimeUnit.MILLISECONDS.sleep(10); // a real wait: the test's Thread.sleep only moves the fake clock
		}
		assertTrue(what, done.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle(); // hands out a broadcast sent meanwhile
	}

	/**
	 * Counts every recorded broadcast with this action since the test began. A caller takes a
	 * count first and then waits for it to grow.
	 */
	private int answers(String action) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
		return n;
	}

	/** Waits for {@code from} to start {@code type} and brings that screen up. */
	private <T extends Activity> T opens(Activity from, Class<T> type) throws InterruptedException {
		// A one-element array lets the lambda keep the match it finds across polling rounds.
		Intent[] next = new Intent[1];
		await(type.getSimpleName(), () -> { // others (the remote control the link opens) are passed over
			// Each getNextStartedActivity call consumes one recorded start. Non-matching intents
			// are dropped, and the loop stops at the first match.
			for (Intent i; next[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
				if (type.getName().equals(i.getComponent().getClassName())) next[0] = i;
			return next[0] != null;
		});
		// setup() resumes the screen, and it is recorded so close() can later tear it down.
		ActivityController<T> c = Robolectric.buildActivity(type, next[0]).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	private void close(Activity screen) {
		screens.remove(screen).pause().stop().destroy();
	}

	/** Taps a button of the settings home, which goes once the screen it asked for is up. */
	private <T extends Activity> T home(int button, Class<T> type) throws InterruptedException {
		// A fresh home screen is built for each tap. It is destroyed only after the target screen
		// is up, so opens() can still read the starts recorded on it.
		ActivityController<ReceiverSettingsActivity> home = Robolectric.buildActivity(ReceiverSettingsActivity.class).setup();
		home.get().findViewById(button).performClick();
		T screen = opens(home.get(), type);
		home.pause().stop().destroy();
		return screen;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ReceiverSettings stored() {
		return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("JSMC_RCV_SETTINGS", ""), ReceiverSettings.class);
	}

	@Test
	public void homeShowsTheFeatureButtonsAndEachOpensItsScreen() throws Exception {
		ActivityController<ReceiverSettingsActivity> c = Robolectric.buildActivity(ReceiverSettingsActivity.class).setup();
		// Both buttons are visible because link() set the three preset-support flags.
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.rl_btn_hpflpf).getVisibility());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.rl_btn_color).getVisibility());
		c.pause().stop().destroy();
		assertEquals(ReceiverSettings_FaderBalance.class, home(R.id.rl_btn_fader, ReceiverSettings_FaderBalance.class).getClass());
		assertEquals(ReceiverSettings_LPFHPF.class, home(R.id.rl_btn_hpflpf, ReceiverSettings_LPFHPF.class).getClass());
		assertEquals(ReceiverSettings_ColorTop.class, home(R.id.rl_btn_color, ReceiverSettings_ColorTop.class).getClass());
		// Opening the three screens filled the stored settings from the receiver's answers: fader
		// range 7, 6 LPF cut-offs and colour zone version 2.
		ReceiverSettings s = stored();
		assertEquals(7, s.get_fad_range());
		assertEquals(6, s.get_lpf_total_freq());
		assertEquals(2, s.getColor_zone_ver());

		// Clearing the flags and building a new home hides the two buttons with INVISIBLE, so the
		// layout keeps their space.
		app.getSharedPreferences("Preference", 0).edit().putBoolean("Color Preset Support", false)
				.putBoolean("HPF Preset Support", false).putBoolean("LPF Preset Support", false).commit();
		ReceiverSettingsActivity home = Robolectric.buildActivity(ReceiverSettingsActivity.class).setup().get();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_btn_hpflpf).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_btn_color).getVisibility());
	}

	@Test
	public void colourButtonTappedTwiceAsksTheReceiverOnceUntilHomeIsBack() {
		ActivityController<ReceiverSettingsActivity> c = Robolectric.buildActivity(ReceiverSettingsActivity.class).setup();
		View colour = c.get().findViewById(R.id.rl_btn_color);
		// The second tap sends no second request. The count stays at 1 until pause and resume
		// re-arm the button, and the third tap then sends again.
		colour.performClick();
		colour.performClick();
		assertEquals(1, sent(0x503D10));
		c.pause().resume();
		colour.performClick();
		assertEquals(2, sent(0x503D10));
	}

	/**
	 * Counts recorded broadcasts whose CMDKEY extra equals cmd. Broadcasts without the extra read
	 * as 0 and are never counted for a nonzero cmd.
	 */
	private int sent(int cmd) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (i.getIntExtra("CMDKEY", 0) == cmd) n++;
		return n;
	}

	@Test
	public void presetEqShowsTheReceiverPresetsAndPicksOne() throws Exception {
		ReceiverSettings_PresetEQ eq = home(R.id.rl_btn_eq, ReceiverSettings_PresetEQ.class);
		// The receiver starts on FLAT, for which the edit button is hidden; the list shows 8
		// presets.
		assertEquals("FLAT", text(eq, R.id.tv_rcveq_title));
		assertEquals(View.INVISIBLE, eq.findViewById(R.id.rl_btn_eqedit).getVisibility());
		ListView list = (ListView) eq.findViewById(R.id.lv_rcveq);
		assertEquals(8, list.getAdapter().getCount());
		// Position and id are both 6. The screen sends the pick, and the wait lasts until the
		// receiver reports preset 6.
		list.performItemClick(null, 6, 6);
		await("USER1 picked", () -> rcv.getPresetEq() == 6);

		// After reopening, the title reads USER1 and the edit button shows, so editing is offered
		// for this preset but not for FLAT.
		eq = home(R.id.rl_btn_eq, ReceiverSettings_PresetEQ.class);
		assertEquals("USER1", text(eq, R.id.tv_rcveq_title));
		assertEquals(View.VISIBLE, eq.findViewById(R.id.rl_btn_eqedit).getVisibility());
	}

	@Test
	public void noCurrentPresetShowsNoNameAndNoEdit() throws Exception {
		// With preset index 0xFF, the title is empty and the edit button stays hidden.
		rcv.setPresetEq(0xFF);
		ReceiverSettings_PresetEQ eq = home(R.id.rl_btn_eq, ReceiverSettings_PresetEQ.class);
		assertEquals("", text(eq, R.id.tv_rcveq_title));
		assertEquals(View.INVISIBLE, eq.findViewById(R.id.rl_btn_eqedit).getVisibility());
	}

	@Test
	public void customEq3BandEditsABandAndSavesIt() throws Exception {
		rcv.setPresetEq(6);
		ReceiverSettings_PresetEQ eq = home(R.id.rl_btn_eq, ReceiverSettings_PresetEQ.class);
		eq.findViewById(R.id.rl_btn_eqedit).performClick();
		ReceiverSettings_CustomEQ_3Band c = opens(eq, ReceiverSettings_CustomEQ_3Band.class);
		assertEquals("USER1 EQ", text(c, R.id.tv_usereq_title));
		// The band name is followed by four spaces and then its level.
		assertEquals("BASS    0", text(c, R.id.tv_usereq_band1));
		assertEquals("60Hz", text(c, R.id.tv_eq_freq));
		assertEquals("1.00", text(c, R.id.tv_eq_fac));
		c.findViewById(R.id.customEQView3).performClick(); // treble: kHz and a fixed Q
		assertEquals("10.0kHz", text(c, R.id.tv_eq_freq));
		assertEquals("Fixed", text(c, R.id.tv_eq_fac));
		// One step right on the treble band moves the frequency from 10.0kHz to 12.5kHz.
		c.findViewById(R.id.rl_btn_eqfreq_right).performClick();
		assertEquals("12.5kHz", text(c, R.id.tv_eq_freq));
		// Switches back to the bass band, steps its Q right, then lowers its level twice to -2.
		// After the first change, the exit label reads Cancel.
		c.findViewById(R.id.customEQView1).performClick();
		c.findViewById(R.id.rl_btn_eqfac_right).performClick();
		c.findViewById(R.id.rl_btn_level_down).performClick();
		c.findViewById(R.id.rl_btn_level_down).performClick();
		assertEquals("BASS    -2", text(c, R.id.tv_usereq_band1));
		assertEquals("Cancel", text(c, R.id.tv_eq_exit));
		c.findViewById(R.id.rl_btn_eq_save).performClick();
		await("saved and closed", c::isFinishing);
		// The receiver keeps one 4-byte row per band, with the band number first. Rows 0 and 2
		// carry the edits, and row 1 is untouched.
		assertArrayEquals(new byte[][] {{0, 0, 1, 8}, {1, 0, 0, 6}, {2, 1, 0, 6}}, rcv.getEqValues(6));
	}

	@Test
	public void customEqCancelKeepsTheStoredBandValues() throws Exception {
		rcv.setPresetEq(6);
		ReceiverSettings_PresetEQ eq = home(R.id.rl_btn_eq, ReceiverSettings_PresetEQ.class);
		eq.findViewById(R.id.rl_btn_eqedit).performClick();
		ReceiverSettings_CustomEQ_3Band c = opens(eq, ReceiverSettings_CustomEQ_3Band.class);
		// The band values are read before any edit so they can be compared after the exit.
		byte[][] before = stored().eq_band_values;
		c.findViewById(R.id.rl_btn_level_down).performClick();
		assertEquals("Cancel", text(c, R.id.tv_eq_exit));
		c.findViewById(R.id.rl_btn_eq_exit).performClick();
		close(c);
		// Exit after an edit stores nothing, so the stored band values equal those read before the
		// edit.
		assertArrayEquals(before, stored().eq_band_values);
	}

	@Test
	public void customEq5BandOpensForAFiveBandReceiver() throws Exception {
		rcv.setPresetEq(7);
		// A band count of 5 makes the edit button open the five-band screen instead of the
		// three-band one.
		rcv.setBandCount(5);
		ReceiverSettings_PresetEQ eq = home(R.id.rl_btn_eq, ReceiverSettings_PresetEQ.class);
		eq.findViewById(R.id.rl_btn_eqedit).performClick();
		ReceiverSettings_CustomEQ_5Band c = opens(eq, ReceiverSettings_CustomEQ_5Band.class);
		c.findViewById(R.id.customEQView5).performClick();
		assertEquals("10.0kHz", text(c, R.id.tv_eq_freq));
		c.findViewById(R.id.rl_btn_level_up).performClick();
		c.findViewById(R.id.rl_btn_eq_save).performClick();
		await("saved and closed", c::isFinishing);
		// Only the fifth row, band number 4, is checked after one level step up.
		assertArrayEquals(new byte[] {4, 0, 0, 5}, rcv.getEqValues(7)[4]);
	}

	@Test
	public void faderBalanceShowsMovesAndSaves() throws Exception {
		ReceiverSettings_FaderBalance f = home(R.id.rl_btn_fader, ReceiverSettings_FaderBalance.class);
		assertEquals("0", text(f, R.id.tv_fader_value));
		// Each shown value fits display = 7 − raw. For example, four plus taps give raw 3, shown
		// as 4, and raw 10 is shown as -3.
		for (int i = 0; i < 4; i++) f.findViewById(R.id.rl_btn_fader_plus).performClick(); // raw 3
		f.findViewById(R.id.rl_btn_balance_left).performClick(); // raw 8
		assertEquals("4", text(f, R.id.tv_fader_value));
		assertEquals("-1", text(f, R.id.tv_balance_value));
		FaderBalanceView pad = (FaderBalanceView) f.findViewById(R.id.faderbalanceView);
		long t = SystemClock.uptimeMillis();
		// One move event at x 0, just past ten fader steps down from the pad's top offset, sets
		// both values at once. The fader lands on raw 10, and the balance hits its left edge.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, pad.Offset[1] + pad.Step[1] * 10 + 1, 0));
		assertEquals("-3", text(f, R.id.tv_fader_value)); // raw 10
		assertEquals("-7", text(f, R.id.tv_balance_value)); // left edge: raw 14
		f.findViewById(R.id.rl_btn_fader_save).performClick();
		await("saved and closed", f::isFinishing);
		// The receiver gets the raw values, not the numbers shown on screen.
		assertEquals(10, rcv.getFader());
		assertEquals(14, rcv.getBalance());
	}

	@Test
	public void lpfHpfStepsThroughTheCutOffsAndSaves() throws Exception {
		ReceiverSettings_LPFHPF l = home(R.id.rl_btn_hpflpf, ReceiverSettings_LPFHPF.class);
		assertEquals("THROUGH", text(l, R.id.tv_lpf));
		assertEquals("THROUGH", text(l, R.id.tv_hpf));
		// LPF starts at THROUGH; one step right lands on an unused slot, which is still shown as
		// THROUGH.
		l.findViewById(R.id.rl_lpffreq_right).performClick(); // the next slot is unused
		assertEquals("THROUGH", text(l, R.id.tv_lpf));
		// One step left on LPF gives 150Hz, and one step right on HPF gives 60Hz. After saving,
		// the receiver holds LPF index 3 and HPF index 1.
		l.findViewById(R.id.rl_lpffreq_left).performClick();
		l.findViewById(R.id.rl_hpffreq_right).performClick();
		assertEquals("150Hz", text(l, R.id.tv_lpf));
		assertEquals("60Hz", text(l, R.id.tv_hpf));
		assertEquals(150, l.getLPFCutOffFreq());
		assertEquals("Cancel", ((TextView) l.findViewById(R.id.b_exitcancel)).getText().toString());
		l.findViewById(R.id.b_save).performClick();
		await("saved and closed", l::isFinishing);
		assertEquals(3, rcv.getLpfIndex());
		assertEquals(1, rcv.getHpfIndex());
		// The saved LPF index is also written to the stored settings.
		assertEquals(3, stored().get_lpf_index());
	}

	@Test
	public void hpfFirstStatusStoresTheLpfIndexToo() {
		// Storing a cut-off count of 6 first gives the home screen settings to update. The status
		// broadcast is handed straight to its receiver.
		ReceiverSettings s = new ReceiverSettings();
		s.set_lpf_total_freq((byte) 6);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("JSMC_RCV_SETTINGS", new Gson().toJson(s)).commit();
		Robolectric.buildActivity(ReceiverSettingsActivity.class).setup();
		app.sendBroadcast(new Intent("jsmc.rcvsettings.UI").putExtra("SNDID", (byte) 0x50).putExtra("CATID", (byte) 0x5D)
				.putExtra("CMDID", (byte) 8).putExtra("OBJTYPE", (byte) 4).putExtra("OBJCONTENT", new byte[] {1, 0, 2, 0, 0, 3}));
		// Idling delivers the broadcast. That single status sets both HPF index 2 and LPF index 3
		// in the stored settings.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, stored().get_hpf_index());
		assertEquals(3, stored().get_lpf_index());
	}

	@Test
	public void lpfHpfWithAnEmptyHpfListSavesTheLpfAlone() {
		ReceiverSettings s = new ReceiverSettings();
		s.set_lpf_total_freq((byte) 2);
		// Two LPF entries in four bytes, with index 1 shown as 120Hz. No HPF entries are given.
		s.lpf_freq_item = new byte[] {0x08, 0x00, 0x12, 0x00};
		s.set_lpf_index((byte) 1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("JSMC_RCV_SETTINGS", new Gson().toJson(s)).commit();
		ReceiverSettings_LPFHPF l = Robolectric.buildActivity(ReceiverSettings_LPFHPF.class).setup().get();
		assertEquals("120Hz", text(l, R.id.tv_lpf));
		// With no HPF entries, the whole HPF group is hidden.
		assertEquals(View.INVISIBLE, l.findViewById(R.id.rl_hpf_grp).getVisibility());
		l.findViewById(R.id.rl_lpffreq_left).performClick();
		l.findViewById(R.id.b_save).performClick();
		// The loop keeps the last command sent to the service action, which is the save.
		Intent sent = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) if ("android.jvc.bkservice".equals(i.getAction())) sent = i;
		assertEquals(0x503D09, sent.getIntExtra("CMDKEY", 0));
		// The saved content is two bytes, holding only the LPF part, with nothing for the empty
		// HPF list.
		assertArrayEquals(new byte[] {0, 0}, sent.getByteArrayExtra("OBJCONTENT"));
	}

	@Test
	public void presetColoursArePickedOnThePages() throws Exception {
		ReceiverSettings_ColorTop top = home(R.id.rl_btn_color, ReceiverSettings_ColorTop.class);
		top.findViewById(R.id.rl_btn_presetcolor).performClick();
		ReceiverSettings_ColorPreset p = opens(top, ReceiverSettings_ColorPreset.class);
		// The preset screen starts with three stored colour settings, one per zone for this
		// receiver.
		assertEquals(3, stored().colorsettings.size());
		p.getFragmentByPosition(0).getView().findViewById(R.id.rl_presetcolorbutton4).performClick(); // id 3
		// The pick must reach both the receiver's third zone and the first stored colour setting
		// before the test goes on, while zone 0's first value stays 1.
		await("colour 3", () -> rcv.getZone(2)[2] == 3 && stored().colorsettings.get(0).getColor_index() == 3);
		assertEquals(1, rcv.getZone(0)[0]);
		((android.support.v4.view.ViewPager) p.findViewById(R.id.vp_receiversettings_colorpreset)).setCurrentItem(4);
		// Idling lets the pager create page 4's fragment before getFragmentByPosition reads it.
		shadowOf(Looper.getMainLooper()).idle();
		p.getFragmentByPosition(4).getView().findViewById(R.id.rl_presetcolorbutton2).performClick(); // id 33: flow 1
		await("flow 1", () -> rcv.getZone(0)[0] == 2 && rcv.getZone(0)[2] == 1);
	}

	@Test
	public void userColourPreviewsSavesAndIsPickedAgainFromPreviousColours() throws Exception {
		ReceiverSettings_ColorTop top = home(R.id.rl_btn_color, ReceiverSettings_ColorTop.class);
		top.findViewById(R.id.rl_btn_usercolor).performClick();
		ReceiverSettings_ColorUser u = opens(top, ReceiverSettings_ColorUser.class);
		ColorPickerView picker = (ColorPickerView) u.findViewById(R.id.color_picker_view);
		assertEquals(0xFFFFFF, picker.getColor() & 0xFFFFFF); // the receiver's 31,31,31
		// The answer count is taken before the preview, so the wait below detects a new answer.
		int n = answers("jsmc.rcvsettings.color");
		// Passing true reports the change to the screen's listener. That sends a live preview
		// without saving, and the receiver's zone 0 changes before Save.
		picker.setColor(0xFF0000FF, true); // live preview
		await("preview answered", () -> answers("jsmc.rcvsettings.color") > n);
		assertArrayEquals(new int[] {3, 0, 1, 0, 0, 31}, rcv.getZone(0));
		u.findViewById(R.id.b_save).performClick();
		await("saved and closed", u::isFinishing);
		// Both screens are closed so that the second pass starts from a fresh home screen.
		close(u);
		close(top);

		top = home(R.id.rl_btn_color, ReceiverSettings_ColorTop.class);
		top.findViewById(R.id.rl_btn_usercolor).performClick();
		u = opens(top, ReceiverSettings_ColorUser.class);
		// When reopened, the picker starts on the saved blue.
		assertEquals(0x0000FF, ((ColorPickerView) u.findViewById(R.id.color_picker_view)).getColor() & 0xFFFFFF);
		// The previous-colours list shows the saved blue first and the earlier white second, each
		// with the current day as a yyyy-M-d date. The date text is white on blue and black on
		// white, and the third slot is hidden.
		u.findViewById(R.id.tv_previous).performClick();
		assertEquals(View.VISIBLE, u.findViewById(R.id.rl_receiversettings_coloruserprevious).getVisibility());
		View blue = u.findViewById(R.id.rl_previouscolorbutton1), white = u.findViewById(R.id.rl_previouscolorbutton2);
		assertEquals(0xFF0000FF, ((ColorDrawable) blue.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) white.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((TextView) u.findViewById(R.id.tv_previouscolorbuttondate1)).getCurrentTextColor());
		assertEquals(0xFF000000, ((TextView) u.findViewById(R.id.tv_previouscolorbuttondate2)).getCurrentTextColor());
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(ShadowSystem.currentTimeMillis()), text(u, R.id.tv_previouscolorbuttondate1));
		assertEquals(View.INVISIBLE, u.findViewById(R.id.rl_previouscolorbutton3).getVisibility());
		// Tapping a previous colour sends it to the receiver and then closes the screen.
		white.performClick();
		await("white again", () -> rcv.getZone(0)[3] == 31 && rcv.getZone(0)[4] == 31);
		await("closed", u::isFinishing);
	}
}
