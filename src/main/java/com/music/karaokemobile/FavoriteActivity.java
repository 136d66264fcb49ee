/*
 * Shows the user's favorite songs, read from SharedPreference and sorted by short title, and lets
 * the user upload that list to a server or download a list that replaces it. The two header
 * buttons call showDialog with id 1 (upload) or 2 (download); onCreateDialog builds each dialog
 * once, and onPrepareDialog attaches its button handlers every time it is shown. Download asks
 * HttpUtils.getSong first and falls back to downloadSongOutApp when the reply is not "ok"; either
 * path looks the returned ids up in DBManager, overwrites the saved favorites and calls
 * getFavorite to rebuild the list. The favorites list, the preference store, the database and one
 * lazily created progress dialog are shared by these handlers.
 */
package com.music.karaokemobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.music.karaokemobile.helper.DialogHelper;
import com.music.karaokemobile.helper.HttpUtils;
import com.music.karaokemobile.helper.MyApplication;
import com.music.karaokemobile.helper.SharedPreference;
import com.music.karaokemobile.helper.ToastHelper;
import com.music.karaokemobile.model.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends ActionBarActivity {
	public static final String ARG_ITEM_ID = "favorite_list";
	/**
	 * Static, so it keeps the index of the last tapped row across instances of this activity; it
	 * stays -1 until a row is clicked.
	 */
	public static int position = -1;

	Context context;
	DBManager db;
	ListView favoriteList;
	/**
	 * Backs the adapter and is the list uploaded by the save dialog; getFavorite replaces it
	 * wholesale rather than mutating it.
	 */
	ArrayList<Song> favorites = new ArrayList<Song>();
	/**
	 * Holds the songs resolved from a downloaded id list before they are written over the saved
	 * favorites.
	 */
	ArrayList<Song> favOnline = new ArrayList<Song>();
	SongAdapter songAdapter;
	SharedPreference sharedPreference;
	/**
	 * Progress dialog, created on first use by showProgress or hideProgress and reused afterwards.
	 */
	private DialogHelper dialog;
	/**
	 * Time in milliseconds of the back press that showed the exit toast; starting at 0 makes the
	 * first press always show the toast.
	 */
	long lastPress;
	private Song songSelect;

	Button header_saveonline, header_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		// The database must exist before any download callback calls getSongsbyIds.
		connectDatabase();
		// Google Analytics
		Tracker mTracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Yêu thích");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		// Created before getFavorite, which reads from it, and before the list view is used by
		// getFavorite's scroll restore.
		sharedPreference = new SharedPreference();
		favoriteList = (ListView) findViewById(R.id.lvFavorite);
		getFavorite();
		header_saveonline = (Button) findViewById(R.id.header_saveonline);
		header_download = (Button) findViewById(R.id.header_download);
		header_saveonline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(1);
			}
		});
		header_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});
	}

    @SuppressLint("InflateParams")
	@Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = null;
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
        switch(id) {
            case 1 :  dialogview = inflater.inflate(R.layout.save_online_dialog, null);
            break;
            case 2 :  dialogview = inflater.inflate(R.layout.download_dialog, null);
            break;
            default: break;
        }
        dialogbuilder.setView(dialogview);
        return dialogbuilder.create();
    }
    
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		// The cast holds because onCreateDialog always returns a dialog built by
		// AlertDialog.Builder.
		final AlertDialog alertDialog =  (AlertDialog) dialog;
		
        switch(id) {
            case 1 : // Save phone to online
            	final Button soSave = (Button) alertDialog.findViewById(R.id.so_save);
            	final Button soCancel = (Button) alertDialog.findViewById(R.id.so_cancel);
            	final EditText soName = (EditText) alertDialog.findViewById(R.id.so_name);
            	final EditText soEmail = (EditText) alertDialog.findViewById(R.id.so_email);
            	final EditText soPhone = (EditText) alertDialog.findViewById(R.id.so_phone);
                soSave.setOnClickListener(new View.OnClickListener() {                 
                public void onClick(View v) {
                	// matches("") is true only for an empty string, so input of just spaces passes
                	// this check.
                	if(soName.getText().toString().matches("") || soEmail.getText().toString().matches("") || soPhone.getText().toString().matches("")) {
                		ToastHelper.showPopupError(FavoriteActivity.this, "Bạn cần điền đầy đủ thông tin");
                	} else {
                		if(isValidateEmail(soEmail.getText().toString())){
                			if(favorites.size() > 0) {
                				showProgress();
                    			// Each code is prefixed with a comma and the first is then
                    			// dropped: codes A1 and B2 give ",A1,B2", then "A1,B2". The size
                    			// check above keeps substring(1) from running on an empty builder.
                    			StringBuilder codeSong = new StringBuilder();
                    			for (Song s : favorites) {
                    				codeSong.append(",");
                    				codeSong.append(s.getCode().toString());
                    			}
                    			String songIdList = codeSong.toString().substring(1);
                    			HttpUtils.postSong(soName.getText().toString(), soEmail.getText().toString(), soPhone.getText().toString(), songIdList, new HttpUtils.RequestListener() {
                        			@Override
                        			public void onSuccess(JSONArray object) {
                        				try {
                        					// The dialog and progress are closed before the reply
                        					// is parsed, so a malformed reply only loses the
                        					// success toast.
                        					alertDialog.dismiss();

                        					hideProgress();
                        					JSONObject result = object.getJSONObject(0);
                							ToastHelper.showPopupSuccess(FavoriteActivity.this, result.getString("message"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
                        			}

                        			@Override
                        			public void onFaile(String reason) {
                        				// On failure the dialog stays open with the typed values,
                        				// so the user can retry.
                        				hideProgress();
                        				ToastHelper.showPopupError(FavoriteActivity.this, reason);
                        			}
                        		});
                    		} else {
                    			ToastHelper.showPopupError(FavoriteActivity.this, "Chưa có danh sách bài hát yêu thích");
                    		}
                		} else {
                    		ToastHelper.showPopupError(FavoriteActivity.this, "Email không đúng định dạng");
                    	}
                	}
                }});
                soCancel.setOnClickListener(new View.OnClickListener() {                 
                public void onClick(View v) {
                	alertDialog.dismiss();
                	showProgress();
                	hideProgress();
                }});
                break;
            case 2 : // Download phone from online
            	final Button dlSave = (Button) alertDialog.findViewById(R.id.dl_download);
            	final Button dlCancel = (Button) alertDialog.findViewById(R.id.dl_cancel);
            	final EditText dlEmail = (EditText) alertDialog.findViewById(R.id.dl_email);
            	final EditText dlPhone = (EditText) alertDialog.findViewById(R.id.dl_phone);
                dlSave.setOnClickListener(new View.OnClickListener() {                 
		                public void onClick(View v) {
		                	if(dlEmail.getText().toString().matches("") || dlPhone.getText().toString().matches("")) {
		                		ToastHelper.showPopupError(FavoriteActivity.this, "Bạn cần điền đầy đủ thông tin");
		                	} else {
		                		if(isValidateEmail(dlEmail.getText().toString())){
			            			showProgress();
		                			HttpUtils.getSong(dlEmail.getText().toString(), dlPhone.getText().toString(), new HttpUtils.RequestListener() {
		                    			@Override
		                    			public void onSuccess(JSONArray object) {
		                    				JSONObject result;
		                    				try {
		                    					result = object.getJSONObject(0);
		                    					// Any other value of "success" does not end the
		                    					// request; the fallback lookup takes over and keeps
		                    					// the progress dialog showing until it finishes.
		                    					if(result.getString("success").equals("ok")) {
		                        					String strSongId = result.getString("moremessage");
		                        					
		                            				// Only ids found in the local database become songs,
		                            				// so unknown ids are dropped silently.
		                            				favOnline = db.getSongsbyIds(strSongId);
		                            				if(favOnline.size() > 0) {
		                            					// Removing before saving makes the download replace
		                            					// the local favorites instead of merging with them.
		                            					sharedPreference.removeAllFavorites(FavoriteActivity.this);
		                            					sharedPreference.saveFavorites(FavoriteActivity.this, favOnline);
		                            					// Reloads from the preferences just written, so the
		                            					// list shows the downloaded songs in title order.
		                            					getFavorite();
		                            					
			                            				alertDialog.dismiss();
				    	                            	hideProgress();
				    	                            	ToastHelper.showPopupSuccess(FavoriteActivity.this, result.getString("message"));
		                            				} else {
		                            					// When no id matches a local song, the dialog stays
		                            					// open and the current favorites are kept.
		                            					hideProgress();
				    	                            	ToastHelper.showPopupWarning(FavoriteActivity.this, result.getString("message"));
		                            				}
		                                        } else {
		                                        	downloadSongOutApp(dlEmail.getText().toString(), dlPhone.getText().toString(), alertDialog);
		                                        }
											} catch (JSONException e) {
												e.printStackTrace();
											}
		                    			}

		                    			@Override
		                    			public void onFaile(String reason) {
		                    				hideProgress();
		                    				ToastHelper.showPopupError(FavoriteActivity.this, reason);
		                    			}
		                    		});
		                		} else {
		                    		ToastHelper.showPopupError(FavoriteActivity.this, "Email không đúng định dạng");
		                    	}
		                	}
		                }});
                dlCancel.setOnClickListener(new View.OnClickListener() {                 
	                public void onClick(View v) {
	                	alertDialog.dismiss();
	                	showProgress();
	                	hideProgress();
	                }});
                break;
        }
    }
	
	// Connect Database Libarary
    private void connectDatabase() {
        db = new DBManager(this);
    }
    
    /**
     * Second lookup used when getSong does not answer "ok". On success it re-posts the ids under
     * the name "No Name" and then applies the same replace-and-reload steps as the first lookup;
     * hideProgress at the end of the try covers both the found and not-found branches.
     */
    public void downloadSongOutApp(final String email, final String phone, final AlertDialog alertDialog) {
    	HttpUtils.getSongOutApp(email, phone, new HttpUtils.RequestListener() {
			@Override
			public void onSuccess(JSONArray object) {
				JSONObject result;
				try {
					result = object.getJSONObject(0);
					
					if(result.getString("success").equals("ok")) {
    					String strSongId = result.getString("moremessage");
    					
    					// The post is started before the local lookup and its outcome is never
    					// reported to the user.
    					saveSongOutApp("No Name", email, phone, strSongId);
                		
                		favOnline = db.getSongsbyIds(strSongId);
        				if(favOnline.size() > 0) {
        					sharedPreference.removeAllFavorites(FavoriteActivity.this);
        					sharedPreference.saveFavorites(FavoriteActivity.this, favOnline);
        					
        					getFavorite();
        					alertDialog.dismiss();
        					ToastHelper.showPopupSuccess(FavoriteActivity.this, "Danh sách yêu thích đã cập nhật");
        				} else {
        					ToastHelper.showPopupWarning(FavoriteActivity.this, "Chưa có danh sách bài hát yêu thích");
        				}
                    } else {
                    	ToastHelper.showPopupError(FavoriteActivity.this, "Không tìm thấy thông tin để tải.");
                    }
                    hideProgress();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String reason) {
				hideProgress();
				ToastHelper.showPopupError(FavoriteActivity.this, "Không tìm thấy thông tin để tải");
			}
		});
    }
    
    /**
     * Sends the list with empty callbacks, so both success and failure are ignored.
     */
    public void saveSongOutApp(String name, String email, String phone, String songIdList) {
    	HttpUtils.postSong(name, email, phone, songIdList, new HttpUtils.RequestListener() {
			@Override
			public void onSuccess(JSONArray object) {
				
			}

			@Override
			public void onFaile(String reason) {
				
			}
		});
	}
    
    public void showProgress() {
        if (dialog == null) {
            dialog = new DialogHelper(this);
        }
        // Touches outside the progress dialog do not close it; only hideProgress does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void hideProgress() {
        // Creating a dialog when none exists lets hideProgress be called before showProgress
        // without a null dereference.
        if (dialog == null) {
            dialog = new DialogHelper(this);
        }
        dialog.dismiss();
    }
    
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = 
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting
            // NullPointerException is caught and printed.
            inputMethodManager.hideSoftInputFromWindow(
               activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

	
	/**
	 * Get Favorites when the activity is called 
	 */
	public void getFavorite(){
	    ArrayList<Song> stored = sharedPreference.getFavorites(this);
	    // If nothing is stored, the list, adapter and favorites are left as they were.
	    if (stored != null){
	    	favorites = stored;
	    	Collections.sort(favorites, new Comparator<Song>() {

				@Override
				public int compare(Song obj1, Song obj2) {
					// ## Ascending order
					return obj1._title_short.compareToIgnoreCase(obj2._title_short);
				}
			});
			// Initialize and show List Favorite
			int index = favoriteList.getFirstVisiblePosition();
			View firstChild = favoriteList.getChildAt(0);
			int firstChildTop = (firstChild == null) ? 0 : firstChild.getTop();
			songAdapter = new SongAdapter(this, R.layout.listview_item_custom, favorites);
			favoriteList.setAdapter(songAdapter);
			favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// pos indexes the same list handed to the adapter, so the tapped row and the
					// selected song match.
					songSelect = favorites.get(pos);
					position = pos;
					showdetailsong();
				}
			});
			favoriteList.setSelectionFromTop(index, firstChildTop);
	    } 
	}
	
	public void showdetailsong() {
		Intent intent = new Intent(this, SongdetailActivity.class);
		Bundle bundle = new Bundle();
		// The song travels as a Serializable under key "song" inside a bundle stored under "DATA".
		bundle.putSerializable("song", songSelect);
		intent.putExtra("DATA", bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// Runs after onCreate as well, so on first launch the list is built twice; later it picks
		// up changes made while another screen was open.
		getFavorite();
	}
	
	@Override
    public void onBackPressed() {
		long DELAY = 5000; // 5s(milliseconds)
		long currentTime = System.currentTimeMillis();
		// Example: with lastPress 0, a press at 10000 ms shows the toast and records 10000; a
		// second press at 13000 ms gives 3000, not above 5000, so the activity closes.
		if (currentTime - lastPress > DELAY) {
			Toast.makeText(getBaseContext(), "Nhấp thêm lần nữa để thoát",
					Toast.LENGTH_LONG).show();
			lastPress = currentTime;
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
    protected void onPause(){
        super.onPause();
    }
	
	@Override
	protected void onStop() {
	  super.onStop();
	  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favorite, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed here without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows the hardware menu key so no options menu opens from it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public boolean isValidateEmail(String email) {
		Pattern r = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,6}+");
		return r.matcher(email).matches();
	   
	}

}
