package com.jk.openlink.remotectlui;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.jk.global.Constants.SRC_TYPE;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * UpdateLaunchUI names the current source by the case number the SRC_TYPE switch table gives
 * (ordinal + 1), so the table and the enum's order must agree.
 */
@RunWith(RobolectricTestRunner.class)
public class JK_RemoteControlSourceNameTest {

  @Test
  public void launchUiNamesSourceByCaseNumber() throws Exception {
    JK_RemoteControl rc = Robolectric.buildActivity(JK_RemoteControl.class).get();
    // No layout here: each view field UpdateLaunchUI writes gets a bare view.
    for (Field f : JK_RemoteControl.class.getDeclaredFields()) {
      f.setAccessible(true);
      if (f.getType() == ImageView.class) f.set(rc, new ImageView(rc));
      if (f.getType() == TextView.class) f.set(rc, new TextView(rc));
    }
    set(rc, "bNoMedia", true); // with no media UpdateLaunchUI leaves the marquee alone

    assertEquals("Unknown", shownName(rc, SRC_TYPE.SRC_UNKNOWN));
    assertEquals("FM", shownName(rc, SRC_TYPE.SRC_TunerFM));
    assertEquals("AUX IN", shownName(rc, SRC_TYPE.SRC_AuxIn));
    assertEquals("Android Audio-1", shownName(rc, SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY));
    assertEquals("Android-2", shownName(rc, SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015));
    // An appended constant has no case: the previous name stays.
    assertEquals("Android-2", shownName(rc, SRC_TYPE.SRC_XM));
  }

  private static String shownName(JK_RemoteControl rc, SRC_TYPE source) throws Exception {
    set(rc, "CurrentSource", source);
    Method m = JK_RemoteControl.class.getDeclaredMethod("UpdateLaunchUI");
    m.setAccessible(true);
    m.invoke(rc);
    Field f = JK_RemoteControl.class.getDeclaredField("tv_soucename");
    f.setAccessible(true);
    return ((TextView) f.get(rc)).getText().toString();
  }

  private static void set(JK_RemoteControl rc, String name, Object value) throws Exception {
    Field f = JK_RemoteControl.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(rc, value);
  }
}
