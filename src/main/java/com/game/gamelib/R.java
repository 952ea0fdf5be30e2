package com.game.gamelib;

public final class R {
    public static final class styleable {
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;

        public static final int FontFamilyFont_font = 4;

        public static final int FontFamilyFont_fontStyle = 3;

        public static final int FontFamilyFont_fontWeight = 5;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 3;

        public static final int FontFamily_fontProviderFetchStrategy = 4;

        public static final int FontFamily_fontProviderFetchTimeout = 5;

        public static final int FontFamily_fontProviderPackage = 1;

        public static final int FontFamily_fontProviderQuery = 2;

        static {
            FontFamily = new int[]{2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772200, 2130772201, 2130772202};
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361909;
        public static final int TextAppearance_Compat_Notification_Info = 2131361910;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362059;
        public static final int TextAppearance_Compat_Notification_Time = 2131361911;
        public static final int TextAppearance_Compat_Notification_Title = 2131361912;

        public static final int Widget_Compat_NotificationActionContainer = 2131361913;
        public static final int Widget_Compat_NotificationActionText = 2131361914;
    }

    public static final class string {
        public static final int app_name = 2131230814;

        public static final int status_bar_notification_info_overflow = 2131230779;
    }

    public static final class layout {
        public static final int dialog_model = 2130968630;
        public static final int notification_action = 2130968659;
        public static final int notification_action_tombstone = 2130968660;
        public static final int notification_template_custom_big = 2130968661;
        public static final int notification_template_icon_group = 2130968662;
        public static final int notification_template_part_chronometer = 2130968663;
        public static final int notification_template_part_time = 2130968664;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131623941;
    }

    public static final class id {
        public static final int action_container = 2131558719;
        public static final int action_image = 2131558720;
        public static final int action_divider = 2131558730;
        public static final int action_text = 2131558721;
        public static final int actions = 2131558731;
        public static final int async = 2131558452;
        public static final int blocking = 2131558453;
        public static final int chronometer = 2131558727;
        public static final int divider3 = 2131558614;

        public static final int forever = 2131558454;
        public static final int icon = 2131558499;
        public static final int icon_group = 2131558732;
        public static final int info = 2131558728;
        public static final int italic = 2131558455;
        public static final int line1 = 2131558408;
        public static final int line3 = 2131558409;
        public static final int normal = 2131558420;
        public static final int notification_background = 2131558722;

        public static final int notification_main_column = 2131558724;
        public static final int notification_main_column_container = 2131558723;

        public static final int right_icon = 2131558729;

        public static final int right_side = 2131558725;

        public static final int text = 2131558415;

        public static final int text2 = 2131558416;

        public static final int time = 2131558726;
        public static final int title = 2131558417;
        public static final int tv_cancel = 2131558616;
        public static final int tv_dialog_make_sure_content = 2131558613;
        public static final int tv_sure = 2131558615;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837762;

        public static final int notification_bg = 2130837763;
        public static final int notification_bg_low = 2130837764;
        public static final int notification_bg_low_normal = 2130837765;
        public static final int notification_bg_low_pressed = 2130837766;

        public static final int notification_bg_normal = 2130837767;
        public static final int notification_bg_normal_pressed = 2130837768;
        public static final int notification_icon_background = 2130837769;

        public static final int notification_tile_bg = 2130837770;

        public static final int notify_panel_notification_icon_bg = 2130837771;
        public static final int notification_template_icon_bg = 2130837807;
        public static final int notification_template_icon_low_bg = 2130837808;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296356;
        public static final int compat_button_inset_vertical_material = 2131296357;
        public static final int compat_button_padding_horizontal_material = 2131296358;
        public static final int compat_button_padding_vertical_material = 2131296359;
        public static final int compat_control_corner_material = 2131296360;
        public static final int notification_action_icon_size = 2131296378;
        public static final int notification_action_text_size = 2131296379;

        public static final int notification_big_circle_margin = 2131296380;

        public static final int notification_content_margin_start = 2131296274;
        public static final int notification_large_icon_height = 2131296381;
        public static final int notification_large_icon_width = 2131296382;
        public static final int notification_main_column_padding_top = 2131296275;
        public static final int notification_media_narrow_margin = 2131296276;
        public static final int notification_right_icon_size = 2131296383;
        public static final int notification_right_side_padding_top = 2131296272;
        public static final int notification_small_icon_background_padding = 2131296384;
        public static final int notification_small_icon_size_as_large = 2131296385;
        public static final int notification_subtext_size = 2131296386;
        public static final int notification_top_pad = 2131296387;
        public static final int notification_top_pad_large_text = 2131296388;
    }

    public static final class color {
        public static final int my_btn_green_down = 2131492960;

        public static final int my_btn_green_up = 2131492961;

        public static final int my_demo_background = 2131492962;
        public static final int my_holo_color = 2131492963;

        public static final int my_holo_color_pressed = 2131492964;

        public static final int my_transparent = 2131492965;

        public static final int notification_action_color_filter = 2131492864;

        public static final int notification_icon_bg_color = 2131492966;
        public static final int ripple_material_light = 2131492982;

        public static final int secondary_text_default_material_light = 2131492984;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class attr {
        public static final int font = 2130772201;
        public static final int fontProviderAuthority = 2130772194;
        public static final int fontProviderCerts = 2130772197;
        public static final int fontProviderFetchStrategy = 2130772198;
        public static final int fontProviderFetchTimeout = 2130772199;
        public static final int fontProviderPackage = 2130772195;
        public static final int fontProviderQuery = 2130772196;
        public static final int fontStyle = 2130772200;
        public static final int fontWeight = 2130772202;

    }
}
