package api.naver;

import api.daum.Addr2Coord_Item;

/** One result of NaverAPI.nAddr2Coord: the same fields as Daum's result. */
public class nAddr2Coord_Item extends Addr2Coord_Item {
	/**
	 * Adds no fields or behaviour; every getter comes from Addr2Coord_Item.
	 */
	public nAddr2Coord_Item(String lat, String lng, String newAddr1, String newAddr2) {
		super(lat, lng, newAddr1, newAddr2);
	}
}
