package com.jk.openlink.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import com.jk.openlink.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every stroke the gesture tutorial shows (R.raw.gestures) is recognised as the gesture its name
 * gives: lines 0/2/4/6 (right, down, left, up) and curves 10-13, which the remote control turns
 * into repeat, shuffle, source list and EQ.
 */
@RunWith(RobolectricTestRunner.class)
public class JVCGestureTest {

  @Test
  public void tutorialStrokesAreRecognisedAsTheirNames() {
    Map<String, Integer> expected = new HashMap<>();
    expected.put("line right", 0);
    expected.put("line down", 2);
    expected.put("line left", 4);
    expected.put("line up", 6);
    expected.put("curve right", 10);
    expected.put("curve left", 11);
    expected.put("curve down", 12);
    expected.put("curve up", 13);
    GestureLibrary library = GestureLibraries.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.gestures);
    assertTrue(library.load());
    assertEquals(expected.keySet(), library.getGestureEntries());
    for (String name : expected.keySet()) {
      Gesture g = library.getGestures(name).get(0);
      assertEquals(name, (int) expected.get(name), recognise(g.getStrokes().get(0).points));
    }
  }

  /** Feeds a stroke (x, y pairs) to the recogniser as the remote control's touch handler does. */
  private static int recognise(float[] p) {
    JVCGesture r = new JVCGesture();
    r.Gesture_FingerDown(p[0], p[1]);
    r.FDFunc(p[0], p[1], false);
    r.Gesture_MovementDataSwap();
    for (int i = 2; i < p.length; i += 2) {
      r.Gesture_FingerMove(p[i], p[i + 1]);
      r.FDFunc(p[i], p[i + 1], true);
      r.Gesture_MovementDataSwap();
    }
    float x = p[p.length - 2], y = p[p.length - 1];
    r.Gesture_FingerUp(x, y);
    r.FDFunc(x, y, true);
    r.Curve_Analysis();
    if (r.get_matching_direction() == 14) r.check_curve_orientation1(0, 0, 480, 800);
    assertEquals(1, r.Gesture_Matching());
    return r.get_matching_direction();
  }
}
