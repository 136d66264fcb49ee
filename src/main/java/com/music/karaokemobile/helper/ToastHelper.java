/*
 * Shows a toast with the given text. Errors and warnings stay up for LENGTH_LONG and successes for
 * LENGTH_SHORT.
 */
package com.music.karaokemobile.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static void showPopupError(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showPopupSuccess(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showPopupWarning(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
