package com.music.karaokemobile.helper;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Talks to the favorites sync server. Each call posts its fields as a form on an AsyncTask and
 * answers the listener on the UI thread: onSuccess with the JSON array the server sent, onFaile
 * with a reason when the server can't be reached or answers an error.
 */
public class HttpUtils {
	/** The sync server; the stand-in in stubs/server listens here by default. */
	public static String BASE_URL = "http://localhost:8089/";

	public interface RequestListener {
		void onSuccess(JSONArray object);

		void onFaile(String reason);
	}

	public static void postSong(String name, String email, String phone, String songIdList, RequestListener listener) {
		new RequestTask("postSong", listener).execute("name", name, "email", email, "phone", phone, "songs", songIdList);
	}

	public static void getSong(String email, String phone, RequestListener listener) {
		new RequestTask("getSong", listener).execute("email", email, "phone", phone);
	}

	public static void getSongOutApp(String email, String phone, RequestListener listener) {
		new RequestTask("getSongOutApp", listener).execute("email", email, "phone", phone);
	}

	/**
	 * Takes the form as name, value, name, value... and gives null when the answer was read, or
	 * the reason it was not.
	 */
	private static class RequestTask extends AsyncTask<String, Void, String> {
		private final String path;
		private final RequestListener listener;
		private JSONArray answer;

		RequestTask(String path, RequestListener listener) {
			this.path = path;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... fields) {
			try {
				StringBuilder form = new StringBuilder();
				for (int i = 0; i < fields.length; i += 2) {
					if (i > 0)
						form.append('&');
					form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Máy chủ báo lỗi " + connection.getResponseCode();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder text = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
					text.append(line);
				reader.close();
				answer = new JSONArray(text.toString());
				return null;
			} catch (IOException e) {
				return "Không kết nối được máy chủ";
			} catch (JSONException e) {
				return "Máy chủ trả lời sai định dạng";
			}
		}

		@Override
		protected void onPostExecute(String reason) {
			if (reason == null)
				listener.onSuccess(answer);
			else
				listener.onFaile(reason);
		}
	}
}
