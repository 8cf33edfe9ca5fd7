package com.zenbevio.scheduler.demo;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int notificon = 0x7f020001;
    }

    public static final class id {
        public static final int button1 = 0x7f050000;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030000;
    }

    public static final class string {
        public static final int app_name = 0x7f040000;
        public static final int cancel_text = 0x7f040003;
        public static final int connection_error = 0x7f040007;
        public static final int doodle_alert = 0x7f040004;
        public static final int doodle_found = 0x7f040005;
        public static final int intro_message = 0x7f040001;
        public static final int no_doodle = 0x7f040006;
        public static final int start_text = 0x7f040002;
    }
}
