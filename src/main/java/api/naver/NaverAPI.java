/*
 * Naver map API: geocode (address to coordinate) look-up.
 *
 * Request: GET http://openapi.map.naver.com/api/geocode?key=<API_KEY>&encoding=utf-8&coordType=latlng&output=<format>&display=<count>&query=<address>
 *   query is the address, form-encoded as UTF-8 (URLEncoder, space as "+"); output is "json"; display is the most items wanted.
 * Reply (HTTP 200, UTF-8 JSON):
 *   {"result":{"total":1,"items":[{"point":{"x":126.9784,"y":37.5666},"roadAddress":"서울특별시 중구 세종대로","roadBunji":"110"}]}}
 *   point.x is the WGS84 longitude, point.y the latitude (degrees); roadAddress is the road-name address, roadBunji its building number.
 *   Nothing found: "items" is an empty array (or missing).
 */
package api.naver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.alsavik.json.JusoThread;

public class NaverAPI {
	static final String API_KEY = "NAVER_APIKEY_PLACEHOLDER";

	/** Returns the items found for address; an empty list when nothing is found or on any error. */
	public static ArrayList<nAddr2Coord_Item> nAddr2Coord(String address, int count, String format) {
		ArrayList<nAddr2Coord_Item> items = new ArrayList<nAddr2Coord_Item>();
		try {
			// coordType=latlng asks for degrees and display caps the number of items. Only the
			// address is encoded.
			URL url = new URL("http://openapi.map.naver.com/api/geocode?key=" + API_KEY + "&encoding=utf-8&coordType=latlng&output=" + format
					+ "&display=" + count + "&query=" + URLEncoder.encode(address, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject result = new JSONObject(JusoThread.convertStreamToString(conn.getInputStream(), "UTF-8")).getJSONObject("result");
				// When items is missing, the null array stops the loop at once and the list stays
				// empty.
				JSONArray arr = result.optJSONArray("items");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					// An item without point throws, which ends the loop; items already added are
					// still returned.
					JSONObject point = o.getJSONObject("point");
					// point.y is the latitude and point.x the longitude, so y is passed first, as
					// lat.
					items.add(new nAddr2Coord_Item(point.getString("y"), point.getString("x"), o.optString("roadAddress"), o.optString("roadBunji")));
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
