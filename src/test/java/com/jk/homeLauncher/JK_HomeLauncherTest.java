/*
 * Tests the home screen, JK_HomeLauncher, and holds helpers the other screen tests reuse.
 * services() makes MusicService and FBIFBoundService bindable, and lastBroadcast() finds the
 * latest app broadcast for an action. The tests cover the pager's pages and buttons, the Bluetooth
 * connect and disconnect flow through the options menu, and the battery gauge and header icon,
 * which are driven by ACTION_BATTERY_CHANGED broadcasts. They also cover the GPS speed on the
 * meter page, the signal icon on LTE, and the removal of the status receiver when the screen is
 * destroyed. Each test calls services() before building the activity, so the bindService calls
 * made during setup receive a binder.
 */
package com.jk.homeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.view.Menu;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BTDeviceList;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class JK_HomeLauncherTest {

	/**
	 * Creates the service through its lifecycle and takes the binder its onBind returns for an
	 * explicit intent. It registers that binder with the shadow application, so a bindService for
	 * an intent to this class connects to this same instance, which is also returned.
	 */
	static <T extends Service> T bindable(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		T s = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), s.onBind(intent));
		return s;
	}

	/** The system's part: the services the screens bind exist and hand out their binders. */
	static FBIFBoundService services() {
		bindable(MusicService.class);
		return bindable(FBIFBoundService.class);
	}

	@Test
	public void homeScreenShowsItsPagesSourceTextAndClock() {
		services();
		ActivityController<JK_HomeLauncher> c = Robolectric.buildActivity(JK_HomeLauncher.class).setup();
		JK_HomeLauncher home = c.get();
		// Idling runs the service connections and the UI work posted during setup before the views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.homeViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		TextView source = (TextView) pager.findViewById(R.id.sourceTView);
		assertEquals("MEDIA", source.getText().toString());
		pager.findViewById(R.id.rl_phonebutton).performClick(); // the page buttons call the activity
		assertEquals(JK_HomeLauncherPhone.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		pager.findViewById(R.id.rl_appsbutton).performClick();
		assertEquals(JK_HomeLauncherApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Moving to page 1 creates its fragment. Its clock is expected as two-digit hours and
		// minutes, such as 09:05.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		JK_HomeLauncher2 page2 = (JK_HomeLauncher2) home.getFragmentOfHomeLauncher(1);
		TextView time = (TextView) page2.getView().findViewById(R.id.artv_system_time);
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
		// Running the full teardown checks that pause, stop and destroy complete while the
		// services are bound.
		c.pause().stop().destroy();
	}

	@Test
	public void menuConnectTurnsBluetoothOnPicksAReceiverAndDisconnectAsksTheService() {
		services();
		JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = new RoboMenu(home);
		// The menu is prepared by hand. The connect item is there because no receiver is linked
		// yet.
		home.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_connect)); // not linked yet
		home.onOptionsItemSelected(menu.findItem(R.id.menu_connect));
		// With Bluetooth off, connect first asks to enable it. Only after RESULT_OK does the home
		// screen open the device list.
		Intent enable = shadowOf(home).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(home).receiveResult(enable, Activity.RESULT_OK, null);
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(JK_BTDeviceList.class.getName(), pick.getComponent().getClassName());
		// The device list's result carries the valid flag and an address. The home screen then
		// broadcasts "ConnectBTDevice" with a BluetoothDevice for that address.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra(JK_BTDeviceList.VALID_MAC_ADDRESS, true).putExtra(JK_BTDeviceList.EXTRA_DEVICE_ADDRESS, "00:11:22:AA:BB:CC"));
		Intent connect = lastBroadcast("ConnectBTDevice");
		assertEquals("00:11:22:AA:BB:CC", ((BluetoothDevice) connect.getParcelableExtra("BTDevice")).getAddress());

		// Disconnect is sent as a bare RoboMenuItem, without preparing the menu, and it shows up
		// as an "OpenLinkDisconnect" broadcast.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_disconnect));
		assertNotNull(lastBroadcast("OpenLinkDisconnect"));
	}

	@Test
	public void batteryGaugeShowsTheBandOfThePercent() {
		services();
		JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class).setup().get();
		((JazzyViewPager) home.findViewById(R.id.homeViewPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View page = home.getFragmentOfHomeLauncher(1).getView();
		ImageView gauge = (ImageView) page.findViewById(R.id.siv_battgaugelevel);
		// The band follows level / scale as a percent. 30 / 50 is 60% and gives the 75 band, 49%
		// gives the 50 band and 24% gives the 25 band. A FULL status gives the 100 band even at
		// 10%, while the charging case at 49% stays in the 50 band.
		int[][] cases = { // level, scale, status, band drawable
				{30, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.home_clock_digital_battery_75},
				{49, 100, BatteryManager.BATTERY_STATUS_CHARGING, R.drawable.home_clock_digital_battery_50},
				{24, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.home_clock_digital_battery_25},
				{10, 100, BatteryManager.BATTERY_STATUS_FULL, R.drawable.home_clock_digital_battery_100}};
		for (int[] c : cases) {
			battery(c[0], c[1], c[2]);
			assertEquals(c[3], shadowOf(gauge.getDrawable()).getCreatedFromResId());
		}
		// While charging, the level shows as plain text and the charging icon is visible. An
		// unknown status hides the gauge itself.
		battery(49, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("49", ((TextView) page.findViewById(R.id.artv_battlevel)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.siv_battcharging).getVisibility());
		battery(49, 100, BatteryManager.BATTERY_STATUS_UNKNOWN);
		assertEquals(View.INVISIBLE, gauge.getVisibility());
	}

	@Test
	public void meterPageShowsTheGpsSpeed() {
		services();
		// The permission and the enabled GPS provider are set before the activity is built,
		// because its setup is what asks for location updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class).setup().get();
		((JazzyViewPager) home.findViewById(R.id.homeViewPager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		JK_HomeLauncher4 meter = (JK_HomeLauncher4) home.getFragmentOfHomeLauncher(3);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setSpeed(25); // m/s
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// 25 m/s × 3.6 = 90 km/h, the speed the meter fragment reports.
		assertEquals(90, meter.getSpeed(), 0.01);
		assertEquals(View.VISIBLE, meter.getView().findViewById(R.id.siv_gps_logo).getVisibility());
	}

	@Test
	public void headerBatteryShowsTheLevelAfterAFullCharge() {
		services();
		JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class).setup().get();
		// A full charge comes first, then a drop to 40%, so this checks that the full-battery
		// image does not stay over the 40% background.
		battery(100, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		battery(40, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		ImageView icon = (ImageView) home.findViewById(R.id.batteryView);
		assertNull(icon.getDrawable()); // no full-battery image over the level
		assertEquals(R.drawable.battery_40, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void headerSignalOnLteShowsUnknownForAnotherTextLayout() {
		services();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The LTE network type is set before the activity is built. Signal strength is pushed
		// afterwards, and a default SignalStrength maps to the st_ant_none icon.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class).setup().get();
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		ImageView bars = (ImageView) home.findViewById(R.id.antView);
		assertEquals(R.drawable.st_ant_none, shadowOf(bars.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void closedHomeScreenLetsGoOfItsStatusReceiver() throws Exception {
		services();
		int before = statusReceivers();
		ActivityController<JK_HomeLauncher> c = Robolectric.buildActivity(JK_HomeLauncher.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The count is taken before setup and after the looper idles, then again after destroy.
		// One registration added and then removed means the receiver is not leaked.
		assertEquals(before + 1, statusReceivers()); // registered once the service is connected
		c.pause().stop().destroy();
		assertEquals(before, statusReceivers());
	}

	@SuppressWarnings("unchecked")
	private static int statusReceivers() throws Exception {
		// Reflection reads LocalBroadcastManager's private mActions map, which maps each action to
		// its list of registrations. A missing key counts as zero.
		Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
		actions.setAccessible(true);
		List<?> l = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())))
				.get(JK_HomeLauncher.OPENLINKSTATUS);
		return l == null ? 0 : l.size();
	}

	private static void battery(int level, int scale, int status) {
		// The extras use the key names "level", "scale" and "status", which the screens read.
		// Idling delivers the broadcast to their receivers before the caller checks the views.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", scale).putExtra("status", status));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans every broadcast the application has sent and keeps the last one with a matching
	 * action. It returns null when none match.
	 */
	static Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				found = i;
		return found;
	}
}
