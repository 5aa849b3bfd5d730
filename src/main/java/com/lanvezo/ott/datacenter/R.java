package com.lanvezo.ott.datacenter;

public final class R {
    public static final class style {
        public final static int Widget_Compat_NotificationActionContainer = 2131558551;
        public final static int Widget_Compat_NotificationActionText = 2131558552;
        public final static int TextAppearance_Compat_Notification_Title_Media = 2131558543;
        public final static int TextAppearance_Compat_Notification_Time = 2131558540;
        public final static int TextAppearance_Compat_Notification = 2131558536;
        public final static int TextAppearance_Compat_Notification_Line2 = 2131558698;
        public final static int TextAppearance_Compat_Notification_Line2_Media = 2131558699;

        public final static int TextAppearance_Compat_Notification_Title = 2131558542;
        public final static int TextAppearance_Compat_Notification_Info_Media = 2131558538;
        public final static int TextAppearance_Compat_Notification_Info = 2131558537;
        public final static int TextAppearance_Compat_Notification_Time_Media = 2131558541;
        public final static int TextAppearance_Compat_Notification_Media = 2131558539;

    }

    public static final class styleable {
        public static final int[] FontFamily = {2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130772246, 2130772247, 2130772248};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;

        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;

    }

    public static final class attr {
        public final static int fontProviderFetchStrategy = 2130772244;
        public final static int fontProviderFetchTimeout = 2130772245;
        public final static int fontProviderPackage = 2130772241;
        public final static int fontProviderQuery = 2130772242;
        public final static int fontProviderAuthority = 2130772240;
        public final static int fontProviderCerts = 2130772243;

        public final static int font = 2130772247;
        public final static int fontWeight = 2130772248;
        public final static int fontStyle = 2130772246;

    }

    public static final class bool {
        public final static int abc_action_bar_embed_tabs = 2131689472;
    }

    public static final class color {
        public final static int primary_text_default_material_dark = 2131755222;
        public final static int secondary_text_default_material_dark = 2131755239;
        public final static int secondary_text_default_material_light = 2131755240;
        public final static int notification_action_color_filter = 2131755008;
        public final static int ripple_material_light = 2131755236;
        public final static int notification_icon_bg_color = 2131755201;
        public final static int notification_material_background_media_default_color = 2131755202;
    }

    public static final class dimen {
        public final static int compat_button_inset_vertical_material = 2131365616;
        public final static int compat_button_inset_horizontal_material = 2131365615;
        public final static int notification_large_icon_height = 2131366015;
        public final static int notification_right_icon_size = 2131366017;
        public final static int notification_small_icon_background_padding = 2131366018;
        public final static int compat_button_padding_horizontal_material = 2131365617;
        public final static int notification_top_pad = 2131366021;
        public final static int notification_large_icon_width = 2131366016;
        public final static int compat_button_padding_vertical_material = 2131365618;
        public final static int notification_big_circle_margin = 2131366014;
        public final static int notification_small_icon_size_as_large = 2131366019;
        public final static int notification_media_narrow_margin = 2131365493;
        public final static int notification_top_pad_large_text = 2131366022;
        public final static int compat_control_corner_material = 2131365619;
        public final static int notification_right_side_padding_top = 2131365489;
        public final static int notification_action_text_size = 2131366013;
        public final static int notification_subtext_size = 2131366020;
        public final static int notification_content_margin_start = 2131365491;
        public final static int notification_action_icon_size = 2131366012;
        public final static int notification_main_column_padding_top = 2131365492;

    }

    public static final class drawable {
        public final static int notification_icon_background = 2130838203;
        public final static int notification_bg_low_pressed = 2130838200;

        public final static int notification_bg_low_normal = 2130838199;
        public final static int notification_action_background = 2130838196;
        public final static int notification_template_icon_bg = 2130838419;
        public final static int notification_bg_normal_pressed = 2130838202;

        public final static int notification_template_icon_low_bg = 2130838420;
        public final static int notification_tile_bg = 2130838204;

        public final static int notification_bg_low = 2130838198;
        public final static int notification_bg_normal = 2130838201;
        public final static int notification_bg = 2130838197;
        public final static int notify_panel_notification_icon_bg = 2130838207;

    }

    public static final class layout {
        public final static int notification_template_custom_big = 2130968825;
        public final static int notification_media_action = 2130968819;
        public final static int notification_template_media = 2130968828;
        public final static int notification_template_media_custom = 2130968829;
        public final static int notification_template_big_media_narrow_custom = 2130968824;

        public final static int notification_template_part_chronometer = 2130968830;
        public final static int notification_template_big_media_custom = 2130968822;
        public final static int notification_template_big_media = 2130968821;
        public final static int main = 2130968791;
        public final static int notification_action = 2130968817;

        public final static int notification_action_tombstone = 2130968818;
        public final static int loading = 2130968788;
        public final static int notification_template_lines_media = 2130968827;
        public final static int notification_template_icon_group = 2130968826;

        public final static int notification_template_big_media_narrow = 2130968823;
        public final static int notification_template_part_time = 2130968831;
        public final static int notification_media_cancel_action = 2130968820;

    }

    public static final class string {
        public final static int E_MSG_UPGRADE_OS_FILE_HTTP_TIMEOUT = 2131428310;
        public final static int RESULT_MSG_FAILURE_HTTP_TIMEOUT = 2131428327;
        public final static int E_MSG_UPGRADE_OS_FILE_WRITE_FAILED = 2131428315;
        public final static int E_MSG_UPGRADE_OS_FAIL = 2131428306;
        public final static int RESULT_MSG_FAILURE_PARAMETER_ERROR = 2131428330;
        public final static int hello = 2131428501;
        public final static int RESULT_MSG_FAILURE_JSON_IMPERFECT = 2131428328;

        public final static int RESULT_MSG_FAILURE_DNS_EXCEPTION = 2131428322;
        public final static int E_MSG_UPGRADE_OS_FILE_BASE = 2131428307;
        public final static int RESULT_MSG_SUCCESS = 2131428335;
        public final static int RESULT_MSG_FAILURE_JSON_INVALID = 2131428329;

        public final static int app_name = 2131427386;
        public final static int status_bar_notification_info_overflow = 2131427385;
        public final static int E_MSG_UPGRADE_OS_REQ_BASE = 2131428317;
        public final static int E_MSG_UPGRADE_OS_FILE_MD5_NOT_MATH = 2131428311;

        public final static int RESULT_MSG_FAILURE_DEFAULT = 2131428321;
        public final static int RESULT_MSG_FAILURE_EXCEPTION = 2131428323;
        public final static int dialog_running = 2131427798;
        public final static int E_MSG_UPGRADE_OS_INVALID_URL = 2131428316;
        public final static int RESULT_MSG_FAILURE_SERVICE = 2131428331;

        public final static int RESULT_MSG_HTTP_SUCCESS = 2131428334;
        public final static int E_MSG_UPGRADE_OS_REQ_SERVICE_RET_ERROR = 2131428319;
        public final static int RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT = 2131428324;
        public final static int E_MSG_UPGRADE_OS_REQ_NO_INIT_PACKAGE = 2131428318;
        public final static int E_MSG_UPGRADE_OS_FILE_UNKNOWN = 2131428314;
        public final static int E_MSG_UPGRADE_OS_FILE_NO_ENOUGH_SPACE = 2131428312;
        public final static int E_MSG_UPGRADE_OS_FILE_READ_FAILED = 2131428313;
        public final static int RESULT_MSG_FAILURE_URL_IS_NULL = 2131428333;

        public final static int RESULT_MSG_FAILURE_HTTP_EXCEPTION = 2131428325;
        public final static int RESULT_MSG_FAILURE_TIMEOUT = 2131428332;
        public final static int RESULT_MSG_FAILURE_HTTP_FAILED = 2131428326;
        public final static int E_MSG_UPGRADE_OS_FILE_CAN_NOT_CONNECT = 2131428309;
        public final static int E_MSG_UPGRADE_OS_FILE_CALL_BSP = 2131428308;

    }

    public static final class id {
        public final static int right_side = 2131821605;
        public final static int right_icon = 2131821608;
        public final static int line3 = 2131820659;
        public final static int action_divider = 2131821602;
        public final static int italic = 2131820767;
        public final static int time = 2131821606;
        public final static int actions = 2131821610;
        public final static int normal = 2131820748;
        public final static int cancel_action = 2131821599;
        public final static int blocking = 2131820765;
        public final static int action_text = 2131821597;
        public final static int title = 2131820691;
        public final static int media_actions = 2131821601;
        public final static int end_padder = 2131821612;
        public final static int forever = 2131820766;
        public final static int action0 = 2131821598;
        public final static int async = 2131820764;
        public final static int icon = 2131820827;
        public final static int action_container = 2131821595;
        public final static int iv_loading = 2131821513;
        public final static int text = 2131820688;
        public final static int text2 = 2131820689;
        public final static int status_bar_latest_event_content = 2131821600;
        public final static int line1 = 2131820658;
        public final static int action_image = 2131821596;
        public final static int info = 2131820811;
        public final static int notification_main_column_container = 2131821603;
        public final static int icon_group = 2131821611;
        public final static int notification_background = 2131821609;
        public final static int chronometer = 2131821607;
        public final static int notification_main_column = 2131821604;
        public final static int lMask = 2131821512;
        public final static int tag_transition_group = 2131820687;
    }

    public static final class integer {
        public final static int status_bar_notification_info_maxnum = 2131623979;
        public final static int cancel_button_image_alpha = 2131623940;

    }
}
