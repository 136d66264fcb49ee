package com.music.karaokemobile.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while a request to the server runs.
 */
public class DialogHelper extends Dialog {

	public DialogHelper(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
