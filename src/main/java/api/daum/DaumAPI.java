/*
 * Daum local API: address to coordinate look-up.
 *
 * Request: GET http://apis.daum.net/local/geo/addr2coord?apikey=<API_KEY>&q=<address>&output=<format>&result=<count>
 *   q is the address, form-encoded as UTF-8 (URLEncoder, space as "+"); output is "json"; result is the most items wanted.
 * Reply (HTTP 200, UTF-8 JSON):
 *   {"channel":{"totalCount":"1","item":[{"lat":"37.5666","lng":"126.9784","newAddress":"서울특별시 중구 세종대로","newBunji":"110"}]}}
 *   lat/lng are WGS84 degrees (text or number); newAddress is the road-name address, newBunji its building number.
 *   Nothing found: "item" is an empty array (or missing).
 */
package api.daum;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.alsavik.json.JusoThread;

public class DaumAPI {
	static final String API_KEY = "DAUM_APIKEY_PLACEHOLDER";

	/** Returns the items found for address; an empty list when nothing is found or on any error. */
	public static ArrayList<Addr2Coord_Item> Addr2Coord(String address, int count, String format) {
		ArrayList<Addr2Coord_Item> items = new ArrayList<Addr2Coord_Item>();
		try {
			// Only the address is form-encoded as UTF-8, so spaces and Hangul survive in the
			// query. format and count are appended as they are.
			URL url = new URL("http://apis.daum.net/local/geo/addr2coord?apikey=" + API_KEY + "&q=" + URLEncoder.encode(address, "UTF-8")
					+ "&output=" + format + "&result=" + count);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any other status returns the empty list without reading the body.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject channel = new JSONObject(JusoThread.convertStreamToString(conn.getInputStream(), "UTF-8")).getJSONObject("channel");
				JSONArray arr = channel.optJSONArray("item");
				// When item is missing, optJSONArray gives null and the loop ends at once, leaving
				// the list empty.
				for (int i = 0; arr != null && i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					// lat and lng are required. An item without them throws, and the catch returns
					// the items added before it.
					items.add(new Addr2Coord_Item(o.getString("lat"), o.getString("lng"), o.optString("newAddress"), o.optString("newBunji")));
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
