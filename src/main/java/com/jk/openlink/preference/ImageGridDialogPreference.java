/*
 * A preference whose dialog shows a GridView, titled from the XML dialogTitle attribute and
 * without a negative button. The constructor resolves the title once, and the dialog callbacks
 * reuse it.
 */
package com.jk.openlink.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ImageGridDialogPreference extends DialogPreference {

  private Context mContext;
  private String mTitle;
  private static final String androidns="http://schemas.android.com/apk/res/android";

  public ImageGridDialogPreference(Context context, AttributeSet attrs) { 
    super(context, attrs);
    mContext = context;

    // A resource reference comes back as "@" plus its decimal id, e.g. "@2131034112", which is
    // parsed and looked up; missing values or values of one character become an empty title.
    String title = attrs.getAttributeValue(androidns, "dialogTitle");
    if (title != null && title.length() > 1 && (title.charAt(0) == '@')) {
      int titleId = Integer.parseInt(title.substring(1));
      mTitle = context.getResources().getString(titleId);
    } else if (title != null && title.length() > 1)
      mTitle = title;
    else
      mTitle = "";
  }

  @Override 
  protected View onCreateDialogView() { 
    GridView gv = new GridView(mContext);

    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // item clicks are ignored
      }
    });
    return(gv);
  }

  @Override 
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) { 
    builder.setTitle(mTitle);
    // Clearing the negative button replaces the one DialogPreference set up, so only the positive
    // button shows.
    builder.setNegativeButton(null, null);
    super.onPrepareDialogBuilder(builder);
  }
}
