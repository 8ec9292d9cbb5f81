/*
 * Checks the initial-consonant search used by Addr2. A consonant keyword must match the initials
 * of the text's syllables, a syllable keyword must match the text itself, and null text must yield
 * an empty string.
 */
package com.alsavik.initialsoundsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Initial-consonant search as Addr2 uses it: getHangulInitialSound(text, keyword).indexOf(keyword). */
public class InitialsoundSearchUtilsTest {
	@Test
	public void consonantsFindSyllables() {
		// The initials of 롯데 are ㄹ followed by ㄷ, so the first text matches. 현대아파트 has a ㄷ but
		// none that follows a ㄹ, so it does not.
		assertTrue(InitialsoundSearchUtils.getHangulInitialSound("잠실롯데캐슬", "ㄹㄷ").indexOf("ㄹㄷ") >= 0);
		assertTrue(InitialsoundSearchUtils.getHangulInitialSound("현대아파트", "ㄹㄷ").indexOf("ㄹㄷ") < 0);
	}

	@Test
	public void syllableKeywordMatchesPlainText() {
		// A keyword made of full syllables must still be found in the returned string.
		assertTrue(InitialsoundSearchUtils.getHangulInitialSound("잠실롯데캐슬", "롯데").indexOf("롯데") >= 0);
	}

	@Test
	public void nullTextGivesEmpty() {
		// A null text must return an empty string rather than throw.
		assertEquals("", InitialsoundSearchUtils.getHangulInitialSound(null, "ㄹㄷ"));
	}
}
