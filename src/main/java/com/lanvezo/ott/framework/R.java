package com.lanvezo.ott.framework;

public final class R
{
  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = 2131689472;
  }
  
  public static final class color
  {
    public static final int notification_action_color_filter = 2131755008;
    public static final int notification_icon_bg_color = 2131755201;
    public static final int notification_material_background_media_default_color = 2131755202;
    public static final int primary_text_default_material_dark = 2131755222;
    public static final int ripple_material_light = 2131755236;
    public static final int secondary_text_default_material_dark = 2131755239;
    public static final int secondary_text_default_material_light = 2131755240;
  }
  
  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131365615;
    public static final int compat_button_inset_vertical_material = 2131365616;
    public static final int compat_button_padding_horizontal_material = 2131365617;
    public static final int compat_button_padding_vertical_material = 2131365618;
    public static final int compat_control_corner_material = 2131365619;
    public static final int notification_action_icon_size = 2131366012;
    public static final int notification_action_text_size = 2131366013;
    public static final int notification_big_circle_margin = 2131366014;
    public static final int notification_content_margin_start = 2131365491;
    public static final int notification_large_icon_height = 2131366015;
    public static final int notification_large_icon_width = 2131366016;
    public static final int notification_main_column_padding_top = 2131365492;
    public static final int notification_media_narrow_margin = 2131365493;
    public static final int notification_right_icon_size = 2131366017;
    public static final int notification_right_side_padding_top = 2131365489;
    public static final int notification_small_icon_background_padding = 2131366018;
    public static final int notification_small_icon_size_as_large = 2131366019;
    public static final int notification_subtext_size = 2131366020;
    public static final int notification_top_pad = 2131366021;
    public static final int notification_top_pad_large_text = 2131366022;
  }
  
  public static final class drawable
  {
    public static final int notification_action_background = 2130838196;
    public static final int notification_bg = 2130838197;
    public static final int notification_bg_low = 2130838198;
    public static final int notification_bg_low_normal = 2130838199;
    public static final int notification_bg_low_pressed = 2130838200;
    public static final int notification_bg_normal = 2130838201;
    public static final int notification_bg_normal_pressed = 2130838202;
    public static final int notification_icon_background = 2130838203;
    public static final int notification_template_icon_bg = 2130838419;
    public static final int notification_template_icon_low_bg = 2130838420;
    public static final int notification_tile_bg = 2130838204;
    public static final int notify_panel_notification_icon_bg = 2130838207;
  }
  
  public static final class id
  {
    public static final int action0 = 2131821598;
    public static final int action_container = 2131821595;
    public static final int action_divider = 2131821602;
    public static final int action_image = 2131821596;
    public static final int action_text = 2131821597;
    public static final int actions = 2131821610;
    public static final int async = 2131820764;
    public static final int blocking = 2131820765;
    public static final int cancel_action = 2131821599;
    public static final int chronometer = 2131821607;
    public static final int end_padder = 2131821612;
    public static final int forever = 2131820766;
    public static final int icon = 2131820827;
    public static final int icon_group = 2131821611;
    public static final int info = 2131820811;
    public static final int italic = 2131820767;
    public static final int iv_loading = 2131821513;
    public static final int lMask = 2131821512;
    public static final int line1 = 2131820658;
    public static final int line3 = 2131820659;
    public static final int media_actions = 2131821601;
    public static final int normal = 2131820748;
    public static final int notification_background = 2131821609;
    public static final int notification_main_column = 2131821604;
    public static final int notification_main_column_container = 2131821603;
    public static final int right_icon = 2131821608;
    public static final int right_side = 2131821605;
    public static final int status_bar_latest_event_content = 2131821600;
    public static final int tag_transition_group = 2131820687;
    public static final int text = 2131820688;
    public static final int text2 = 2131820689;
    public static final int time = 2131821606;
    public static final int title = 2131820691;
  }
  
  public static final class integer
  {
    public static final int cancel_button_image_alpha = 2131623940;
    public static final int status_bar_notification_info_maxnum = 2131623979;
  }
  
  public static final class layout
  {
    public static final int loading = 2130968788;
    public static final int main = 2130968791;
    public static final int notification_action = 2130968817;
    public static final int notification_action_tombstone = 2130968818;
    public static final int notification_media_action = 2130968819;
    public static final int notification_media_cancel_action = 2130968820;
    public static final int notification_template_big_media = 2130968821;
    public static final int notification_template_big_media_custom = 2130968822;
    public static final int notification_template_big_media_narrow = 2130968823;
    public static final int notification_template_big_media_narrow_custom = 2130968824;
    public static final int notification_template_custom_big = 2130968825;
    public static final int notification_template_icon_group = 2130968826;
    public static final int notification_template_lines_media = 2130968827;
    public static final int notification_template_media = 2130968828;
    public static final int notification_template_media_custom = 2130968829;
    public static final int notification_template_part_chronometer = 2130968830;
    public static final int notification_template_part_time = 2130968831;
  }
  
  public static final class string
  {
    public static final int E_MSG_UPGRADE_OS_FAIL = 2131428306;
    public static final int E_MSG_UPGRADE_OS_FILE_BASE = 2131428307;
    public static final int E_MSG_UPGRADE_OS_FILE_CALL_BSP = 2131428308;
    public static final int E_MSG_UPGRADE_OS_FILE_CAN_NOT_CONNECT = 2131428309;
    public static final int E_MSG_UPGRADE_OS_FILE_HTTP_TIMEOUT = 2131428310;
    public static final int E_MSG_UPGRADE_OS_FILE_MD5_NOT_MATH = 2131428311;
    public static final int E_MSG_UPGRADE_OS_FILE_NO_ENOUGH_SPACE = 2131428312;
    public static final int E_MSG_UPGRADE_OS_FILE_READ_FAILED = 2131428313;
    public static final int E_MSG_UPGRADE_OS_FILE_UNKNOWN = 2131428314;
    public static final int E_MSG_UPGRADE_OS_FILE_WRITE_FAILED = 2131428315;
    public static final int E_MSG_UPGRADE_OS_INVALID_URL = 2131428316;
    public static final int E_MSG_UPGRADE_OS_REQ_BASE = 2131428317;
    public static final int E_MSG_UPGRADE_OS_REQ_NO_INIT_PACKAGE = 2131428318;
    public static final int E_MSG_UPGRADE_OS_REQ_SERVICE_RET_ERROR = 2131428319;
    public static final int RESULT_MSG_FAILURE_DEFAULT = 2131428321;
    public static final int RESULT_MSG_FAILURE_DNS_EXCEPTION = 2131428322;
    public static final int RESULT_MSG_FAILURE_EXCEPTION = 2131428323;
    public static final int RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT = 2131428324;
    public static final int RESULT_MSG_FAILURE_HTTP_EXCEPTION = 2131428325;
    public static final int RESULT_MSG_FAILURE_HTTP_FAILED = 2131428326;
    public static final int RESULT_MSG_FAILURE_HTTP_TIMEOUT = 2131428327;
    public static final int RESULT_MSG_FAILURE_JSON_IMPERFECT = 2131428328;
    public static final int RESULT_MSG_FAILURE_JSON_INVALID = 2131428329;
    public static final int RESULT_MSG_FAILURE_PARAMETER_ERROR = 2131428330;
    public static final int RESULT_MSG_FAILURE_SERVICE = 2131428331;
    public static final int RESULT_MSG_FAILURE_TIMEOUT = 2131428332;
    public static final int RESULT_MSG_FAILURE_URL_IS_NULL = 2131428333;
    public static final int RESULT_MSG_HTTP_SUCCESS = 2131428334;
    public static final int RESULT_MSG_SUCCESS = 2131428335;
    public static final int app_name = 2131427386;
    public static final int dialog_running = 2131427798;
    public static final int hello = 2131428501;
    public static final int status_bar_notification_info_overflow = 2131427385;
  }
  
  public static final class style
  {
    public static final int TextAppearance_Compat_Notification = 2131558536;
    public static final int TextAppearance_Compat_Notification_Info = 2131558537;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131558538;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131558698;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558699;
    public static final int TextAppearance_Compat_Notification_Media = 2131558539;
    public static final int TextAppearance_Compat_Notification_Time = 2131558540;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131558541;
    public static final int TextAppearance_Compat_Notification_Title = 2131558542;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131558543;
    public static final int Widget_Compat_NotificationActionContainer = 2131558551;
    public static final int Widget_Compat_NotificationActionText = 2131558552;
  }
  
  public static final class styleable
  {
    public static final int[] FontFamily = { 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130772246, 2130772247, 2130772248 };
    public static final int FontFamilyFont_font = 4;
    public static final int FontFamilyFont_fontStyle = 3;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
  }
  
  public static final class attr
  {
    public static final int font = 2130772247;
    public static final int fontProviderAuthority = 2130772240;
    public static final int fontProviderCerts = 2130772243;
    public static final int fontProviderFetchStrategy = 2130772244;
    public static final int fontProviderFetchTimeout = 2130772245;
    public static final int fontProviderPackage = 2130772241;
    public static final int fontProviderQuery = 2130772242;
    public static final int fontStyle = 2130772246;
    public static final int fontWeight = 2130772248;
  }
}
