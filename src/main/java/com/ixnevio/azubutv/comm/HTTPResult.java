/*
 * Holds the outcome of one HTTP call: the URL, the status code, and either the body text on
 * success or a parsed IxnevioError otherwise. HTTPMethodInvoker creates it and then calls
 * consumeResponse for a reply, or setIoException for a network failure. If neither is called, the
 * status stays 0.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.utils.FileUtils;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Response;

public class HTTPResult {
	/**
	 * Placeholder status for network failures; HTTP never returns a negative status, so
	 * isNetworkError can tell it apart.
	 */
	protected static final int IOEXCEPTION_ERROR = -666;
	public static final String ERROR_USERNAME_EXISTS = "invalid_value_username_alredy_exist";
	public static final String ERROR_EMAIL_EXISTS = "invalid_value_email_alredy_exist";
	public static final String ERROR_USERNAME_EQUAL_RESERVEDWORD = "invalid_value_username_equal_reservedword";
	public static final String ERROR_DESCRIPTION_USERNAME_NON_ALPHANUMERIC = "Invalid value. Only alphanumeric symbols are allowed for username.";
	public static final String ERROR_DESCRIPTION_SOCIAL_SERVICE_ACCESS_DENIED = "Social service access is denied";
	
	private static final String TAG = "HTTPResult";
	private String url;
	private int statusCode;
	private String content;
	private IxnevioError errorContent;
	private Exception exception;
	
	public HTTPResult(String url) {
		this.url=url;
	}
	/**
	 * Only 200 counts as success. A 201 or 204, for example, sends the body into setErrorContent
	 * and leaves content null.
	 */
	public void consumeResponse(Response response) throws IOException {
		int statusCode=response.code();
		this.statusCode = statusCode;
		String content = parseResponse(response);
		if (statusCode==200) {
			setContent(content);
		} else {
			setErrorContent(content);
		}
	}
	/**
	 * Reads the body line by line and adds "\r\n" after each line. A body "a\nb" thus becomes
	 * "a\r\nb\r\n". The body is closed in finally, even when reading fails.
	 */
	private static String parseResponse(Response response) throws IOException {
		String result=null;
		InputStream is = null;
		try {
			if (response!=null) {
					is = response.body().byteStream();
					BufferedReader reader=new BufferedReader(new InputStreamReader(is));
					StringBuilder sResult=new StringBuilder();
					String line=null;
					while((line=reader.readLine()) != null) {
						sResult.append(line).append("\r\n");
					}
					result=sResult.toString();
			    } else {
			    	Log.e(TAG, "Error in http connection response==null");
			    }
				
			} catch (IllegalStateException e) {
				Log.e(TAG, "error "+e);
			} finally {
				if (response != null) {
					response.body().close();
				}
				FileUtils.close(is);
			}
			return result;
	}

	public void setIoException(IOException eio) {
		statusCode=IOEXCEPTION_ERROR;
		exception=eio;
	}

	public String getUrl() {
		return url;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public String getContent() {
		return content;
	}
	private void setContent(String content) {
		this.content = content;
	}

	/**
	 * True for every status other than 200, including 0 when no reply was consumed and the
	 * network-error status.
	 */
	public boolean hasError() {
		return statusCode!=200;
	}

	@Override
	public String toString() {
		// Shows the exception instead of the content when one is set, and adds the URL only for
		// non-200 statuses.
		return "CODE=("+statusCode+") "+(errorContent!=null? errorContent+" " : "")+(exception!=null ? exception+" " : content)+ (statusCode!=200 ? " URL="+url : "");
	}
	public IxnevioError getErrorContent() {
		return errorContent;
	}
	private void setErrorContent(String parsedResponse) {
		// An empty or null body leaves errorContent null, and a body that fails to parse is only
		// logged.
		if (!Tools.isNullOrEmpty(parsedResponse)) {
		try {
			this.errorContent = new IxnevioError(parsedResponse);
		} catch (Exception e) {
			Log.e(TAG, "Error parsing error content "+e);
		}
		}
	}
	public Exception getException() {
		return exception;
	}
	public boolean isNetworkError() {
		return statusCode == IOEXCEPTION_ERROR;
	}
}
