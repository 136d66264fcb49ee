/*
 * Shows a paged song list for one karaoke brand and lets the user search it. onCreate loads the
 * first page of 50 into songList, and scrolling near the end runs FakeNetLoader, which appends the
 * next page from loaditem; loaditem sets curPage to 0 after a short page, and that ends paging.
 * Typing runs SearchBackground, whose searchsong reads a marker character to pick a search scope
 * and passes the result to handleSearchbar, which swaps in a new adapter; emptying the box puts
 * songList back. The brand menu reloads page 1 for the chosen brand, and tapping a row opens
 * SongdetailActivity with that song.
 */
package com.music.karaokemobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.music.karaokemobile.adapter.SongAdapter;
import com.music.karaokemobile.helper.DBManager;
import com.music.karaokemobile.helper.MyApplication;
import com.music.karaokemobile.model.Song;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActionBarActivity implements AbsListView.OnScrollListener{
	ArrayList<Song> songList = new ArrayList<Song>();
	/**
	 * Index of the last tapped row within whichever list was showing; -1 until a row is tapped.
	 */
	public static int position = -1;
	long lastPress;
	/**
	 * Brand menu entries. The index is the menu item id and the value of brandActive, and
	 * onContextItemSelected maps index 0 to brandID 1 and index 1 to brandID 3.
	 */
	public static String[] danhsachDaukaraoke = {"Arirang 5 số","Music Core"	};
	private View footer;
	/**
	 * Set by onScroll when a page load starts and cleared in FakeNetLoader.onPostExecute, so only
	 * one page load is in flight at a time.
	 */
	private boolean isLoadMore = false;
	/** Lượng dữ liệu mỗi lần load ra ListView*/
	private final int numberPage = 50;
	/** Trang kế tiếp muốn load ra */
	private int curPage = 1;
	SongAdapter songAdapter;
	private Song songSelect;
	DBManager db;
	ListView dataList;
	EditText editSearch;
	/**
	 * Length of the search text after its last change; 0 means list mode, which lets onScroll page
	 * and makes a brand switch skip the search.
	 */
	int textlength = 0;
	Button btnSelect, iconClear;
	String textsearch;
	ArrayList<Song> searchList = new ArrayList<Song>();
	/**
	 * True while the search box is empty; handleSearchbar does nothing while it is true.
	 */
	private boolean isHome = true;
	/**
	 * Brand key passed to every DBManager query; set to 1 or 3 by the brand menu.
	 */
	public int brandID = 1;
	public int brandActive = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Get tracker.
        Tracker t = ((MyApplication) this.getApplication()).getTracker( MyApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Tìm kiếm");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		connectDatabase();
		btnSelect = (Button) findViewById(R.id.btnSelect);
		iconClear = (Button) findViewById(R.id.icon_clear);
		iconClear.setVisibility(View.INVISIBLE);
		editSearch = (EditText) findViewById(R.id.editSearchbar);
		dataList = (ListView) findViewById(R.id.lvSearch);
		songAdapter = new SongAdapter(this, R.layout.listview_item_custom, songList);
		
		// textlength is still 0 here, so the first page is always loaded.
		if (textlength ==0) {
			updateListView(false,curPage);
		}
		
		clearText();
		
		searchbar();
		
		btnSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
							
				// Registering only around openContextMenu shows the menu on a plain tap, and
				// unregistering afterwards leaves no long-press menu on the button.
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});
		
	}
	
	private void connectDatabase() {
		db = new DBManager(this);
	}
	
	
	
	
	/**
	 * With isLoadMore true this only starts FakeNetLoader, and loaditem then reads the curPage
	 * field; the curPage argument is used only for the first-page query in the other branch, which
	 * fills songList only if it is empty and then binds the adapter and the scroll and click
	 * listeners.
	 */
	private void updateListView(boolean isLoadMore, int curPage) {
		if(isLoadMore){
			FakeNetLoader fl = new FakeNetLoader();
			fl.execute();
		}
			
		else{
			if(songList.isEmpty()){
				// Offset and count for the query: page 1 gives "0,50" and page 3 gives "100,50".
				String limit = (curPage - 1)* numberPage + "," + numberPage; 
				List<Song> songs = db.getSongsbyPage(brandID,limit);
				for (Song s : songs) {
					songList.add(s);
				} 
			}


			dataList.setAdapter(songAdapter);

			dataList.setOnScrollListener(this);
			dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
						// Reads the songList field at tap time, so after a brand switch replaces
						// the list the tap maps to the new one.
						songSelect = songList.get(pos);

						position  = pos;
						
						showdetailsong();
								
						
					
				}
			});
		}

	}


	
	//handle searchbar
	public void searchbar() {
		editSearch.addTextChangedListener(new TextWatcher() {

			//handle event text changed
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Both values come from the EditText rather than from s, so they hold the whole
				// current text.
				textlength = editSearch.getText().length();
				textsearch = editSearch.getText().toString();
				if (textlength>0){
					iconClear.setVisibility(View.VISIBLE);
					isHome = false;
					SearchBackground sb = new SearchBackground();
					sb.execute();
				}
				else {
					iconClear.setVisibility(View.INVISIBLE);
					// This must run before isHome is set true, because handleSearchbar ignores
					// calls while isHome is true; here it puts the paged songList back on screen.
					handleSearchbar(songList);
					isHome = true;
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	public void handleSearchbar(final ArrayList<Song> listSong){
		if (!isHome) {
			// songAdapter now points at this new adapter, so onResume refreshes whatever list is
			// showing.
			songAdapter = new SongAdapter(this, R.layout.listview_item_custom, listSong);
			dataList.removeFooterView(footer);
			dataList.setAdapter(songAdapter);
			dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					
						// listSong is the list this adapter shows, so the tapped position maps to
						// the right song.
						songSelect = listSong.get(pos);

						position = pos;
					
						showdetailsong();
					
				}
			});
		}
	}
	
	public void clearText(){
		iconClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editSearch.setText("");
				
			}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Chọn đầu karaoke");
		for (int i = 0; i < danhsachDaukaraoke.length; i++) {
			// Item ids 0 and 1 index danhsachDaukaraoke. The group is exclusive, so only the entry
			// matching brandActive shows checked.
			menu.add(0, i, i, SearchActivity.danhsachDaukaraoke[i]).setChecked(brandActive == i);
			menu.setGroupCheckable(0, true, true);
		}
	}




	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Choosing the brand that is already active changes nothing.
		if(brandActive != item.getItemId()){
			switch (item.getItemId()) {
			case 0:
				brandID = 1;
				brandActive = 0;
				btnSelect.setText(SearchActivity.danhsachDaukaraoke[0]);
				break;
			case 1:
				brandID = 3;
				brandActive = 1;
				btnSelect.setText(SearchActivity.danhsachDaukaraoke[1]);
				break;
			}
			// Resetting to page 1 also turns paging back on if an earlier short page had set
			// curPage to 0.
			curPage = 1;
			String limit = (curPage - 1)* numberPage + "," + numberPage; 
			// songList becomes a new list object, so the old adapter no longer shows it;
			// updateDataDauKaraoke builds a matching adapter when no search is active.
			songList = db.getSongsbyPage(brandID, limit);
			// With search text present the search reruns for the new brand, and the new songList
			// stays hidden until the box is cleared.
			if (textlength>0) {
				isHome = false;
				SearchBackground sb = new SearchBackground();
				sb.execute();
			}
			else
				updateDataDauKaraoke();
			
			
			
	}
	return super.onContextItemSelected(item);
}
	
	private void updateDataDauKaraoke() {
		songAdapter = new SongAdapter(this, R.layout.listview_item_custom, songList);
		dataList.setAdapter(songAdapter);
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
					songSelect = songList.get(pos);

					position = pos;
				
					showdetailsong();
				
			}
		});
		
		
	}
	
	  public void showdetailsong() {
	    	Intent i = new Intent(this, SongdetailActivity.class);
	    	
	    	Bundle b = new Bundle();
			// The song travels serialized under "song" inside a Bundle stored as the "DATA" extra.
			b.putSerializable("song", songSelect);
			i.putExtra("DATA", b);
	    	startActivity(i);
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed and nothing else happens.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	//Auto load when scrolling
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// curPage 0 means loaditem already got a short, final page.
		if(curPage == 0) {
			return;
		}
		int l = visibleItemCount + firstVisibleItem;
		// Loads once the last visible row is within 5 of the end: first 40 plus 6 visible gives
		// 46, and 46 >= 50 - 5, so page 2 loads. Never while searching.
		if(l >= totalItemCount - 5 && !isLoadMore && textlength ==0) {
			isLoadMore = true;
			curPage++;        
			updateListView(isLoadMore,curPage);
		}


	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	private class FakeNetLoader extends AsyncTask<String, Void, ArrayList<Song>>{
		// The page goes to the list it was asked for, even when a search or a brand change has
		// replaced the adapter meanwhile.
		private final SongAdapter adapter = songAdapter;

		@Override
		protected ArrayList<Song> doInBackground(String... params) {
			return loaditem();
		}

		@Override
		protected void onPostExecute(ArrayList<Song> result) {
			super.onPostExecute(result);
			// addAll is called only above SDK 10; older versions add the songs one at a time.
			if(Build.VERSION.SDK_INT > 10)
				adapter.addAll(result);
			else
				for (Song songs : result) {
					adapter.add(songs);
				}
			adapter.notifyDataSetChanged();
			// Clearing the flag only after the rows are added lets the next scroll start the
			// following page.
			isLoadMore = false;
		}
	}
	
	private class SearchBackground extends AsyncTask<String, Void, ArrayList<Song>>{


		@Override
		protected ArrayList<Song> doInBackground(String... params) {
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return searchsong();
		}

		@Override
		protected void onPostExecute(ArrayList<Song> result) {
			super.onPostExecute(result);
			handleSearchbar(result);
		}
	}



	private ArrayList<Song> loaditem() {
		// Runs on the background thread and uses curPage as onScroll already raised it. A page of
		// 30 songs is under 50, so curPage becomes 0 and paging stops.
		String limit = (curPage - 1)* numberPage + "," + numberPage;        
		ArrayList<Song> data = db.getSongsbyPage(brandID,limit);
		if(data.size() < numberPage)
			curPage = 0;
		
		return data;
	}
	
	private ArrayList<Song> searchsong() {
 
		// Scope codes: leading @ is 1, * is 2, # is 3, trailing # is 4, leading ? is 5, and none
		// is 0; db.searchbar decides what each one searches. Prefixes are tested first, so "#abc#"
		// gets 3 and searches "abc#".
		int indexScopeSong = 0;
		// The field is read once: typing on the main thread changes it while this runs.
		String text = textsearch;
		// xu ly searchbar: ky tu dau/cuoi chon pham vi tim kiem
		if (text.startsWith("@")) {
			indexScopeSong = 1;
			text = text.substring(1);
		}

		else if (text.startsWith("*")) {
			indexScopeSong = 2;
			text = text.substring(1);
		}

		else if (text.startsWith("#")) {
			indexScopeSong = 3;
			text = text.substring(1);
		}
		else if (text.endsWith("#")) {
			indexScopeSong = 4;
			// "abc#" has length 4 and gives "abc".
			text = text.substring(0,text.length()-1);
		}
		else if (text.startsWith("?")) {
			indexScopeSong = 5;
			text = text.substring(1);
		}
		
		// Also kept in the searchList field.
		searchList = db.searchbar(brandID, text,indexScopeSong);	
		
		return searchList;
	}
	

	
	
	@Override
	protected void onStart() {
		super.onStart();
	
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
		
	@Override
	public void onResume(){
		super.onResume();
		// Calls getFavorites on the adapter and redraws the rows each time the screen comes back
		// to the foreground.
		songAdapter.getFavorites();
		songAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();

		// lastPress starts at 0, so the first press only shows the toast; a second press within
		// 5000 ms leaves the screen.
		if (currentTime - lastPress > 5000) {

			Toast.makeText(getBaseContext(), "Nhấp thêm lần nữa để thoát", Toast.LENGTH_LONG).show();

			lastPress = currentTime;
		} else {

			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public
	boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed, so it opens no options menu.
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
