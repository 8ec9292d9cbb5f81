package com.nhn.android.nmaps;

/**
 * R Class
 *
 */
public final class R {
	public static final class drawable {
		public static final int library_btn_navermap_bg=0x7f020087;
		public static final int library_btn_navermap_bg_pressed=0x7f020088;
		public static final int library_naver_logo=0x7f020089;
		public static final int mapbg_blank=0x7f02008b;
		public static final int selector_btn_navermap_bg=0x7f020092;
	}
	public static final class string{
		public static final int app_name=0x7f0b0014;
	}
}
