/*
 * Drives a resume service for one user and one content item. resume() asks for the last saved
 * position and, when it is above zero, stores it and passes it to the configured callback on the
 * main thread. periodicPlayTime() starts a thread that reports the player's playhead every period
 * milliseconds. complete() sends a final playTime of -1 and sets the stop flag, which ends the
 * periodic loop after its current sleep and turns later playtime() calls into no-ops. Each request
 * runs in its own AsyncTask with its own HTTP client.
 */
package com.npaw.plugin.resume;

import android.os.AsyncTask;

import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

public class YouboraResumeController {
	
	/**
	 * Milliseconds the periodic thread sleeps between playhead reports.
	 */
	private long period = 6000;
	
	/**
	 * Volatile because stop() and the final playtime task write it while the periodic thread and
	 * other background tasks read it.
	 */
	private volatile boolean stop = false;
	/**
	 * Last nonzero playhead in seconds; a zero reading is replaced by this value, which is 0 until
	 * a nonzero reading has arrived.
	 */
	private int lastSent = 0;
	
	private YouboraResumeConfiguration conf;
	
	/**
	 * User ID to use to resume
	 */
	private String userId;
	
	/**
	 * Content ID to resume
	 */
	private String contentId;
	
	/**
	 * Position from the last resume lookup that returned a value above zero; stays 0 until one
	 * does.
	 */
	private long resumeTime = 0;
	
	/**
	 * Proxy to connect to the player
	 */
	private StreamerProxy streamer;
	
	public YouboraResumeController(YouboraResumeConfiguration conf, StreamerProxy streamer) {
		userId = conf.getUserId();
		contentId = conf.getContentId();
		this.streamer = streamer;
		this.conf = conf;
	}
	
	//Periodically send play time
	public void periodicPlayTime(){
		Thread pPlayThread = new Thread(playtimeRunnable);
		pPlayThread.start();
	}
	
	private Runnable playtimeRunnable = new Runnable() {

		@Override
		public void run() {
			YouboraLog.d("start resume periodic stop: " + stop);
			// The flag is checked again inside the loop, so a stop during the previous sleep
			// prevents one more report. Exceptions, including an interrupt during sleep, are
			// printed and the loop goes on.
			while (!stop) {
				// while not stop, look for playhead every certain period.
				try {
					if (!stop) {
						playtime();
						Thread.sleep(period);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			YouboraLog.d("end resume periodic");
		}
	};
	
	//Asynchronous execution of a playtime notificator
	public void playtime(){
		if (!stop) {
			// A new task is created on every call because an AsyncTask instance can be executed
			// only once.
			new PlaytimeAsyncTask().execute();
		}
	}
		
	//Asynchronous execution of playtime -1
	public void complete(){
		// Passing -1 makes the task report even after stop has been set, and it then sets stop
		// itself.
		new PlaytimeAsyncTask().execute(-1);
	}
	
	public void resume(){
		new ResumeAsyncTask().execute((Void) null);
	}
	
	public void stop(){
		this.stop = true;
	}
	
	public long getResumeTime(){
		return this.resumeTime;
	}
		
	class ResumeAsyncTask extends AsyncTask<Void, Void, Integer> {

		private String resumeUri = "http://resume.analytics.example/resume";
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			Integer result = null;
	    	 
			long rnd = JsonHelper.rndAvoidCache();
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
	    	
	    	List<NameValuePair> httpParameters = new ArrayList<NameValuePair>();
	    	httpParameters.add(new BasicNameValuePair("contentId", contentId));
	    	httpParameters.add(new BasicNameValuePair("random", Long.toString(rnd)));
	    	httpParameters.add(new BasicNameValuePair("userId", userId));
	    	resumeUri += "?" + URLEncodedUtils.format(httpParameters, "utf-8");
	    	
	    	YouboraLog.i("Resume: resume => " + resumeUri);
			HttpGet httpGet = new HttpGet(resumeUri);
			try {
				HttpResponse resp = httpClient.execute(httpGet);
				BufferedReader br = new BufferedReader(new InputStreamReader(resp.getEntity().getContent(), "UTF-8"));
				
				String respNo = br.readLine();
				YouboraLog.i("Resume: <= " + respNo);
				br.close();
				
				try{
					// A missing line or the text "null" means no saved position and returns 0.
					// Other text that is not an integer is printed and leaves result null, and
					// onPostExecute ignores both.
					if (respNo == null || respNo.equals("null")) return 0;
					else result = Integer.parseInt(respNo);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			
			return result;
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Example: a response of 125 sets resumeTime to 125 and calls the callback with 125,
			// while 0, a negative value or null leaves both unchanged.
			if (result != null && result > 0) {
				resumeTime = result;
				conf.getCallback().resume(result);
			}
		}
		
	}
	
	class PlaytimeAsyncTask extends AsyncTask<Integer, Void, Void> {

		private String playtimeUri = "http://resume.analytics.example/playTime";
		
		@Override
		protected Void doInBackground(Integer... params) {
			
			
			// Runs while not stopped, or whenever an argument was passed, which lets complete()
			// still report after stop.
			if (!stop || params.length != 0) {
				int curSeconds = streamer.getPlayhead();
				
				// Example: playhead readings of 30, 0 and 36 send 30, 30 and 36.
				if (curSeconds == 0) {
					curSeconds = lastSent;
				} else {
					lastSent = curSeconds;
				}
				
				// -1 marks completion: it replaces the playhead and stops the periodic loop.
				if (params.length > 0 && params[0] == -1) {
					curSeconds = -1;
					stop();
				}
		    	long rnd = JsonHelper.rndAvoidCache();
		    	
		    	HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android");
		    	
		    	List<NameValuePair> httpParameters = new ArrayList<NameValuePair>();
		    	httpParameters.add(new BasicNameValuePair("contentId", contentId));
		    	httpParameters.add(new BasicNameValuePair("playTime", Integer.toString(curSeconds)));
		    	httpParameters.add(new BasicNameValuePair("random", Long.toString(rnd)));
		    	httpParameters.add(new BasicNameValuePair("userId", userId));
		    	
		    	playtimeUri += "?" + URLEncodedUtils.format(httpParameters, "utf-8");
		    	
		    	final HttpGet httpGet = new HttpGet(playtimeUri);
				try {
					// The response body is never read; only transport errors are printed.
					httpClient.execute(httpGet);
					YouboraLog.i("Resume: Playtime => " + playtimeUri);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
				
			return null;
			
		}
		
	}
}
