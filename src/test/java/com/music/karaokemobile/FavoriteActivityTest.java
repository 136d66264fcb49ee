/*
 * Drives the favorites tab against a local SyncServer. Setup points HttpUtils at that server,
 * starts the app and takes the song tab's first page as the pool of songs. The helpers open a
 * dialog from its header button, fill its fields, click its action and wait for the exact toast.
 * kept() reads back through getSong what the server holds.
 */
package com.music.karaokemobile;

import static com.music.karaokemobile.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.music.karaokemobile.helper.HttpUtils;
import com.music.karaokemobile.helper.SharedPreference;
import com.music.karaokemobile.model.Song;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
	SyncServer server;
	MainActivity main;
	List<Song> songs;
	SharedPreference favorites = new SharedPreference();

	@Before
	public void startAppAndServer() throws Exception {
		server = new SyncServer(0);
		// BASE_URL is static, so this redirects every HttpUtils request in the test to this
		// server's port.
		HttpUtils.BASE_URL = "http://localhost:" + server.port() + "/";
		main = start();
		// At start the current activity is tab 0, the song list, and this reads its first page.
		songs = rows((ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvSong));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private FavoriteActivity favoritesTab() {
		// Going through tab 0 makes tab 2 resume again, so it rereads the stored favorites.
		tab(main, 0);
		return tab(main, 2);
	}

	private List<Song> shown(FavoriteActivity screen) {
		return rows((ListView) screen.findViewById(R.id.lvFavorite));
	}

	/** Opens a dialog from its header button and fills its fields in order. */
	private AlertDialog dialog(FavoriteActivity screen, int button, int[] fields, String... texts) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < fields.length; i++)
			((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
		return dialog;
	}

	private void save(FavoriteActivity screen, String name, String email, String phone, String toast) {
		AlertDialog dialog = dialog(screen, R.id.header_saveonline, new int[] { R.id.so_name, R.id.so_email, R.id.so_phone }, name, email, phone);
		dialog.findViewById(R.id.so_save).performClick();
		// Requests run on an AsyncTask, so the toast may come only after the server answers. This
		// waits up to 5 s for that exact text.
		assertTrue(idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	private void download(FavoriteActivity screen, String email, String phone, String toast) {
		AlertDialog dialog = dialog(screen, R.id.header_download, new int[] { R.id.dl_email, R.id.dl_phone }, email, phone);
		dialog.findViewById(R.id.dl_download).performClick();
		assertTrue(idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The list the server keeps in the app for an email and phone, as getSong gives it. */
	private String kept(String email, String phone) {
		// The one-element array lets the anonymous listener hand its result to the lambda below,
		// since both need an effectively final variable.
		JSONObject[] answer = new JSONObject[1];
		HttpUtils.getSong(email, phone, new HttpUtils.RequestListener() {
			public void onSuccess(JSONArray object) {
				answer[0] = object.optJSONObject(0);
			}

			public void onFaile(String reason) {
			}
		});
		assertTrue(idleUntil(() -> answer[0] != null));
		// The server returns the stored song codes in moremessage, each code wrapped in single
		// quotes and separated by commas.
		return answer[0].optString("moremessage");
	}

	/** Keeps a list on the server, in the app (postSong) or outside it as the web site does (postSongOutApp). */
	private void post(String path, String email, String phone, String codes) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.BASE_URL + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// The body is sent without URL encoding, so the values passed here use only plain
			// characters.
			out.write(("name=Web&email=" + email + "&phone=" + phone + "&songs=" + codes).getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
	}

	@Test
	public void theTabListsStoredFavoritesByShortTitleAndRereadsThemOnResume() {
		favorites.saveFavorites(main, new ArrayList<>(songs.subList(0, 3)));
		FavoriteActivity screen = tab(main, 2);
		List<Song> shown = shown(screen);
		assertEquals(3, shown.size());
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.get(i - 1)._title_short.compareToIgnoreCase(shown.get(i)._title_short) <= 0);
		favorites.addFavorite(main, songs.get(10));
		screen = favoritesTab();
		assertTrue(shown(screen).contains(songs.get(10)));
		// Tapping row 0 opens the detail screen, which shows that row's code.
		assertEquals(shown(screen).get(0)._code, text(tapRow((ListView) screen.findViewById(R.id.lvFavorite), 0), R.id.txtMaso));
	}

	@Test
	public void saveOnlineChecksItsFieldsAndPostsTheFavoriteCodes() {
		FavoriteActivity screen = tab(main, 2);
		save(screen, "An", "", "0901", "Bạn cần điền đầy đủ thông tin");
		save(screen, "An", "an@mail", "0901", "Email không đúng định dạng");
		// The fields pass the checks here, but nothing is stored yet, so the empty-list check
		// answers.
		save(screen, "An", "an@mail.com", "0901", "Chưa có danh sách bài hát yêu thích");
		favorites.saveFavorites(main, new ArrayList<>(songs.subList(0, 2)));
		screen = favoritesTab();
		// This email, with dots, a hyphen, capital letters and a many-part domain, must pass the
		// format check.
		save(screen, "An", "An.Le@Mail-2.example.com.vn", "0901", "Đã lưu danh sách yêu thích");
		String codes = kept("An.Le@Mail-2.example.com.vn", "0901");
		assertTrue(codes.contains("'" + songs.get(0)._code + "'") && codes.contains("'" + songs.get(1)._code + "'"));
	}

	@Test
	public void downloadReplacesTheFavoritesWithTheAppsList() throws Exception {
		// The server holds songs 5 and 6 for this email and phone, while locally only song 0 is
		// kept.
		post("postSong", "an@mail.com", "0901", songs.get(5)._code + "," + songs.get(6)._code);
		favorites.saveFavorites(main, new ArrayList<>(songs.subList(0, 1)));
		FavoriteActivity screen = favoritesTab();
		download(screen, "", "0901", "Bạn cần điền đầy đủ thông tin");
		download(screen, "an@", "0901", "Email không đúng định dạng");
		download(screen, "an@mail.com", "0901", "Đã tải danh sách yêu thích");
		List<Song> stored = favorites.getFavorites(main);
		// The download replaces the local list instead of merging it, so song 0 is gone.
		assertEquals(2, stored.size());
		assertTrue(new HashSet<>(stored).containsAll(List.of(songs.get(5), songs.get(6))));
		assertEquals(2, shown(screen).size());
	}

	@Test
	public void downloadFallsBackToTheListKeptOutsideTheAppAndSavesItBack() throws Exception {
		// Only the outside-app list holds song 7.
		post("postSongOutApp", "binh@mail.com", "0902", songs.get(7)._code);
		FavoriteActivity screen = tab(main, 2);
		download(screen, "binh@mail.com", "0902", "Danh sách yêu thích đã cập nhật");
		assertEquals(List.of(songs.get(7)), favorites.getFavorites(main));
		// After the fallback, the app's own list on the server also holds song 7.
		assertEquals("'" + songs.get(7)._code + "'", kept("binh@mail.com", "0902"));
		// When neither list exists for the email and phone, the not-found toast appears.
		download(screen, "chi@mail.com", "0903", "Không tìm thấy thông tin để tải.");
	}

	@Test
	public void aServerThatCantBeReachedShowsWhy() {
		// With the server down, HttpUtils catches an IOException and passes its connection reason
		// to the toast.
		server.stop();
		download(tab(main, 2), "an@mail.com", "0901", "Không kết nối được máy chủ");
	}
}
