/*
 * Shows one song's details and lets the user toggle it as a favorite. onCreate sends a screen-view
 * hit, then binds the views in getFormWidgets before getdata fills them. getdata reads the Song
 * passed in the launching intent and sets the heart icon from checkFavoriteItem. Its click
 * listener flips the icon and the view's tag at once, while updateFavoritesBackground writes the
 * change to SharedPreference off the UI thread. The tag, "checked" or "uncheck", is the only
 * on-screen record of the current state.
 */
package com.music.karaokemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.music.karaokemobile.helper.Helper;
import com.music.karaokemobile.helper.MyApplication;
import com.music.karaokemobile.helper.SharedPreference;
import com.music.karaokemobile.model.Song;

import java.util.ArrayList;
import java.util.List;

public class SongdetailActivity extends ActionBarActivity {

	TextView	txtCode,txtTenbaihat,txtLoibaihat,txtTacgia,txtDauso,txtDetail,txtTimnhanh;
	ImageView imgYeuthich;
	SharedPreference sharedPreference;
	Activity activity;
	/**
	 * Set once in getdata from the intent, then captured by the click listener when it starts a
	 * background update.
	 */
	private Song song=null;
	ArrayList<Song> songList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songdetail);
		
		Tracker t = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Chi tiết");
        t.send(new HitBuilders.AppViewBuilder().build());
		
		sharedPreference=new SharedPreference();
		activity=this;
		// Order matters: getdata calls setText on the fields that getFormWidgets assigns, so
		// swapping these calls would leave it writing to null views.
		getFormWidgets();
		getdata();
	}
	
	/*
	 * Xu ly button back
	 */
	public void btnBackClick(View view)
	{
		this.finish();
	}
	
	public void getdata()
	{
        Intent intent = getIntent();
        // The caller must put a bundle under "DATA" holding a serializable Song under "song". If
        // either is absent, the calls below fail with a null reference.
        Bundle bundle = intent.getBundleExtra("DATA");
        song=(Song)bundle.getSerializable("song");
        
        txtCode.setText(song.getCode());
        txtTenbaihat.setText(song.getTitle());  
        txtLoibaihat.setText(song.get_lyric());
        
        txtTacgia.setText(song.get_author());
        txtDauso.setText(song.get_brand_text());
        txtTimnhanh.setText(song.get_title_short());
              
        // thêm sự kiện cho button favorite
        if(checkFavoriteItem(song))
        {
        	imgYeuthich.setImageResource(R.drawable.icon_favorite_detail_active);
        	imgYeuthich.setTag("checked");
        }else
        {
        	 imgYeuthich.setImageResource(R.drawable.icon_favorite_detail);
        	 imgYeuthich.setTag("uncheck");
        }
        // The tag doubles as state. The listener compares it case-insensitively against "uncheck"
        // to decide whether a tap adds or removes the song.
        imgYeuthich.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Icon and tag change immediately, before the stored write finishes, so the screen
				// reflects the tap while the task is still running.
				if(imgYeuthich.getTag().toString().equalsIgnoreCase("uncheck"))
        		{
        			imgYeuthich.setImageResource(R.drawable.icon_favorite_detail_active);
        			imgYeuthich.setTag("checked");
        			updateFavoritesBackground sb=new updateFavoritesBackground(song,true);
        	        sb.execute();
        		}else
        		{
        			imgYeuthich.setImageResource(R.drawable.icon_favorite_detail);
        			imgYeuthich.setTag("uncheck");
        			updateFavoritesBackground sb=new updateFavoritesBackground(song,false);
        	        sb.execute();
        		}
			}
		});
	}
	
	/*
	 * Load widget cho form
	 */
	public void getFormWidgets(){
		
		txtCode  = (TextView) findViewById(R.id.txtMaso);
		txtTenbaihat = (TextView) findViewById(R.id.txtTenbaihat);
		txtLoibaihat = (TextView) findViewById(R.id.txtLoibaihat);
		txtTacgia = (TextView) findViewById(R.id.txtTacgia);
		txtDauso = (TextView) findViewById(R.id.txtDauso);
		txtTimnhanh = (TextView) findViewById(R.id.txtTimnhanh);
		imgYeuthich = (ImageView) findViewById(R.id.imgYeuthich);
		
		txtCode.setTypeface(Helper.getHelveticaneue(getApplicationContext(),2));
	}
	
	/**
	 * Matches by song code, not object identity, because the stored favorites are separate Song
	 * objects. A null list counts as no favorites. Example: with stored codes "123" and "456" and
	 * checkSong code "456", the loop returns true on its second pass.
	 */
	public boolean checkFavoriteItem(Song checkSong) {
		boolean check = false;
		// Reads the stored list on every call, so the result reflects any write that has already
		// completed.
		List<Song> favorites = sharedPreference.getFavorites(this);
		if (favorites != null) {
			for (Song song : favorites) {
				if (song.getCode().equals(checkSong.getCode())) {
					check = true;
					break;
				} 
			}
		} 
		return check;
	}
	
	 @Override
     protected void onStart() {
         super.onStart();
         // Mo ket noi voi Analytic
         GoogleAnalytics.getInstance(this).reportActivityStart(this);
     }
	 
	 @Override
     public void onBackPressed() {
         super.onBackPressed();
     }
     
     @Override
     protected void onPause() {
         super.onPause();

     }
     
	 @Override
	 protected void onStop() {
	     super.onStop();
	     // Dong ket noi voi Analytic
	     GoogleAnalytics.getInstance(this).reportActivityStop(this);
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.songdetail, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * One-shot task carrying the song and the direction of the change. Each tap creates a new
	 * instance because an AsyncTask can run only once. Its String parameters are ignored and it
	 * returns an empty string.
	 */
	private class updateFavoritesBackground extends AsyncTask<String, Void, String> {
		public Song song;
		public Boolean isAdd=true;
		public updateFavoritesBackground(Song mySong,Boolean add){
			song=mySong;
			isAdd=add;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				Thread.sleep(0);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// When isAdd is true the song is stored, otherwise it is removed. The activity field
			// serves as the context for SharedPreference.
			if(isAdd)
				sharedPreference.addFavorite(activity, song);
			else
				sharedPreference.removeFavorite(activity, song);
			return "";
		}
	}

}
