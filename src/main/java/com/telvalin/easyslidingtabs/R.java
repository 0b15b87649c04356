package com.telvalin.easyslidingtabs;

public final class R {

    public static final class attr {
        public static final int easyDividerColor = 0x7f01004c;
        public static final int easyDividerPadding = 0x7f01004f;
        public static final int easyIndicatorColor = 0x7f010048;
        public static final int easyIndicatorDrawable = 0x7f010055;
        public static final int easyIndicatorHeight = 0x7f01004d;
        public static final int easyScrollOffset = 0x7f010052;
        public static final int easySelectedTagTextColor = 0x7f01004b;
        public static final int easyShouldExpand = 0x7f010053;
        public static final int easyTabBackground = 0x7f010051;
        public static final int easyTabPaddingLeftRight = 0x7f010050;
        public static final int easyTabTextColor = 0x7f01004a;
        public static final int easyTextAllCaps = 0x7f010054;
        public static final int easyUnderlineColor = 0x7f010049;
        public static final int easyUnderlineHeight = 0x7f01004e;
    }

    public static final class color {
        public static final int bg_easy_sliding_tabs_pressed = 0x7f0b0019;
    }

    public static final class drawable {
        public static final int bg_easy_sliding_tabs = 0x7f02005b;
    }

    public static final class string {
        public static final int app_name = 0x7f070016;
    }

    public static final class styleable {
        public static final int[] EasySlidingTabs = {
                0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055
        };
        public static final int EasySlidingTabs_easyDividerColor = 4;
        public static final int EasySlidingTabs_easyDividerPadding = 7;
        public static final int EasySlidingTabs_easyIndicatorColor = 0;
        public static final int EasySlidingTabs_easyIndicatorDrawable = 13;
        public static final int EasySlidingTabs_easyIndicatorHeight = 5;
        public static final int EasySlidingTabs_easyScrollOffset = 10;
        public static final int EasySlidingTabs_easySelectedTagTextColor = 3;
        public static final int EasySlidingTabs_easyShouldExpand = 11;
        public static final int EasySlidingTabs_easyTabBackground = 9;
        public static final int EasySlidingTabs_easyTabPaddingLeftRight = 8;
        public static final int EasySlidingTabs_easyTabTextColor = 2;
        public static final int EasySlidingTabs_easyTextAllCaps = 12;
        public static final int EasySlidingTabs_easyUnderlineColor = 1;
        public static final int EasySlidingTabs_easyUnderlineHeight = 6;
    }
}
