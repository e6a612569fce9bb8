/*
 * Fetches the server configuration for a system code on the AsyncTask background thread and
 * returns it as a map. The request URL is the static CONFIG_URI plus a system parameter. The first
 * line of a 200 response is treated as JSONP and cut down to its JSON object, and the object under
 * the "q" key is converted with JsonHelper.toMap. An empty body gives an empty map, while network,
 * status or JSON errors are logged and give null, so the caller can tell these outcomes apart.
 */
package com.npaw.plugin.http.task;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.npaw.plugin.InnerYoubora;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to load the configuration coming from the servers. doInBackground runs in a separated thread.
 */
@TargetApi(3)
public class LoadApiConfigTask extends AsyncTask<String, Void, Map<String, Object>> {
	
	/**
	 * Json main object tag
	 */
	private static final String MAIN_CONFIG_TAG = "q";
	
	/**
	 * URI from where to load JSONP.
	 */
	public static String CONFIG_URI = "http://config.analytics.example/data?pluginVersion=" + InnerYoubora.getVersion() + "&outputformat=jsonp";
	
	/**
	 * HTTP client to perform calls.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	
	public LoadApiConfigTask() {
		this.httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	}
	
	@SuppressLint("NewApi")
	@Override
	protected Map<String, Object> doInBackground(String... systemCode) {
		Map<String, Object> map = null;
		// Only the first argument passed to execute is used, and it is appended to the URL without
		// encoding.
		String urlConfig = CONFIG_URI + "&system=" + systemCode[0];
		HttpGet httpGet = new HttpGet(urlConfig);
		
		try {

			YouboraLog.i("Load configuration asynchronously: " + urlConfig);
			HttpResponse response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				// Only the first line of the body is read, so the whole JSONP payload must arrive
				// on one line.
				String inputJsonp = reader.readLine();
				
				if (inputJsonp == null || inputJsonp.isEmpty()) {
					map = new HashMap<String, Object>();
				} else {
					// Example: for callback({"q":{...}}) the brace is at index 9, and the
					// substring drops everything before it and the last character, the closing
					// parenthesis; a line that already starts with '{' has index 0 and is parsed
					// whole.
					int index = inputJsonp.indexOf('{');
					
					// return only json object
					if (index > 0) {
						inputJsonp = inputJsonp.substring(index, inputJsonp.length() - 1);
					}
					
					// A missing or non-object "q" entry throws JSONException, which is caught
					// below, so map stays null.
					JSONObject jsonObject = new JSONObject(inputJsonp).getJSONObject(MAIN_CONFIG_TAG);
					map = JsonHelper.toMap(jsonObject);
					
					YouboraLog.i("Configuration: " + map);
				}
				
			} else {
				// The body stream is closed before throwing, because the non-200 path never reads
				// it.
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
			
		} catch (IOException e) {
			YouboraLog.e("1. " + e.getMessage());
		} catch (JSONException e) {
			YouboraLog.e("2. " + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		

		return map;
	}

}
