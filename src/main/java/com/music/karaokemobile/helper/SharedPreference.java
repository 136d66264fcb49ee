/*
 * Stores the whole favorites list as one Gson JSON string under a single key. Each add or remove
 * reads the full list, changes it and writes it back with a synchronous commit.
 */
package com.music.karaokemobile.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.music.karaokemobile.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the favorite songs as a JSON list in the app's SharedPreferences.
 */
public class SharedPreference {
	public static final String PREFS_NAME = "KARAOKE_APP";
	public static final String FAVORITES = "Song_Favorite";

	public void saveFavorites(Context context, List<Song> favorites) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(FAVORITES, new Gson().toJson(favorites)).commit();
	}

	public void addFavorite(Context context, Song song) {
		List<Song> favorites = getFavorites(context);
		if (favorites == null)
			favorites = new ArrayList<Song>();
		// Nothing checks for duplicates, so adding the same song twice stores it twice.
		favorites.add(song);
		saveFavorites(context, favorites);
	}

	public void removeFavorite(Context context, Song song) {
		ArrayList<Song> favorites = getFavorites(context);
		if (favorites != null) {
			// ArrayList.remove matches by Song's equals, because the stored entries are fresh Gson
			// objects. It drops the first equal entry, or nothing. The list is saved even when it
			// ends up empty.
			favorites.remove(song);
			saveFavorites(context, favorites);
		}
	}

	public void removeAllFavorites(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.edit().remove(FAVORITES).commit();
	}

	/**
	 * Gives null when no list is stored.
	 */
	public ArrayList<Song> getFavorites(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String json = settings.getString(FAVORITES, null);
		if (json == null)
			return null;
		// Arrays.asList gives a fixed-size view. Copying it into an ArrayList lets addFavorite and
		// removeFavorite change the result.
		return new ArrayList<Song>(Arrays.asList(new Gson().fromJson(json, Song[].class)));
	}
}
