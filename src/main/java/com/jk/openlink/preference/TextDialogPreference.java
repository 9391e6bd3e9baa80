/*
 * A preference whose dialog shows a scrollable block of text, with message and title taken from
 * the XML dialogMessage and dialogTitle attributes. The constructor resolves both strings once.
 * onCreateDialogView builds the text view, and onPrepareDialogBuilder sets the title and removes
 * the negative button.
 */
package com.jk.openlink.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TextDialogPreference extends DialogPreference {

  private Context mContext;
  private String mDialogMessage;
  private String mtitle;
  /**
   * Points at the TextView from the most recent onCreateDialogView call.
   */
  private TextView textView;
  private static final String androidns="http://schemas.android.com/apk/res/android";

  public TextDialogPreference(Context context, AttributeSet attrs) { 
    super(context, attrs);
    mContext = context;

    String dialogMessage = attrs.getAttributeValue(androidns,"dialogMessage");
    // A "@" prefix marks a resource id in decimal, e.g. "@2131034112"; a non-numeric tail would
    // make parseInt throw NumberFormatException. Missing or one-character values become an empty
    // string.
    if (dialogMessage != null && dialogMessage.length() > 1 && (dialogMessage.charAt(0) == '@')) {
      int dmid = Integer.parseInt(dialogMessage.substring(1));
      mDialogMessage = context.getResources().getString(dmid);
    } else if (dialogMessage != null && dialogMessage.length() > 1)
      mDialogMessage = dialogMessage;
    else
      mDialogMessage = "";

    String title = attrs.getAttributeValue(androidns, "dialogTitle");
    if (title != null && title.length() > 1 && (title.charAt(0) == '@')) {
      int titleId = Integer.parseInt(title.substring(1));
      mtitle = context.getResources().getString(titleId);
    } else if (title != null && title.length() > 1)
      mtitle = title;
    else
      mtitle = "";
  }

  @Override 
  protected View onCreateDialogView() { 
    // The TextView sits inside a ScrollView that fills the width, so a message taller than the
    // dialog can be scrolled.
    RelativeLayout rl = new RelativeLayout(mContext);
    ScrollView v = new ScrollView(mContext);
    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    rl.addView(v, layoutParam);

    textView = new TextView(mContext);
    textView.setText(mDialogMessage);
    RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    v.addView(textView, layoutParam2 );

    return(rl); 
    
  }

  @Override 
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) { 
    builder.setTitle(mtitle);
    // Clearing the negative button leaves the dialog with its positive button only.
    builder.setNegativeButton(null, null);
    super.onPrepareDialogBuilder(builder);
  }
}
