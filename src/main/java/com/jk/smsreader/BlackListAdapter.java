/*
 * Binds a list of BlackList entries to rows that each show a name, a number and a check box.
 * Recycled rows are reused through a ViewHolder kept in the row's tag. A click on the box writes
 * its state back into the entry. The box is shown only while SmsReaderBlacklist.bDeleteMode is
 * set.
 */
package com.jk.smsreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;

public class BlackListAdapter extends ArrayAdapter<BlackList> {

  private LayoutInflater inflater;
  private List<BlackList> myList;

  public BlackListAdapter(Context context, List<BlackList> objects) {
    super(context, R.layout.blacklistview, objects);
    this.myList = objects;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // Counts from myList, which is the same list object handed to the superclass, so the positions
    // passed to getItem in getView stay within it.
    return myList.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is just the row position, not a database id, so it changes whenever entries before it
    // are removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder holder;
    TextView bl_name;
    TextView bl_number;
    CheckBox checkBox;

    final BlackList blacklist = getItem(position);

    if (view == null) {

      view = inflater.inflate(R.layout.blacklistview, null);

      bl_name = (TextView) view.findViewById(R.id.name);
      bl_number = (TextView) view.findViewById(R.id.number);
      checkBox = (CheckBox) view.findViewById(R.id.check);

      view.setTag(new ViewHolder(bl_name, bl_number, checkBox));

      // The listener is attached once, when the row is first built, and a recycled row later shows
      // other entries. It therefore finds its entry through the box's tag rather than capturing
      // blacklist.
      checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CheckBox cb = (CheckBox) v;
          BlackList blacklist = (BlackList) cb.getTag();
          blacklist.setChecked(cb.isChecked());
        }
      });

    } else {
      holder = (ViewHolder) view.getTag();
      bl_name = holder.getNameView();
      bl_number = holder.getNumberView();
      checkBox = holder.getCheckBox();
    }

    // The row is tagged again on every bind so that a click updates the entry shown now, not the
    // entry the row was built for.
    checkBox.setTag(blacklist);

    bl_name.setText(blacklist.getName());
    bl_number.setText(blacklist.getNumber());

    if (!SmsReaderBlacklist.bDeleteMode) {
      // INVISIBLE still keeps the box's space in the layout. Checked state is only restored in
      // delete mode, so a box shown later gets its state from the next bind.
      checkBox.setVisibility(View.INVISIBLE);
    } else {
      checkBox.setVisibility(View.VISIBLE);
      checkBox.setChecked(blacklist.isChecked());
    }

    return view;
  }

  public static class ViewHolder {

    private TextView name;
    private TextView number;
    private CheckBox check;

    public ViewHolder() {}

    public ViewHolder(TextView name, TextView number, CheckBox check) {
      this.name = name;
      this.number = number;
      this.check = check;
    }

    public TextView getNameView() {
      return this.name;
    }

    public TextView getNumberView() {
      return this.number;
    }

    public CheckBox getCheckBox() {
      return this.check;
    }

    public void setCheckBox(CheckBox checkbox) {
      this.check = checkbox;
    }
  }

}
