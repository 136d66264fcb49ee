package com.music.karaokemobile.helper;

import android.content.Context;
import android.graphics.Typeface;

public class Helper {
	private static Typeface helveticaneue;

	/**
	 * Helvetica Neue from assets/fonts, read once. Type 2, the bold cut, is the only one the
	 * screens ask for and the only one shipped.
	 */
	public static Typeface getHelveticaneue(Context context, int type) {
		if (helveticaneue == null)
			helveticaneue = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Bold.ttf");
		return helveticaneue;
	}
}
