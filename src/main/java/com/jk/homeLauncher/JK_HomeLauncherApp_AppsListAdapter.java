/*
 * Adapter that turns a list of app entries into grid rows showing a title and an icon. The list
 * and the package-name-to-icon map are handed in separately through setListItems and setIcons, so
 * rows can appear before any icons exist. Until a map is set, or when the map lacks a package, a
 * row falls back to the default launcher drawable loaded in the constructor. setListItems must be
 * called before the adapter is attached, because getCount reads the list directly.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;
import java.util.Map;

/**
 * Adaptor for the apps list
 */
public class JK_HomeLauncherApp_AppsListAdapter extends BaseAdapter {
    private List<JK_HomeLauncherAppListClass> appsList;
    private LayoutInflater appinflater;
    private Drawable appStdImg;
    /**
     * Keyed by package name. It is null until setIcons is called, and its values may be null.
     */
    private Map<String, Drawable> appsIcons;

    public JK_HomeLauncherApp_AppsListAdapter(Context c) {
        appinflater = LayoutInflater.from(c);
        appStdImg = c.getResources().getDrawable(R.drawable.ic_launcher);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        View view = convertView;
        // A new row is inflated only when no recycled one is offered. The holder kept in the
        // view's tag avoids repeating findViewById when the row is reused.
        if(view == null) {
            view = appinflater.inflate(R.layout.homelauncherapp_listappsrow, null);
            holder = new AppViewHolder();
            holder.avhTitle = (TextView) view.findViewById(R.id.apptitle);
            holder.avhIcon = (SquareImageView) view.findViewById(R.id.appicon);
            view.setTag(holder);
        } else {
            holder = (AppViewHolder)view.getTag();
        }

        JK_HomeLauncherAppListClass AppListClass = appsList.get(pos);
        holder.setTitle(AppListClass.getTitle());

        // A map that is present but has a missing or null entry for this package also takes the
        // fallback branch.
        if (appsIcons != null && appsIcons.get(AppListClass.getPackagename()) != null)
            holder.setIcon(appsIcons.get(AppListClass.getPackagename()));
        else {
            holder.setIcon(appStdImg);
        }
        return view;
    }

    @Override
    public int getCount() {
        return appsList.size();
    }

    @Override
    public Object getItem(int position) {
        return appsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListItems(List<JK_HomeLauncherAppListClass> list) {
        appsList = list;
    }

    public void setIcons(Map<String, Drawable> list) {
        appsIcons = list;
    }

    public Map<String, Drawable> getIcons() {
        return appsIcons;
    }

    public boolean appsIconEmpty() {
        // True only while no map has been set, so an empty map counts as loaded.
        return appsIcons == null ? true : false;
    }

    public class AppViewHolder {
        private TextView avhTitle;
        private SquareImageView avhIcon;

        public void setTitle(String title) {
            avhTitle.setText(title);
        }

        public void setIcon(Drawable icon) {
            // A null icon is ignored, so the view keeps whatever it showed before.
            if(icon != null)
                avhIcon.setImageDrawable(icon);
        }
    }
}
