/*
 * Wraps a prebuilt SQLite file shipped in assets and reads songs from its song table.
 * createDatabase copies the asset into the app's database path if no file exists there yet.
 * onUpgrade, run when DATABASE_VER exceeds the stored version, replaces the file with a fresh
 * copy. The schema therefore comes from the asset, never from onCreate. Each query method opens
 * the database, runs a SELECT on song, maps each row into a Song by column position 0 to 12,
 * closes the cursor and database, and returns the list.
 */
package com.music.karaokemobile.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.music.karaokemobile.model.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager extends SQLiteOpenHelper {
	// Luu thong tin ve db
	private static final String DATABASE_NAME = "karaokedb.db"; // ten db
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on devices holding an older
	 * version, which recopies the asset.
	 */
	private static final int DATABASE_VER = 9; // version code
	// Luu duong dan toi db trong he thong
	private final String DB_FULL_PATH;
	private final Context ctx;
	/**
	 * Each query method reassigns this field and closes it at the end, so it is not left open
	 * between calls.
	 */
	private SQLiteDatabase db;

	public DBManager(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VER);
		this.ctx = ctx;
		DB_FULL_PATH = ctx.getDatabasePath(DATABASE_NAME).getPath();
	}

	/**
	 * Left empty because the tables come from the copied asset, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Removes the old database, then copies the asset in its place. An IOException during the
		// copy is only printed, so the upgrade completes with whatever was written.
		ctx.deleteDatabase(DB_FULL_PATH);
		try {
			copyDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks only that a file exists at the path, not its contents or version.
	 */
	public boolean checkDatabase() {
		File f = new File(DB_FULL_PATH);
		return f.exists();
	}

	public void createDatabase() throws IOException {
		// Calling getReadableDatabase first makes the helper create the database directory and a
		// file at the path. FileOutputStream can then open it, and the copy overwrites that file.
		if (!checkDatabase()) {
			//lay readable database
			getReadableDatabase();
			try {
				copyDatabase();
			} catch (Exception e) {
				// Any copy failure is rethrown as an Error, which catch (Exception) handlers do
				// not intercept.
				throw new Error("Error copying database.");
			}
		}
	}

	public void copyDatabase() throws IOException {
		// mo file db trong assets de coppy
		InputStream myInput = ctx.getAssets().open(DATABASE_NAME);

		// ban giao
		OutputStream myOutput = new FileOutputStream(DB_FULL_PATH);

		// coppy theo kieu stream
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. Copying in 1024-byte chunks, a 2500-byte asset takes
		// three writes of 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// close
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
	// Search bar
	public ArrayList<Song> searchbar(int brandId,String textsearch,int indexScopeSong) {
		// An empty textsearch returns this empty list without opening the database.
		ArrayList<Song> songList = new ArrayList<Song>();
		if(textsearch.length()>0) 
		{
			
			Cursor cursor=null; 
			String selectQuery; 
			db = this.getWritableDatabase();
			// indexScopeSong picks the column and pattern. Scopes 0, 1 and 3 match a prefix
			// (text%). Scopes 2 and 5 match anywhere (%text%). Scope 4 matches title_simple
			// against the text as given. Each query is capped at 50 rows, ordered by lang
			// descending.
			switch (indexScopeSong) {
			case 0: //Titles
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND title_simple LIKE ? ORDER BY lang DESC LIMIT 50";
				// The search text is bound as a parameter, while brandId, an int, is concatenated
				// into the SQL.
				cursor = db.rawQuery(selectQuery, new String[] {textsearch+"%" });
				break;
			case 1: //Lyric
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND lyric_simple LIKE ? ORDER BY lang DESC LIMIT 50";
				cursor = db.rawQuery(selectQuery, new String[] {   textsearch+"%" });
				break;
			case 2: //Author
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND author_simple LIKE ? ORDER BY lang DESC LIMIT 50";
				cursor = db.rawQuery(selectQuery, new String[] { "%"+textsearch+ "%" });
				break;
			case 3: //Code
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND code LIKE ? ORDER BY lang DESC LIMIT 50";
				cursor = db.rawQuery(selectQuery, new String[] {   textsearch+"%" });
				break;
			case 4: //Exactly
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND title_simple LIKE ? ORDER BY lang DESC LIMIT 50";
				// With no % wildcard, LIKE compares the whole value, case-insensitively for ASCII
				// letters in SQLite. So "abc" matches "ABC" but not "abcd".
				cursor = db.rawQuery(selectQuery, new String[] {textsearch });
				break;
			case 5: //Compact
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND title_simple LIKE ? ORDER BY lang DESC LIMIT 50";
				cursor = db.rawQuery(selectQuery, new String[] { "%"+textsearch+ "%" });
				break;
			default:
				break;
			}	
			if (cursor.moveToFirst()) {
				do {
					Song song = new Song();
					// Columns are read by position, so the song table must keep this column order.
					// Numeric columns come back as strings and pass through Integer.parseInt,
					// which throws on null or non-numeric text.
					song.setID(Integer.parseInt(cursor.getString(0)));
					song.setCode(cursor.getString(1));
					song.setTitle(cursor.getString(2));
					song.set_title_simple(cursor.getString(3));
					song.set_title_short(cursor.getString(4));
					song.set_lyric(cursor.getString(5));
					song.set_lyric_simple(cursor.getString(6));
					song.set_brand_id(Integer.parseInt(cursor.getString(7)));
					song.set_brand_text(cursor.getString(8));
					song.set_vol(Integer.parseInt(cursor.getString(9)));
					song.set_lang(cursor.getString(10));
					song.set_author(cursor.getString(11));
					song.set_favorite(Integer.parseInt(cursor.getString(12)));
					songList.add(song);
				} while (cursor.moveToNext());
			}
			// For title search, a second query appends up to 10 songs whose title_short starts
			// with the text. Up to 60 songs can be returned, and a song matching both columns can
			// appear twice.
			if(indexScopeSong==0){
			// The first cursor is closed before the variable is reused for the second query.
			cursor.close();
			selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND title_short LIKE ? ORDER BY lang DESC LIMIT 10";
			cursor = db.rawQuery(selectQuery, new String[] {   textsearch+"%" });
			if (cursor.moveToFirst()) {
				do {
					Song song = new Song();
					song.setID(Integer.parseInt(cursor.getString(0)));
					song.setCode(cursor.getString(1));
					song.setTitle(cursor.getString(2));
					song.set_title_simple(cursor.getString(3));
					song.set_title_short(cursor.getString(4));
					song.set_lyric(cursor.getString(5));
					song.set_lyric_simple(cursor.getString(6));
					song.set_brand_id(Integer.parseInt(cursor.getString(7)));
					song.set_brand_text(cursor.getString(8));
					song.set_vol(Integer.parseInt(cursor.getString(9)));
					song.set_lang(cursor.getString(10));
					song.set_author(cursor.getString(11));
					song.set_favorite(Integer.parseInt(cursor.getString(12)));
					songList.add(song);
				} while (cursor.moveToNext());
				}
			}
			cursor.close();
			db.close();
		}
		return songList;
	}

	// Lay toi da 50 bai hat
	public List<Song> getAllSongs() {
		List<Song> songList = new ArrayList<Song>();
		// Fixed to brand_id 1 and the first 50 rows, ordered by lang descending.
		String selectQuery = "SELECT * FROM song WHERE brand_id = 1 ORDER BY lang DESC LIMIT 50";
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			Log.d("SQLITE_COUNT", "" + cursor.getCount());
			do {
				Song song = new Song();
				song.setID(Integer.parseInt(cursor.getString(0)));
				song.setCode(cursor.getString(1));
				song.setTitle(cursor.getString(2));
				song.set_title_simple(cursor.getString(3));
				song.set_title_short(cursor.getString(4));
				song.set_lyric(cursor.getString(5));
				song.set_lyric_simple(cursor.getString(6));
				song.set_brand_id(Integer.parseInt(cursor.getString(7)));
				song.set_brand_text(cursor.getString(8));
				song.set_vol(Integer.parseInt(cursor.getString(9)));
				song.set_lang(cursor.getString(10));
				song.set_author(cursor.getString(11));
				song.set_favorite(Integer.parseInt(cursor.getString(12)));
				songList.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.d("CURSOR", "==" + cursor.toString());
		Log.d("SQLITE_query", selectQuery);
		db.close();
		return songList;
	}
	
	// lay danh sach bai hat phan trang
	public ArrayList<Song> getSongsbyPage(int brandId,String litmit) {
		ArrayList<Song> songList = new ArrayList<Song>();
		// litmit is inserted as written. It can be a count such as "20", or an offset pair such as
		// "40,20", which in SQLite skips 40 rows and returns the next 20. Only rows with lang 'vn'
		// are listed, sorted by title_simple.
		String selectQuery = "SELECT * FROM song WHERE lang = 'vn' AND brand_id = "+brandId+" ORDER BY title_simple ASC LIMIT "+litmit;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Song song = new Song();
				song.setID(Integer.parseInt(cursor.getString(0)));
				song.setCode(cursor.getString(1));
				song.setTitle(cursor.getString(2));
				song.set_title_simple(cursor.getString(3));
				song.set_title_short(cursor.getString(4));
				song.set_lyric(cursor.getString(5));
				song.set_lyric_simple(cursor.getString(6));
				song.set_brand_id(Integer.parseInt(cursor.getString(7)));
				song.set_brand_text(cursor.getString(8));
				song.set_vol(Integer.parseInt(cursor.getString(9)));
				song.set_lang(cursor.getString(10));
				song.set_author(cursor.getString(11));
				song.set_favorite(Integer.parseInt(cursor.getString(12)));
				
				songList.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return songList;
	}
	
	// lay danh sach bai hat theo vol
	public ArrayList<Song> getVolbyPage(int brandId,String lang,int vol,String character,String litmit) {
		ArrayList<Song> songList = new ArrayList<Song>();
		Cursor cursor;
		String selectQuery;
		db = this.getWritableDatabase();
		// A vol greater than 0 restricts results to that volume, and 0 or less lists all volumes.
		// The volume branch has no ORDER BY, so row order is whatever SQLite returns.
		if(vol>0)
		{
			// When character equals this fixed label, no title filter applies. Otherwise it
			// becomes a prefix on title_simple, e.g. "A" becomes "A%".
			if("Tất cả".equals(character))
			{
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND lang = ? AND vol = "+vol+" LIMIT "+litmit;
				cursor = db.rawQuery(selectQuery, new String[]{	lang });
			}
			else
			{
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND lang = ? AND vol = "+vol+" AND title_simple LIKE ? LIMIT "+litmit;
				cursor = db.rawQuery(selectQuery, new String[]{	lang,character+"%" });
			}		
		}else{
			if("Tất cả".equals(character))
			{
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND lang = ? ORDER BY title_simple ASC LIMIT "+litmit;
				cursor = db.rawQuery(selectQuery, new String[]{	lang });
			}
			else
			{
				selectQuery = "SELECT * FROM song WHERE brand_id = "+brandId+" AND lang = ? AND title_simple LIKE ? ORDER BY title_simple ASC LIMIT "+litmit;
				cursor = db.rawQuery(selectQuery, new String[]{	lang,character+"%" });
			}		
		}
			
		if (cursor.moveToFirst()) {
			do {
				Song song = new Song();
				song.setID(Integer.parseInt(cursor.getString(0)));
				song.setCode(cursor.getString(1));
				song.setTitle(cursor.getString(2));
				song.set_title_simple(cursor.getString(3));
				song.set_title_short(cursor.getString(4));
				song.set_lyric(cursor.getString(5));
				song.set_lyric_simple(cursor.getString(6));
				song.set_brand_id(Integer.parseInt(cursor.getString(7)));
				song.set_brand_text(cursor.getString(8));
				song.set_vol(Integer.parseInt(cursor.getString(9)));
				song.set_lang(cursor.getString(10));
				song.set_author(cursor.getString(11));
				song.set_favorite(Integer.parseInt(cursor.getString(12)));
				songList.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return songList;
	}
	
	public ArrayList<Song> getSongsbyIds(String songIds) {
		ArrayList<Song> songList = new ArrayList<Song>();
		// songIds goes inside IN (...) unchanged, so it must already be a valid SQL list, for
		// example '101','205'.
		String selectQuery = "SELECT * FROM song WHERE code IN ("+songIds+")";
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Song song = new Song();
				song.setID(Integer.parseInt(cursor.getString(0)));
				song.setCode(cursor.getString(1));
				song.setTitle(cursor.getString(2));
				song.set_title_simple(cursor.getString(3));
				song.set_title_short(cursor.getString(4));
				song.set_lyric(cursor.getString(5));
				song.set_lyric_simple(cursor.getString(6));
				song.set_brand_id(Integer.parseInt(cursor.getString(7)));
				song.set_brand_text(cursor.getString(8));
				song.set_vol(Integer.parseInt(cursor.getString(9)));
				song.set_lang(cursor.getString(10));
				song.set_author(cursor.getString(11));
				song.set_favorite(Integer.parseInt(cursor.getString(12)));
				songList.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		db.close();
		return songList;
	}

}
