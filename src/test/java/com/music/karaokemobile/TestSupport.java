package com.music.karaokemobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.music.karaokemobile.model.Song;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does and drives it the way a user would. */
final class TestSupport {
	private TestSupport() {}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Shows tab n and gives its screen. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(MainActivity main, int n) {
		main.getTabHost().setCurrentTab(n);
		idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks a button that opens a context menu and picks entry n. */
	static void pick(View button, int n) {
		button.performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, n, n);
		idle();
	}

	/** The songs a list shows. */
	static List<Song> rows(ListView list) {
		List<Song> songs = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			songs.add((Song) list.getItemAtPosition(i));
		return songs;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps row n of a list and opens the screen that the tap started. */
	static SongdetailActivity tapRow(ListView list, int n) {
		list.performItemClick(null, n, n);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SongdetailActivity.class, next).setup().get();
	}

	/** Scrolls the list to its end, as a user's fling does, and lets the next page load. */
	static void scrollToEnd(ListView list) {
		int before = list.getCount();
		list.setSelection(before - 1);
		idleUntil(() -> list.getCount() > before);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while background tasks run, until the condition holds or 5 s pass. */
	static boolean idleUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
		return condition.getAsBoolean();
	}
}
