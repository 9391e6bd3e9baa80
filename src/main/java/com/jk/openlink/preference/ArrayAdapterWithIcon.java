package com.jk.openlink.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jk.openlink.R;

import java.util.List;

/**
 * List rows of a name with its icon: row i shows items[i] beside icons[i]. Used for the
 * navigation-app chooser, where the two lists are built side by side.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

	private List<Drawable> images;

	public ArrayAdapterWithIcon(Context context, List<String> items, List<Drawable> images) {
		super(context, R.layout.pref_listitemwithicon, R.id.title, items);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView icon = (ImageView) view.findViewById(R.id.icon_onlist);
		icon.setImageDrawable(images.get(position));
		return view;
	}
}
