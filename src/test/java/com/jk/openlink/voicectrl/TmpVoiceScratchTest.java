package com.jk.openlink.voicectrl;
import android.view.LayoutInflater;
import com.jk.openlink.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class TmpVoiceScratchTest {
  @Test public void q() {
    System.out.println("BEFORE-INFLATE");
    LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.voice_cmd, null);
    System.out.println("AFTER-INFLATE");
  }
}
