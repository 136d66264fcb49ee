/*
 * Lists songs filtered by brand, volume, language and first letter, 50 at a time. onCreate loads
 * the first page, and two buttons open context menus: changeVol maps a vol menu index to
 * selectedVol, brandID and lang, and the letter menu sets selectedCharacter. Both paths end in
 * updateFilter, which reloads page 1 under a new adapter. Scrolling near the end runs
 * FakeNetLoader, which appends the next page from loaditem, and loaditem sets curPage to 0 after a
 * short page. Tapping a row opens SongdetailActivity with that song.
 */
package com.music.karaokemobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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

public class SongActivity extends ActionBarActivity implements AbsListView.OnScrollListener {

	ListView lvSong;
	DBManager db;
	Button btnVol, btnCharacter;
	ArrayList<Song> songList = new ArrayList<Song>();
	long lastPress;
	/**
	 * Index of the last tapped row in the list on screen; -1 until a row is tapped.
	 */
	public static int position = -1;
	SongAdapter songAdapter;
	/**
	 * Set when onScroll starts a page load and cleared by FakeNetLoader, so only one load is in
	 * flight at a time.
	 */
	private boolean isLoadMore = false;
	/** Lượng dữ liệu mỗi lần load ra ListView*/
    private final int numberPage = 50;
    /** Trang kế tiếp muốn load ra */
    private  int curPage = 1;
    public int volCurrent = 58; // Vol mới nhất
    /**
     * Starts equal to volCurrent, matching vol menu entry 0 and the initial button text.
     */
    public int selectedVol = volCurrent; //checked vol
    public int brandID = 1; // Id of Arirang
    public String selectedCharacter = "Tất cả"; //checked character
    /**
     * Language code, "vn" or "en", set by changeVol and passed to getVolbyPage.
     */
    public String lang = "vn";
    //checked active vol
    public int volActive = 0;
    //checked active character
    public int characterActive = 0;
    //group id
    public int groupVol = 0;
    //group id
    public int groupCharacter = 1;
    
    //MENU
    public static String[] danhsachVol={"Arirang - Vol 58","Arirang - Vol 57","Arirang - Vol 56","Arirang - Vol 55","Arirang - Vol 54","Arirang - Vol 53","Arirang - Vol 52","Arirang - Nhạc Việt","Arirang - Nhạc Anh","Music Core - Vol 92","Music Core - Vol 90","Music Core - Nhạc Việt"};
	/**
	 * Letter menu entries. The index is the item id and the value of characterActive, and the
	 * chosen string is passed as it is to getVolbyPage.
	 */
	public static String[] danhsachKytu = {"Tất cả","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	
	public final int ARIRANG = 1;				// MAHANG 1
	public final int MUSIC_CORE = 3;			// MAHANG 3
    
    private Song songSelect;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        // Get tracker.
        Tracker t = ((MyApplication) this.getApplication()).getTracker( MyApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Bài hát");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        connectDatabase();
        btnVol = (Button) findViewById(R.id.btnSelectVol);
        // Matches danhsachVol[0], the entry that volActive 0 marks as checked.
        btnVol.setText("Arirang - Vol 58");
        btnCharacter = (Button) findViewById(R.id.btnCharacter);
        lvSong = (ListView) findViewById(R.id.lvSong);
        songAdapter = new SongAdapter(this, R.layout.listview_item_custom, songList);
        updateListView(false,curPage);
        buttonselect();
    }
    
    private void connectDatabase() {
        db = new DBManager(this);
    }
    
    /**
     * Both buttons open their menu the same way; onCreateContextMenu tells them apart by view id.
     */
    private void buttonselect() {
    	btnVol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Registering only around openContextMenu shows the menu on a plain tap and leaves
				// no long-press menu behind.
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});
    	
    	btnCharacter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});
    }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The two menus reuse item ids from 0 up, so each gets its own group, and
		// onContextItemSelected tells them apart by group id.
		if (v.getId() == R.id.btnSelectVol) {
			menu.setHeaderTitle("Chọn vol/list bài hát");
			for (int i = 0, count = danhsachVol.length; i < count; i++) {
				menu.add(groupVol, i, i, danhsachVol[i]).setChecked(volActive == i);
				menu.setGroupCheckable(groupVol, true, true);
			}
		} else if (v.getId() == R.id.btnCharacter){
			menu.setHeaderTitle("Chọn ký tự bắt đầu bài hát");
			for (int i = 0, count = danhsachKytu.length; i < count; i++) {
				menu.add(groupCharacter, i, i, danhsachKytu[i]).setChecked(characterActive == i);
				menu.setGroupCheckable(groupCharacter, true, true);
			}
		}
	}
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == groupVol ) {
			// Choosing the entry that is already active changes nothing.
			if (volActive != item.getItemId()) {
				volActive = item.getItemId();
				btnVol.setText(item.getTitle());
				// The letter filter is kept when the vol changes, so both filters apply together.
				changeVol(item.getItemId());
			}
		} else if (item.getGroupId() == groupCharacter) {
			if (characterActive != item.getItemId()) {
				characterActive = item.getItemId();
				// The chosen entry becomes the starting-letter filter. Entry 0, "Tất cả", is also
				// the default in selectedCharacter.
				selectedCharacter = danhsachKytu[item.getItemId()];
				btnCharacter.setText(item.getTitle());
				updateFilter();		
			}
		}
		return super.onContextItemSelected(item);
	}
    
    /**
     * Entries 0 to 6 count back from volCurrent, so id 2 gives vol 56 of ARIRANG in "vn"; their
     * labels in danhsachVol must follow volCurrent. Entries 7, 8 and 11 pass vol 0 with a language
     * and brand. An id outside 0 to 11 keeps the old values but still reloads.
     */
    private void changeVol(int id){
    	switch (id) {
		case 0:
			selectedVol = volCurrent;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 1:
			selectedVol = volCurrent - 1;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 2:
			selectedVol = volCurrent - 2;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 3:
			selectedVol = volCurrent - 3;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 4:
			selectedVol = volCurrent - 4;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 5:
			selectedVol = volCurrent - 5;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 6:
			selectedVol = volCurrent - 6;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 7:
			selectedVol = 0;
			brandID = ARIRANG;
			lang = "vn";
			break;
		case 8:
			selectedVol = 0;
			brandID = ARIRANG;
			lang = "en";
			break;
		case 9:
			selectedVol = 92;
			brandID = MUSIC_CORE;
			lang = "vn";
			break;
		case 10:
			selectedVol = 90;
			brandID = MUSIC_CORE;
			lang = "vn";
			break;
		case 11:
			selectedVol = 0;
			brandID = MUSIC_CORE;
			lang = "vn";
			break;

		}
    	
    	updateFilter();
    	
    	
    }
    
    /**
     * Resets to page 1, which also turns paging back on after a short page had set curPage to 0.
     * songList and the adapter are both replaced, and the scroll listener set in updateListView
     * stays in place.
     */
    private void updateFilter(){
    	curPage = 1;
    	String limit = (curPage - 1)* numberPage + "," + numberPage;  
    	songList = db.getVolbyPage(brandID,lang, selectedVol, selectedCharacter,limit);
		songAdapter = new SongAdapter(this, R.layout.listview_item_custom, songList);
		lvSong.setAdapter(songAdapter);
		lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Reads the songList field at tap time, so the tap maps to the list that is
				// showing now.
				songSelect = songList.get(pos);
				position = pos;
				
				showdetailsong();
			}
		});
    }
	
    /**
     * With isLoadMore true this only starts FakeNetLoader, and loaditem then reads the curPage
     * field; otherwise it fills an empty songList with the first page and binds the adapter and
     * the listeners.
     */
    private void updateListView(boolean isLoadMore, int curPage) {

        if(isLoadMore){
            FakeNetLoader fl = new FakeNetLoader();
            fl.execute();
        }
        else{
            if(songList.isEmpty()){
                // Offset and count: page 1 gives "0,50" and page 2 gives "50,50".
                String limit = (curPage - 1)* numberPage + "," + numberPage;        
                List<Song> songs = db.getVolbyPage(brandID,lang, selectedVol, selectedCharacter,limit);
                for (Song s : songs) {
					songList.add(s);
				}
            }


            lvSong.setAdapter(songAdapter);

            lvSong.setOnScrollListener(this);
            lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                		songSelect = songList.get(pos);
                		position = pos;
                		
                		showdetailsong();
                	
                }
            });
        }

    }

    
    
    public void showdetailsong() {
    	Intent i = new Intent(this, SongdetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("song", songSelect);
		i.putExtra("DATA", b);
    	startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.song, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    //Auto load when scrolling
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    	// A list of fewer than 50 songs has no next page, and curPage 0 means the last page has
    	// already loaded.
    	if(songList.size()<numberPage || curPage == 0)
			return;
    	int l = visibleItemCount + firstVisibleItem;
        // For example, 44 first and 3 visible gives 47, and 47 >= 50 - 5, so the next page loads.
        if(l >= totalItemCount - 5 && !isLoadMore) {
            isLoadMore = true;
            curPage++;
            
            updateListView(isLoadMore,curPage);
        }

       
    }

    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    private class FakeNetLoader extends AsyncTask<String, Void, ArrayList<Song>>{
        // The page goes to the list it was asked for, even when a vol or letter change has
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
            // Cleared only after the rows are added, so the next scroll can start the following
            // page.
            isLoadMore = false;
        }
    }



    private ArrayList<Song> loaditem() {
        // Runs on the background thread with the current filters and the curPage that onScroll
        // raised.
        String limit = (curPage - 1)* numberPage + "," + numberPage;        
        ArrayList<Song> data = db.getVolbyPage(brandID,lang, selectedVol, selectedCharacter,limit);
        // A page of 20 songs is under 50, so curPage becomes 0 and onScroll stops loading.
        if(data.size() < numberPage)
            curPage = 0;
        return data;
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
		// The menu key is consumed and opens nothing.
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
