/*
 * Checks that a row built by ArrayAdapterWithIcon pairs each name with the drawable at the same
 * position in the second list. The chooser saves the package of the row the user picks, so a row
 * showing the wrong icon would save the wrong app.
 */
package com.jk.openlink.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArrayAdapterWithIconTest {

    @Test
    public void eachNavigationAppRowShowsItsOwnIcon() {
        // The chooser stores the package of the row picked, so a row's icon must belong to its name.
        Context context = RuntimeEnvironment.getApplication();
        // Each row gets its own colour drawable, so an icon swapped between rows cannot pass the
        // identity check below.
        Drawable maps = new ColorDrawable(0xFF00FF00);
        Drawable waze = new ColorDrawable(0xFF0000FF);
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(context,
                Arrays.asList("Maps", "Waze"), Arrays.asList(maps, waze));

        // Position 1 is used so that a row ignoring its position and always taking the first entry
        // would fail. A null convertView makes the adapter build a fresh row.
        View row = adapter.getView(1, null, new ListView(context));

        assertEquals("Waze", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // assertSame checks identity: the row must show the very drawable that was passed in, not
        // an equal copy.
        assertSame(waze, ((ImageView) row.findViewById(R.id.icon_onlist)).getDrawable());
    }
}
