/*
 * Checks that a JK_Adapter_VoiceList row shows its one-based position with a trailing dot next to
 * the item text.
 */
package com.jk.openlink.voicectrl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JK_Adapter_VoiceListTest {

    @Test
    public void rowsCarryTheNumbersTheVoiceSpeaks() {
        // JK_Voice reads the choices out as "1. ...", "2. ..." and the user answers by number.
        Context context = RuntimeEnvironment.getApplication();
        JK_Adapter_VoiceList adapter = new JK_Adapter_VoiceList(context,
                new ArrayList<String>(Arrays.asList("Anna home", "Anna work")));

        // A null convertView makes the adapter inflate a new row. Position 1 is the second item,
        // so its label is position + 1 followed by a dot: "2.".
        View row = adapter.getView(1, null, new ListView(context));

        assertEquals("2.", ((TextView) row.findViewById(R.id.voice_list_position)).getText().toString());
        assertEquals("Anna work", ((TextView) row.findViewById(R.id.voice_list_result)).getText().toString());
    }
}
