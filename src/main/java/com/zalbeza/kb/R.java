package com.zalbeza.kb;

public final class R {
    private R() {}

    public static final class color {
        public static int banner_background_color = 2131034166;
        public static int colorAccent = 2131034183;
        public static int colorPrimary = 2131034184;
        public static int colorPrimaryDark = 2131034185;

        private color() {}
    }

    public static final class dimen {
        public static int banner_height = 2131099737;

        private dimen() {}
    }

    public static final class drawable {
        public static int btn_bg = 2131165339;
        public static int btn_bg_selected = 2131165340;
        public static int btn_bg_unselected = 2131165341;
        public static int ic_launcher_background = 2131165472;
        public static int layabox = 2131165484;
        public static int line = 2131165485;
        public static int loading = 2131165487;

        private drawable() {}
    }

    public static final class id {
        public static int btn_opengame = 2131230871;
        public static int close = 2131230901;
        public static int layout = 2131231040;
        public static int ll_content = 2131231061;
        public static int ll_layout = 2131231074;
        public static int login = 2131231088;
        public static int loginShow = 2131231089;
        public static int logoView = 2131231090;
        public static int logout = 2131231091;
        public static int payment = 2131231311;
        public static int tipsView = 2131231393;
        public static int txt_totalfee = 2131231478;
        public static int user_center = 2131231484;
        public static int webView = 2131231491;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int hostdemo_main = 2131427374;
        public static int splash_dialog = 2131427519;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static int alert_dialog_title = 2131689500;
        public static int app_name = 2131689502;
        public static int facebook_app_id = 2131689582;
        public static int facebook_client_token = 2131689583;
        public static int fb_login_protocol_scheme = 2131689587;
        public static int gcm_defaultSenderId = 2131689588;
        public static int google_api_key = 2131689589;
        public static int google_app_id = 2131689590;
        public static int google_crash_reporting_api_key = 2131689591;
        public static int google_storage_bucket = 2131689592;
        public static int on_back_pressed = 2131689812;
        public static int project_id = 2131689813;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755015;
        public static int Splash = 2131755241;

        private style() {}
    }
}
