/*
 * Runs one HTTP POST on a background thread and passes the response body back to a Handler. The
 * constructor used decides which fields are set. run() then chooses the form fields by matching
 * mKey1 against "jusoload", "zonemasterlist" or "zonedetaillist". On status 200 the response
 * handler sends the UTF-8 body under the Bundle key "result". If an exception is thrown, an empty
 * message with what 0 is sent instead. The connection manager is shut down after either outcome.
 */
package com.alsavik.json;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import kr.co.galvazo.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class JusoThread extends Thread {
	/**
	 * Selects which form fields run() sends; run() sets it to null once the list is built.
	 */
	String mKey1;
	String mSpamKey;	
	String mCenterId;
	String mCode;
	String mParam1;
	String mParam2;
	String mParam4;
	String mUrl;
    Handler mHandler;	
	
	/** jusoload key */
	public JusoThread(String Key1, String SpamKey, String param1, String param2, String param4, String url, Handler lHandler) {
		// Leaves mCenterId and mCode null; only the param fields are sent for this key.
		this.mKey1 = Key1;
		this.mSpamKey = SpamKey;
		this.mParam1 = param1;
		this.mParam2 = param2;
		this.mParam4 = param4;
		this.mUrl = url;
		this.mHandler = lHandler;
	}
	
	/** zoneMasterList key */
	public JusoThread(String Key1, String SpamKey, String CenterId, String url, Handler lHandler) {
		// mCenterId is sent as form field "param4", not as a field of its own name.
		this.mKey1 = Key1;
		this.mSpamKey = SpamKey;
		this.mCenterId = CenterId;
		this.mUrl = url;
		this.mHandler = lHandler;
	}

	/** zoneDetailList key */
	public JusoThread(String Key1, String SpamKey, String CenterId, String Code, String url, Handler lHandler) {
		// Like the zoneMasterList constructor, but mCode is also sent as "param6".
		this.mKey1 = Key1;
		this.mSpamKey = SpamKey;
		this.mCenterId = CenterId;
		this.mCode = Code;
		this.mUrl = url;
		this.mHandler = lHandler;
	}
	
	/**
	 * Called by execute() on this same thread. A message is sent only for status 200, and other
	 * statuses send nothing.
	 */
	final ResponseHandler<String> mResHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        	String result = "";
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                // Every line read gets a trailing "\n", so a body of "{}" arrives as "{}\n".
                result = convertStreamToString(entity.getContent(), "UTF-8");
                
                Bundle bun = new Bundle();
                bun.putString("result", result);
                
                // obtainMessage() leaves what at 0, the same as the failure message. The receiver
                // can tell success apart only by the "result" data.
                Message msg = mHandler.obtainMessage();
                msg.setData(bun);
                mHandler.sendMessage(msg);
            }
            return result;
        }
    };
    
    public void run() {
    	HttpClient mHttp = new DefaultHttpClient();
    	((DefaultHttpClient) mHttp).setRoutePlanner(new ProxySelectorRoutePlanner(mHttp.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    	
        try {
        	// OPEN API Parameter 및 Form_value 설정
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// An empty or unmatched mKey1 leaves the list empty, and the POST is still sent with
			// an empty form body.
			if(!StringUtils.isEmpty(mKey1)) {
				if("jusoload".equals(mKey1)) {
					nameValuePairs.add(new BasicNameValuePair("key1", mKey1));
					nameValuePairs.add(new BasicNameValuePair("key2", mSpamKey));
					nameValuePairs.add(new BasicNameValuePair("param1", mParam1));
					nameValuePairs.add(new BasicNameValuePair("param2", mParam2));
					nameValuePairs.add(new BasicNameValuePair("param4", mParam4));
				} else if("zonemasterlist".equals(mKey1)) {
					nameValuePairs.add(new BasicNameValuePair("key1", mKey1));
					nameValuePairs.add(new BasicNameValuePair("key2", mSpamKey));
					nameValuePairs.add(new BasicNameValuePair("param4", mCenterId));
				} else if("zonedetaillist".equals(mKey1)) {
					nameValuePairs.add(new BasicNameValuePair("key1", mKey1));
					nameValuePairs.add(new BasicNameValuePair("key2", mSpamKey));
					nameValuePairs.add(new BasicNameValuePair("param4", mCenterId));
					nameValuePairs.add(new BasicNameValuePair("param6", mCode));			
				}
				mKey1 = null;
			} 
			
			// HttpClient timeout Setting
	        final HttpParams mParams = mHttp.getParams();
	        // 2 * 60000 ms is 120000 ms, two minutes, for both the connect timeout and the socket
	        // read timeout.
	        HttpConnectionParams.setConnectionTimeout(mParams, 2 * 60000);
	        HttpConnectionParams.setSoTimeout(mParams, 2 * 60000);
            try
            {				
                HttpPost mHttppost = new HttpPost(mUrl);
                // Field values are percent-encoded as UTF-8.
                UrlEncodedFormEntity mEntityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
                mHttppost.setEntity(mEntityRequest);
                mHttp.execute(mHttppost, mResHandler);
            }
            catch(Exception e)
            {
            	// Failures in building or executing the request end here and send message 0, as
            	// exceptions outside this block do.
            	mHandler.sendEmptyMessage(0);
            }        			    
        } catch (Exception se) {
        	// Reached only by failures outside the inner try, such as a failure while setting the
        	// timeouts.
        	se.printStackTrace();
        	mHandler.sendEmptyMessage(0); 
        } finally {
        	// Runs on success and on failure, releasing the connections this one-off client
        	// opened.
        	mHttp.getConnectionManager().shutdown();          	
        }
    }
    
    // inputstream to String
    static public String convertStreamToString(InputStream is, String charset) throws IOException {
    	// A null stream returns this empty string rather than throwing.
    	String strBuf = "";
       	if (is != null) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
                String line;
                // readLine() drops "\n", "\r" and "\r\n" endings, so every line ends in a single
                // "\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                // The stream is closed even when reading fails, and the IOException still reaches
                // the caller.
                is.close();
            }
            
            strBuf = sb.toString();
        }
       	
        return strBuf;
    }
}
