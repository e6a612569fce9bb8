/*
 * Sends one HTTP GET on the AsyncTask background thread to the URI given at construction, with the
 * pairs passed to execute appended as a UTF-8 query string. With no pairs, the URI is requested as
 * it is. A status other than 200 is turned into an IOException, so it takes the same logging path
 * as network errors, and the client is shut down afterwards.
 */
package com.npaw.plugin.http.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.npaw.plugin.utils.YouboraLog;

import java.io.IOException;
import java.util.Arrays;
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
 * AsyncTask to execute a get... doInBackground runs in a separated thread.
 * Useful when launching several HTTP calls, so application is not blocked.
 */
@TargetApi(3)
public class HttpGetTask extends AsyncTask<NameValuePair, Void, Void> {

	private String uri;

	private HttpClient httpClient;

	public HttpGetTask(String uri) {
		this.uri = uri;
		this.httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	}

	@Override
	protected Void doInBackground(NameValuePair... params) {
		if (params != null && params.length > 0) {
			List<NameValuePair> list = Arrays.asList(params);
			YouboraLog.i("GET " + uri + " " + list.toString());
			uri += "?" + URLEncodedUtils.format(list, "utf-8");
		} else {
			YouboraLog.i("GET " + uri);
		}

		HttpGet httpget = new HttpGet(uri);

		try {
			HttpResponse response = httpClient.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			} else {
				// Throwing here sends HTTP errors to the catch below, so they are only logged like
				// network errors; the task always returns null.
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (IOException e) {
			YouboraLog.e(e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
