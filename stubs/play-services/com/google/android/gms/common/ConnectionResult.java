/*
 * Stand-in for Google Play services (not available here): only what LocationInfo calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
