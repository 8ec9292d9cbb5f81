/*
 * Sends a URL-encoded form POST on its own thread and reports the reply to a Handler. Each
 * constructor fills one group of fields, and run picks the first group that is set: the key and
 * param fields, then the map, then the plain message. The shared mResHandler turns a 200 reply
 * into a Message whose Bundle holds the body under "result". Failures while building or sending
 * post an empty message 0, while a non-200 status is only logged and posts nothing.
 */
package com.alsavik.json;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import kr.co.galvazo.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

/**
 * 사용자가 입력한 메시지를 관리 서버로 전송한다.
 */
public class PostThread extends Thread {

	String mMessage;
	HashMap<String, String> mHashMap;
		
	String mUrl;
	String mKey1;
	String mSpamKey;
	String mParam1;
	String mParam2;
	String mParam4;
	
	Handler mHandler;

	public PostThread(String Message, String url, Handler handler) {
		mMessage = Message;
		mHandler = handler;
		mUrl = url;
	}
	
	public PostThread(HashMap<String, String> hm, String url, Handler jHandler){
		this.mHashMap = hm;
		mUrl = url;
		mHandler = jHandler;
	}
	
	public PostThread(String key1, String spamKey, String param1, String param2, String param4, String url, Handler jHandler){
		this.mKey1 = key1;
		this.mSpamKey = spamKey;
		this.mParam1 = param1;
		this.mParam2 = param2;
		this.mParam4 = param4;
		mUrl = url;
		mHandler = jHandler;
	}
	
	public PostThread(String key1, String spamKey, String param1, String param2, String url, Handler jHandler){
		this.mKey1 = key1;
		this.mSpamKey = spamKey;
		this.mParam1 = param1;
		this.mParam2 = param2;
		mUrl = url;
		mHandler = jHandler;
	}

	/**
	 * 사용자가 입력한 메시지를 파라미터로 붙여 HTTP POST 요청을 하고 돌려받은 응답을 메시지로 포장하여 Activity 에 전달한다.
	 */
	@Override
	public void run() {

		HttpClient mHttp = new DefaultHttpClient();
		((DefaultHttpClient) mHttp).setRoutePlanner(new ProxySelectorRoutePlanner(mHttp.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// The key fields take priority over the map, and the map over the message.
			if(!StringUtils.isEmpty(mKey1)){
								
				// "jusoload" sends five pairs including param4, while the other three keys send
				// four. Any other non-empty key adds no pairs, and an empty form is still posted.
				if("jusoload".equals(mKey1)){
					nameValuePairs.add(new BasicNameValuePair("key1", mKey1));
					nameValuePairs.add(new BasicNameValuePair("key2", mSpamKey));
					nameValuePairs.add(new BasicNameValuePair("param1", mParam1));
					nameValuePairs.add(new BasicNameValuePair("param2", mParam2));
					nameValuePairs.add(new BasicNameValuePair("param4", mParam4));
				}else if("jibun".equals(mKey1) || "road".equals(mKey1) || "geocoder".equals(mKey1)){
					nameValuePairs.add(new BasicNameValuePair("key1", mKey1));
					nameValuePairs.add(new BasicNameValuePair("key2", mSpamKey));
					nameValuePairs.add(new BasicNameValuePair("param1", mParam1));
					nameValuePairs.add(new BasicNameValuePair("param2", mParam2));
				}
				// Clearing the key means a later direct call to run on this object falls through
				// to the map or message branch.
				mKey1 = null;
			}else if(!StringUtils.isEmpty(mHashMap)){
				Set<String> key = mHashMap.keySet();
				for (Iterator<String> iterator = key.iterator(); iterator.hasNext();) {
					String sKey = iterator.next();
					String sValues = mHashMap.get(sKey);
					// Each map entry becomes one form pair, in the map's iteration order.
					nameValuePairs.add(new BasicNameValuePair(sKey, sValues));
				}
				mHashMap = null;
			}else{
				// The plain message goes out under the parameter name "j".
				String Type = "j";
				nameValuePairs.add(new BasicNameValuePair(Type, mMessage));
			}
			
			HttpParams mParams = mHttp.getParams();
			// Both the connect and read timeouts are 15000 ms.
			HttpConnectionParams.setConnectionTimeout(mParams, 15000);
			HttpConnectionParams.setSoTimeout(mParams, 15000);
		
			try {
				HttpPost mHttppost = new HttpPost(mUrl);
				UrlEncodedFormEntity mEntityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
				mHttppost.setEntity(mEntityRequest);

				// mResHandler posts to mHandler itself, so the returned string is not needed here.
				mHttp.execute(mHttppost, mResHandler);
				
			} catch (Exception e) {
				// Failures in building or executing the request stop here and send the same
				// message 0 as the outer catch.
				mHandler.sendEmptyMessage(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// An empty message with what == 0 and no "result" data marks failures raised before
			// the request step; the inner catch sends the same for the request step.
			mHandler.sendEmptyMessage(0);
		
		} finally {
			// Runs on success and on failure, releasing the client's connections.
			mHttp.getConnectionManager().shutdown();
		}
	}

	/**
	 * HTTP 응답을 처리할 핸들러 객체
	 */
	final ResponseHandler<String> mResHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			int result = response.getStatusLine().getStatusCode();
			String parsingData = "";
			if (result != 200) {
				try {
					Log.e("PostThread",
							"Error : " + result + ", "
									+ response.getStatusLine().getReasonPhrase());
				} catch (Exception e) {
				}
			}
			// Handler.obtainMessage() leaves what at 0, so success and failure share what 0 and
			// differ only by the "result" key in the Bundle.
			if (result == 200) {

				HttpEntity entity = response.getEntity();
				parsingData = convertStreamToString(entity.getContent(),"UTF-8");

				Bundle bundle = new Bundle();
				bundle.putString("result", parsingData);
				Message message = mHandler.obtainMessage();
				message.setData(bundle);
				mHandler.sendMessage(message);
			}

			return parsingData;
		}
	};

	/**
	 * Reads line by line and adds "\n" after each line, so "a\r\nb" becomes "a\nb\n". A null
	 * stream gives "". The stream is closed in finally even if reading fails.
	 */
	public static String convertStreamToString(InputStream is, String charset)
			throws IOException {
		String content = "";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, charset));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			content = sb.toString();
		}
		
		return content;
	}
}
