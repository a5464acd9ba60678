package com.calneto.jock;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int eyu_icon_notice = 2130837504;
        public static final int icon_app = 2130837505;
        public static final int img_dialog_bg = 2130837506;
        public static final int progress_1 = 2130837507;
        public static final int progress_2 = 2130837508;
        public static final int progress_3 = 2130837509;
        public static final int progress_4 = 2130837510;
        public static final int progress_5 = 2130837511;
        public static final int progress_6 = 2130837512;
        public static final int progress_7 = 2130837513;
    }

    public static final class id {
        public static final int btn_admob = 2131099659;
        public static final int btn_airpush = 2131099660;
        public static final int btn_fb = 2131099663;
        public static final int btn_notice = 2131099655;
        public static final int btn_spot = 2131099657;
        public static final int btn_top = 2131099658;
        public static final int btn_window_banner = 2131099661;
        public static final int btn_window_spot = 2131099662;
        public static final int gv = 2131099652;
        public static final int idFour = 2131099648;
        public static final int iv_app_icon = 2131099654;
        public static final int iv_scan = 2131099650;
        public static final int ll_bg = 2131099649;
        public static final int rl_img = 2131099653;
        public static final int tv_app_name = 2131099656;
        public static final int tv_title = 2131099651;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165184;
    }

    public static final class layout {
        public static final int activity_imitate_radar = 2130903040;
        public static final int icon_file_activity = 2130903041;
        public static final int icon_file_item = 2130903042;
        public static final int main_activity = 2130903043;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int debug_settings = 2131230721;
        public static final int file_name = 2131230722;
        public static final int loading = 2131230723;
        public static final int sdk_version_title = 2131230724;
        public static final int test_mode_title = 2131230725;
        public static final int url_prefix_title = 2131230726;
        public static final int video_autoplay_title = 2131230727;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034112;
    }

    public static final class xml {
        public static final int debug_preferences = 2130968576;
        public static final int internal_preferences = 2130968577;
    }
}
