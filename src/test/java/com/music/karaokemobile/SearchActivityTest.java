/*
 * Tests the search tab. type() sets the box text and waits until the list gets a new adapter,
 * because each search delivers its rows by swapping the adapter.
 */
package com.music.karaokemobile;

import static com.music.karaokemobile.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.music.karaokemobile.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	SearchActivity search;
	ListView list;
	EditText box;

	@Before
	public void openSearchTab() {
		search = tab(start(), 1);
		list = (ListView) search.findViewById(R.id.lvSearch);
		box = (EditText) search.findViewById(R.id.editSearchbar);
	}

	/** Types the text and waits for the list that the search brings. */
	private List<Song> type(String text) {
		ListAdapter before = list.getAdapter();
		box.setText(text);
		// Adapter identity marks a finished search. A search that sets the same adapter object
		// would time out here.
		assertTrue(idleUntil(() -> list.getAdapter() != before));
		return rows(list);
	}

	@Test
	public void theHomeListHoldsTheBrandsVietnameseSongsByTitleInPages() {
		List<Song> shown = rows(list);
		assertEquals(50, shown.size());
		for (int i = 0; i < shown.size(); i++) {
			assertTrue(shown.get(i)._brand_id == 1 && shown.get(i)._lang.equals("vn"));
			assertTrue(i == 0 || shown.get(i - 1)._title_simple.compareTo(shown.get(i)._title_simple) <= 0);
		}
		scrollToEnd(list);
		// The first page holds 50 songs, and one scroll to the end loads the rest, 84 in total.
		assertEquals(84, list.getCount());
	}

	@Test
	public void eachSearchModeMatchesItsField() {
		// Plain text matches a prefix of the simple title or of the short title.
		List<Song> found = type("Hoa");
		assertFalse(found.isEmpty());
		for (Song s : found)
			assertTrue(s._title_simple.startsWith("Hoa") || s._title_short.startsWith("hoa"));
		assertEquals("Hoa phương xa", type("hpx").get(0)._title);
		// A leading @ searches lyrics, and a leading * searches the author.
		found = type("@Dong song");
		assertFalse(found.isEmpty());
		for (Song s : found)
			assertTrue(s._lyric_simple.startsWith("Dong song"));
		found = type("*Thu Ha");
		assertFalse(found.isEmpty());
		for (Song s : found)
			assertEquals("Lê Thu Hà", s._author);
		// A leading # matches a code prefix, and here exactly 10 codes start with 5001.
		found = type("#5001");
		assertEquals(10, found.size());
		for (Song s : found)
			assertTrue(s._code.startsWith("5001"));
		// A trailing # asks for an exact title match.
		found = type("hoa phuong xa#");
		assertEquals(1, found.size());
		assertEquals("Hoa phương xa", found.get(0)._title);
		// A leading ? matches anywhere in the simple title.
		found = type("?pho");
		assertFalse(found.isEmpty());
		for (Song s : found)
			assertTrue(s._title_simple.toLowerCase().contains("pho"));
		assertEquals(found.get(1)._code, text(tapRow(list, 1), R.id.txtMaso));
	}

	@Test
	public void theClearButtonEmptiesTheBoxAndBringsTheHomeListBack() {
		View clear = search.findViewById(R.id.icon_clear);
		assertEquals(View.INVISIBLE, clear.getVisibility());
		type("#5001");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		idle();
		assertEquals("", box.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());
		assertEquals(50, list.getCount());
	}

	@Test
	public void aBrandChoiceReloadsTheListOrSearchesAgain() {
		// Menu entry 1 is the brand Music Core, with 11 songs and brand id 3.
		pick(search.findViewById(R.id.btnSelect), 1);
		assertEquals("Music Core", ((Button) search.findViewById(R.id.btnSelect)).getText().toString());
		assertEquals(11, list.getCount());
		for (Song s : rows(list))
			assertEquals(3, s._brand_id);
		for (Song s : type("?a"))
			assertEquals(3, s._brand_id);
		ListAdapter before = list.getAdapter();
		// With ?a still in the box, going back to entry 0 reruns that search for brand 1, not the
		// home list.
		pick(search.findViewById(R.id.btnSelect), 0);
		assertTrue(idleUntil(() -> list.getAdapter() != before));
		List<Song> found = rows(list);
		assertFalse(found.isEmpty());
		for (Song s : found)
			assertTrue(s._brand_id == 1 && s._title_simple.toLowerCase().contains("a"));
	}
}
