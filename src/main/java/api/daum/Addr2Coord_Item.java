package api.daum;

/** One result of DaumAPI.Addr2Coord: WGS84 latitude/longitude as text and the road-name address. */
public class Addr2Coord_Item {
	/**
	 * Text as read from the reply: lat is the latitude, lng the longitude, and newAddr2 the
	 * building number.
	 */
	private String lat;
	private String lng;
	private String newAddr1;
	private String newAddr2;

	public Addr2Coord_Item(String lat, String lng, String newAddr1, String newAddr2) {
		this.lat = lat;
		this.lng = lng;
		this.newAddr1 = newAddr1;
		this.newAddr2 = newAddr2;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getNewAddr1() {
		return newAddr1;
	}

	public String getNewAddr2() {
		return newAddr2;
	}
}
