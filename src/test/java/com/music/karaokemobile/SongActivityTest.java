/*
 * Tests the song tab and the behaviour all tabs share. Setup starts the app and takes the first
 * tab's screen and list. Menu choices go through pick(), and row taps open the detail screen
 * through tapRow().
 */
package com.music.karaokemobile;

import static com.music.karaokemobile.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.music.karaokemobile.helper.SharedPreference;
import com.music.karaokemobile.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongActivityTest {
	MainActivity main;
	SongActivity songs;
	ListView list;

	@Before
	public void startApp() {
		main = start();
		songs = (SongActivity) main.getLocalActivityManager().getCurrentActivity();
		list = (ListView) songs.findViewById(R.id.lvSong);
	}

	@Test
	public void startCopiesTheDatabaseAndShowsThreeTabsOverTheSongList() {
		// The database copy at launch must leave karaokedb.db in the app's database directory.
		assertTrue(main.getDatabasePath("karaokedb.db").exists());
		String[] names = { "Bài hát", "Tìm kiếm", "Yêu thích" };
		for (int i = 0; i < names.length; i++) {
			View indicator = main.getTabHost().getTabWidget().getChildTabViewAt(i);
			assertEquals(names[i], ((TextView) indicator.findViewById(android.R.id.title)).getText().toString());
		}
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		// The default choice is Arirang volume 58, Vietnamese.
		assertEquals("Arirang - Vol 58", ((Button) songs.findViewById(R.id.btnSelectVol)).getText().toString());
		for (Song s : rows(list))
			assertTrue(s._brand_id == 1 && s._vol == 58 && s._lang.equals("vn"));
	}

	@Test
	public void scrollingNearTheEndLoadsTheNextPage() {
		assertEquals(50, list.getCount());
		scrollToEnd(list);
		// One scroll to the end grows the list from 50 to 60.
		assertEquals(60, list.getCount());
	}

	@Test
	public void aVolumeChoiceReloadsThatBrandVolAndLanguage() {
		// Volume menu entry 9 is Music Core volume 92, brand 3, with 6 songs.
		pick(songs.findViewById(R.id.btnSelectVol), 9);
		assertEquals("Music Core - Vol 92", ((Button) songs.findViewById(R.id.btnSelectVol)).getText().toString());
		List<Song> shown = rows(list);
		assertEquals(6, shown.size());
		for (Song s : shown)
			assertTrue(s._brand_id == 3 && s._vol == 92);

		// Entry 8 lists English songs.
		pick(songs.findViewById(R.id.btnSelectVol), 8);
		for (Song s : rows(list))
			assertEquals("en", s._lang);

		// a list without a vol holds every vol of the brand, by title, in pages
		pick(songs.findViewById(R.id.btnSelectVol), 7);
		shown = rows(list);
		assertEquals(50, shown.size());
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.get(i - 1)._title_simple.compareTo(shown.get(i)._title_simple) <= 0);
		scrollToEnd(list);
		assertEquals(84, list.getCount());
	}

	@Test
	public void aStartingLetterFiltersTheVolumeAndTheWholeList() {
		// Letter menu entry 14 is N.
		pick(songs.findViewById(R.id.btnCharacter), 14);
		assertEquals("N", ((Button) songs.findViewById(R.id.btnCharacter)).getText().toString());
		List<Song> vol58 = rows(list);
		pick(songs.findViewById(R.id.btnSelectVol), 7);
		List<Song> all = rows(list);
		// The letter stays applied when the volume changes. The whole-brand list of N titles is
		// bigger than volume 58's but fits in one 50-row page.
		assertTrue(vol58.size() > 0 && all.size() > vol58.size() && all.size() < 50);
		for (Song s : all)
			assertTrue(s._title_simple.startsWith("N"));
		// Entry 0 removes the letter filter, and the first full page comes back.
		pick(songs.findViewById(R.id.btnCharacter), 0);
		assertEquals(50, list.getCount());
	}

	@Test
	public void theHeartOnARowAddsAndRemovesTheSong() {
		SharedPreference favorites = new SharedPreference();
		// getChildAt needs row 2 to be laid out on screen. The heart's tag records its state as
		// checked or uncheck.
		ImageView heart = (ImageView) list.getChildAt(2).findViewById(R.id.imgFavorite);
		Song song = (Song) list.getItemAtPosition(2);
		heart.performClick();
		assertEquals("checked", heart.getTag());
		assertTrue(idleUntil(() -> favorites.getFavorites(songs) != null && favorites.getFavorites(songs).contains(song)));
		heart.performClick();
		assertEquals("uncheck", heart.getTag());
		// After removal the stored list is empty rather than null, since removeFavorite saves it
		// anyway.
		assertTrue(idleUntil(() -> favorites.getFavorites(songs).isEmpty()));
	}

	@Test
	public void aTapOpensTheDetailWhoseHeartAndBackButtonWork() {
		Song song = (Song) list.getItemAtPosition(3);
		// Storing the song before the tap makes the detail screen open with its heart checked.
		new SharedPreference().addFavorite(songs, song);
		SongdetailActivity detail = tapRow(list, 3);
		assertEquals(song._code, text(detail, R.id.txtMaso));
		assertEquals(song._title, text(detail, R.id.txtTenbaihat));
		assertEquals(song._lyric, text(detail, R.id.txtLoibaihat));
		assertEquals(song._author, text(detail, R.id.txtTacgia));
		// The brand line shows the brand name, not its id.
		assertEquals("Arirang", text(detail, R.id.txtDauso));
		assertEquals(song._title_short, text(detail, R.id.txtTimnhanh));
		View heart = detail.findViewById(R.id.imgYeuthich);
		assertEquals("checked", heart.getTag());
		heart.performClick();
		assertTrue(idleUntil(() -> new SharedPreference().getFavorites(detail).isEmpty()));
		heart.performClick();
		assertTrue(idleUntil(() -> new SharedPreference().getFavorites(detail).contains(song)));
		detail.findViewById(R.id.btnBack).performClick();
		// Back ends the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void eachTabLeavesOnASecondBackWithinFiveSecondsAndIgnoresMenuAndSettings() {
		for (int n = 0; n < 3; n++) {
			// A fresh app is started for tabs 1 and 2, because the previous pass ends with the app
			// finishing.
			MainActivity app = n == 0 ? main : start();
			Activity screen = tab(app, n);
			// The menu key and the settings item are both consumed and do nothing.
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
			assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
			screen.onBackPressed();
			// The first back only shows this toast and leaves the app open. A second back soon
			// after finishes the parent MainActivity, not just the tab.
			assertEquals("Nhấp thêm lần nữa để thoát", ShadowToast.getTextOfLatestToast());
			assertFalse(app.isFinishing());
			screen.onBackPressed();
			assertTrue(app.isFinishing());
		}
	}
}
