/*
 * Generic paged search: a subclass supplies the URL and turns each JSON item into T. makeSearch
 * fetches the page, reads the "data" array through makeObject and stores the "total" count for
 * getTotal.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchAPI<T> extends AuthorizationCheckHTTPMethodInvoker implements PagedLoaderAPI<T> {

	protected int total;
	private static final String TAG = "SearchVideoAPI";
	protected String searchString;

	
	public SearchAPI(String searchString) {
		super();
		this.searchString = searchString;
	}

	
	/**
	 * Returns null only when doGet throws; a failed or unparsable reply gives an empty list.
	 * Center and country are always passed as null here.
	 */
	public ArrayList<T> makeSearch(Integer offset, Integer limit, String search) {
		ArrayList<T> result=null;
			try {
				String resp = doGet(makeUrl(search, null, null, limit, offset)).getContent();
				result = parseResult(resp);
				// Updated after every search, so getTotal reflects the most recent one.
				this.total=parseTotal(resp);
			} catch (IOException e) {
				Log.e(TAG, "IOException "+e);
			}
		return result;
	}
	protected abstract String makeUrl(String searchString, String centerId, String countryId, Integer limit, Integer offset);

	private ArrayList<T> parseResult(String resp) {
		ArrayList<T> result=new ArrayList<>();
		if (resp!=null){
			try {
				JSONObject jsonObject = new JSONObject(resp);
				JSONArray channelsArray = jsonObject.getJSONArray(HTTPMethodInvoker.DATA_WRAPPER_KEY);
				for (int i=0; i<channelsArray.length(); i++) {
					T object = makeObject(channelsArray.getJSONObject(i));
					// A null from makeObject skips that item, so the list can be shorter than the
					// page.
					if (object != null) {
						result.add(object);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception "+e);
			} 
		} 
		return result;
	}


    /**
     * A missing or null "total", or a body that is not JSON, gives 0.
     */
    private int parseTotal(String resp) {
        int result=0;
        if (resp!=null)
            try {
                JSONObject jo = new JSONObject(resp);
                if (!jo.isNull("total")) result = jo.getInt("total");
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing JSON: "+resp, e);
            }
        return result;
    }
	
	@Override
	public int getTotal() {
		return total;
	}
	
	protected abstract T makeObject(JSONObject object) ;

}
