/*
 * Builds the main dashboard: five labelled icons that each hand off to the host MainActivity, plus
 * a custom action bar where only the exit button is visible. onActivityCreated sets up the action
 * bar, turns drawer swiping off, and styles and wires the icons. The host must therefore already
 * provide its action bar, fonts and custom action views. Settings is the only icon that leaves the
 * activity: it starts SettingsActivity and finishes this one.
 */
package com.quarobex.wipeout;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

public class FragmentDashBoard extends SherlockFragment implements View.OnClickListener{

	private Typeface rTxt,bTxt;
	private TextView wipeIcon,logIcon,settingIcon,helpIcon,rescueIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the activity's inflater rather than the one passed in; with attachToRoot
		// false the view is not added to container here.
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.dashboard_main, container, false);
		wipeIcon = (TextView)view.findViewById(R.id.wipeIcon);
		logIcon = (TextView)view.findViewById(R.id.logIcon);
		settingIcon = (TextView)view.findViewById(R.id.settingIcon);
		helpIcon = (TextView)view.findViewById(R.id.helpIcon);
		rescueIcon = (TextView)view.findViewById(R.id.rescueIcon);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets this fragment take part in the options menu.
		setHasOptionsMenu(true);
		setDashboardActionBar();
		((MainActivity)getSherlockActivity()).setDrawerSwipable("OFF");
		rTxt = ((MainActivity)getSherlockActivity()).regularT;
		bTxt = ((MainActivity)getSherlockActivity()).boldT;
		wipeIcon.setTypeface(bTxt);
		logIcon.setTypeface(bTxt);
		settingIcon.setTypeface(bTxt);
		helpIcon.setTypeface(bTxt);
		rescueIcon.setTypeface(bTxt);
		wipeIcon.setOnClickListener(this);
		logIcon.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		rescueIcon.setOnClickListener(this);
		helpIcon.setOnClickListener(this);
	}
	
	/**
	 * Switches the action bar to a custom view and then looks up its buttons through the activity,
	 * so the lookups depend on setCustomView having run first. Dashboard, select and remove are
	 * hidden, and the exit button calls the host's onExited.
	 */
	private void setDashboardActionBar(){
		ActionBar abs = ((MainActivity)getSherlockActivity()).abs;
		abs.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		abs.setDisplayShowTitleEnabled(false);
		abs.setDisplayUseLogoEnabled(true);
		abs.setCustomView(R.layout.actionbar_custom_item);
		abs.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		ImageButton closeIcon = (ImageButton)getSherlockActivity().findViewById(R.id.exit_action);
		closeIcon.setVisibility(View.VISIBLE);
		ImageButton dashboardIcon = (ImageButton)getSherlockActivity().findViewById(R.id.dashboard_action);
		dashboardIcon.setVisibility(View.GONE);
		ImageButton seclectIcon = (ImageButton)getSherlockActivity().findViewById(R.id.selectItem);
		seclectIcon.setVisibility(View.GONE);
		ImageButton removeIcon = (ImageButton)getSherlockActivity().findViewById(R.id.removeItem);
		removeIcon.setVisibility(View.GONE);
		TextView titleText = (TextView)getSherlockActivity().findViewById(R.id.title_text);
		titleText.setTypeface(((MainActivity)getSherlockActivity()).regularT);
		titleText.setText("WipeOut Dashboard");
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getSherlockActivity()).onExited();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Wipe, rescue, log and help stay inside MainActivity and delegate to it; settings
			// replaces the activity.
			case R.id.wipeIcon:{
				((MainActivity)getSherlockActivity()).oneTaskCompleted();
			}
			break;
			case R.id.rescueIcon:{
				((MainActivity)getSherlockActivity()).loadRescueScreen();
			}
			break;
			case R.id.settingIcon:{
				Intent intent = new Intent(getSherlockActivity(),SettingsActivity.class);
				startActivity(intent);
				getSherlockActivity().finish();
			}
			break;
			case R.id.logIcon:{
				((MainActivity)getSherlockActivity()).showLog();
			}
			break;
			case R.id.helpIcon:{
				((MainActivity)getSherlockActivity()).showHelp();
			}
			break;
		}
	}
	
	
}
