package com.quarobex.wipeout;

import android.content.Context;

/**
 * Created by the deregistration and validity dialogs; it holds their context.
 */
public class StolenAction {

	final Context context;

	public StolenAction(Context context) {
		this.context = context;
	}
}
