/*
 * Builds the launcher screen. The bundled song database is copied before any tab is added, and so
 * before any tab's activity is created. The tab order gives indices 0, 1 and 2, which the tests
 * use to switch screens.
 */
package com.music.karaokemobile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.music.karaokemobile.helper.DBManager;

import java.io.IOException;

/**
 * The launcher: copies the bundled song database on first start, then shows the three screens as
 * tabs.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new DBManager(this).createDatabase();
		} catch (IOException e) {
			// A failed copy is only logged, and startup still goes on to build the tabs.
			e.printStackTrace();
		}
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("song").setIndicator("Bài hát").setContent(new Intent(this, SongActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("search").setIndicator("Tìm kiếm").setContent(new Intent(this, SearchActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("favorite").setIndicator("Yêu thích").setContent(new Intent(this, FavoriteActivity.class)));
	}
}
