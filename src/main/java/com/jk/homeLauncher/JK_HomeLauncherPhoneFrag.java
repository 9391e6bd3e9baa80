/*
 * Shows one page of four phone shortcut slots, each tied to a database row whose id is the page
 * index times four plus the slot number (1 to 4). onCreateView inflates the page and wires every
 * slot and delete button to this fragment; onActivityCreated then applies the saved edit mode and
 * fills each slot from the database handler. Tapping a filled slot opens the call screen. Tapping
 * an empty slot saves the target id in shared preferences and opens the add-contact screen, and
 * onActivityResult reads that id back to fill the slot and write the row. In edit mode the delete
 * buttons appear, and deleting clears a slot and its row.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.openlink.R;

/**
 * One instance serves as click and long-click listener for all its own views, and onClick tells
 * them apart by view id.
 */
public class JK_HomeLauncherPhoneFrag extends Fragment implements View.OnClickListener,View.OnLongClickListener{
	// Main UI Layout
	private ViewGroup home;

	/**
	 * Key in the arguments bundle under which newInstance stores the page position.
	 */
	private static final String FRAG_INDEX = "FragIndex";
	/**
	 * Stays -1 until onCreateView reads the arguments; every database id below is computed from
	 * it.
	 */
	private int index = -1;
	/**
	 * Static, so every instance shares one value, and each newInstance call overwrites it.
	 */
	private static Context _context = null;

	/**
	 * onActivityResult compares against this to recognise the result of the add-contact screen.
	 */
	final int MY_REQUEST_CODE = 42;

	/**
	 * Root of the page, used only to catch long presses on the space between slots.
	 */
	private LinearLayout _ll_homelauncherphonelist1;
	
	private LinearLayout _buttonLayout1;
	private LinearLayout _buttonLayout2;
	private LinearLayout _buttonLayout3;
	private LinearLayout _buttonLayout4;

	private ImageButton _ib_deletebutton1;
	private ImageButton _ib_deletebutton2;
	private ImageButton _ib_deletebutton3;
	private ImageButton _ib_deletebutton4;

	private LinearLayout _ll_infoLayout1;
	private LinearLayout _ll_infoLayout2;
	private LinearLayout _ll_infoLayout3;
	private LinearLayout _ll_infoLayout4;
	
	// Preferences Section
	SharedPreferences prefer;
	
	// Other variables to declare
	JK_HomeLauncherPhoneDBHandler db;

	// Persistent Values
	static final int NUM_OF_BUTTONS = 4;
	/**
	 * Slot numbers are 1-based so they can be added straight to index*NUM_OF_BUTTONS: page 0 uses
	 * ids 1–4, page 2 slot 3 gives 2*4+3 = 11.
	 */
	static final int BUTTON1 = 1;
	static final int BUTTON2 = 2;
	static final int BUTTON3 = 3;
	static final int BUTTON4 = 4;

	private ImageView _photoView1;
	private ImageView _photoView2;
	private ImageView _photoView3;
	private ImageView _photoView4;

	private TextView _nameView1;
	private TextView _nameView2;
	private TextView _nameView3;
	private TextView _nameView4;

	private TextView _labelView1;
	private TextView _labelView2;
	private TextView _labelView3;
	private TextView _labelView4;

	private TextView _numberView1;
	private TextView _numberView2;
	private TextView _numberView3;
	private TextView _numberView4;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so state must travel
	 * in the arguments bundle instead.
	 */
	public JK_HomeLauncherPhoneFrag() {

	}

	/**
	 * Puts the position into the arguments, which the framework keeps when it re-creates the
	 * fragment, so onCreateView can read it back.
	 */
	public static JK_HomeLauncherPhoneFrag newInstance(Context context,int position){
		JK_HomeLauncherPhoneFrag f = new JK_HomeLauncherPhoneFrag();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAG_INDEX, position);
		f.setArguments(bundle);

		JK_HomeLauncherPhoneFrag._context = context;
		
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout parameters of the XML root are not
		// resolved against the pager's container.
		home = (ViewGroup) inflater.inflate(R.layout.homelauncherphonelist1, null);

		// A retained instance keeps its fields, such as index and db, across configuration changes
		// of the host activity.
		setRetainInstance(true);
		
		// getArguments() is non-null only when the fragment was built through newInstance;
		// otherwise this line throws.
		index = getArguments().getInt(FRAG_INDEX);
		//---------------------------
		// Initializing of Variables
		// Layouts for buttons
		_buttonLayout1 = (LinearLayout) home.findViewById(R.id.buttonLayout1);
		_buttonLayout2 = (LinearLayout) home.findViewById(R.id.buttonLayout2);
		_buttonLayout3 = (LinearLayout) home.findViewById(R.id.buttonLayout3);
		_buttonLayout4 = (LinearLayout) home.findViewById(R.id.buttonLayout4);

		// Linear layout for contact
		_ll_infoLayout1 = (LinearLayout) home.findViewById(R.id.ll_infoLayout1);
		_ll_infoLayout2 = (LinearLayout) home.findViewById(R.id.ll_infoLayout2);
		_ll_infoLayout3 = (LinearLayout) home.findViewById(R.id.ll_infoLayout3);
		_ll_infoLayout4 = (LinearLayout) home.findViewById(R.id.ll_infoLayout4);

		// Photo view for the contact
		_photoView1 = (ImageView) home.findViewById(R.id.photoView1);
		_photoView2 = (ImageView) home.findViewById(R.id.photoView2);
		_photoView3 = (ImageView) home.findViewById(R.id.photoView3);
		_photoView4 = (ImageView) home.findViewById(R.id.photoView4);

		// Name view for the contact name
		_nameView1 = (TextView) home.findViewById(R.id.nameView1);
		_nameView2 = (TextView) home.findViewById(R.id.nameView2);
		_nameView3 = (TextView) home.findViewById(R.id.nameView3);
		_nameView4 = (TextView) home.findViewById(R.id.nameView4);

		// Name view for the contact number type
		_labelView1 = (TextView) home.findViewById(R.id.labelView1);
		_labelView2 = (TextView) home.findViewById(R.id.labelView2);
		_labelView3 = (TextView) home.findViewById(R.id.labelView3);
		_labelView4 = (TextView) home.findViewById(R.id.labelView4);

		// Name view for the contact number
		_numberView1 = (TextView) home.findViewById(R.id.numberView1);
		_numberView2 = (TextView) home.findViewById(R.id.numberView2);
		_numberView3 = (TextView) home.findViewById(R.id.numberView3);
		_numberView4 = (TextView) home.findViewById(R.id.numberView4);

		// Image buttons for the delete
		_ib_deletebutton1 = (ImageButton) home.findViewById(R.id.deleteButton1);
		_ib_deletebutton2 = (ImageButton) home.findViewById(R.id.deleteButton2);
		_ib_deletebutton3 = (ImageButton) home.findViewById(R.id.deleteButton3);
		_ib_deletebutton4 = (ImageButton) home.findViewById(R.id.deleteButton4);
		
		// Assign on click listener to each layout for buttons
		_buttonLayout1.setOnClickListener(this);
		_buttonLayout2.setOnClickListener(this);
		_buttonLayout3.setOnClickListener(this);
		_buttonLayout4.setOnClickListener(this);

		// Assign on click listener to each delete button
		_ib_deletebutton1.setOnClickListener(this);
		_ib_deletebutton2.setOnClickListener(this);
		_ib_deletebutton3.setOnClickListener(this);
		_ib_deletebutton4.setOnClickListener(this);
		
		// Assign on long click listener to each layout for buttons
		_ll_homelauncherphonelist1 = (LinearLayout) home.findViewById(R.id.ll_homelauncherphonelist1);
		_ll_homelauncherphonelist1.setOnLongClickListener(this);
		_buttonLayout1.setOnLongClickListener(this);
		_buttonLayout2.setOnLongClickListener(this);
		_buttonLayout3.setOnLongClickListener(this);
		_buttonLayout4.setOnLongClickListener(this);

		return home;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onClick and onActivityResult open the same preferences file; this one supplies the
		// edit-mode flag.
		super.onActivityCreated(savedInstanceState);

		//------------------------------
		//---- Checking Preferences ----
		prefer = getActivity().getSharedPreferences("JK_HomeLauncher",Context.MODE_PRIVATE);
        
		// Check if phone edit mode is on or off
        boolean bPhoneEditMode = prefer.getBoolean("PhoneEditMode", false);
        // Safe to call here because onCreateView, which assigns the delete buttons and slot
        // layouts, always runs before onActivityCreated.
        setInEditMode(bPhoneEditMode);

		//-------------------------
		//---- Checking Buttons ---
		// Getting the phone button from DB
		db  = new JK_HomeLauncherPhoneDBHandler(getActivity());

		// Each pass of the loop fills exactly one slot, the one whose number matches i.
		for(int i=1;i<=NUM_OF_BUTTONS;i++){
			switch(i){
			case BUTTON1: {
				// On page 1 this gives id 5, and slots 2–4 get 6, 7 and 8.
				int id = (index*4)+1;
				// An empty slot shows the add icon and hides its text block, so tapping it leads
				// to the add-contact path in onClick.
				if(!db.getContactExists(id)){
					_photoView1.setImageResource(R.drawable.icon_add);
					_ll_infoLayout1.setVisibility(View.GONE);
					_nameView1.setText("");
					_labelView1.setText("");
					_numberView1.setText("");
				} else {
					JK_HomeLauncherPhoneContactClass contact = db.getContact(id);
					Uri uri = contact.getUri();
					// setImageURI leaves the drawable null when no image can be loaded from the
					// URI, so the null check below falls back to the default contact picture.
					_photoView1.setImageURI(uri);
					if(_photoView1.getDrawable() == null){
			     		_photoView1.setImageResource(R.drawable.ic_contact_picture);
			     	} 

					_ll_infoLayout1.setVisibility(View.VISIBLE);
					_nameView1.setText(contact.getName());
					_labelView1.setText(contact.getPhoneLabelType());
					_numberView1.setText(contact.getPhoneNumber());
				}
				break;
			}
			case BUTTON2: {
				int id = (index*4)+2;
				if(!db.getContactExists(id)){
					_photoView2.setImageResource(R.drawable.icon_add);
					_ll_infoLayout2.setVisibility(View.GONE);
					_nameView2.setText("");
					_labelView2.setText("");
					_numberView2.setText("");
				} else {
					JK_HomeLauncherPhoneContactClass contact = db.getContact(id);
					Uri uri = contact.getUri();
					_photoView2.setImageURI(uri);
					if(_photoView2.getDrawable() == null){
			     		_photoView2.setImageResource(R.drawable.ic_contact_picture);
			     	} 

					_ll_infoLayout2.setVisibility(View.VISIBLE);
					_nameView2.setText(contact.getName());
					_labelView2.setText(contact.getPhoneLabelType());
					_numberView2.setText(contact.getPhoneNumber());
				}
				break;
			}
			case BUTTON3: {
				int id = (index*4)+3;
				if(!db.getContactExists(id)){
					_photoView3.setImageResource(R.drawable.icon_add);
					_ll_infoLayout3.setVisibility(View.GONE);
					_nameView3.setText("");
					_labelView3.setText("");
					_numberView3.setText("");
				} else {
					JK_HomeLauncherPhoneContactClass contact = db.getContact(id);
					Uri uri = contact.getUri();
					_photoView3.setImageURI(uri);
					if(_photoView3.getDrawable() == null){
			     		_photoView3.setImageResource(R.drawable.ic_contact_picture);
			     	} 

					_ll_infoLayout3.setVisibility(View.VISIBLE);
					_nameView3.setText(contact.getName());
					_labelView3.setText(contact.getPhoneLabelType());
					_numberView3.setText(contact.getPhoneNumber());
				}
				break;
			}
			case BUTTON4: {
				int id = (index*4)+4;
				if(!db.getContactExists(id)){
					_photoView4.setImageResource(R.drawable.icon_add);
					_ll_infoLayout4.setVisibility(View.GONE);
					_nameView4.setText("");
					_labelView4.setText("");
					_numberView4.setText("");
				} else {
					JK_HomeLauncherPhoneContactClass contact = db.getContact(id);
					Uri uri = contact.getUri();
					_photoView4.setImageURI(uri);
					if(_photoView4.getDrawable() == null){
			     		_photoView4.setImageResource(R.drawable.ic_contact_picture);
			     	} 

					_ll_infoLayout4.setVisibility(View.VISIBLE);
					_nameView4.setText(contact.getName());
					_labelView4.setText(contact.getPhoneLabelType());
					_numberView4.setText(contact.getPhoneNumber());
				}
				break;
			}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// The switch only chooses an id and an action; the work happens after it. An unmatched
		// view id leaves both flags false, and the tap does nothing.
		boolean bAddCallPhone = false;
		boolean bRemovePhone = false;
		int id = 0;
		
		switch(view.getId()){
		// The slot is cleared on screen only if its row exists; the row itself is deleted at the
		// end of the method, after the switch.
		case R.id.deleteButton1:
			id = (index*NUM_OF_BUTTONS)+BUTTON1;
			if(db.getContactExists(id)){
				_photoView1.setImageResource(R.drawable.icon_add);
				_ll_infoLayout1.setVisibility(View.GONE);
				_nameView1.setText("");
				_labelView1.setText("");
				_numberView1.setText("");
				
				bRemovePhone = true;
			} 
			break;
		case R.id.deleteButton2:
			id = (index*NUM_OF_BUTTONS)+BUTTON2;
			if(db.getContactExists(id)){
				_photoView2.setImageResource(R.drawable.icon_add);
				_ll_infoLayout2.setVisibility(View.GONE);
				_nameView2.setText("");
				_labelView2.setText("");
				_numberView2.setText("");

				bRemovePhone = true;
			} 
			break;
		// The cases are matched by id, so their order does not matter.
		case R.id.deleteButton4:
			id = (index*NUM_OF_BUTTONS)+BUTTON4;
			if(db.getContactExists(id)){
				_photoView4.setImageResource(R.drawable.icon_add);
				_ll_infoLayout4.setVisibility(View.GONE);
				_nameView4.setText("");
				_labelView4.setText("");
				_numberView4.setText("");

				bRemovePhone = true;
			} 
			break;
		case R.id.deleteButton3:
			id = (index*NUM_OF_BUTTONS)+BUTTON3;
			if(db.getContactExists(id)){
				_photoView3.setImageResource(R.drawable.icon_add);
				_ll_infoLayout3.setVisibility(View.GONE);
				_nameView3.setText("");
				_labelView3.setText("");
				_numberView3.setText("");

				bRemovePhone = true;
			} 
			break;
		// A slot tap only records the id; whether it calls or adds depends on the database check
		// below.
		case R.id.buttonLayout1:
			id = (index*NUM_OF_BUTTONS)+BUTTON1;
			bAddCallPhone = true;
			break;
		case R.id.buttonLayout2:
			id = (index*NUM_OF_BUTTONS)+BUTTON2;
			bAddCallPhone = true;
			break;
		case R.id.buttonLayout3:
			id = (index*NUM_OF_BUTTONS)+BUTTON3;
			bAddCallPhone = true;
			break;
		case R.id.buttonLayout4:
			id = (index*NUM_OF_BUTTONS)+BUTTON4;
			bAddCallPhone = true;
			break;
		}
		//------------------------------
		//---- Checking Preferences ----
		SharedPreferences prefer = getActivity().getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();
		
		//--------------------------------------------
		//---- Starting Phone Call Contact Task ---
		if(bAddCallPhone){
			// Passes only the row id; the call screen receives it as the "contactID" extra.
			if(db.getContactExists(id)){
				// Getting the contact button information and displaying the number
				Intent intent = new Intent(getActivity().getBaseContext(),JK_HomeLauncherPhoneCall.class);
				Bundle b = new Bundle();
				b.putInt("contactID", id);
				intent.putExtras(b);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.homelauncher_anim_fade_in,0);
			} else {
				// The add-contact screen does not return the slot, so the id is saved here and
				// read back in onActivityResult. commit() writes at once, so the value is already
				// stored when the result comes back.
				editor.putInt("PhoneButtonNo", id);
				editor.commit();
				// If the contact does not exists, create intent to start add contact
				Intent intent = new Intent(getActivity().getBaseContext(), JK_HomeLauncherPhone_AddContact.class);
				// Started from the fragment, so the result arrives in this fragment's
				// onActivityResult with MY_REQUEST_CODE.
				startActivityForResult(intent, MY_REQUEST_CODE);
				getActivity().overridePendingTransition(R.anim.fade,0);
			}
		} else if (bRemovePhone){
			// Reached only for a delete whose row existed, after its slot was cleared above.
			db.deleteContact(id);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		((JK_HomeLauncherPhone)getActivity()).LongClickEvent();
		return true;
	}	
	
	/**
	 * Edit mode shows all four delete buttons and makes the slot layouts disabled and not
	 * clickable; leaving it hides the buttons and enables the slots again.
	 */
	public void setInEditMode(boolean bInEditMode){
		//----------------------------------------------------------------------
		//---- Setting Visibility (Enable - Visible / Disable - Gone State  ----
		if(!bInEditMode){

			_ib_deletebutton1.setVisibility(View.GONE);
			_ib_deletebutton2.setVisibility(View.GONE);
			_ib_deletebutton3.setVisibility(View.GONE);
			_ib_deletebutton4.setVisibility(View.GONE);
			
			_buttonLayout1.setEnabled(true);
			_buttonLayout1.setClickable(true);
			_buttonLayout2.setEnabled(true);
			_buttonLayout2.setClickable(true);
			_buttonLayout3.setEnabled(true);
			_buttonLayout3.setClickable(true);
			_buttonLayout4.setEnabled(true);
			_buttonLayout4.setClickable(true);
		} else {
			_ib_deletebutton1.setVisibility(View.VISIBLE);
			_ib_deletebutton2.setVisibility(View.VISIBLE);
			_ib_deletebutton3.setVisibility(View.VISIBLE);
			_ib_deletebutton4.setVisibility(View.VISIBLE);

			_buttonLayout1.setEnabled(false);
			_buttonLayout1.setClickable(false);
			_buttonLayout2.setEnabled(false);
			_buttonLayout2.setClickable(false);
			_buttonLayout3.setEnabled(false);
			_buttonLayout3.setClickable(false);
			_buttonLayout4.setEnabled(false);
			_buttonLayout4.setClickable(false);
		}
	}

	//------------------------------------------------------------------------------------
	//---- A method to check if the uri is valid... Returns false if no image can be  ----
	//---- loaded from the uri, otherwise true                                         ----
	//------------------------------------------------------------------------------------
	public Boolean CheckUriValid(Uri uri){
		// Loads the URI into a throwaway ImageView and reports whether a drawable was produced,
		// without touching any visible view.
		ImageView i = new ImageView(getActivity());
		i.setImageURI(uri);

		return (i.getDrawable() == null) ? false:true;
	}
	
	/**
	 * Returns the page position read from the arguments, or -1 before onCreateView has run.
	 */
	public int getPosition(){
		return index;
	}
	
	/**
	 * Refreshes one slot of this page from the database; a ButtonNo outside 1–4 matches no case
	 * and changes nothing on screen.
	 */
	public void updateFragButton(int ButtonNo){
		// Getting the phone button from DB
		db  = new JK_HomeLauncherPhoneDBHandler(getActivity());
		// For example, ButtonNo 2 on page 3 gives row id 2+3*4 = 14.
		int i = ButtonNo+(index*NUM_OF_BUTTONS);
		
		switch(ButtonNo){
		case BUTTON1:

			if(!db.getContactExists(i)){
				_photoView1.setImageResource(R.drawable.icon_add);
				_ll_infoLayout1.setVisibility(View.GONE);
				_nameView1.setText("");
				_labelView1.setText("");
				_numberView1.setText("");
			} else {
				JK_HomeLauncherPhoneContactClass contact = db.getContact(i);
				Uri uri = contact.getUri();
				_photoView1.setImageURI(uri);
				if(_photoView1.getDrawable() == null){
		     		_photoView1.setImageResource(R.drawable.ic_contact_picture);
		     	} 

				_ll_infoLayout1.setVisibility(View.VISIBLE);
				_nameView1.setText(contact.getName());
				_labelView1.setText(contact.getPhoneLabelType());
				_numberView1.setText(contact.getPhoneNumber());
			}
			break;
		case BUTTON2:
			if(!db.getContactExists(i)){
				_photoView2.setImageResource(R.drawable.icon_add);
				_ll_infoLayout2.setVisibility(View.GONE);
				_nameView2.setText("");
				_labelView2.setText("");
				_numberView2.setText("");
			} else {
				JK_HomeLauncherPhoneContactClass contact = db.getContact(i);
				Uri uri = contact.getUri();
				_photoView2.setImageURI(uri);
				if(_photoView2.getDrawable() == null){
		     		_photoView2.setImageResource(R.drawable.ic_contact_picture);
		     	} 

				_ll_infoLayout2.setVisibility(View.VISIBLE);
				_nameView2.setText(contact.getName());
				_labelView2.setText(contact.getPhoneLabelType());
				_numberView2.setText(contact.getPhoneNumber());
			}
			break;
		case BUTTON3:
			if(!db.getContactExists(i)){
				_photoView3.setImageResource(R.drawable.icon_add);
				_ll_infoLayout3.setVisibility(View.GONE);
				_nameView3.setText("");
				_labelView3.setText("");
				_numberView3.setText("");
			} else {
				JK_HomeLauncherPhoneContactClass contact = db.getContact(i);
				Uri uri = contact.getUri();
				_photoView3.setImageURI(uri);
				if(_photoView3.getDrawable() == null){
		     		_photoView3.setImageResource(R.drawable.ic_contact_picture);
		     	} 

				_ll_infoLayout3.setVisibility(View.VISIBLE);
				_nameView3.setText(contact.getName());
				_labelView3.setText(contact.getPhoneLabelType());
				_numberView3.setText(contact.getPhoneNumber());
			}
			break;
		case BUTTON4:
			if(!db.getContactExists(i)){
				_photoView4.setImageResource(R.drawable.icon_add);
				_ll_infoLayout4.setVisibility(View.GONE);
				_nameView4.setText("");
				_labelView4.setText("");
				_numberView4.setText("");
			} else {
				JK_HomeLauncherPhoneContactClass contact = db.getContact(i);
				Uri uri = contact.getUri();
				_photoView4.setImageURI(uri);
				if(_photoView4.getDrawable() == null){
		     		_photoView4.setImageResource(R.drawable.ic_contact_picture);
		     	} 

				_ll_infoLayout4.setVisibility(View.VISIBLE);
				_nameView4.setText(contact.getName());
				_labelView4.setText(contact.getPhoneLabelType());
				_numberView4.setText(contact.getPhoneNumber());
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// A cancelled or failed add-contact screen leaves the slot empty and writes no row.
		if(requestCode == MY_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			//------------------------------
			//---- Checking Preferences ----
			SharedPreferences prefer = getActivity().getSharedPreferences("JK_HomeLauncher",Context.MODE_PRIVATE);
			
			// Get related index number for the phone button
			int phoneId = prefer.getInt("PhoneButtonNo",0);
			
			// The row id comes from the preference saved in onClick, and the contact details from
			// the extras of the returned intent.
			JK_HomeLauncherPhoneContactClass contact = new JK_HomeLauncherPhoneContactClass();
			contact.setPhoneID(phoneId);
			contact.setName(intent.getStringExtra("ContactName"));
			contact.setPhoneLabelType(intent.getStringExtra("ContactPhoneLabelType"));
			contact.setPhoneNumber(intent.getStringExtra("ContactPhoneNumber"));
			contact.setPhoneNumberEnabled(true);

			// This is the URI code
			contact.setUri(Uri.parse(intent.getStringExtra("ContactUriString")));
			
			// Splits the row id back into page and slot. For phoneId 11, fragNo = 10/4 = 2 and
			// buttonNo = 11-8 = 3. If the preference is missing, phoneId 0 gives fragNo 0 and
			// buttonNo 0, so no case matches and only the database write below happens.
			int fragNo = (phoneId-1)/NUM_OF_BUTTONS;
			int buttonNo = phoneId - (fragNo*NUM_OF_BUTTONS);

			// The slot is picked only by buttonNo; fragNo serves only to derive it, and the views
			// belong to this fragment.
			switch(buttonNo){
			case 1:
				// Unlike onActivityCreated, this tests the URI on a throwaway view first, so the
				// visible photo is set only once.
				if(CheckUriValid(contact.getUri())){
					_photoView1.setImageURI(contact.getUri());
		     	} else {
					_photoView1.setImageResource(R.drawable.ic_contact_picture);
		     	}

				_ll_infoLayout1.setVisibility(View.VISIBLE);
				_nameView1.setText(contact.getName());
				_labelView1.setText(contact.getPhoneLabelType());
				_numberView1.setText(contact.getPhoneNumber());
				break;
			case 2:
				if(CheckUriValid(contact.getUri())){
					_photoView2.setImageURI(contact.getUri());
		     	} else {
					_photoView2.setImageResource(R.drawable.ic_contact_picture);
		     	}

				_ll_infoLayout2.setVisibility(View.VISIBLE);
				_nameView2.setText(contact.getName());
				_labelView2.setText(contact.getPhoneLabelType());
				_numberView2.setText(contact.getPhoneNumber());
 
				break;
			case 3:
				if(CheckUriValid(contact.getUri())){
					_photoView3.setImageURI(contact.getUri());
		     	} else {
					_photoView3.setImageResource(R.drawable.ic_contact_picture);
		     	}

				_ll_infoLayout3.setVisibility(View.VISIBLE);
				_nameView3.setText(contact.getName());
				_labelView3.setText(contact.getPhoneLabelType());
				_numberView3.setText(contact.getPhoneNumber());
 
				break;
			case 4:
				if(CheckUriValid(contact.getUri())){
					_photoView4.setImageURI(contact.getUri());
		     	} else {
					_photoView4.setImageResource(R.drawable.ic_contact_picture);
		     	}

				_ll_infoLayout4.setVisibility(View.VISIBLE);
				_nameView4.setText(contact.getName());
				_labelView4.setText(contact.getPhoneLabelType());
				_numberView4.setText(contact.getPhoneNumber());
 
				break;
			}

			//-------------------------
			//---- Adding Contact -----
			if (!db.getContactExists(contact.getPhoneID())) {
				// Adding the contact
				db.addContact(contact);
			} else {
				db.updateContact(contact);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Closes the handler together with the view; onActivityCreated creates a new one when the
		// view is rebuilt.
		super.onDestroyView();
		
		if(db!=null){
			db.close();
		}
	}
}
