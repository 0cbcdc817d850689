/*
 * Writes error messages and throwables to the Android log under tag Crop.
 */
package com.ig.crop;

class Log {
	public final static void e(final String msg,final Throwable e){
		android.util.Log.e("Crop", msg, e);
	}
}
