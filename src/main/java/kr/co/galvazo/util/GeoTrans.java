/*
 * Converts a point between three coordinate systems chosen by index: 0 is WGS84 longitude/latitude
 * in degrees, 1 is KATEC metres, and 2 is central-belt TM metres. Each call builds a proj4j
 * transform from the source system to the target system, applies it to the point's x and y, and
 * returns the result as a new GeoPoint2.
 */
package kr.co.galvazo.util;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Converts points between 0 = GEO (WGS84 longitude/latitude, degrees), 1 = KATEC (metres) and 2 = TM (central belt, metres).
 */
public class GeoTrans {
	static final CRSFactory crsFactory = new CRSFactory();
	/**
	 * The array index is the type code passed to convert, so the order must stay GEO, KATEC, TM.
	 */
	static final CoordinateReferenceSystem[] crs = {
		crsFactory.createFromParameters("GEO", "+proj=longlat +datum=WGS84 +no_defs"),
		crsFactory.createFromParameters("KATEC", "+proj=tmerc +lat_0=38 +lon_0=128 +k=0.9999 +x_0=400000 +y_0=600000 +ellps=bessel +towgs84=-146.43,507.89,681.46 +units=m"),
		crsFactory.createFromParameters("TM", "+proj=tmerc +lat_0=38 +lon_0=127 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +towgs84=-146.43,507.89,681.46 +units=m")
	};

	/**
	 * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException. The same index for source and
	 * target still builds a transform.
	 */
	public static GeoPoint2 convert(int srcType, int dstType, GeoPoint2 in) {
		ProjCoordinate out = new ProjCoordinate();
		// x goes in and comes out first, so for GEO x is longitude and y is latitude.
		new CoordinateTransformFactory().createTransform(crs[srcType], crs[dstType]).transform(new ProjCoordinate(in.getX(), in.getY()), out);
		return new GeoPoint2(out.x, out.y);
	}
}
