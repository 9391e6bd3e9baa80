/*
 * Drives the app launcher screen under Robolectric. The first test registers an installed app with
 * the shadow package manager, fills slot 1 by picking that app on the list screen, launches it
 * from the slot and then clears the slot in edit mode. The second test switches the layout through
 * the settings dialog, then checks the page count, the page indicators and the slot number stored
 * for a tap on a later page. Activity results are handed back by hand with receiveResult, and the
 * main looper is idled after each step so posted work runs first. Both tests call
 * JK_HomeLauncherTest.services() first so the services the screen binds to can connect.
 */
package com.jk.homeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.openlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class JK_HomeLauncherAppTest {

	/** The phone's part: an installed app with a launcher activity. */
	static void install(String pkg, String label) {
		// The activity gets a MAIN/LAUNCHER intent filter so that a query for launchable
		// activities returns it, and it also has a label the slot can show.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, f);
	}

	@Test
	public void emptySlotTakesAPickedAppThenLaunchesIt() throws Exception {
		install("org.example.maps", "Maps");
		JK_HomeLauncherTest.services();
		JK_HomeLauncherApp apps = Robolectric.buildActivity(JK_HomeLauncherApp.class).setup().get();
		// Idling runs the work queued during setup, so the slots are built before they are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		apps.findViewById(R.id.ll_appbutton1).performClick();
		Intent pick = shadowOf(apps).getNextStartedActivity();
		assertEquals(JK_HomeLauncherApp_ListInstalledApps.class.getName(), pick.getComponent().getClassName());

		Activity list = Robolectric.buildActivity(JK_HomeLauncherApp_ListInstalledApps.class, pick).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.AppsgridView);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		// Tapping a grid item opens a confirmation dialog. Its positive button sets RESULT_OK and
		// the result intent on the list screen.
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The result goes back with the same intent that started the list, just as the framework
		// would deliver it when the list closes.
		shadowOf(apps).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Maps", ((TextView) apps.findViewById(R.id.tv_appname1)).getText().toString());
		// The chosen package is saved under "App1Pkgname" in the "JK_HomeLauncher" preferences,
		// which is where the slot's label comes from later.
		assertEquals("org.example.maps", apps.getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE).getString("App1Pkgname", null));

		// Once the slot is filled, a click starts the app's launcher intent instead of the list
		// screen.
		apps.findViewById(R.id.ll_appbutton1).performClick();
		Intent launched = shadowOf(apps).getNextStartedActivity();
		assertEquals("org.example.maps", launched.getComponent().getPackageName());
		assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));

		// The edit menu item shows the delete buttons. Deleting slot 1 empties its label and
		// removes its preference key, so getString falls back to null.
		apps.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
		shadowOf(Looper.getMainLooper()).idle();
		apps.findViewById(R.id.deleteButton1).performClick();
		assertEquals("", ((TextView) apps.findViewById(R.id.tv_appname1)).getText().toString());
		assertNull(apps.getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE).getString("App1Pkgname", null));
	}

	@Test
	public void layoutChoiceRebuildsThePagesAndSlotsNumberOnAcrossPages() {
		JK_HomeLauncherTest.services();
		JK_HomeLauncherApp apps = Robolectric.buildActivity(JK_HomeLauncherApp.class).setup().get();
		SharedPreferences prefs = apps.getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		// The first run writes the EIGHT ordinal. The -1 default would show up if nothing had been
		// stored.
		assertEquals(enumAppLayout.EIGHT.ordinal(), prefs.getInt("AppLayoutSettings", -1)); // first run
		apps.findViewById(R.id.ib_settings).performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The item position passed is the enum ordinal, so the dialog's items follow
		// enumAppLayout's order.
		choices.performItemClick(null, enumAppLayout.FOURCUBE.ordinal(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(enumAppLayout.FOURCUBE.ordinal(), prefs.getInt("AppLayoutSettings", -1));
		ViewPager pager = (ViewPager) apps.findViewById(R.id.appViewPager);
		// FOURCUBE yields six pages, so indicators up to 6 are shown and indicator 7 is gone.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, apps.findViewById(R.id.pageIndicator6).getVisibility());
		assertEquals(View.GONE, apps.findViewById(R.id.pageIndicator7).getVisibility());

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps several fragments alive at once, so the one for page index 2 is picked
		// out by its getPosition().
		for (Fragment f : apps.getSupportFragmentManager().getFragments())
			if (f instanceof JK_HomeLauncherAppFrag && ((JK_HomeLauncherAppFrag) f).getPosition() == 2)
				f.getView().findViewById(R.id.ll_appbutton3).performClick();
		// The stored number is the button on its page plus four for each earlier page: button 3 on
		// page index 2 gives 3 + 4 × 2 = 11.
		assertEquals(3 + 4 * 2, prefs.getInt("AppButtonNo", 0));
	}
}
