package com.mm.android.update;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a2;
    }
    public static final class id {
        public static final int progress=0x7f0c0300;
    }
    public static final class layout {
        public static final int activity_main=0x7f030005;
        public static final int progress=0x7f0300ab;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
