/*
 * Shows the policy string resource as HTML with tappable links. The back key is turned into a
 * return to LoginActivity, and this activity finishes.
 */
package com.quarobex.wipeout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Shows the policy text; back returns to LoginActivity.
 */
public class PolicyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_screen);
		getSupportActionBar().setTitle("WipeOut Policy");
		TextView policyTxt = (TextView) findViewById(R.id.policyTxt);
		policyTxt.setTypeface(regularT);
		policyTxt.setText(Html.fromHtml(getString(R.string.policyTxt)));
		// Without LinkMovementMethod, the links parsed by Html.fromHtml would show but not respond
		// to taps.
		policyTxt.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		return false;
	}
}
