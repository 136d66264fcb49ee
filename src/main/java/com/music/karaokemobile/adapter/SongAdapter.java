/*
 * Renders Song rows and lets each row's heart icon toggle the favorite state. The constructor
 * loads favorites once from SharedPreference, and getView consults that cache through
 * checkFavoriteItem. A tap flips the icon and tag and starts updateFavoritesBackground to write
 * the change. getFavorites then starts favoritesBackground, which reloads the list and replaces
 * favorites on the UI thread in onPostExecute. Rows are recycled, with their child views kept in a
 * ViewHolderItem stored as the row's tag.
 */
package com.music.karaokemobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.karaokemobile.R;
import com.music.karaokemobile.helper.Helper;
import com.music.karaokemobile.helper.SharedPreference;
import com.music.karaokemobile.model.Song;

import java.util.ArrayList;

public class SongAdapter extends ArrayAdapter<Song> {  
	ArrayList<Song> data = new ArrayList<Song>();
	int layoutResourceId;
	Context context;
	SharedPreference sharedPreference;
	/**
	 * Cached favorites list. A null value is treated as empty by checkFavoriteItem, and
	 * favoritesBackground.onPostExecute replaces the whole list.
	 */
	public ArrayList<Song> favorites;
	
	public SongAdapter(Context context, int layoutResourceId, ArrayList<Song> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		sharedPreference = new SharedPreference();
		favorites = sharedPreference.getFavorites(context);
	}
	
	@Override
	public int getCount(){
		return data.size();
	}
	
	@Override
	public Song getItem(int index) {
		return data.get(index);
	}
	
	@Override
	public long getItemId(int id) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Reuses convertView when the list hands one back. The holder in its tag avoids calling
		// findViewById again for a recycled row.
		View row = convertView;
		ViewHolderItem viewHolder;
		if (row == null) {
			// Casting context to Activity requires the adapter to be built with an Activity rather
			// than another kind of context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			viewHolder = new ViewHolderItem();
			
			viewHolder.txtCode = (TextView) row.findViewById(R.id.txtCode);
			viewHolder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
			viewHolder.txtLyric = (TextView) row.findViewById(R.id.txtLyric);
			viewHolder.imgFavorite = (ImageView) row.findViewById(R.id.imgFavorite);

			viewHolder.txtCode.setTypeface(Helper.getHelveticaneue(context,2));
			
			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) row.getTag();
		}
		
		final Song song = getItem(position);
		if (song != null){
			viewHolder.txtCode.setText(song._code);
			viewHolder.txtTitle.setText(song._title);
			// A lyric equal to the literal text "(null)" hides the lyric view. _lyric itself must
			// not be null, or equals would throw.
			if (song._lyric.equals("(null)"))
				viewHolder.txtLyric.setVisibility(View.GONE);
			else {
				// a recycled row may still have the lyric hidden
				viewHolder.txtLyric.setVisibility(View.VISIBLE);
				viewHolder.txtLyric.setText(song._lyric);
			}
			
			// Both branches set the icon and tag on every bind, so a recycled row never keeps the
			// previous song's favorite state.
			if(checkFavoriteItem(song)) {
	        	viewHolder.imgFavorite.setImageResource(R.drawable.icon_favorite_cell_active);
	        	viewHolder.imgFavorite.setTag("checked");
	        }else 
	        {
	        	viewHolder.imgFavorite.setImageResource(R.drawable.icon_favorite_cell);
	        	viewHolder.imgFavorite.setTag("uncheck");
	        }
	        // A new listener replaces the old one on each bind, so it always captures the song
	        // currently shown in this row.
	        viewHolder.imgFavorite.setOnClickListener(new View.OnClickListener() {
	        	
				@Override
				public void onClick(View v) {
					// Reads the tag from v, the tapped view, so the decision uses that icon's own
					// state.
					if(v.getTag().toString().equalsIgnoreCase("uncheck"))
	        		{
	        			((ImageView)v).setImageResource(R.drawable.icon_favorite_cell_active);
	        			v.setTag("checked");
	        			
	        			updateFavoritesBackground sb=new updateFavoritesBackground(song,true);
	        	        sb.execute();
	        		}else
	        		{
	        			((ImageView)v).setImageResource(R.drawable.icon_favorite_cell);
	        			v.setTag("uncheck");
	        			
	        			updateFavoritesBackground sb=new updateFavoritesBackground(song,false);
	        	        sb.execute();
	        		}
					// Reloads the cache after the write task is started, so later binds through
					// checkFavoriteItem can see the new state.
					getFavorites();
				}
			});
		}
		return row;
	}
	
	static class ViewHolderItem {
		TextView txtCode;
		TextView txtTitle;
		TextView txtLyric;
		ImageView imgFavorite;
	}
	
	/**
	 * Same code-based match as on the detail screen, but against the in-memory cache, so no
	 * storage is read while scrolling.
	 */
	public boolean checkFavoriteItem(Song checkSong) {
		boolean check = false;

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
			if(isAdd)
				sharedPreference.addFavorite(context, song);
			else
				sharedPreference.removeFavorite(context, song);
			return "";
		}
	}
	
	/**
	 * Reloads favorites off the UI thread. onPostExecute runs on the UI thread, so favorites is
	 * reassigned only there.
	 */
	private class favoritesBackground extends AsyncTask<String, Void, ArrayList<Song>> {
		@Override
		protected ArrayList<Song> doInBackground(String... arg0) {
			try {
				Thread.sleep(0);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return sharedPreference.getFavorites(context);
		}

		@Override
		protected void onPostExecute(ArrayList<Song> result) {
			super.onPostExecute(result);
			favorites = result;
		}
	}
	
	public void getFavorites() {
		favoritesBackground sb = new favoritesBackground();
        sb.execute();
	}
}
