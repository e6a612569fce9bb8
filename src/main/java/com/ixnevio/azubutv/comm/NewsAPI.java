/*
 * Loads one page of news posts. The JSON reply holds a "pages" count and a "posts" array, and each
 * array element becomes a NewsDTO. The class also tracks the current page and the total number of
 * pages, which hasMorePages and getNextPage use to page forward. Failures are logged and give an
 * empty list instead of an exception.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.NewsDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAPI extends HTTPMethodInvoker {
	
	private static final String TAG = "NewsAPI";
	private static final String NEWS_POSTSARRAY_KEY = "posts";
	private static final String NEWS_PAGES_KEY = "pages";
	private int pagesTotal;
	private int currentPage;
	
	/**
	 * Never returns null. A failed or non-200 request gives null content, so pagesTotal becomes 0
	 * and the list is empty. If one post fails to parse, the posts before it are kept.
	 */
	public ArrayList<NewsDTO> getAllNews(int perPage, Integer page, SortOrder order) {
		ArrayList<NewsDTO> result=new ArrayList<NewsDTO>();
		try {
			// A null page leaves currentPage as it was.
			if (page!=null) {
				this.currentPage = page;
			}
			String resp = doGet(URIBuildHelper.createNewsURL(perPage, page)).getContent();
			pagesTotal=parsePages(resp);
			if (resp!=null){
				try {
					JSONArray jsonArray = parseArray(resp);
					if (jsonArray!=null) {
						for (int i=0; i<jsonArray.length(); i++) {
							NewsDTO channel=new NewsDTO(jsonArray.getJSONObject(i));
							result.add(channel);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception "+e);
				} 
			} 
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}

	public void loadItems(final ListLoadedProcessor<NewsDTO> processor, final int pageSize, final Integer page, final SortOrder order ) {
		// Starts a new thread for each call, and the processor is called on that thread, not on
		// the UI thread.
		new Thread() {
			public void run() {
				processor.listLoaded(getAllNews(pageSize, page, order));
			};
		}.start();
	}

	/**
	 * Returns 0 when the body is null, is not JSON, or has no "pages" value.
	 */
	private int parsePages(String resp) {
		int result=0;
		if (resp!=null) {
			try {
				JSONObject jo = new JSONObject(resp);
				if (jo!=null) if (!jo.isNull(NEWS_PAGES_KEY)) result = jo.getInt(NEWS_PAGES_KEY);
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing JSON: "+resp, e);
			}
		}
		return result;
	}

	private JSONArray parseArray(String resp) {
		JSONArray result=null;
		try {
			result = new JSONObject(resp).getJSONArray(NEWS_POSTSARRAY_KEY);
		} catch (JSONException e) {
			Log.w(TAG, "Error parsing JSON: "+resp, e);
		}
		return result;
	}

	public int getPagesTotal() {
		return pagesTotal;
	}

	public void setPagesTotal(int pagesTotal) {
		this.pagesTotal = pagesTotal;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * For example, with pagesTotal 5, page 3 has more pages and the next page is 4; at page 5,
	 * getNextPage stays at 5.
	 */
	public boolean hasMorePages() {
		return pagesTotal > currentPage;
	}

	public int getNextPage() {
		return hasMorePages() ? currentPage + 1 : currentPage;
	}

}
