/*
 * Converts one point with GeoTrans.convert using the codes these tests pass: 0 for the
 * longitude/latitude input, 1 for KATEC and 2 for TM. Each projection must land within 20 m per
 * axis, and KATEC must convert back within 1e-6 degree.
 */
package kr.co.galvazo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** GeoTrans at Seoul City Hall (WGS84 lon 126.9784, lat 37.5666; KATEC about 309949 m, 552091 m). */
public class GeoTransTest {
	@Test
	public void geoToKatecAndBack() {
		GeoPoint2 katec = GeoTrans.convert(0, 1, new GeoPoint2(126.9784, 37.5666));
		assertEquals(309949, katec.getX(), 20);
		assertEquals(552091, katec.getY(), 20);
		GeoPoint2 geo = GeoTrans.convert(1, 0, katec);
		assertEquals(126.9784, geo.getX(), 1e-6);
		assertEquals(37.5666, geo.getY(), 1e-6);
	}

	@Test
	public void geoThroughTmGivesSameKatec() {
		GeoPoint2 tm = GeoTrans.convert(0, 2, new GeoPoint2(126.9784, 37.5666));
		assertEquals(198280, tm.getX(), 20);
		assertEquals(451598, tm.getY(), 20);
		GeoPoint2 katec = GeoTrans.convert(2, 1, tm);
		GeoPoint2 direct = GeoTrans.convert(0, 1, new GeoPoint2(126.9784, 37.5666));
		// KATEC reached through TM may differ from the direct KATEC by at most 0.01 m on each
		// axis.
		assertEquals(direct.getX(), katec.getX(), 0.01);
		assertEquals(direct.getY(), katec.getY(), 0.01);
	}
}
