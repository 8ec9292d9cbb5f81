/*
 * Converts between strings, numbers and dates with caller-supplied defaults, and packs or unpacks
 * fixed-width fields in byte buffers encoded as KSC5601. The copy writers each return the offset
 * just past what they wrote, so calls can be chained to lay out consecutive fields, and getString
 * and getInt read such fields back with surrounding blanks trimmed. Every method is static and
 * builds its own formatter per call, so no state is shared. Other helpers build date-based keys in
 * the Asia/Seoul zone, measure distances, strip a fixed set of symbols and switch Korean province
 * names between short and full forms.
 */
package kr.co.galvazo.util;

import android.location.Location;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {

	/**
	 * Only null and the exact empty string count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(Object value) {
		return value == null || value.equals("");
	}

	/**
	 * A non-empty value must be a String, because it is cast directly.
	 */
	public static String nvl(Object value, String default_) {
		return isEmpty(value) ? default_ : (String) value;
	}

	public static String nvl(Object value) {
		return nvl(value, "");
	}

	public static int string2int(String value, int default_) {
		if (!isEmpty(value)) {
			// Drops commas that sit between two digits, so "1,234,567" parses as 1234567; other
			// characters are left, and Integer.parseInt throws NumberFormatException on them.
			String output = value.replaceAll("(?<=\\d),(?=\\d)", "");
			return Integer.parseInt(output);
		} else {
			return default_;
		}
	}

	public static int string2int(String value) {
		return string2int(value, 0);
	}

	public static double string2double(String value, double default_) {
		if (!isEmpty(value)) {
			String output = value.replaceAll("(?<=\\d),(?=\\d)", "");
			return Double.parseDouble(output);
		} else {
			return default_;
		}
	}

	public static double string2double(String value) {
		return string2double(value, 0);
	}

	/**
	 * Uses the default locale's symbols; with "#,###", 1234567 gives "1,234,567", which string2int
	 * turns back into 1234567.
	 */
	public static String int2string(int value, String fmt) {
		DecimalFormat df = new DecimalFormat(fmt);
		return df.format(value);
	}

	public static String double2string(double value, String fmt) {
		DecimalFormat df = new DecimalFormat(fmt);
		return df.format(value);
	}

	public static Date string2date(String value, String fmt, Date default_) {
		if (!isEmpty(value)) {
			SimpleDateFormat formatter = new SimpleDateFormat(fmt);
			// With a ParsePosition, SimpleDateFormat.parse returns null instead of throwing when
			// the text does not match fmt, so callers can get null even for non-empty input.
			ParsePosition position = new ParsePosition(0);
			return formatter.parse(value, position);
		} else {
			return default_;
		}
	}

	public static Date string2date(String value, String fmt) {
		return string2date(value, fmt, null);
	}

	public static String date2string(Date value, String fmt, String default_) {
		if (value != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(fmt);
			return formatter.format(value);
		} else {
			return default_;
		}
	}

	public static String date2string(Date value, String fmt) {
		return date2string(value, fmt, null);
	}
	
	public static String getString(byte[] buffer, int offset, int size) {
		try {
			// Trimming removes the space padding that copyRpad writes, so a field read back
			// matches the string that was copied in.
			return new String(buffer, offset, size, "KSC5601").trim();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static int getInt(byte[] buffer, int offset, int size) {
		String value = getString(buffer, offset, size);
		// A field of only blanks trims to empty and reads as 0; "007" reads as 7.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}
	
	public static char getChar(byte[] buffer, int offset) {
		return (char)buffer[offset];
	}
	
	public static byte[] getBytes(String value) {
		try {
			return value.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Right-aligns the decimal digits of value in a field of size bytes and fills the left with
	 * '0'; the digits must fit in size. For value 42, size 5, offset 10: digits go to 13 and 14,
	 * zeros to 10 through 12, and 15 is returned.
	 */
	public static int copyLpad(int value, int size, byte[] buffer, int offset) {
		byte[] temp = getBytes(String.valueOf(value));
		final int length = temp.length;
		final int pad = size - length;
		System.arraycopy(temp, 0, buffer, offset + pad, length);
		for (int i = 0; i < pad; ++i) {
			buffer[offset + i] = '0';
		}
		return offset + size;
	}
	
	
	/**
	 * Left-aligns value and fills the rest with spaces. The limit is in encoded bytes, and a
	 * Hangul character takes two bytes in KSC5601, so the byte length can exceed the character
	 * count and must still be at most size.
	 */
	public static int copyRpad(String value, int size, byte[] buffer, int offset) {
		byte[] temp = getBytes(value);
		final int length = temp.length;
		System.arraycopy(temp, 0, buffer, offset, length);
		for (int i = length; i < size; ++i) {
			buffer[offset + i] = ' ';
		}
		return offset + size;
	}

	public static int copyArray(byte[] value, byte[] buffer, int offset) {
		final int length = value.length;
		System.arraycopy(value, 0, buffer, offset, length);
		return offset + length;
	}
	
	/**
	 * Only the low eight bits of the char are stored; returns offset plus one.
	 */
	public static int copyChar(char value, byte[] buffer, int offset) {
		buffer[offset++] = (byte)value;
		return offset;
	}
	
	/**
	 * Produces one line per byte, such as "buffer[0003] : -12", with the index padded to four
	 * digits and the byte shown as a signed decimal.
	 */
	public static String bytes2string(byte[] buffer) {
		final int blen = buffer.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < blen; i++) {
			sb.append(String.format("%s[%04d] : %d", "buffer", i, buffer[i])).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Prepends ps once per missing character, so ("7", "0", 3) gives "007". A multi-character ps
	 * overshoots: ("7", "ab", 3) gives "abab7".
	 */
	public static String lpad_(String ss, String ps, int maxlen) {
		int pi = (maxlen - ss.length());
		if (pi > 0) {
			for (int i = 0; i < pi; i++) {
				ss = ps + ss;
			}
			return ss;
		} else {
			return ss;
		}
	}

	public static String rpad_(String ss, String ps, int maxlen) {
		int pi = (maxlen - ss.length());
		if (pi > 0) {
			for (int i = 0; i < pi; i++) {
				ss = ss + ps;
			}
			return ss;
		} else {
			return ss;
		}
	}

	/**
	 * Keeps every character that Character.isDigit accepts, so "a1-b2 3" becomes "123"; null or
	 * empty input gives "".
	 */
	public static String getOnlyDigit(String str) {

		if (str == null || str.length() == 0)
			return "";

		String s = "";
		char[] chArr = str.toCharArray();
		for (int i = 0, cntcharrTelno = chArr.length; i < cntcharrTelno; i++) {
			if (Character.isDigit(chArr[i])) {
				s += chArr[i];
			}
		}

		return s;
	}

	public static String SpamKey() {

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		df.setTimeZone(tz);

		// The yyyyMMdd text is eight digits and fits in an int, so the addition cannot overflow.
		return Integer.toString(StringUtils.string2int(
				df.format(Calendar.getInstance().getTime())) + 5000);
	}

	public static String TraceNo() {

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		df.setTimeZone(tz);

		return Integer.toString(StringUtils.string2int(df
				.format(Calendar.getInstance().getTime())) + 1609);
	}

	public static String DateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		sdf.setTimeZone(tz);
		return sdf.format(Calendar.getInstance().getTime());
	}

	/**
	 * Uses the device's default time zone, unlike DateTime, which fixes Asia/Seoul.
	 */
	public static String newDateTime() {		
		
		return DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
		
	}
	
	public static double Distance(String lat1,String lng1,String lat2,String lng2) {
		
		Location locationA = new Location("point A"); 

        Location locationB = new Location("point B");
        
        // US symbols force a dot as the decimal separator, so the formatted text parses back with
        // Double.parseDouble in any locale.
        DecimalFormat format = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
        
        locationA.setLatitude(Double.parseDouble(lat1)); 

        locationA.setLongitude(Double.parseDouble(lng1));   
        
        locationB.setLatitude(Double.parseDouble(lat2));   
                 
        locationB.setLongitude(Double.parseDouble(lng2));           

        // Location.distanceTo gives metres, which are rounded here to two decimals, so 1234.567
        // becomes 1234.57.
        return Double.parseDouble(format.format(locationA.distanceTo(locationB) ));
        
    }
	
	/**
	 * Plain Euclidean distance in the coordinate units: (0,0) to (3,4) gives 5.
	 */
	public static double Distance_Ktm(double x1, double y1, double x2, double y2) {
		
		/* 좌표를 기준으로 해서 두 지점간의 거리를 구한다 */ 
		
		return Math.sqrt (Math.pow (Math.abs ( x2 - x1 ), 2 ) + Math.pow (Math.abs (y2 - y1 ), 2 ));
		
	}
	
	public static String GalvazoReplaceAll(String str) {
		// Removes every |, ^, ', * and #, so "a|b#c" becomes "abc".
		return str.replaceAll("\\|", "").replaceAll("\\^", "").replaceAll("\\'", "").replaceAll("\\*", "").replaceAll("\\#", "");
	}

	public static String SidoConvert(String str, String stype) {
		
		// interned so that the literal comparisons below match equal content
		String temp = str != null ? str.intern() : null;
		String cstr;
		
		// A stype of "1" expands short names, such as 서울 to 서울특별시; any other stype, including
		// null, shortens full names, and several spellings of 세종 and 제주 are accepted. Unknown
		// names pass through unchanged, and null stays null.
		if("1".equals(stype)){
			
			if(temp=="서울"){
				cstr = "서울특별시";
				
			}else if(temp=="인천"){
				cstr = "인천광역시";
			}else if(temp=="대전"){
				cstr = "대전광역시";
			}else if(temp=="대구"){
				cstr = "대구광역시";
			}else if(temp=="광주"){
				cstr = "광주광역시";
			}else if(temp=="부산"){
				cstr = "부산광역시";
			}else if(temp=="울산"){
				cstr = "울산광역시";
			}else if(temp=="세종"){
				cstr = "세종특별자치시";
			}else if(temp=="강원"){
				cstr = "강원도";
			}else if(temp=="경기"){
				cstr = "경기도";
			}else if(temp=="경남"){
				cstr = "경상남도";
			}else if(temp=="경북"){
				cstr = "경상북도";
			}else if(temp=="제주"){
				cstr = "제주특별자치도";
			}else if(temp=="전남"){
				cstr = "전라남도";
			}else if(temp=="전북"){
				cstr = "전라북도";
			}else if(temp=="충남"){
				cstr = "충청남도";
			}else if(temp=="충북"){
				cstr = "충청북도";				
			}else{
				cstr = temp;
			}
						
		}else{
			
			if(temp=="서울특별시"){
				cstr = "서울";
				
			}else if(temp=="인천광역시"){
				cstr = "인천";
			}else if(temp=="대전광역시"){
				cstr = "대전";
			}else if(temp=="대구광역시"){
				cstr = "대구";
			}else if(temp=="광주광역시"){
				cstr = "광주";
			}else if(temp=="부산광역시"){
				cstr = "부산";
			}else if(temp=="울산광역시"){
				cstr = "울산";
			}else if(temp=="세종시" || temp=="세종특별자치도" || temp=="세종특별자치시"){
				cstr = "세종";
			}else if(temp=="강원도"){
				cstr = "강원";
			}else if(temp=="경기도"){
				cstr = "경기";
			}else if(temp=="경상남도"){
				cstr = "경남";
			}else if(temp=="경상북도"){
				cstr = "경북";
			}else if(temp=="제주도" || temp=="제주특별자치도"){
				cstr = "제주";
			}else if(temp=="전라남도"){
				cstr = "전남";
			}else if(temp=="전라북도"){
				cstr = "전북";
			}else if(temp=="충청남도"){
				cstr = "충남";
			}else if(temp=="충청북도"){
				cstr = "충북";				
			}else{
				cstr = temp;
			}
			
		}
		
		return cstr;
		
	}
}
