/*
 * Activity that lists launchable installed apps in a grid and returns the one the user confirms.
 * onCreate builds and sorts the list synchronously and shows it through the adapter with default
 * icons. It then starts LoadIconsTask, which fetches the real icons off the UI thread and hands
 * the finished map to that same adapter. onItemClick takes an icon from that shared map once it is
 * set, or asks the PackageManager directly while the map is still null. Confirming in the dialog
 * returns the package name and title to the caller as the activity result.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jk.openlink.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JK_HomeLauncherApp_ListInstalledApps extends Activity implements AdapterView.OnItemClickListener {
    private List<JK_HomeLauncherAppListClass> appsActList;
    private JK_HomeLauncherApp_AppsListAdapter appAdapter;
    private GridView appsGridView;
    /**
     * Passed to loadInstalledApps; while it is true, the system-app check there never skips a
     * package.
     */
    private static final boolean INCLUDE_SYSTEM_APPS = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homelauncherapp_listapps);
        appsGridView = (GridView) findViewById(R.id.AppsgridView);
        appsGridView.setOnItemClickListener(this);
        appsActList = loadInstalledApps(INCLUDE_SYSTEM_APPS);
        appAdapter = new JK_HomeLauncherApp_AppsListAdapter(getApplicationContext());
        appAdapter.setListItems(appsActList);
        appsGridView.setAdapter(appAdapter);
        // The list is copied into an array to serve as the task's varargs, while the adapter keeps
        // the list itself.
        new LoadIconsTask().execute(appsActList.toArray(new JK_HomeLauncherAppListClass[]{}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the adapter's getItem, so this is the same entry object
        // that appsActList holds.
        final JK_HomeLauncherAppListClass AppListClass = (JK_HomeLauncherAppListClass) parent.getItemAtPosition(position);
        String msg;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        msg = AppListClass.getTitle() + "\n\n" +
                "Version " + AppListClass.getVersionname() + " (" + AppListClass.getVersioncode() + ")" +
                (AppListClass.getDescription() != null ? "\n\n" + AppListClass.getDescription() : "");
        final String pkgName = AppListClass.getPackagename();
        Drawable ico = null;

        // get app icon for pkgName from the system if the icons are not loaded yet, else from the map
        if (appAdapter.appsIconEmpty()) {
            PackageManager manager = getApplicationContext().getPackageManager();
            // A package that cannot be found gets the default launcher icon instead of passing the
            // exception on.
            try {
                ico = manager.getApplicationIcon(pkgName);
            } catch (PackageManager.NameNotFoundException e) {
                ico = getResources().getDrawable(R.drawable.ic_launcher);
            }

        } else {
            // The map may hold null for a package that had no launch intent or was not found, so a
            // null value is replaced by the default icon.
            ico = appAdapter.getIcons().get(AppListClass.getPackagename());
            if (ico == null)
                ico = getResources().getDrawable(R.drawable.ic_launcher);
        }

        // Target edge of 48 density-independent pixels. On a screen with density 3.0 this is 144
        // px, so a 192x192 bitmap is scaled down to 144x144, while a 96x96 bitmap is kept as it
        // is.
        final int dimen = (int)(48 * (getResources().getDisplayMetrics().density));

        // scale the icon for proper visualization
        Drawable icon;
        // Only bitmap icons larger than the target are scaled; other icons are shown as they are.
        if (ico instanceof BitmapDrawable && (ico.getIntrinsicHeight() > dimen || ico.getIntrinsicWidth() > dimen)) {
            Bitmap bitmap = ((BitmapDrawable)ico).getBitmap();
            // The scaled bitmap is always square, so a non-square bitmap is stretched to dimen by
            // dimen.
            icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, dimen, dimen, true));
        } else {
            icon = ico;
        }
        builder.setMessage(msg)
                .setCancelable(true)
                .setTitle(AppListClass.getTitle())
                .setIcon(icon)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        // The caller receives the choice through these two extras together with
                        // RESULT_OK. Cancel only closes the dialog and leaves this activity open.
                        intent.putExtra("Pkgname", AppListClass.getPackagename().toString());
                        intent.putExtra("Pkgtitle", AppListClass.getTitle().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private List<JK_HomeLauncherAppListClass> loadInstalledApps(boolean includeSysApps) {
        List<JK_HomeLauncherAppListClass> apps = new ArrayList<JK_HomeLauncherAppListClass>();
        PackageManager packageManager = getPackageManager();

        // Flag 0 asks only for basic package data, which is enough for the label, the version and
        // the application info used below.
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        for(int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            ApplicationInfo a = p.applicationInfo;
            // skip system apps if they shall not be included
            if(!includeSysApps && (a.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            // skip apps without intent
            if (packageManager.getLaunchIntentForPackage(a.packageName) == null)
                continue;
            // skip itself
            if (p.packageName.equals("com.jk.openlink")) continue;

            JK_HomeLauncherAppListClass AppListClass = new JK_HomeLauncherAppListClass();
            AppListClass.setTitle(p.applicationInfo.loadLabel(packageManager).toString());
            AppListClass.setPackagename(p.packageName);
            AppListClass.setVersionname(p.versionName);
            AppListClass.setVersioncode(p.versionCode);
            // read the description to show it in dialog
            CharSequence description = p.applicationInfo.loadDescription(packageManager);
            // A missing description is stored as an empty string rather than null.
            AppListClass.setDescription(description != null ? description.toString() : "");

            apps.add(AppListClass);
        }

        Collections.sort(apps, new Comparator<JK_HomeLauncherAppListClass>() {
            @Override
            public int compare(JK_HomeLauncherAppListClass lhs, JK_HomeLauncherAppListClass rhs) {
                // Sorts by title ignoring case, so "apple" comes before "Banana". Because
                // Collections.sort is stable, equal titles keep the order in which they were
                // loaded.
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });

        return apps;
    }

    // load the app icons in background, then pass the map to the adapter and notify it
    private class LoadIconsTask extends AsyncTask<JK_HomeLauncherAppListClass, Void, Void> {
        @Override
        protected Void doInBackground(JK_HomeLauncherAppListClass... pkg) {
            Map<String, Drawable> is = new HashMap<String, Drawable>();
            Drawable ico = null;
            PackageManager manager = getApplicationContext().getPackageManager();
            for(JK_HomeLauncherAppListClass AppListClass : pkg) {
                String pkgName = AppListClass.getPackagename();
                ico = null;
                try {
                    // check if pkg is launchable
                    Intent i = manager.getLaunchIntentForPackage(pkgName);
                    if (i != null) {
                        ico = manager.getApplicationIcon(pkgName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                is.put(AppListClass.getPackagename(), ico);
            }
            // The map is handed over only after the loop has filled it.
            appAdapter.setIcons(is);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, so the grid redraws rows with the loaded
            // icons.
            appAdapter.notifyDataSetChanged();
        }
    }

}
