/*
 * One page of a paged launcher grid: onCreateView picks a layout from an enumAppLayout ordinal
 * passed in the arguments, and onActivityCreated binds its 2, 4, 6 or 8 slots and fills them from
 * the "JK_HomeLauncher" preferences. Each slot k on page index has the global id
 * index*buttonsPerPage+k, which keys "App<id>Pkgname" and "App<id>Pkgtitle". Tapping an empty slot
 * saves its id under "AppButtonNo" and opens the app picker, and onActivityResult reads that id
 * back to store the chosen package. Tapping a filled slot launches its package, and a delete
 * button clears its keys. onCreateView must run before onActivityCreated, because it sets index,
 * applayoutSettings and view.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.openlink.R;

public class JK_HomeLauncherAppFrag extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	final static int NUM_OF_APPS = 16;
	/**
	 * Upper bound on slots per page; the four view arrays are sized to it and the edit-mode loops
	 * run over it.
	 */
	final static int TOTAL_NOS_OF_ICONS = 8;
	/**
	 * Request code passed to startActivityForResult for the app picker; onActivityResult ignores
	 * results with any other code.
	 */
	final static int MY_REQUEST_CODE = 42;

	final static int BUTTON1 = 1;
	final static int BUTTON2 = 2;
	final static int BUTTON3 = 3;
	final static int BUTTON4 = 4;
	final static int BUTTON5 = 5;
	final static int BUTTON6 = 6;
	final static int BUTTON7 = 7;
	final static int BUTTON8 = 8;

	/**
	 * Bundle keys written by newInstance and read in onCreateView, so the page position and layout
	 * survive fragment re-creation.
	 */
	private static final String FRAG_INDEX = "FragIndex";
	private static final String APPLAYOUT = "AppLayout";

	SharedPreferences prefer;
	/**
	 * Page position, -1 until onCreateView reads the arguments; it offsets every slot id on this
	 * page.
	 */
	private int index = -1;
	/**
	 * Root view inflated in onCreateView; setInEditMode does nothing while it is null.
	 */
	private View view = null;
	private ImageView _iv_appicon1, _iv_appicon2, _iv_appicon3, _iv_appicon4, _iv_appicon5,
				_iv_appicon6, _iv_appicon7, _iv_appicon8;
	private LinearLayout _ll_appbutton1, _ll_appbutton2, _ll_appbutton3, _ll_appbutton4, _ll_appbutton5,
				_ll_appbutton6, _ll_appbutton7, _ll_appbutton8;
	private ImageButton _ib_deletebutton1, _ib_deletebutton2, _ib_deletebutton3, _ib_deletebutton4, _ib_deletebutton5,
				_ib_deletebutton6,_ib_deletebutton7,_ib_deletebutton8;
	private TextView _tv_appname1, _tv_appname2, _tv_appname3, _tv_appname4, _tv_appname5,
					_tv_appname6, _tv_appname7, _tv_appname8;
	/**
	 * Slot k sits at array index k-1; entries for slots the layout does not have stay null.
	 */
	private ImageView[] IVS_AppIcons;
	private LinearLayout[] LLS_AppButtons;
	private TextView[] TVS_AppNames;
	private ImageButton[] IBS_DeleteButtons;
	/**
	 * Set from the argument ordinal in onCreateView; onActivityResult overwrites it from the
	 * "AppLayoutSettings" preference.
	 */
	enumAppLayout applayoutSettings = null;
	private LinearLayout _ll_homelauncherapplayout;
	/**
	 * The context parameter is not read; only the position and layout ordinal go into the
	 * arguments.
	 */
	public static JK_HomeLauncherAppFrag newInstance(Context context, int position, int iApplayoutSettings){
		JK_HomeLauncherAppFrag f = new JK_HomeLauncherAppFrag();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAG_INDEX, position);
		bundle.putInt(APPLAYOUT, iApplayoutSettings);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Edit mode is a shared preference rather than per-fragment state, so every page starts in
		// the same mode.
		prefer = getActivity().getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		boolean bAppEditMode = prefer.getBoolean("AppEditMode", false);

		// Bind the views for the number of icons within the frag
		switch(applayoutSettings.getNosButtons()){
		// The cases fall through: 8 binds slots 7-8 and then runs on to bind 5-6, 3-4 and 1-2,
		// while 4 binds only 3-4 and 1-2. Any other count binds nothing, leaving every array entry
		// null.
		case 8:
			_iv_appicon7 = (ImageView)view.findViewById(R.id.iv_appicon7);
			_iv_appicon8 = (ImageView)view.findViewById(R.id.iv_appicon8);
			_tv_appname7 = (TextView)view.findViewById(R.id.tv_appname7);
			_tv_appname8 = (TextView)view.findViewById(R.id.tv_appname8);
			_ll_appbutton7 = (LinearLayout)view.findViewById(R.id.ll_appbutton7);
			_ll_appbutton8 = (LinearLayout)view.findViewById(R.id.ll_appbutton8);
			_ib_deletebutton7 = (ImageButton)view.findViewById(R.id.deleteButton7);
			_ib_deletebutton8 = (ImageButton)view.findViewById(R.id.deleteButton8);

		case 6:
			_iv_appicon5 = (ImageView)view.findViewById(R.id.iv_appicon5);
			_iv_appicon6 = (ImageView)view.findViewById(R.id.iv_appicon6);
			_tv_appname5 = (TextView)view.findViewById(R.id.tv_appname5);
			_tv_appname6 = (TextView)view.findViewById(R.id.tv_appname6);
			_ll_appbutton5 = (LinearLayout)view.findViewById(R.id.ll_appbutton5);
			_ll_appbutton6 = (LinearLayout)view.findViewById(R.id.ll_appbutton6);
			_ib_deletebutton5 = (ImageButton)view.findViewById(R.id.deleteButton5);
			_ib_deletebutton6 = (ImageButton)view.findViewById(R.id.deleteButton6);
		case 4:
			_iv_appicon3 = (ImageView)view.findViewById(R.id.iv_appicon3);
			_iv_appicon4 = (ImageView)view.findViewById(R.id.iv_appicon4);
			_tv_appname3 = (TextView)view.findViewById(R.id.tv_appname3);
			_tv_appname4 = (TextView)view.findViewById(R.id.tv_appname4);
			_ll_appbutton3 = (LinearLayout)view.findViewById(R.id.ll_appbutton3);
			_ll_appbutton4 = (LinearLayout)view.findViewById(R.id.ll_appbutton4);
			_ib_deletebutton3 = (ImageButton)view.findViewById(R.id.deleteButton3);
			_ib_deletebutton4 = (ImageButton)view.findViewById(R.id.deleteButton4);
		case 2:
			_iv_appicon1 = (ImageView)view.findViewById(R.id.iv_appicon1);
			_iv_appicon2 = (ImageView)view.findViewById(R.id.iv_appicon2);
			_tv_appname1 = (TextView)view.findViewById(R.id.tv_appname1);
			_tv_appname2 = (TextView)view.findViewById(R.id.tv_appname2);
			_ll_appbutton1 = (LinearLayout)view.findViewById(R.id.ll_appbutton1);
			_ll_appbutton2 = (LinearLayout)view.findViewById(R.id.ll_appbutton2);
			_ib_deletebutton1 = (ImageButton)view.findViewById(R.id.deleteButton1);
			_ib_deletebutton2 = (ImageButton)view.findViewById(R.id.deleteButton2);
			break;
		}

		// Each array is built from the fields just bound, so unbound slots become null entries at
		// their positions.
		LLS_AppButtons = new LinearLayout[]{_ll_appbutton1, _ll_appbutton2, _ll_appbutton3, _ll_appbutton4,
				_ll_appbutton5, _ll_appbutton6, _ll_appbutton7, _ll_appbutton8};
		IVS_AppIcons = new ImageView[]{_iv_appicon1, _iv_appicon2, _iv_appicon3, _iv_appicon4,
				_iv_appicon5, _iv_appicon6, _iv_appicon7, _iv_appicon8};
		TVS_AppNames = new TextView[]{_tv_appname1, _tv_appname2, _tv_appname3, _tv_appname4,
				_tv_appname5, _tv_appname6, _tv_appname7, _tv_appname8};
		IBS_DeleteButtons = new ImageButton[] {_ib_deletebutton1, _ib_deletebutton2, _ib_deletebutton3,
				_ib_deletebutton4, _ib_deletebutton5, _ib_deletebutton6, _ib_deletebutton7, _ib_deletebutton8};

		_ll_homelauncherapplayout = (LinearLayout)view.findViewById(R.id.ll_homelauncherapplayout);
		// A long press on the page background goes to onLongClick, the same as a long press on a
		// slot.
		_ll_homelauncherapplayout.setOnLongClickListener(this);

		for (int i=0; i<TOTAL_NOS_OF_ICONS ; i++){
			// A null row means the layout lacks that slot; when the row exists, its delete button
			// is expected to exist as well.
			if (LLS_AppButtons[i] != null){
				LLS_AppButtons[i].setOnClickListener(this);
				LLS_AppButtons[i].setOnLongClickListener(this);
				IBS_DeleteButtons[i].setOnClickListener(this);
			}
		}

		// Must come after the arrays are built, because setInEditMode indexes them.
		setInEditMode(bAppEditMode);
		for (int i=1; i<=applayoutSettings.getNosButtons(); i++){
			// Example: 4 buttons per page, page index 2, slot i=3 gives id 3+4*2=11, so the keys
			// read are "App11Pkgname" and "App11Pkgtitle".
			int id = i + (applayoutSettings.getNosButtons() * index);
			String pkgname = prefer.getString("App" + id + "Pkgname", "0");
			String pkgtitle = prefer.getString("App" + id + "Pkgtitle", "0");
			Drawable pkgicon = getPkgIcon(id);


			// "0" is the default for a missing key and marks an empty slot. Its name is cleared
			// and hidden, which onClick later reads as "add", and the icon is left as the layout
			// set it.
			if (pkgname.equals("0")){
				TVS_AppNames[i-1].setText("");
				TVS_AppNames[i-1].setVisibility(View.GONE);
			}else{
				TVS_AppNames[i-1].setText(pkgtitle);
				TVS_AppNames[i-1].setVisibility(View.VISIBLE);
				// pkgicon is null when the package can no longer be found, which leaves the slot
				// without an image.
				IVS_AppIcons[i-1].setImageDrawable(pkgicon);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments come from newInstance; index and the layout must be set here before
		// onActivityCreated uses them.
		index = getArguments().getInt(FRAG_INDEX);
		// The stored ordinal indexes enumAppLayout.values(); a value outside its range throws.
		applayoutSettings = enumAppLayout.values()[getArguments().getInt(APPLAYOUT)];

		switch(applayoutSettings){
		case TWO:
			// Inflated with no parent; the pager attaches the returned view.
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_2layout,null);
			break;
		case EIGHT:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_8layout,null);
			break;
		case FOURCUBE:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_4cubelayout,null);
			break;
		case FOURFLAG:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_4flaglayout,null);
			break;
		case FOURFLAG2:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_4flag2layout,null);
			break;
		case FOURLINE:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_4linelayout,null);
			break;
		case FOURSTACK:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_4stacklayout,null);
			break;
		case SIXPILLAR:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_6pillarlayout,null);
			break;
		case SIXSANDWICH:
			view = (ViewGroup)inflater.inflate(R.layout.homelauncherapp_6sandwichlayout,null);
			break;
		default:
			getActivity().finish(); // Close the activity as should never come in here
			break;
		}

		// Keeps this fragment instance across configuration changes, so its fields survive instead
		// of being reset.
		setRetainInstance(true);
		
		return view;
	}

	@Override
	public void onClick(View view) {
		boolean bAddApp = false;
		boolean bExecApp = false;
		boolean bRemoveApp = false;
		int id = 0;
		String slabel = "";

		prefer = getActivity().getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		// The editor is shared by the add and remove branches below.
		SharedPreferences.Editor editor = prefer.edit();

		switch(view.getId()){
		case R.id.ll_appbutton1:
			// Same id formula as onActivityCreated: slot 1 on page 0 with 6 buttons gives 1, and
			// on page 1 gives 7.
			id = (index * applayoutSettings.getNosButtons())+1;
			if (_tv_appname1.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton1:
			id = (index * applayoutSettings.getNosButtons())+1;
			if (!_tv_appname1.getText().equals("")){
				bRemoveApp = true;
				// The label is kept only for the removal toast.
				slabel = (String) _tv_appname1.getText();
				_tv_appname1.setText("");
				_tv_appname1.setVisibility(View.GONE);
				_iv_appicon1.setImageResource(R.drawable.icon_add);
			}
			break;
		case R.id.ll_appbutton2:
			id = (index * applayoutSettings.getNosButtons()) + 2;
			if (_tv_appname2.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton2:
			id = (index * applayoutSettings.getNosButtons())+2;
			if(!_tv_appname2.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname2.getText();
				_tv_appname2.setText("");
				_tv_appname2.setVisibility(View.GONE);
				_iv_appicon2.setImageResource(R.drawable.icon_add);
			}
			break;
		case R.id.ll_appbutton4:
			id = (index * applayoutSettings.getNosButtons())+4;
			if (_tv_appname4.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton4:
			id = (index * applayoutSettings.getNosButtons())+4;
			if (!_tv_appname4.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname4.getText();
				_tv_appname4.setText("");
				_tv_appname4.setVisibility(View.GONE);
				_iv_appicon4.setImageResource(R.drawable.icon_add);
			}
			break;
		case R.id.ll_appbutton3:
			id = (index * applayoutSettings.getNosButtons()) + 3;
			if (_tv_appname3.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton3:
			id = (index * applayoutSettings.getNosButtons())+3;
			if (!_tv_appname3.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname3.getText();
				_tv_appname3.setText("");
				_tv_appname3.setVisibility(View.GONE);
				_iv_appicon3.setImageResource(R.drawable.icon_add);;
			}
			break;
		case R.id.ll_appbutton6:
			id = (index * applayoutSettings.getNosButtons()) + 6;
			if (_tv_appname6.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton6:
			id = (index * applayoutSettings.getNosButtons())+6;
			if(!_tv_appname6.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname6.getText();
				_tv_appname6.setText("");
				_tv_appname6.setVisibility(View.GONE);
				_iv_appicon6.setImageResource(R.drawable.icon_add);
			}
			break;
		case R.id.ll_appbutton5:
			id = (index * applayoutSettings.getNosButtons()) + 5;
			if (_tv_appname5.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton5:
			id = (index * applayoutSettings.getNosButtons())+5;
			if(!_tv_appname5.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname5.getText();
				_tv_appname5.setText("");
				_tv_appname5.setVisibility(View.GONE);
				_iv_appicon5.setImageResource(R.drawable.icon_add);
			}
			break;

		case R.id.ll_appbutton8:
			id = (index * applayoutSettings.getNosButtons()) + 8;
			if (_tv_appname8.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton8:
			id = (index * applayoutSettings.getNosButtons())+8;
			if(!_tv_appname8.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname8.getText();
				_tv_appname8.setText("");
				_tv_appname8.setVisibility(View.GONE);
				_iv_appicon8.setImageResource(R.drawable.icon_add);
			}
			break;
		case R.id.ll_appbutton7:
			id = (index * applayoutSettings.getNosButtons()) + 7;
			if (_tv_appname7.getText().equals("")){
				bAddApp = true;
			}else{
				bExecApp = true;
			}
			break;
		case R.id.deleteButton7:
			id = (index * applayoutSettings.getNosButtons())+7;
			if(!_tv_appname7.getText().equals("")){
				bRemoveApp = true;
				slabel = (String) _tv_appname7.getText();
				_tv_appname7.setText("");
				_tv_appname7.setVisibility(View.GONE);
				_iv_appicon7.setImageResource(R.drawable.icon_add);
			}
			break;
		}
		if (bAddApp){
			// The slot id travels through preferences rather than the intent; commit writes it
			// synchronously, so onActivityResult can read it back.
			editor.putInt("AppButtonNo", id);
			editor.commit();

			// Open the installed apps list to pick an app for this button
			final Intent intent = new Intent(getActivity().getBaseContext(),JK_HomeLauncherApp_ListInstalledApps.class);
			startActivityForResult(intent, MY_REQUEST_CODE);
			// Fade in the app list
			getActivity().overridePendingTransition(R.anim.fade, 0);}

		else if(bExecApp){
			// The package to launch is read from preferences by slot id, not from the visible
			// label.
			prefer = getActivity().getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
			String packageName = prefer.getString("App" + id + "Pkgname", "0");
			if (!packageName.equals("0")){
				PackageManager pm = getActivity().getPackageManager();
				Intent launchIntent;
				try{
					// Below API 14, contacts and settings are opened with fixed explicit intents
					// instead of the package-manager launch intent.
					if (Build.VERSION.SDK_INT<14 && packageName.equals("com.android.contacts")){
						launchIntent = new Intent();
						launchIntent.setComponent(new ComponentName(
								"com.android.contacts",
								"com.android.contacts.DialtactsContactsEntryActivity"));
						launchIntent.setAction("android.intent.action.MAIN");
						launchIntent.addCategory("android.intent.category.LAUNCHER");
						launchIntent.addCategory("android.intent.category.DEFAULT");
						startActivity(launchIntent);
					}else if (Build.VERSION.SDK_INT<14 && packageName.equals("com.android.settings")){
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
	            		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	            		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	            		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity or one that is no longer installed. startActivity then throws,
						// and the catch below tells the user.
						launchIntent = pm.getLaunchIntentForPackage(packageName);
						startActivity(launchIntent);
					}
				} catch (Exception e) {
					//Apps not present or deleted, error will be handled here
					Toast.makeText(getActivity(), "Unable to open the app.", Toast.LENGTH_LONG).show();
				}
			}
		} else if(bRemoveApp){
			prefer = getActivity().getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
			// Once both keys are gone, later reads return the "0" default, so the slot loads as
			// empty; its views were already cleared in the switch.
			editor.remove("App" + id + "Pkgname");
			editor.remove("App" + id + "Pkgtitle");
			editor.commit();
			Toast.makeText(getActivity(), slabel + " removed.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		((JK_HomeLauncherApp)getActivity()).LongClickEvent();
		return true;
	}

	/**
	 * Returns null when the slot has no stored package or the package manager no longer knows it.
	 */
	public Drawable getPkgIcon(Integer AppPkgnameNo) {
		prefer = getActivity().getSharedPreferences("JK_HomeLauncher",
				Context.MODE_PRIVATE);
		String s = "App" + AppPkgnameNo.toString() +
				"Pkgname";
		String pkgname = prefer.getString(s, "0");
		Drawable icon = null;

		if (!pkgname.equals("0")){
			try
			{
				icon = getActivity().getPackageManager().getApplicationIcon(pkgname);
			} catch (PackageManager.NameNotFoundException e){
				// Assume Application not found
			}
		}
		return icon;
	}

	public int getPosition(){
		// The page position from the arguments, or -1 before onCreateView has run.
		return index;
	}

	public void setInEditMode(boolean bInEditMode){
		// Edit mode shows the delete buttons and disables the slot rows, so taps reach only the
		// delete buttons; leaving it reverses both.
		if (view != null){
			for (int i=0; i<TOTAL_NOS_OF_ICONS ; i++){
				if(IBS_DeleteButtons[i] != null){
					if (!bInEditMode){
						IBS_DeleteButtons[i].setVisibility(View.GONE);
						LLS_AppButtons[i].setEnabled(true);
						LLS_AppButtons[i].setClickable(true);
					}else{
						IBS_DeleteButtons[i].setVisibility(View.VISIBLE);
						LLS_AppButtons[i].setEnabled(false);
						LLS_AppButtons[i].setClickable(false);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		Drawable icon = null;
		if(requestCode == MY_REQUEST_CODE){
			if(resultCode == Activity.RESULT_OK) {
				// retrieve App Package Name and Title from returned intent
				String packageName = intent.getStringExtra("Pkgname");
				String packageTitle = intent.getStringExtra("Pkgtitle");
				try
				{
					// If the lookup fails, icon stays null, but the package and title are still
					// saved below.
					icon = getActivity().getPackageManager().getApplicationIcon(packageName);
				} catch (PackageManager.NameNotFoundException e){
					// Assume Application not found
				}

				//creating AppClass, set Title, Package and Icon
				JK_HomeLauncherAppClass AppClass = new JK_HomeLauncherAppClass();
				AppClass.setTitle(packageTitle);
				AppClass.setPackagename(packageName);
				AppClass.setIcon(icon);

				// retrieve AppNo from the shared preferences
				prefer = getActivity().getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefer.edit();
				// Default 0 applies if no slot id was saved before the picker opened.
				int appId = prefer.getInt("AppButtonNo", 0);
				applayoutSettings = enumAppLayout.values()[prefer.getInt("AppLayoutSettings", 0)];

				// store into the shared preferences
				editor.putString("App" + appId + "Pkgname", packageName);
				editor.putString("App" + appId + "Pkgtitle", packageTitle);
				editor.commit();


				/* Implementation of putting App Icon and name onto the correct page/button*/
				int fragNo = (appId -1) / applayoutSettings.getNosButtons();
				int buttonNo = appId - (applayoutSettings.getNosButtons() * fragNo);
				TVS_AppNames[buttonNo-1].setText(packageTitle);
				TVS_AppNames[buttonNo-1].setVisibility(View.VISIBLE);
				IVS_AppIcons[buttonNo-1].setImageDrawable(icon);
			}
		}
	}

}
