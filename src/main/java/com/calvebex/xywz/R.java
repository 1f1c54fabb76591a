package com.calvebex.xywz;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772276;
        public static final int circleCrop = 2130772240;
        public static final int colorScheme = 2130772277;
        public static final int imageAspectRatio = 2130772239;
        public static final int imageAspectRatioAdjust = 2130772238;
        public static final int scopeUris = 2130772278;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131492970;
        public static final int common_google_signin_btn_text_dark_default = 2131492890;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492891;
        public static final int common_google_signin_btn_text_dark_focused = 2131492892;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492893;
        public static final int common_google_signin_btn_text_light = 2131492971;
        public static final int common_google_signin_btn_text_light_default = 2131492894;
        public static final int common_google_signin_btn_text_light_disabled = 2131492895;
        public static final int common_google_signin_btn_text_light_focused = 2131492896;
        public static final int common_google_signin_btn_text_light_pressed = 2131492897;
    }
    public static final class drawable {
        public static final int app_icon = 2130837587;
        public static final int common_full_open_on_phone = 2130837590;
        public static final int common_google_signin_btn_icon_dark = 2130837591;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837592;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837593;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837594;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837595;
        public static final int common_google_signin_btn_icon_light = 2130837596;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837597;
        public static final int common_google_signin_btn_icon_light_focused = 2130837598;
        public static final int common_google_signin_btn_icon_light_normal = 2130837599;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837600;
        public static final int common_google_signin_btn_text_dark = 2130837601;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837602;
        public static final int common_google_signin_btn_text_dark_focused = 2130837603;
        public static final int common_google_signin_btn_text_dark_normal = 2130837604;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837605;
        public static final int common_google_signin_btn_text_light = 2130837606;
        public static final int common_google_signin_btn_text_light_disabled = 2130837607;
        public static final int common_google_signin_btn_text_light_focused = 2130837608;
        public static final int common_google_signin_btn_text_light_normal = 2130837609;
        public static final int common_google_signin_btn_text_light_pressed = 2130837610;
    }
    public static final class id {
        public static final int adjust_height = 2131558465;
        public static final int adjust_width = 2131558466;
        public static final int auto = 2131558445;
        public static final int center = 2131558447;
        public static final int dark = 2131558475;
        public static final int icon_only = 2131558472;
        public static final int light = 2131558476;
        public static final int none = 2131558423;
        public static final int normal = 2131558425;
        public static final int radio = 2131558507;
        public static final int standard = 2131558473;
        public static final int text = 2131558552;
        public static final int text2 = 2131558553;
        public static final int wide = 2131558474;
        public static final int wrap_content = 2131558444;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131427334;
    }
    public static final class string {
        public static final int app_name = 2131165234;
        public static final int common_google_play_services_enable_button = 2131165203;
        public static final int common_google_play_services_enable_text = 2131165204;
        public static final int common_google_play_services_enable_title = 2131165205;
        public static final int common_google_play_services_install_button = 2131165206;
        public static final int common_google_play_services_install_text = 2131165207;
        public static final int common_google_play_services_install_title = 2131165208;
        public static final int common_google_play_services_notification_ticker = 2131165209;
        public static final int common_google_play_services_unknown_issue = 2131165210;
        public static final int common_google_play_services_unsupported_text = 2131165211;
        public static final int common_google_play_services_update_button = 2131165212;
        public static final int common_google_play_services_update_text = 2131165213;
        public static final int common_google_play_services_update_title = 2131165214;
        public static final int common_google_play_services_updating_text = 2131165215;
        public static final int common_google_play_services_wear_update_text = 2131165216;
        public static final int common_open_on_phone = 2131165217;
        public static final int common_signin_button_text = 2131165218;
        public static final int common_signin_button_text_long = 2131165219;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 2130772238, 2130772239, 2130772240 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = { 2130772276, 2130772277, 2130772278 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
