/*
 * Shows the help screen by rendering the help_html string resource as HTML in a TextView. Each
 * embedded image name is resolved through getDrawable to a bundled drawable. The action bar gets a
 * dark background and a title drawn in the regular font inherited from BaseActivity. Both the
 * dashboard menu item and the back key start MainActivity and finish this activity, so either
 * route returns to the dashboard.
 */
package com.quarobex.wipeout;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class HelpActivity extends BaseActivity implements Html.ImageGetter {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_txt);

		ActionBar abs = getSupportActionBar();

		abs.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_back_dark));
		abs.setTitle("WipeOut Help");
	    abs.setDisplayShowTitleEnabled(true);
	    abs.setDisplayUseLogoEnabled(true);
		abs.setDisplayHomeAsUpEnabled(false);

		// The title TextView belongs to the framework, so its id is looked up by name in the
		// android package at runtime instead of through R.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");

		TextView titleTxt = (TextView) findViewById(titleId);
		titleTxt.setTypeface(regularT);

		TextView hplTxt = (TextView) findViewById(R.id.hplTxt);
		hplTxt.setTypeface(regularT);

		// Passing this as the image getter makes every img tag in the HTML call getDrawable with
		// its src value. No tag handler is used.
		hplTxt.setText(Html.fromHtml(getString(R.string.help_html), this, null));

	}

	// Maps image names in the help HTML to drawable resources
	@Override
	public Drawable getDrawable(String source) {

		// If the name matches none of the cases, id stays 0, which is not a valid resource, and
		// getDrawable throws Resources.NotFoundException.
		int id = 0;

		if (source.contentEquals("settingsicon.png")
				|| source.contentEquals("settingsicon1.png")) {
			id = R.drawable.settingsicon_hlp;
		} else if (source.contentEquals("reporticon.png")
				|| source.contentEquals("reporticon1.png")) {
			id = R.drawable.reporticon_hlp;
		} else if (source.contentEquals("helpicon.png")) {
			id = R.drawable.helpicon_hlp;
		} else if (source.contentEquals("delete.png")) {
			id = R.drawable.browser_icon_hlp;
		} else if (source.contentEquals("line.png")) {
			id = R.drawable.stroke;
		} else if (source.contentEquals("selectall.png")) {
			id = R.drawable.ic_menu_select_all;
		} else if (source.contentEquals("dashboard.png")) {
			id = R.drawable.ic_action_dashboard_icon;
		} else if (source.contentEquals("sort.png")) {
			id = R.drawable.ic_action_menuicon;
		} else if (source.contentEquals("drawericon.png")) {
			id = R.drawable.ic_drawer;
		} else if (source.contentEquals("filename.png")) {
			id = R.drawable.ic_filename_icon;
		} else if (source.contentEquals("promptfor.png")) {
			id = R.drawable.ic_promptfor_icon;
		} else if (source.contentEquals("rme.png")) {
			id = R.drawable.ic_action_menu_add;
		} else if (source.contentEquals("rmeBack.png")) {
			id = R.drawable.ic_backicon;
		} else if (source.contentEquals("rescuebin.png")) {
			id = R.drawable.ic_rescueicon;
		} else if (source.contentEquals("wo.png")) {
			id = R.drawable.ic_wipeout_icon;
		}

		LevelListDrawable d = new LevelListDrawable();
		Drawable icon = getResources().getDrawable(id);
		d.addLevel(0, 0, icon);
		// The HTML image span draws at the drawable's bounds, so they are set to the icon's own
		// size. Left unset, the image would have no size.
		d.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		

		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		getSupportMenuInflater().inflate(R.menu.menu_dashboard, menu);

		// Returning true makes the inflated dashboard menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.action_dashboard:

			Intent inten = new Intent(this, MainActivity.class);
			startActivity(inten);
			finish();

			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent inten = new Intent(this, MainActivity.class);
			startActivity(inten);
			finish();
		}
		// Returns false for every key, including back after it has started MainActivity.
		// super.onKeyDown is never called.
		return false;
	}

}
