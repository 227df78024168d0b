/*
 * Hosts the main screen, swapping the dashboard, file list, pattern, and log list fragments in
 * R.id.container, and runs a side drawer built as an expandable list of menu sections with
 * checkbox options. onCreate fills the title lists first, then builds group and child data that
 * index into them, then wires the adapter and drawer toggle. Fragments and dialogs call the public
 * methods here to move between screens; each place here that shows a file-list fragment tags it
 * fList, the tag SelectItem and afterWipeOutRescue look up. Checkbox state goes through the
 * inherited preference helpers: onCheckedChanged writes it, while CheckPreviousCBState and
 * navCBStatus read it.
 */
package com.quarobex.wipeout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener,CompoundButton.OnCheckedChangeListener, ExpandableListView.OnGroupExpandListener {
	
	FragmentManager fm;
	Context context;
	public List<String> logList=new ArrayList<String>();
	public String regInfo="";
	public ImageButton dashboardIcon,closeIcon;
	public TextView titleText;
	public ActionBar abs;
	CheckBox chBox;
	
	public List<FileListModel>reNamePromptList;
	
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	public DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	public ActionBarDrawerToggle mDrawerToggle;

	private DrawerAdapter dAdapter;
	ArrayList<DrawerItem> groupItem=new ArrayList<DrawerItem>();
	ArrayList<Object> childItem=new ArrayList<Object>();

	private ArrayList<String>getCbstatus;

	/**
	 * A value of -1 means no group has been expanded yet; onGroupExpand and onOptionsItemSelected
	 * collapse whatever index it holds.
	 */
	private int lastExpandedPosition = -1;

	public String inProcessFile=null;
	
	public Integer breakedProgress=0;
	
	public List<String> mountList;
	
	private ArrayList<String>chkTitles;
	private ArrayList<String>mainTitles;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		fm=getSupportFragmentManager();
		context=this;
		
		//collect the extra data attached that with the intent start this activity

		Bundle bund = getIntent().getExtras();
		if(bund!=null)
		{
			// regInfo is only replaced when the launching intent carries extras.
			regInfo = bund.getString("result");
		}
		
		if(savedInstanceState==null)
		{
			// On recreation the fragment manager restores the dashboard itself, so adding it only
			// on a fresh start avoids a second copy. It becomes the first back-stack entry, which
			// onKeyDown never pops.
			fm.beginTransaction().add(R.id.container, new FragmentDashBoard(),"dBoard").addToBackStack("dBoard").commit();
		}

		// Both titles start as the activity title; setTitle later changes only mTitle, so an open
		// drawer shows the original title and a closed one shows the latest.
		mTitle = mDrawerTitle = getTitle();

		//**************************Add All preference values to the list**********************************************

		//String values can be use as key to storing values

		chkTitles=new ArrayList<String>();

		// These four strings are also the preference keys for the drawer checkboxes and must match
		// those tested in navCBStatus; setChildGroupData picks them by index, so their order
		// decides which group each one appears under.
		chkTitles.add("Folder/Directory");//boolean
		chkTitles.add("Every Delete");//boolean
		chkTitles.add("Show Notifier");//boolean
		chkTitles.add("Show Popup after wipeout");//boolean

		mainTitles=new ArrayList<String>();
		// setGroupData uses only indices 0 to 3, so "Rescue Me" does not become a drawer group.
		mainTitles.add("File Name");
		mainTitles.add("Prompt For");
		mainTitles.add("Display");
		mainTitles.add("Pattern");
		mainTitles.add("Rescue Me");
		// *********************************************************************************************************
		
		//getActionbar
		setActionBar();

		// Both data builders read the title lists above, and initDrawer hands their results to the
		// adapter, so this order must hold.
		setGroupData();

		setChildGroupData();

		initDrawer();	
	}
	
	private void setActionBar()
	{
		abs=getSupportActionBar();
		abs.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_back_dark));
		abs.setSplitBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_back_dark_split));
		// The platform action bar title has no app resource id, so it is looked up by name in the
		// android package to apply the inherited regularT typeface.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView titleTxt=(TextView) findViewById(titleId);
		titleTxt.setTypeface(regularT);		
	}

	@SuppressLint("NewApi")
	private void initDrawer() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);

		getCbstatus=new ArrayList<String>();

		// Collects the titles whose stored flag is true.
		for(int i=0;i<chkTitles.size();i++)
		{
			if(getPrefCB(chkTitles.get(i)))
			{
				getCbstatus.add(chkTitles.get(i));//fetch the previous state of option
			}
		}

		// The adapter receives groupItem and childItem themselves; entry i of childItem is the
		// child list of group i.
		dAdapter=new DrawerAdapter(this,groupItem,childItem);
		mDrawerList.setAdapter(dAdapter);
		mDrawerList.setOnGroupClickListener(this);
		dAdapter.notifyDataSetChanged();
		
		mDrawerList.setOnGroupExpandListener(this);

		// On close the toggle restores mTitle, and on open it shows mDrawerTitle;
		// invalidateOptionsMenu rebuilds the menu for the new drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.ic_drawer, R.string.drawer_open,R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
			}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	public void setDrawerSwipable(String OnOff)
	{
		// Only the exact text "OFF" locks the drawer closed; any other value unlocks it.
		if(OnOff.contentEquals("OFF"))
		{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);	
		}
		else
		{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}
	
	public void DrawerIndicatorVisiblity(boolean TF)
	{

		// Keeps the drawer indicator and the home/up buttons shown or hidden together.
		mDrawerToggle.setDrawerIndicatorEnabled(TF);
		getSupportActionBar().setDisplayHomeAsUpEnabled(TF);
		getSupportActionBar().setDisplayShowHomeEnabled(TF);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public void setGroupData()
	{
		//the main contents of each section of wipeout 
		groupItem.add(new DrawerItem(mainTitles.get(0),R.drawable.ic_filename_icon));
		groupItem.add(new DrawerItem(mainTitles.get(1),R.drawable.ic_promptfor_icon));
		groupItem.add(new DrawerItem(mainTitles.get(2),R.drawable.ic_display_icon));
		groupItem.add(new DrawerItem(mainTitles.get(3),R.drawable.ic_pattern_icon));
	}

	public void setChildGroupData()
	{
		// Child lists follow group order: group 0 (File Name) has none, group 1 (Prompt For) gets
		// the first two checkbox titles, group 2 (Display) the last two, and group 3 (Pattern)
		// none.
		ArrayList<DrawerItem> child=new ArrayList<DrawerItem>();
		childItem.add(child);//pass empty child
		
		ArrayList<DrawerItem> child1=new ArrayList<DrawerItem>();
		DrawerItem it1=new DrawerItem(chkTitles.get(0), android.R.drawable.ic_menu_camera);
		child1.add(it1);
		DrawerItem it2=new DrawerItem(chkTitles.get(1), android.R.drawable.ic_menu_camera);
		child1.add(it2);		
		childItem.add(child1);

		ArrayList<DrawerItem> child2=new ArrayList<DrawerItem>();
		DrawerItem it3=new DrawerItem(chkTitles.get(2), android.R.drawable.ic_menu_camera);
		child2.add(it3);
		DrawerItem it4=new DrawerItem(chkTitles.get(3), android.R.drawable.ic_menu_camera);
		child2.add(it4);
		childItem.add(child2);

		ArrayList<DrawerItem> child3=new ArrayList<DrawerItem>();

		childItem.add(child3);

		ArrayList<DrawerItem> child4=new ArrayList<DrawerItem>();
		childItem.add(child4);
	}

	public void SelectItem(int possition)
	{
		FragmentFileList frag1=(FragmentFileList) fm.findFragmentByTag("fList");
		// Reached from onGroupClick only for groups without children, so position 0 (File Name)
		// calls the file-list fragment and position 3 (Pattern) starts the pattern flow. Case 0
		// needs a fragment tagged fList to be in the manager.
		switch (possition) {
		case 0:
			frag1.OptionFileNameClicked();
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			PatternOptionClicked();
			break;
		case 4:
			break;
		default:
			break;
		}

		// The drawer closes after every position, including those that do nothing.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	public void loadRescueScreen()
	{
		FragmentFileList frag1=new FragmentFileList();
		Bundle bndl=new Bundle();
		// The FROM_DASHBOARD argument sets this list apart from those shown by oneTaskCompleted
		// and LoadListWithShowEdit, which carry no arguments.
		bndl.putString("FROM_DASHBOARD", "from dashboard");
		frag1.setArguments(bndl);
		fm.beginTransaction().replace(R.id.container, frag1,"fList").addToBackStack("fList").commit();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored so onDrawerClosed can put this title back.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
		// syncState runs after state restore so the indicator matches whether the drawer is open,
		// and invalidateViews redraws the visible rows.
		mDrawerList.invalidateViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// The home button toggles the drawer.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
				// onGroupExpand keeps at most one group expanded, so collapsing the last expanded
				// one opens the drawer with every group closed.
				mDrawerList.collapseGroup(lastExpandedPosition);//open the drawer with the last expanded group collapsed
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	// ********************************* patten lock calling and loading sequence**********************************************

	public void PatternOptionClicked()
	{
		// A stored "patLog" of "no" means no pattern has been saved yet; any other value leads to
		// the login dialog.
		if(getFromPrefFile("patLog").contentEquals("no"))
		{
			//load pattern creating screen for the first time
			showPatternScreen();
		}
		else
		{
			//if pattern lock already exists there then load dialog to confirm it
			SherlockDialogFragment newFragment = DialogPatternLogin.newInstance();
			newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
			newFragment.show(fm, "DialogPatternLogin");
		}
	}

	public void showPatternScreen()
	{
		fm.beginTransaction().replace(R.id.container, new FragmentPattern(),"patternFrag").addToBackStack("patternFrag").commit();
	}

	public void oneTaskCompleted()
	{
		fm.beginTransaction().replace(R.id.container, new FragmentFileList(),"fList").addToBackStack("fList").commit();
	}

	public void LoadDashBoard()
	{
		fm.beginTransaction().replace(R.id.container, new FragmentDashBoard(),"dBoard").addToBackStack("dBoard").commit();
	}


	// ********************************************************************************************************************

	public void showLog()
	{
		try {
			// If the stored "json" text is not a JSON object, the constructor throws, and the
			// catch shows a toast instead of opening the log list.
			JSONObject logObj=new JSONObject(logPref.getString("json",""));
			Log.e("Rowan","logObj: "+logObj.toString());
			if(logObj!=null)
			{
				fm.beginTransaction().replace(R.id.container, new FragmentLogList(),"logList").addToBackStack("logList").commit();
			}
		} catch (JSONException e) {
			Log.e("Rowan",e.toString());
			showToast("Log list is empty");
		}
	}

	public void afterWipeOutRescue()
	{
		FragmentFileList frag1=(FragmentFileList) fm.findFragmentByTag("fList");
		// Expects a fragment tagged fList to be in the manager.
		if(frag1.isAdded())
			frag1.wipedRescue();
	}

	//********************drawer activity specific events********************************

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
		// Groups with children only expand, while childless groups act as buttons. Returning false
		// lets the list run its default expand handling.
		if(dAdapter.getChildrenCount(groupPosition)==0)
		{
			SelectItem(groupPosition);
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean ischecked) {
		
		// The checkbox tag is the preference key, the same one CheckPreviousCBState reads, so a
		// box tagged "Show Notifier" keeps its state under that name.
		String str=btn.getTag().toString();
		
		if(btn.isChecked())
		{
			setPrefCB(str,true);
		}
		else
		{
			setPrefCB(str,false);
		}
		Log.d("Rowan", str+"________________Rowan");
		// Redraws the rows so they reflect the new state.
		dAdapter.notifyDataSetChanged();//for setting during checkbox event
	}

	public void CheckPreviousCBState(CheckBox cb)
	{
		if(getPrefCB(cb.getTag().toString()))
		{
			cb.setChecked(true);
		}
		else
		{
			cb.setChecked(false);
		}
	}
	
	//**************************event oprations**********************************************

	//**********Rename operation*******************
	public void onCallRenameDialog(String fileNem)
	{
		try{
			SherlockDialogFragment newFragment = DialogRename.newInstance(fileNem);
			newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
			newFragment.show(fm, "dialogRename");
		}catch(Exception ex)
		{
			showToast("Not a Valid Path "+ex.toString());
		}
	}

	public void LoadListWithShowEdit()
	{
		fm.beginTransaction().replace(R.id.container, new FragmentFileList(),"fList").addToBackStack("fList").commit();
	}

	public void closePanel(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
		}
		else
			mDrawerLayout.closeDrawer(mDrawerList);
		
	}

	public boolean navCBStatus(String option)
	{
		boolean status=false;
		// Only the four known option names read a preference; any other name yields false.
		if(option.contentEquals("Folder/Directory"))
		{
			status=getPrefCB(option);
		}
		else if(option.contentEquals("Every Delete"))
		{
			status=getPrefCB(option);
		}
		else if(option.contentEquals("Show Notifier"))
		{
			status=getPrefCB(option);
		}
		else if(option.contentEquals("Show Popup after wipeout"))
		{
			status=getPrefCB(option);
		}
		return status;		
	}
	
	public void wipeDoneDialog()
	{
		SherlockDialogFragment newFragment = DialogWipeOutDone.newInstance();
		newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
		newFragment.show(fm,"dialogWipeDone");
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		
		// Expanding a new group collapses the previous one. For example, expanding 2 and then 1
		// collapses 2 and records 1; on the very first expansion the stored index is -1.
		if (groupPosition != lastExpandedPosition) {
			mDrawerList.collapseGroup(lastExpandedPosition);
		}
		lastExpandedPosition = groupPosition;	
	}
	
	public void showHelp()
	{
		Intent intent = new Intent(this,HelpActivity.class);
		startActivity(intent);
		// finish removes this activity, so HelpActivity does not return here on back.
		finish();
	}

	public List<FileListModel> collectRList()
	{
		reNamePromptList=new ArrayList<FileListModel>();
		Log.d("Rowan", "Rename List : "+getFromPrefFile("reName"));
		// The stored value is comma-separated, and each piece becomes one FileListModel named
		// after it. A value with no comma yields a single entry, and the list is rebuilt on every
		// call.
		String[] rStr=getFromPrefFile("reName").split(",");
		for(int i=0;i<rStr.length;i++)
		{
			FileListModel obj=new FileListModel();
			obj.setName(rStr[i]);
			reNamePromptList.add(obj);
		}
		return reNamePromptList;
	}
	
	public void addReNames()
	{
		SherlockDialogFragment newFragment = DialogAddToRenameList.newInstance();
		newFragment.setStyle(SherlockDialogFragment.STYLE_NO_TITLE, 0);
		newFragment.show(fm,"dialogAddReName");
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		    if (keyCode == KeyEvent.KEYCODE_BACK) 
		    {
		    	int cnt=fm.getBackStackEntryCount();
			    Log.i("Rowan", "cnt : "+cnt);
			    
			    // Pops one entry unless only one remains, so the first entry stays on screen.
			    if(cnt!=1)
			    	fm.popBackStackImmediate();
		    }
		    return false;
	}
}
