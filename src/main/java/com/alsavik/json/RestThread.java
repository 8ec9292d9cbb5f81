/*
 * Posts a fixed JSON envelope to mUrl and reads a JSON reply, using mDate as the trace number. run
 * and test3 send it through HttpURLConnection, while test and test2 send the same envelope through
 * the Apache HttpClient with different entity types and timeouts. Every method handles its own
 * errors by printing or swallowing them, and none reports back through mHandler.
 */
package com.alsavik.json;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RestThread extends Thread {
		
	String mUrl;	
	String mTel;
	String mDate;
	String mMessage;
	
	Handler mHandler;

	/**
	 * Stores its arguments for the request methods below, which read mUrl and mDate.
	 */
	public RestThread(String Message, String url, String tel, String date, Handler handler) {
		mMessage = Message;
		mHandler = handler;
		mUrl = url;
		mTel = tel;
		mDate = date;
	}
	
	@Override
	public void run() {
		
		// Declared outside the try so the finally block can disconnect it.
		HttpURLConnection conn = null;
		try {
			int response;
			
			// Connect timeout, read timeout setting
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 5000 ms.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// jsonHeader is the outer object holding "header" (jsonHeader_in) and "body"
			// (jsonBody_in), e.g.
			// {"header":{"VERSION":"1.0.0","TRACE_NO":mDate,...},"body":{"in_ORDER_TEL":...}}.
			JSONObject jsonHeader	 = new JSONObject();
			JSONObject jsonHeader_in = new JSONObject();
			JSONObject jsonBody_in = new JSONObject();

			jsonHeader_in.put("VERSION",	 "1.0.0");
			// org.json drops the key when the value is null, so a null mDate leaves TRACE_NO out
			// of the header.
			jsonHeader_in.put("TRACE_NO",	 mDate);
			jsonHeader_in.put("SERVICE_CODE","DVRY_IN_ANSIM_CT");
			jsonHeader_in.put("COMP_CODE",	 "SPC");
			jsonHeader_in.put("BRAND_CODE",	 "BRkorea");
			jsonBody_in.put("in_ORDER_TEL",	 "01012345678");
			jsonHeader.put("header",		 jsonHeader_in);
			jsonHeader.put("body",		 	 jsonBody_in);
			
			String header = jsonHeader.toString();
			
			OutputStream os = new BufferedOutputStream(conn.getOutputStream());
			// getBytes() with no argument encodes with the platform default charset.
			os.write(header.getBytes());
			os.flush();
			os.close();
						
			// Reading the status sends the request and waits for the reply, so it must come after
			// the body is written and closed.
			response = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			
			JSONObject JsonObject = new JSONObject();
			JsonObject.put("RES_CODE", response);
			JsonObject.put("RES_MSG",  responseMessage);
			
			// Only a 200 reply has its body read; any other status ends the method after the
			// status is read.
			if(response == HttpURLConnection.HTTP_OK){
				InputStream is = conn.getInputStream();
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();          

			    byte[] byteBuffer = new byte[1024];
			    byte[] byteData = null;
			    int nLength = 0;
			    
			    // Copies in chunks of up to 1024 bytes until read returns -1, e.g. a 2500-byte
			    // body arrives as 1024, 1024 and 452.
			    while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {  
			        baos.write(byteBuffer, 0, nLength);              
			    }
			    
			    byteData = baos.toByteArray();

			    // Decodes with the default charset before parsing.
			    String response2 = new String(byteData);
			    JSONObject responseJSON = new JSONObject(response2);

			    // get throws JSONException when a key is missing, and the cast throws
			    // ClassCastException for a non-string value. Both land in the catch below.
			    String  accept_time = (String)responseJSON.get("ACCEPT_TIME");
			    String  ansim_tel   = (String)responseJSON.get("ANSIM_TEL");
			    
			}
		}catch(Exception e) {
			// Any failure, including timeouts and JSON errors, is only printed.
			e.printStackTrace();
		}finally {
			if(conn != null) conn.disconnect();
		}
		
	}
	
	/**
	 * Reads line by line and adds "\n" after each line. A null stream gives "", and the stream is
	 * closed even if reading fails.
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
	
	/**
	 * Sends the same envelope through HttpClient with 3000 ms connect and read timeouts and logs
	 * the raw reply.
	 */
	public void test() {
		
		org.apache.http.client.HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
		
		HttpPost post = new HttpPost(mUrl); 

		HttpParams	mParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(mParams, 3000);
		HttpConnectionParams.setSoTimeout(mParams,3000);
		
		post.setHeader("Content-type", "application/json; charset=utf-8");

		JSONObject jsonHeader	 = new JSONObject();
		JSONObject jsonHeader_in = new JSONObject();
		JSONObject jsonBody_in = new JSONObject();

		try {
			jsonHeader_in.put("VERSION",	 "1.0.0");
			jsonHeader_in.put("TRACE_NO",	 mDate);
			jsonHeader_in.put("SERVICE_CODE","DVRY_IN_ANSIM_CT");
			jsonHeader_in.put("COMP_CODE",	 "SPC");
			jsonHeader_in.put("BRAND_CODE",	 "BRkorea");
			jsonBody_in.put("in_ORDER_TEL",	 "01012345678");
			jsonHeader.put("header",		 jsonHeader_in);
			jsonHeader.put("body",		 	 jsonBody_in);
		} catch (Exception e) {}

		String header = jsonHeader.toString();
				
		StringEntity se;
		try {
			// The single-argument StringEntity encodes with the library's default charset, not the
			// charset named in the header above.
			se = new StringEntity(header);
			post.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpResponse response = client.execute(post);
			
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
					
			String line = null;     
			String result = "";      
						
			while ((line = bufReader.readLine()) != null) { 
				// Lines are joined with no separator, unlike convertStreamToString, which adds
				// "\n".
				result += line; 
			} 
			
			Log.i("responseData",result+"");
	
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sends the envelope as explicit UTF-8 bytes through a client built with 5000 ms timeouts and
	 * logs the body.
	 */
	public void test2() {
		
		try {
			
			JSONObject jsonHeader	 = new JSONObject();
			JSONObject jsonHeader_in = new JSONObject();
			JSONObject jsonBody_in = new JSONObject();

			jsonHeader_in.put("VERSION",	 "1.0.0");
			jsonHeader_in.put("TRACE_NO",	 mDate);
			jsonHeader_in.put("SERVICE_CODE","DVRY_IN_ANSIM_CT");
			jsonHeader_in.put("COMP_CODE",	 "SPC");
			jsonHeader_in.put("BRAND_CODE",	 "BRkorea");
			jsonBody_in.put("in_ORDER_TEL",	 "01012345678");
			jsonHeader.put("header",		 jsonHeader_in);
			jsonHeader.put("body",		 	 jsonBody_in);
			
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient client = new DefaultHttpClient(httpParams);
			
			HttpPost request = new HttpPost(mUrl);
			// Encoding here is set explicitly to UTF-8, unlike run and test.
			request.setEntity(new ByteArrayEntity(jsonHeader.toString().getBytes("UTF8")));
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-Type", "application/json");
			
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			
			// A reply with no entity is skipped without logging.
			if(entity != null){
				String parsingData = convertStreamToString(entity.getContent(),"UTF-8");	
				Log.i("test", "" + parsingData);
			}	
			
		}catch (Throwable t) {
			
		}
		

	}
	
	/**
	 * Sends the same request as run and also logs ACCEPT_TIME and ANSIM_TEL from a 200 reply.
	 */
	public void test3() {
		
		HttpURLConnection conn = null;
		try {
			int response;
			
			// Connect timeout, read timeout setting
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoOutput(true);
			conn.setDoInput(true);

			JSONObject jsonHeader	 = new JSONObject();
			JSONObject jsonHeader_in = new JSONObject();
			JSONObject jsonBody_in = new JSONObject();

			jsonHeader_in.put("VERSION",	 "1.0.0");
			jsonHeader_in.put("TRACE_NO",	 mDate);
			jsonHeader_in.put("SERVICE_CODE","DVRY_IN_ANSIM_CT");
			jsonHeader_in.put("COMP_CODE",	 "SPC");
			jsonHeader_in.put("BRAND_CODE",	 "BRkorea");
			jsonBody_in.put("in_ORDER_TEL",	 "01012345678");
			jsonHeader.put("header",		 jsonHeader_in);
			jsonHeader.put("body",		 	 jsonBody_in);
			
			String header = jsonHeader.toString();
			
			OutputStream os = new BufferedOutputStream(conn.getOutputStream());
			os.write(header.getBytes());
			os.flush();
			os.close();
						
			response = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			
			JSONObject JsonObject = new JSONObject();
			JsonObject.put("RES_CODE", response);
			JsonObject.put("RES_MSG",  responseMessage);
			
			if(response == HttpURLConnection.HTTP_OK){
				InputStream is = conn.getInputStream();
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();          

			    byte[] byteBuffer = new byte[1024];
			    byte[] byteData = null;
			    int nLength = 0;
			    
			    while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {  
			        baos.write(byteBuffer, 0, nLength);              
			    }
			    
			    byteData = baos.toByteArray();

			    String response2 = new String(byteData);

			    JSONObject responseJSON = new JSONObject(response2);

			    String  accept_time = (String)responseJSON.get("ACCEPT_TIME");
			    String  ansim_tel   = (String)responseJSON.get("ANSIM_TEL");
			    
			    // Reached only when both fields were present as strings, because a missing or
			    // non-string field throws first.
			    Log.i("rest", "accept_time = " + accept_time);
			    Log.i("rest", "ansim_tel = " + ansim_tel);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			if(conn != null) conn.disconnect();
		}
	}
	

}
