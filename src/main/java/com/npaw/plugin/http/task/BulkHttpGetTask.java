/*
 * Sends a batch of HTTP GET requests in order on the AsyncTask background thread, pairing each URI
 * with the parameter list at the same index and appending those pairs, UTF-8 encoded, as a query
 * string. Any status other than 200 becomes an IOException, which is logged and ends the loop, so
 * the remaining requests are not sent. The one client is shut down after the loop, whether it
 * finished or failed.
 */
package com.npaw.plugin.http.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.npaw.plugin.utils.YouboraLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * AsyncTask to execute several gets... doInBackground runs in a separated thread.
 * Useful when launching several HTTP calls, so application is not blocked.
 */
@TargetApi(3)
public class BulkHttpGetTask extends AsyncTask<Void, Void, Void> {

	private List<String> uris;

	/**
	 * Read by the same index i as uris, so entry i holds the query pairs for uris.get(i); an empty
	 * inner list sends that URI unchanged.
	 */
	private List<List<NameValuePair>> bulkParams;

	private HttpClient httpClient = new DefaultHttpClient();

	public BulkHttpGetTask(List<String> uris, List<List<NameValuePair>> params) {
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
		this.uris = uris;
		this.bulkParams = params;
	}

	@Override
	protected Void doInBackground(Void... v) {
		try {
			for (int i = 0; i < uris.size(); i++) {
				String uri = new String(uris.get(i));
				// Copying the pairs leaves the caller's list untouched; the size check decides
				// whether a '?' and query string are added.
				List<NameValuePair> list = new ArrayList<NameValuePair>(bulkParams.get(i));
				if (list.size() > 0) {
					YouboraLog.i("GET " + uri + " " + list.toString());
					uri += "?" + URLEncodedUtils.format(list, "utf-8");
				} else {
					YouboraLog.i("GET " + uri);
				}

				HttpGet httpget = new HttpGet(uri);

				HttpResponse response = httpClient.execute(httpget);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				} else {
					throw new IOException(statusLine.getReasonPhrase());
				}
			}
		} catch (IOException e) {
			YouboraLog.e(e.getMessage());
		} finally {
			// Releases the client's connections after either success or failure.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
