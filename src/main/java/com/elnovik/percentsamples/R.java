package com.elnovik.percentsamples;

public final class R {
	public static final class attr {
		public static final int layout_heightPercent = 2130772043;
		public static final int layout_marginBottomPercent = 2130772048;
		public static final int layout_marginEndPercent = 2130772050;
		public static final int layout_marginLeftPercent = 2130772045;
		public static final int layout_marginPercent = 2130772044;
		public static final int layout_marginRightPercent = 2130772047;
		public static final int layout_marginStartPercent = 2130772049;
		public static final int layout_marginTopPercent = 2130772046;
		public static final int layout_widthPercent = 2130772042;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131232785;
		public static final int activity_vertical_margin = 2131232837;
		public static final int navigation_drawer_width = 2131232852;
	}

	public static final class drawable {
		public static final int drawer_shadow = 2130837591;
		public static final int ic_drawer = 2130837602;
	}

	public static final class menu {
		public static final int global = 2131689472;
		public static final int main = 2131689473;
	}

	public static final class mipmap {
		public static final int ic_launcher = 2130903072;
	}

	public static final class string {
		public static final int action_example = 2131296439;
		public static final int action_settings = 2131296440;
		public static final int app_name = 2131296443;
		public static final int navigation_drawer_close = 2131296473;
		public static final int navigation_drawer_open = 2131296474;
		public static final int title_section1 = 2131296499;
		public static final int title_section2 = 2131296500;
		public static final int title_section3 = 2131296501;
		public static final int title_section4 = 2131296502;
		public static final int title_section5 = 2131296503;
	}

	public static final class style {
		public static final int AppTheme = 2131427375;
	}

	public static final class styleable {
		public static final int[] PercentLayout_Layout = { 2130772042, 2130772043,
				2130772044, 2130772045, 2130772046, 2130772047,
				2130772048, 2130772049, 2130772050 };
		public static final int PercentLayout_Layout_layout_heightPercent = 1;
		public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
		public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
		public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
		public static final int PercentLayout_Layout_layout_marginPercent = 2;
		public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
		public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
		public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
		public static final int PercentLayout_Layout_layout_widthPercent = 0;
	}
}
