package com.solsavan.player;

public final class R {
    private R() {
    }

    public static final class color {
        public static int accent = 2131099673;
        public static int accent_color = 2131099674;
        public static int background_color = 2131099679;
        public static int cdv_splashscreen_background = 2131099700;
        public static int foreground_color = 2131099726;

        private color() {
        }
    }

    public static final class dimen {
        public static int button_height = 2131165269;
        public static int button_width = 2131165270;
        public static int padding = 2131165350;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int fastforward = 2131230909;
        public static int ic_cdv_splashscreen = 2131230912;
        public static int next = 2131230915;
        public static int pause = 2131230928;
        public static int play = 2131230929;
        public static int previous = 2131230930;
        public static int rewind = 2131230931;
        public static int tv_banner = 2131230936;

        private drawable() {
        }
    }

    public static final class id {
        public static int activity_main = 2131361851;
        public static int exo_buffering = 2131361910;
        public static int exo_buttons = 2131361911;
        public static int exo_description = 2131361918;
        public static int exo_image = 2131361927;
        public static int exo_number = 2131361932;
        public static int exo_resolution = 2131361945;
        public static int exo_timebar = 2131361957;
        public static int exo_title = 2131361958;
        public static int native_player_view = 2131362005;
        public static int webview_container = 2131362098;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int exo_playback_control_view = 2131558437;
        public static int exo_rounded_corners = 2131558440;
        public static int exo_simple_player_view = 2131558441;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int activity_name = 2131820571;
        public static int app_name = 2131820573;
        public static int com_crashlytics_android_build_id = 2131820575;
        public static int default_notification_channel_id = 2131820595;
        public static int default_notification_channel_name = 2131820596;
        public static int gcm_defaultSenderId = 2131820654;
        public static int google_api_key = 2131820655;
        public static int google_app_id = 2131820656;
        public static int google_crash_reporting_api_key = 2131820657;
        public static int google_storage_bucket = 2131820658;
        public static int launcher_name = 2131820659;
        public static int project_id = 2131820662;

        private string() {
        }
    }

    public static final class style {
        public static int Exo = 2131886252;
        public static int Exo_FastForward = 2131886253;
        public static int Exo_Next = 2131886254;
        public static int Exo_Pause = 2131886255;
        public static int Exo_Play = 2131886256;
        public static int Exo_Previous = 2131886257;
        public static int Exo_Rewind = 2131886258;
        public static int Theme_App_SplashScreen = 2131886394;

        private style() {
        }
    }

    public static final class xml {
        public static int cdv_core_file_provider_paths = 2132017152;
        public static int config = 2132017153;

        private xml() {
        }
    }
}
