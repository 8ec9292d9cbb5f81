package com.alsavik.initialsoundsearch;

/**
 * Initial-consonant (초성) search: ㄹㄷ finds 롯데.
 */
public class InitialsoundSearchUtils {
	static final char[] CHOSEONG = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	/**
	 * Returns text with each Hangul syllable replaced by its initial consonant when keyword holds a bare
	 * consonant (ㄱ..ㅎ), else text itself, so that the result's indexOf(keyword) finds the match. Null text gives "".
	 */
	public static String getHangulInitialSound(String text, String keyword) {
		if (text == null)
			return "";
		boolean initials = false;
		for (int i = 0; keyword != null && i < keyword.length(); i++) {
			// One bare consonant anywhere in keyword is enough to turn the whole text into
			// initials.
			if (keyword.charAt(i) >= 'ㄱ' && keyword.charAt(i) <= 'ㅎ')
				initials = true;
		}
		if (!initials)
			return text;
		StringBuilder sb = new StringBuilder();
		// One output char per input char, so an index found in the result is also the index in
		// text.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each initial covers 21 vowels × 28 finals = 588 code points from 가. 롯 lies between
			// 5×588 and 6×588, so it maps to CHOSEONG[5], ㄹ.
			if (c >= '가' && c <= '힣')
				sb.append(CHOSEONG[(c - '가') / (21 * 28)]);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
