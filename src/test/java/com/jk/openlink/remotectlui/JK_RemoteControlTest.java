/*
 * Drives the remote control activity end to end under Robolectric. Receiver messages arrive as
 * android.jvc.UI broadcasts built by the receiver helpers, touch strokes go to the gesture view,
 * and each command the screen sends is read back as the latest android.jvc.bkservice broadcast.
 * Before each test, openScreen binds the music and FBIF services, marks the link as up and turns
 * on Bluetooth and A2DP, and only then builds the activity, so onCreate sees that state. Every
 * helper idles the main looper after sending, so receivers and posted UI work have run before a
 * test asserts. Tests that depend on the screen's timers also sleep in real time.
 */
package com.jk.openlink.remotectlui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewConfiguration;

import standin.media.MediaStoreStandIn;

/** The remote control screen: receiver state in (android.jvc.UI), commands out (android.jvc.bkservice). */
@RunWith(RobolectricTestRunner.class)
public class JK_RemoteControlTest {
  private Application app;
  /**
   * The controller is kept so that rotationKeepsTheReceiverState can recreate the same activity.
   */
  private ActivityController<JK_RemoteControl> screen;
  private JK_RemoteControl rc;
  /**
   * Holds the mp3 written by the Bluetooth audio test; JUnit deletes it after each test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The order matters: the bindings, the link flag and the preferences must all exist before setup
   * runs onCreate, which reads them.
   */
  @Before
  public void openScreen() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // the services the screen binds, as the phone would run them
    bindTo(MusicService.class, Robolectric.buildService(MusicService.class).create().get().onBind(new Intent()));
    bindTo(FBIFBoundService.class, Robolectric.buildService(FBIFBoundService.class).create().get().onBind(new Intent()));
    // the receiver is linked (JK_BKService's flag, as after the handshake), Bluetooth and A2DP on
    Field linked = JK_BKService.class.getDeclaredField("OPconnection");
    // setAccessible lets the test write the field whatever its declared access.
    linked.setAccessible(true);
    // Passing null as the instance works only because OPconnection is static; for an instance
    // field, Field.set would throw.
    linked.set(null, true);
    BluetoothAdapter.getDefaultAdapter().enable();
    ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
    // commit writes synchronously, so the value is already stored when the activity reads the
    // "Preference" file.
    app.getSharedPreferences("Preference", 0).edit().putBoolean("BT Audio Switch", true).commit();
    ShadowViewConfiguration.setHasPermanentMenuKey(false); // a phone with soft keys
    screen = Robolectric.buildActivity(JK_RemoteControl.class).setup();
    rc = screen.get();
  }

  /**
   * Makes a bindService call for this explicit component connect to the given binder, so the
   * screen talks to a real service object.
   */
  private void bindTo(Class<?> service, IBinder binder) {
    ComponentName cn = new ComponentName(app, service);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, binder);
  }

  /** The receiver reports a source change (main unit 0x50, 0x12/0x01): category, type, and the pre-EQ name. */
  private void receiverSource(int category, int type) {
    // The track array carries the category at index 1 and the type at index 2. The padded time
    // string is what the screen shows as the pre-EQ name, trimmed to "FLAT".
    JK_CtlPara.TOCInfo toc = new JK_CtlPara.TOCInfo();
    toc.track = new int[] {0, category, type, 1};
    toc.time = "FLAT      ";
    Intent ui = new Intent("android.jvc.UI");
    ui.putExtra("SNDID", (byte) 0x50).putExtra("CATID", (byte) 0x12).putExtra("CMDID", (byte) 0x01);
    // OBJTYPE 7 tells the screen that the payload is a TOCInfo.
    ui.putExtra("OBJTYPE", (byte) 7).putExtra("OBJCONTENT", toc);
    app.sendBroadcast(ui);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Any other receiver message: sender, category, command and its payload (int[] = type 2, byte[] = type 4). */
  private void receiver(int snd, int cat, int cmd, Object content) {
    Intent ui = new Intent("android.jvc.UI");
    ui.putExtra("SNDID", (byte) snd).putExtra("CATID", (byte) cat).putExtra("CMDID", (byte) cmd);
    // The payload type is chosen from the runtime class. Anything that is not an int[] is cast to
    // byte[], so any other object throws ClassCastException.
    if (content instanceof int[]) ui.putExtra("OBJTYPE", (byte) 2).putExtra("OBJCONTENT", (int[]) content);
    else ui.putExtra("OBJTYPE", (byte) 4).putExtra("OBJCONTENT", (byte[]) content);
    app.sendBroadcast(ui);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String shown(int id) {
    // The cast throws if the id belongs to a view that is not a TextView.
    return ((TextView) rc.findViewById(id)).getText().toString();
  }

  /** A one-finger stroke on the gesture area through the given points. */
  private void stroke(float[]... points) {
    View g = rc.findViewById(R.id.gestures);
    // Every event shares the down time t and is 10 ms after the previous one, so a stroke lasts 10
    // ms per point after the first.
    long t = SystemClock.uptimeMillis();
    for (int i = 0; i < points.length; i++) {
      // The first point is DOWN, the last is UP and any in between are MOVE; with two points a
      // stroke is just down and up, which the tests use as a tap.
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, points[i][0], points[i][1], 0));
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static float[][] line(float x0, float y0, float x1, float y1) {
    // Gives ten evenly spaced points that include both ends, because i runs from 0 to 9 and is
    // divided by 9. For example, line(60, 300, 400, 300) steps x by 340/9, about 37.8 px.
    float[][] p = new float[10][];
    for (int i = 0; i < 10; i++) p[i] = new float[] {x0 + (x1 - x0) * i / 9, y0 + (y1 - y0) * i / 9};
    return p;
  }

  /** The last command the screen sent to the receiver service. */
  private Intent lastCommand() {
    // Searches from the newest broadcast backwards. It returns null if no command was sent, so the
    // callers' getIntExtra would then throw.
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    for (int i = sent.size() - 1; i >= 0; i--)
      if ("android.jvc.bkservice".equals(sent.get(i).getAction())) return sent.get(i);
    return null;
  }

  @Test
  public void showsTheSourceTheReceiverReports() {
    // Category 3 with type 2 must show as FM, and the padded pre-EQ name must show trimmed.
    receiverSource(3, 2);
    assertEquals("FM", shown(R.id.TV_SourceName));
    assertEquals("FLAT", shown(R.id.TV_ProEQ));
    receiverSource(2, 0);
    assertEquals("AUX IN", shown(R.id.TV_SourceName));
  }

  @Test
  public void tapMutesTheTuner() {
    receiverSource(3, 2);
    // The finger moves 1 px, little enough to count as a tap.
    stroke(new float[] {200, 300}, new float[] {201, 300});
    assertEquals(0x501103, lastCommand().getIntExtra("CMDKEY", 0));
    // and the gesture's feedback popup opens
    Intent popup = shadowOf(rc).getNextStartedActivity();
    assertEquals(PopWindowActivity.class.getName(), popup.getComponent().getClassName());
    // The popup is started with an int array extra whose first value names the gesture it shows.
    assertEquals(9, popup.getIntArrayExtra("action")[0]);
    // The popup is built from the very intent the screen started, to check that it finds an image
    // for that gesture.
    Activity pop = Robolectric.buildActivity(PopWindowActivity.class, popup).setup().get();
    assertNotNull(((ImageView) pop.findViewById(R.id.view_img_GESTURE)).getDrawable());
  }

  @Test
  public void lineRightSendsTheNextCommandOfTheCurrentSource() throws Exception {
    // Each row holds the category, the type and the command a right swipe must send for that
    // source.
    int[][] sourceAndCommand = {{3, 2, 0x161215}, {4, 0x10, 0x571190}, {1, 0x21, 0x811190}}; // FM seek, USB, CD
    for (int[] c : sourceAndCommand) {
      receiverSource(c[0], c[1]);
      // A horizontal swipe from x 60 to x 400 across the middle of the gesture area.
      stroke(line(60, 300, 400, 300));
      assertEquals(c[2], lastCommand().getIntExtra("CMDKEY", 0));
      Thread.sleep(600); // gestures closer than 500 ms apart are ignored
    }
  }

  /** A receiver message carrying a file entry (type 6): its name, or its play mode. */
  private void receiverFile(int snd, int cat, int cmd, String name, int playMode) {
    // OBJTYPE 6 tells the screen that the payload is a MusicTypeFile; a test sets either its name
    // or its play mode.
    JK_CtlPara.MusicTypeFile file = new JK_CtlPara.MusicTypeFile();
    file.MusicS = name;
    file.play_mode = (byte) playMode;
    Intent ui = new Intent("android.jvc.UI");
    ui.putExtra("SNDID", (byte) snd).putExtra("CATID", (byte) cat).putExtra("CMDID", (byte) cmd);
    ui.putExtra("OBJTYPE", (byte) 6).putExtra("OBJCONTENT", file);
    app.sendBroadcast(ui);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void usbTrackShowsItsNamesBesideTheServiceAndATapPausesIt() {
    receiverSource(4, 0x10); // front USB
    // The three name reports (commands 0x05, 0x06 and 0x07 from the main unit) must fill marquee
    // slots one to three in that order.
    receiverFile(0x50, 0x12, 0x05, "Highway Song", 0);
    receiverFile(0x50, 0x12, 0x06, "The Drivers", 0);
    receiverFile(0x50, 0x12, 0x07, "Open Road", 0);
    receiverFile(0x57, 0x5B, 0x07, null, 0x05); // playing
    MarqueeViewSingle marquee = rc.findViewById(R.id.marquee);
    assertEquals("Highway Song", marquee.getText1());
    assertEquals("The Drivers", marquee.getText2());
    assertEquals("Open Road", marquee.getText3());
    // Because the play-mode report above said the track is playing, a tap must send pause.
    stroke(new float[] {200, 300}, new float[] {201, 300});
    assertEquals(0x571182, lastCommand().getIntExtra("CMDKEY", 0)); // pause
  }

  @Test
  public void curveDownListsTheReportedSourcesAndATapChangesSource() {
    receiverSource(3, 2);
    // the receiver's source list: total, index, category, type, status (1 = enabled)
    receiver(0x50, 0x5B, 0x30, new int[] {4, 0, 2, 0, 1}); // AUX
    receiver(0x50, 0x5B, 0x30, new int[] {4, 1, 3, 1, 1}); // AM
    // Status 0xff marks the front USB as unavailable, so it must be left out of the grid.
    receiver(0x50, 0x5B, 0x30, new int[] {4, 2, 4, 0x10, 0xff}); // front USB, not there
    receiver(0x50, 0x5B, 0x30, new int[] {4, 3, 3, 2, 1}); // FM
    // Sixteen points on a half circle of radius 150 around (240, 400). At i = 0 the angle is 180°,
    // giving (90, 400); at i = 15 it is 360°, giving (390, 400); halfway the point reaches y =
    // 250, because screen y grows downward.
    float[][] arch = new float[16][];
    for (int i = 0; i < 16; i++) {
      double a = Math.toRadians(180 + 180.0 * i / 15); // left, over the top, to the right
      arch[i] = new float[] {(float) (240 + 150 * Math.cos(a)), (float) (400 + 150 * Math.sin(a))};
    }
    stroke(arch);

    GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv);
    StringBuilder names = new StringBuilder();
    // Each grid item is a map whose "name" entry is the label shown.
    for (int i = 0; i < grid.getCount(); i++) names.append(((Map<?, ?>) grid.getItemAtPosition(i)).get("name")).append(';');
    // Only the three enabled entries appear, in descending order of the index they were reported
    // with: FM (3), AM (1), AUX IN (0).
    assertEquals("FM;AM;AUX IN;", names.toString());
    // Position 1 is AM, so the command must carry AM's reported category and type, 3 and 1.
    grid.performItemClick(null, 1, 1);
    assertEquals(0x501101, lastCommand().getIntExtra("CMDKEY", 0));
    assertArrayEquals(new byte[] {3, 1}, lastCommand().getByteArrayExtra("OBJCONTENT"));
  }

  @Test
  public void presetListFromTheMenuTunesThePresetTapped() {
    // The "Tuner List" preference is set before the menu is prepared, since preparing the menu
    // reads it.
    app.getSharedPreferences("Preference", 0).edit().putBoolean("Tuner List", true).commit();
    receiverSource(3, 2);
    RoboMenu menu = new RoboMenu(rc);
    // The menu is created and then prepared, as the platform does, so that preset_list exists when
    // it is looked up.
    rc.onCreateOptionsMenu(menu);
    rc.onPrepareOptionsMenu(menu);
    rc.onOptionsItemSelected(menu.findItem(R.id.preset_list));
    // Choosing the item must first ask the receiver for its preset list; the dialog opens only
    // when the reply below arrives.
    assertEquals(0x163C40, lastCommand().getIntExtra("CMDKEY", 0));

    // the receiver's FM presets: 98.10 and 101.50 MHz
    receiver(0x16, 0x5C, 0x40, new byte[] {0, 2, 0x26, 0x52, 0x27, (byte) 0xA6});
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    // Item 1 is the second preset; labels count from one.
    assertEquals("Preset 02 - 101.50MHz", list.getListView().getAdapter().getItem(1));
    TextView row = (TextView) list.getListView().getAdapter().getView(0, null, list.getListView());
    // A red channel below 0x80 shows that the row text is dark.
    assertTrue(Color.red(row.getCurrentTextColor()) < 0x80); // dark rows on the light dialog
    shadowOf(list).clickOnItem(1);
    // Tapping the second row must tune the receiver with the preset number 2 as the first payload
    // value.
    assertEquals(0x161220, lastCommand().getIntExtra("CMDKEY", 0));
    assertEquals(2, lastCommand().getIntArrayExtra("OBJCONTENT")[0]);
  }

  @Test
  public void acceptingTheAgreementOffersTheTutorialWhichShowsTheGestures() {
    // On a first launch setup shows the agreement dialog; accepting it must store FirstLoaded as
    // false so that it is not shown again.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Accept
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(false, rc.getSharedPreferences("JK_RemoteControl", 0).getBoolean("FirstLoaded", true));
    // After the agreement, a second dialog offers the tutorial, and its positive button starts it.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Yes
    shadowOf(Looper.getMainLooper()).idle();

    Intent tutorial = shadowOf(rc).getNextStartedActivity();
    Activity t = Robolectric.buildActivity(com.jk.openlink.gesture.JVCGestureScrollViewActivity.class, tutorial).setup().get();
    // The tutorial finishes itself when it cannot load its gestures, so an activity still open
    // means the library loaded.
    assertEquals(false, t.isFinishing()); // the gesture library loaded
    assertEquals(rc.getString(R.string.gesture_SwipeUp), ((TextView) t.findViewById(R.id.TTView2)).getText().toString());
    assertEquals(rc.getString(R.string.gesture_CurveLeft), ((TextView) t.findViewById(R.id.TTView9)).getText().toString());
  }

  @Test
  public void mediaTimeShowsHoursAndScalesTheSeekBar() {
    receiverSource(4, 0x10);
    // elapsed 1:02:07 of 1:30:00 from the front USB (0x57)
    receiver(0x57, 0x5B, 0x02, new int[] {1, 2, 7, 1, 30, 0});
    assertEquals("1:02:07", shown(R.id.textView_StartTime));
    assertEquals("1:30:00", shown(R.id.textView_EndTime));
    SeekBar bar = (SeekBar) rc.findViewById(R.id.seekBar);
    // The maximum is the total in seconds: 1 h 30 min is 3600 + 1800 = 5400.
    assertEquals(5400, bar.getMax());
    // The progress is the elapsed time in seconds: 3600 + 2 × 60 + 7 = 3727.
    assertEquals(3727, bar.getProgress());
  }

  @Test
  public void twoFingersUpOpenTheVolumePopupWhichStepsTheReceiverVolume() {
    // The volume reported here is the value the popup must start from.
    receiver(0x50, 0x12, 0x04, new int[] {20}); // the receiver's volume
    View g = rc.findViewById(R.id.gestures);
    long t = SystemClock.uptimeMillis();
    // The first finger goes down at (150, 600) and stays down through the loop.
    g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 600, 0));
    // Event 0 puts the second finger down, event 9 lifts it, and the rest are moves. Both fingers
    // rise together by 40 px per event, from y 600 to 240.
    for (int i = 0; i <= 9; i++) {
      int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
          : i == 9 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
      g.dispatchTouchEvent(twoFingers(t, t + 20 * i, action, 600 - 40 * i));
    }
    // The first finger lifts at the same height the pair reached, 200 ms after the stroke began.
    g.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 150, 240, 0));
    shadowOf(Looper.getMainLooper()).idle();

    Intent popup = shadowOf(rc).getNextStartedActivity();
    assertEquals(JK_VolControlPopupActivity.class.getName(), popup.getComponent().getClassName());
    Activity vol = Robolectric.buildActivity(JK_VolControlPopupActivity.class, popup).setup().get();
    assertEquals("Vol 20", ((TextView) vol.findViewById(R.id.tvwVal)).getText().toString());
    View up = vol.findViewById(R.id.imgBtnVolUp);
    // A single press and release on volume up must step the volume once, from 20 to 21.
    up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    up.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    assertEquals(0x501102, lastCommand().getIntExtra("CMDKEY", 0));
    assertEquals(21, lastCommand().getIntArrayExtra("OBJCONTENT")[0]);
  }

  @Test
  public void aCancelledPressOnVolumeUpStepsOnceAndThePopupCloses() {
    // The popup is started directly with volume 20, without going through the remote control
    // screen.
    Intent start = new Intent(app, JK_VolControlPopupActivity.class).putExtra(JK_VolControlPopupActivity.MSG_FIELD_UPDATE_VOLUME_VOL, 20);
    Activity vol = Robolectric.buildActivity(JK_VolControlPopupActivity.class, start).setup().get();
    // Broadcasts are counted from here, so only the steps caused by this press are checked.
    int before = shadowOf(app).getBroadcastIntents().size();
    View up = vol.findViewById(R.id.imgBtnVolUp);
    long t = SystemClock.uptimeMillis();
    up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    up.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 1, 1, 0)); // e.g. the window lost focus
    // Running three seconds of main-looper time gives any repeat or auto-close timers their chance
    // to fire. Only one step may result, and the popup must end up finishing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    int steps = 0;
    for (Intent i : shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size()))
      if (i.getIntExtra("CMDKEY", 0) == 0x501102) steps++;
    assertEquals(1, steps);
    assertTrue(vol.isFinishing());
  }

  private static MotionEvent twoFingers(long down, long time, int action, float y) {
    // Two pointers, ids 0 and 1, at x 150 and x 300 and the same height, so only their vertical
    // movement matters.
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      ids[i].id = i;
      at[i] = new MotionEvent.PointerCoords();
      at[i].x = 150 + 150 * i;
      at[i].y = y;
    }
    // pointerCount is 2, with precision 1 on both axes and no meta state, button state, edge
    // flags, device or source.
    return MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void softHomeKeyOpensTheHomeLauncher() {
    // On a phone without a menu key, the screen shows this strip of soft keys.
    View keys = rc.findViewById(R.id.rl_home_menu_btns);
    long t = SystemClock.uptimeMillis();
    // the strip's left half, beside the home icon (which takes its own clicks)
    keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
    // A tap on the strip itself, not on the home icon, must start the home launcher.
    keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 5, 0));
    assertEquals(com.jk.homeLauncher.JK_HomeLauncher.class.getName(),
        shadowOf(rc).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void homeIconOpensTheHomeLauncherOnAMenuKeyPhone() {
    // With a permanent menu key, a second screen is built, and its home icon does the work
    // instead.
    ShadowViewConfiguration.setHasPermanentMenuKey(true);
    JK_RemoteControl keyed = Robolectric.buildActivity(JK_RemoteControl.class).setup().get();
    // The source report reaches both screens, because it is an app-wide broadcast.
    receiverSource(1, 0x21);
    keyed.findViewById(R.id.iv_homebutton).performClick();
    Intent home = shadowOf(keyed).getNextStartedActivity();
    assertEquals(com.jk.homeLauncher.JK_HomeLauncher.class.getName(), home.getComponent().getClassName());
    // The launcher must be told which source is current.
    assertTrue(home.hasExtra("Current Source"));
  }

  @Test
  public void discEjectOpensTheStatusPopup() {
    receiverSource(1, 0x21);
    // A disc status report from the CD unit (0x81); the status popup it opens must read Eject.
    receiver(0x81, 0x5B, 0x03, new int[] {0x0A, 0, 0, 0});
    Intent status = shadowOf(rc).getNextStartedActivity();
    Activity popup = Robolectric.buildActivity(JK_GerneralStatus.class, status).setup().get();
    assertEquals("Eject", ((TextView) popup.findViewById(R.id.view_tv_Source)).getText().toString());
    // The status popup's image must come from the eject drawable resource.
    assertEquals(R.drawable.st_eject, shadowOf(((ImageView) popup.findViewById(R.id.view_img_Source)).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void rotationKeepsTheReceiverState() {
    receiverSource(3, 1);
    // recreate returns a new activity instance, so rc is replaced. The new screen must show AM and
    // FLAT without any new receiver message.
    rc = screen.recreate().get();
    assertEquals("AM", shown(R.id.TV_SourceName));
    assertEquals("FLAT", shown(R.id.TV_ProEQ));
  }

  @Test
  public void batteryShowsItsLevelAndAnimatesWhileCharging() {
    // 85 percent while discharging must show the battery_80 image.
    battery(85, BatteryManager.BATTERY_STATUS_DISCHARGING);
    View icon = rc.findViewById(R.id.iv_mp_battery);
    assertEquals(R.drawable.battery_80, shadowOf(icon.getBackground()).getCreatedFromResId());
    // While charging, the icon's background must be a running animation whatever the level.
    battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
    assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
  }

  private void battery(int level, int status) {
    // The scale is 100, so the level is a percentage.
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void smsReaderPauseSwitchesTheReceiverToBluetoothAudioUntilItEnds() throws Exception {
    // SysPause true must send the switch to Bluetooth audio with payload 1; false must send it
    // again with payload 0.
    app.sendBroadcast(new Intent("action.SmsReaderPopUp.Pause").putExtra("SysPause", true));
    shadowOf(Looper.getMainLooper()).idle();
    Thread.sleep(200); // the switch is sent from a timer
    assertEquals(0x503B33, lastCommand().getIntExtra("CMDKEY", 0));
    assertArrayEquals(new byte[] {1}, lastCommand().getByteArrayExtra("OBJCONTENT"));
    app.sendBroadcast(new Intent("action.SmsReaderPopUp.Pause").putExtra("SysPause", false));
    shadowOf(Looper.getMainLooper()).idle();
    assertArrayEquals(new byte[] {0}, lastCommand().getByteArrayExtra("OBJCONTENT"));
  }

  /** How many commands went to the receiver service (the screen reuses one Intent for them). */
  private int commands() {
    // Counts every command sent, not only the latest, so tests can tell whether a broadcast
    // produced one.
    int n = 0;
    for (Intent i : shadowOf(app).getBroadcastIntents()) if ("android.jvc.bkservice".equals(i.getAction())) n++;
    return n;
  }

  @Test
  public void moodColourGoesToTheReceiverOnlyWhenItsFeatureAndTheUsersPrefAllow() {
    // The baseline count, so the check below shows that the play status change sent nothing.
    int n = commands();
    app.sendBroadcast(new Intent("action.MPUpdateUI.PlayStatus").putExtra("PlayStatus", "PAUSE"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(n, commands()); // the receiver has no mood colour feature
    // the receiver's mood feature (as JK_BKService stores it), the user turns "Mood Send" on and comes back
    app.getSharedPreferences("Preference", 0).edit().putBoolean("Mood Colour", true).commit();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Mood Send", true).commit();
    // Opening settings and returning with RESULT_OK makes the screen read the preferences set
    // above.
    RoboMenu menu = new RoboMenu(rc);
    rc.onPrepareOptionsMenu(menu);
    rc.onOptionsItemSelected(menu.findItem(R.id.settings));
    shadowOf(rc).receiveResult(shadowOf(rc).getNextStartedActivity(), Activity.RESULT_OK, null);
    // The same play status change must now send the mood colour command.
    app.sendBroadcast(new Intent("action.MPUpdateUI.PlayStatus").putExtra("PlayStatus", "PAUSE"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0x503B32, lastCommand().getIntExtra("CMDKEY", 0));
    assertArrayEquals(new byte[] {(byte) 0xFE}, lastCommand().getByteArrayExtra("OBJCONTENT")); // no mood
    n = commands();
    // A reply of 0 means the receiver did not accept the colour, so exactly one more command must
    // be sent: the colour again.
    receiver(0x50, 0x5B, 0x32, new byte[] {0}); // not taken: sent again
    assertEquals(n + 1, commands());
    assertEquals(0x503B32, lastCommand().getIntExtra("CMDKEY", 0));
  }

  @Test
  public void holdingOpensVoiceControlWhoseSourceResultGoesToTheReceiver() throws Exception {
    receiverSource(3, 1);
    // The source list reported to the screen: AM and FM, both enabled.
    receiver(0x50, 0x5B, 0x30, new int[] {2, 0, 3, 1, 1}); // AM
    receiver(0x50, 0x5B, 0x30, new int[] {2, 1, 3, 2, 1}); // FM
    View g = rc.findViewById(R.id.gestures);
    long t = SystemClock.uptimeMillis();
    g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
    // A real-time sleep, because the hold is measured by the screen's own timers, not by event
    // times alone.
    Thread.sleep(1100); // held for a second
    g.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 200, 300, 0));
    shadowOf(Looper.getMainLooper()).idle();
    // Voice control is started for a result, so its answer comes back through onActivityResult.
    Intent voice = shadowOf(rc).getNextStartedActivityForResult().intent;
    assertEquals(com.jk.openlink.voicectrl.JK_Voice.class.getName(), voice.getComponent().getClassName());
    Thread.sleep(200); // the receiver is switched to Bluetooth audio (from a timer) while voice listens
    assertEquals(0x503B33, lastCommand().getIntExtra("CMDKEY", 0));
    assertArrayEquals(new byte[] {1}, lastCommand().getByteArrayExtra("OBJCONTENT"));

    // The result is delivered to the exact intent the screen started.
    shadowOf(rc).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra("voice_cmd", 4)); // "FM"
    Thread.sleep(700); // the command follows 500 ms later
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0x501101, lastCommand().getIntExtra("CMDKEY", 0));
    // The source command must carry FM's reported category and type, 3 and 2.
    assertArrayEquals(new byte[] {3, 2}, lastCommand().getByteArrayExtra("OBJCONTENT"));
  }

  @Test
  public void bluetoothAudioSourceShowsTheLocalPlayersSong() throws Exception {
    // With external storage reported as mounted, the music service can list the registered song.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Writes a silent 3000 ms mp3 and registers it with the three names the marquee must show.
    MediaStoreStandIn.register().addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile("a.mp3"), 3000).getPath(),
        "Alpha", "Ann", "First", 3000);
    // a screen opened with a song on the phone
    bindTo(MusicService.class, Robolectric.buildService(MusicService.class).create().get().onBind(new Intent()));
    app.getSharedPreferences("Preference", 0).edit().putBoolean("A2DP", true).commit(); // the receiver's A2DP link is up
    // A new screen is built, so that it binds to the new service and reads the A2DP preference.
    rc = Robolectric.buildActivity(JK_RemoteControl.class).setup().get();
    receiverSource(8, 0x14); // BT audio
    // The three marquee lines must show the local song's names in the order they were registered.
    assertEquals("Alpha", shown(R.id.marqueetext1));
    assertEquals("Ann", shown(R.id.marqueetext2));
    assertEquals("First", shown(R.id.marqueetext3));
  }
}
