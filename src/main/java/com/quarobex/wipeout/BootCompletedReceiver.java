/*
 * Opens SplashOutActivity when this receiver gets a broadcast; FLAG_ACTIVITY_NEW_TASK is required
 * because the receiver's context is not an Activity.
 */
package com.quarobex.wipeout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver{
	  @Override
	  public void onReceive(Context context, Intent intent) {
	      Intent myIntent = new Intent(context, SplashOutActivity.class);
	      myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      context.startActivity(myIntent);
	  }
	}
