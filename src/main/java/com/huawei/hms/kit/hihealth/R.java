package com.huawei.hms.kit.hihealth;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int hwid_button_theme = 2130969289;
        public static int hwid_color_policy = 2130969290;
        public static int hwid_corner_radius = 2130969291;
        private attr() {
        }
    }

    public static final class color {
        public static int emui_color_gray_1 = 2131099981;
        public static int emui_color_gray_10 = 2131099982;
        public static int emui_color_gray_7 = 2131099983;
        public static int hwid_auth_button_color_black = 2131100030;
        public static int hwid_auth_button_color_border = 2131100031;
        public static int hwid_auth_button_color_gray = 2131100032;
        public static int hwid_auth_button_color_red = 2131100033;
        public static int hwid_auth_button_color_text_black = 2131100034;
        public static int hwid_auth_button_color_text_white = 2131100035;
        public static int hwid_auth_button_color_white = 2131100036;
        private color() {
        }
    }

    public static final class drawable {
        public static int healthkit_back_icon = 2131231117;
        public static int hwid_auth_button_background = 2131231134;
        public static int hwid_auth_button_normal = 2131231135;
        public static int hwid_auth_button_round_black = 2131231136;
        public static int hwid_auth_button_round_normal = 2131231137;
        public static int hwid_auth_button_round_white = 2131231138;
        public static int hwid_auth_button_white = 2131231139;
        private drawable() {
        }
    }

    public static final class Id {
        public static int enable_service_text = 2131362566;
        public static int healthkit_auth_back_icon = 2131362825;
        public static int healthkit_auth_title = 2131362826;
        public static int healthkit_webView = 2131362827;
        public static int hwid_button_theme_full_title = 2131362946;
        public static int hwid_button_theme_no_title = 2131362947;
        public static int hwid_color_policy_black = 2131362948;
        public static int hwid_color_policy_gray = 2131362949;
        public static int hwid_color_policy_red = 2131362950;
        public static int hwid_color_policy_white = 2131362951;
        public static int hwid_color_policy_white_with_border = 2131362952;
        public static int hwid_corner_radius_large = 2131362953;
        public static int hwid_corner_radius_medium = 2131362954;
        public static int hwid_corner_radius_small = 2131362955;
        private Id() {
        }
    }

    public static final class layout {
        public static int activity_endisable_service = 2131558440;
        public static int healthkit_waitting = 2131558716;
        public static int healthkit_webview = 2131558717;
        private layout() {
        }
    }

    public static final class string {
        public static int hms_apk_not_installed_hints = 2131952697;
        public static int hms_bindfaildlg_message = 2131952698;
        public static int hms_bindfaildlg_title = 2131952699;
        public static int hms_confirm = 2131952700;
        public static int hms_is_spoof = 2131952701;
        public static int hms_spoof_hints = 2131952702;
        public static int hwid_huawei_login_button_text = 2131952717;
        private string() {
        }
    }

    public static final class style {
        public static int Base_Translucent = 2132017489;
        public static int healthkit_auth_nav_icon = 2132018714;
        public static int healthkit_auth_nav_title = 2132018715;
        private style() {
        }
    }

    public static final class styleable {
        public static int[] HuaweiIdAuthButton = new int[] {2130969289, 2130969290, 2130969291};
        public static int HuaweiIdAuthButton_hwid_button_theme = 0;
        public static int HuaweiIdAuthButton_hwid_color_policy = 1;
        public static int HuaweiIdAuthButton_hwid_corner_radius = 2;
        private styleable() {
        }
    }

}
