package com.lorrelix.update;

public final class R {
    public static final class drawable {
        public static final int bkg_activity_update = 2131230830;
        public static final int bkg_button_update_focused = 2131230834;
        public static final int bkg_button_update_normal = 2131230835;
        public static final int bkg_button_update_pressed = 2131230836;
        public static final int bkg_button_update_selector = 2131230837;
    }

    public static final class id {
        public static final int change_log_text = 2131296367;
        public static final int file_size_text = 2131296536;
        public static final int linearLayout = 2131296708;
        public static final int title_text = 2131297020;
        public static final int update_button = 2131297065;
        public static final int version_name_text = 2131297069;
    }

    public static final class layout {
        public static final int activity_update = 2131427384;
    }

    public static final class string {
        public static final int update = 2131624348;
        public static final int update_file_name = 2131624349;
        public static final int update_size = 2131624350;
        public static final int update_title = 2131624351;
        public static final int update_version = 2131624352;
    }
}
