/*
 * Builds the rows of the contact picker from a contact list and a photo map that callers set from
 * outside. getView reuses row views through a ContactViewHolder kept in the view tag. Each row
 * shows the name and "label: number", plus the photo looked up by the contact's URI. When the map
 * is unset or holds no entry for that URI, the default contact picture is used. setListItems must
 * run before the adapter is attached, because getCount reads the list directly.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;
import java.util.Map;

public class JK_HomeLauncherPhone_AddContactsListAdapter extends BaseAdapter {

	private LayoutInflater contactsInflater;
	private Drawable contactsStdImg;
	private List<JK_HomeLauncherPhoneContactClass> contactsList;
	private Map<Uri, Drawable> contactsPhotos;

	public JK_HomeLauncherPhone_AddContactsListAdapter(Context context) {
		
		contactsInflater = LayoutInflater.from(context);
		contactsStdImg = context.getResources().getDrawable(R.drawable.ic_contact_picture);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		ContactViewHolder holder;
		
		// A new row is inflated only when the ListView offers no recycled view.
		if (convertView == null) {
			
			convertView = contactsInflater.inflate(R.layout.homelauncherphone_addrow, null);

			holder = new ContactViewHolder();
			
			holder.cvhContactName = (TextView) convertView .findViewById(R.id.tv_contactname);
			holder.cvhContactNo = (TextView) convertView.findViewById(R.id.tv_contactno);
			holder.cvhContactPic = (ImageView) convertView.findViewById(R.id.iv_contactpic);
			
			convertView.setTag(holder);
		
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		JK_HomeLauncherPhoneContactClass ContactListClass = contactsList.get(pos);
		
		holder.setContactName(ContactListClass.getName());
		holder.setContactNo(new StringBuilder().append(ContactListClass.getPhoneLabelType()).append(": ").append(ContactListClass.getPhoneNumber()).toString());
		
		// Covers both the period before setPics is called and URIs whose photo failed to load and
		// was stored as null.
		if (contactsPhotos == null || contactsPhotos.get(ContactListClass.getUri()) == null) {
			holder.setContactPic(contactsStdImg);
		} else {
			holder.setContactPic(contactsPhotos.get(ContactListClass.getUri()));
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list order changes.
		return position;
	}

	public void setListItems(List<JK_HomeLauncherPhoneContactClass> list) {
		contactsList = list;
	}
	
	public void setPics(Map<Uri, Drawable> pics) {
		contactsPhotos = pics;
	}

	public Map<Uri, Drawable> getPics() {
		return contactsPhotos;
	}

	/**
	 * Returns true only while no photo map has been set.
	 */
	public boolean contactsPhotosEmpty() {
		return contactsPhotos == null;
	}
	
	public class ContactViewHolder {
		private TextView cvhContactName;
		private TextView cvhContactNo;
		private ImageView cvhContactPic;

		public void setContactName(String contactname) {
			cvhContactName.setText(contactname);
		}

		public void setContactNo(String contactno) {
			cvhContactNo.setText(contactno);
		}
		
		public void setContactPic(Drawable contactpic) {
			// A null drawable leaves the ImageView's current image unchanged.
			if (contactpic != null) {
				cvhContactPic.setImageDrawable(contactpic);
			}
		}
	}
}
