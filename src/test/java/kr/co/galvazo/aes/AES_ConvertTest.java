package kr.co.galvazo.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The protocol's value encoding: Decode(Encode(s)) is s; missing values decode to "". */
public class AES_ConvertTest {
	@Test
	public void roundTripKoreanText() {
		String s = "서울특별시 중구 세종대로 110, 010-1234-5678";
		String enc = AES_Convert.Encode(s);
		// Makes an Encode that returns its input fail.
		assertNotEquals(s, enc);
		assertEquals(s, AES_Convert.Decode(enc));
	}

	@Test
	public void nullDecodesToEmpty() {
		// The result is "", not null and not an exception.
		assertEquals("", AES_Convert.Decode(null));
	}
}
