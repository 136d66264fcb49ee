/*
 * Holds the data of one song: numeric id, code, title and its simple and short forms, lyric and
 * its simple form, brand id and text, volume, language, author and an int favorite value. Every
 * field is public and also has a getter and setter, so both routes read and change the same state.
 * Equality and hashing depend only on _id, so an instance kept in a hash-based collection must not
 * have its id changed while stored. Serializable lets instances be written and read back as
 * objects.
 */
package com.music.karaokemobile.model;

import java.io.Serializable;

public class Song implements Serializable {
	/**
	 * Changing this value makes Song objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only field that equals and hashCode look at.
	 */
	public int _id;
	public String _title;
	public String _code;
	public String _title_simple;
	public String _title_short;
	public String _lyric;
	public String _lyric_simple;
	public String _brand_text;
	public int _brand_id;
	/**
	 * Neither constructor sets this, so it stays 0 until set_vol is called.
	 */
	public int _vol;
	public int _favorite;
	public String _lang;
	public String _author;

	// Empty constructor
	public Song(){

	}
	// constructor
	public Song(int keyId, String code, String title, String title_simple, String title_short, String lyric, String lyric_simple, int brand_id, String brand_text, String lang, String author, int favorite){
		// Every field except _vol is assigned, including the caller-supplied id.
		this._id = keyId;
		this._code = code;
		this._title = title;
		this._title_simple = title_simple;
		this._title_short = title_short;
		this._lyric = lyric;
		this._lyric_simple = lyric_simple;
		this._brand_id = brand_id;
		this._brand_text = brand_text;
		this._lang = lang;
		this._author = author;
		this._favorite = favorite;
	}

	// constructor
	public Song(String code, String title, String title_simple, String title_short, String lyric, String lyric_simple, int brand_id, String brand_text, String lang, String author, int favorite){
		// _id keeps its default of 0 here, so two songs built this way with different codes
		// compare equal until setID gives them distinct ids.
		this._code = code;
		this._title = title;
		this._title_simple = title_simple;
		this._title_short = title_short;
		this._lyric = lyric;
		this._lyric_simple = lyric_simple;
		this._brand_id = brand_id;
		this._brand_text = brand_text;
		this._lang = lang;
		this._author = author;
		this._favorite = favorite;
	}

	// getting ID
	public int getID(){
		return this._id;
	}

	// setting id
	public void setID(int keyId){
		this._id = keyId;
	}

	// getting title
	public String getTitle(){
		return this._title;
	}

	// setting title
	public void setTitle(String title){
		this._title = title;
	}

	// getting code
	public String getCode(){
		return this._code;
	}

	// setting code
	public void setCode(String code){
		this._code = code;
	}

	public String get_title_simple() {
		return _title_simple;
	}

	public void set_title_simple(String _title_simple) {
		this._title_simple = _title_simple;
	}

	public String get_title_short() {
		return _title_short;
	}

	public void set_title_short(String _title_short) {
		this._title_short = _title_short;
	}

	public String get_lyric() {
		return _lyric;
	}

	public void set_lyric(String _lyric) {
		this._lyric = _lyric;
	}

	public String get_lyric_simple() {
		return _lyric_simple;
	}

	public void set_lyric_simple(String _lyric_simple) {
		this._lyric_simple = _lyric_simple;
	}

	public int get_brand_id() {
		return _brand_id;
	}

	public void set_brand_id(int _brand_id) {
		this._brand_id = _brand_id;
	}

	public String get_brand_text() {
		return _brand_text;
	}

	public void set_brand_text(String _brand_text) {
		this._brand_text = _brand_text;
	}

	public int get_vol() {
		return _vol;
	}

	public void set_vol(int _vol) {
		this._vol = _vol;
	}

	public String get_lang() {
		return _lang;
	}

	public void set_lang(String _lang) {
		this._lang = _lang;
	}

	public String get_author() {
		return _author;
	}

	public void set_author(String _author) {
		this._author = _author;
	}

	public int get_favorite() {
		return _favorite;
	}

	public void set_favorite(int _favorite) {
		this._favorite = _favorite;
	}

	@Override
	public boolean equals(Object o) {
		// Starting at true makes the same-reference case (this == o) return true with no further
		// checks.
		boolean equals = true;

		if (this != o) {
			if (o == null) {
				equals = false;
			} else if (getClass() != o.getClass()) {
				// The exact class is compared, so an instance of a subclass never equals a plain
				// Song, even with the same id.
				equals = false;
			} else {
				Song compareTo = (Song) o;
				if (this._id == compareTo._id) {
					equals = true;
				} else {
					equals = false;
				}
			}

		}

		return equals;
	}

	@Override
	public int hashCode() {
		// Returning the id keeps hashCode consistent with equals: for example, two songs with id 7
		// both hash to 7.
		return _id;
	}
}
