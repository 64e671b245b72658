package com.briviza.lingdongdao;

public final class R {

    public static final class anim {
        public static final int download_confirm_dialog_slide_right_in = 2130771996;
        public static final int download_confirm_dialog_slide_up = 2130771997;
        public static final int left_in = 2130771999;
        public static final int left_out = 2130772000;
        public static final int right_in = 2130772022;
        public static final int right_out = 2130772023;

        private anim() {
        }
    }

    public static final class attr {
        public static final int label = 2130969154;
        public static final int min = 2130969331;
        public static final int progress = 2130969433;
        public static final int title = 2130969697;
        public static final int total = 2130969720;

        private attr() {
        }
    }

    public static final class color {
        public static final int air_quality_a_color = 2131099682;
        public static final int air_quality_b_color = 2131099683;
        public static final int air_quality_c_color = 2131099684;
        public static final int air_quality_d_color = 2131099685;
        public static final int air_quality_e_color = 2131099686;
        public static final int air_quality_f_color = 2131099687;
        public static final int bg = 2131099694;
        public static final int black = 2131099695;
        public static final int black3 = 2131099696;
        public static final int black4 = 2131099697;
        public static final int black5 = 2131099698;
        public static final int black6 = 2131099699;
        public static final int black8 = 2131099700;
        public static final int black9 = 2131099701;
        public static final int black_6trans = 2131099702;
        public static final int black_white_color_selector = 2131099703;
        public static final int count_after_today_color = 2131099717;
        public static final int count_before_today_color = 2131099718;
        public static final int count_heavy_after_today_color = 2131099719;
        public static final int count_heavy_before_today_color = 2131099720;
        public static final int count_heavy_today_color = 2131099721;
        public static final int count_today_color = 2131099722;
        public static final int custom_text_state_color = 2131099723;
        public static final int divider_color = 2131099768;
        public static final int flip_timer_bottom_background = 2131099771;
        public static final int flip_timer_top_background = 2131099772;
        public static final int font_color1 = 2131099773;
        public static final int font_color10 = 2131099774;
        public static final int font_color11 = 2131099775;
        public static final int font_color12 = 2131099776;
        public static final int font_color13 = 2131099777;
        public static final int font_color14 = 2131099778;
        public static final int font_color15 = 2131099779;
        public static final int font_color16 = 2131099780;
        public static final int font_color17 = 2131099781;
        public static final int font_color18 = 2131099782;
        public static final int font_color2 = 2131099783;
        public static final int font_color3 = 2131099784;
        public static final int font_color4 = 2131099785;
        public static final int font_color5 = 2131099786;
        public static final int font_color6 = 2131099787;
        public static final int font_color7 = 2131099788;
        public static final int font_color8 = 2131099789;
        public static final int font_color9 = 2131099790;
        public static final int gray_b = 2131099793;
        public static final int gray_black_color_selector = 2131099794;
        public static final int gray_c = 2131099795;
        public static final int gray_c1 = 2131099796;
        public static final int gray_cd = 2131099797;
        public static final int gray_d = 2131099798;
        public static final int gray_e = 2131099799;
        public static final int gray_listLine = 2131099800;
        public static final int gray_theme_color_selector = 2131099801;
        public static final int gray_white_color_selector = 2131099802;
        public static final int green_ok_color = 2131099803;
        public static final int main_color = 2131100132;
        public static final int main_color_deep = 2131100133;
        public static final int main_color_light = 2131100134;
        public static final int purple_200 = 2131100343;
        public static final int purple_500 = 2131100344;
        public static final int purple_700 = 2131100345;
        public static final int red = 2131100347;
        public static final int teal_200 = 2131100360;
        public static final int teal_700 = 2131100361;
        public static final int text_color = 2131100365;
        public static final int transparent = 2131100368;
        public static final int txt_color = 2131100369;
        public static final int white = 2131100398;
        public static final int white_gray_color_selector = 2131100399;
        public static final int white_theme_color_selector = 2131100400;
        public static final int widget_digital_concave = 2131100401;
        public static final int widget_digital_convex = 2131100402;
        public static final int widget_digital_simple_bg = 2131100403;
        public static final int widget_dog_nature = 2131100404;
        public static final int widget_dog_text = 2131100405;
        public static final int widget_heart_color = 2131100406;
        public static final int widget_heart_text_color = 2131100407;
        public static final int widget_love_text_color = 2131100408;
        public static final int widget_planet_color = 2131100409;
        public static final int widget_sunflower_color = 2131100410;
        public static final int widget_sunflower_text_color = 2131100411;
        public static final int widget_watermelon_color = 2131100412;
        public static final int widget_watermelon_text_color = 2131100413;
        public static final int yellow = 2131100420;
        public static final int yellow_light = 2131100421;

        private color() {
        }
    }

    public static final class drawable {
        public static final int black_rc16_bg = 2131230811;
        public static final int black_rc48_bg = 2131230812;
        public static final int black_trans_oval_bg = 2131230813;
        public static final int cb_main_lit_checker = 2131230824;
        public static final int cb_normal_lit_icon = 2131230825;
        public static final int cb_selected_lit_icon = 2131230826;
        public static final int download_confirm_background_confirm = 2131230833;
        public static final int download_confirm_background_landscape = 2131230834;
        public static final int download_confirm_background_portrait = 2131230835;
        public static final int float_touch_selected_bg = 2131230836;
        public static final int float_touch_shape = 2131230837;
        public static final int gray_rc_shape = 2131230838;
        public static final int ic_download_confirm_close = 2131230840;
        public static final int ic_download_confirm_done = 2131230841;
        public static final int ic_launcher_background = 2131230844;
        public static final int ic_launcher_foreground = 2131230845;
        public static final int image_selector_placeholder = 2131230857;
        public static final int main_rc16_bg = 2131230869;
        public static final int main_rc48_bg = 2131230870;
        public static final int main_rc4_bg = 2131230871;
        public static final int main_rc6_bg = 2131230872;
        public static final int main_rc8_bg = 2131230873;
        public static final int qq_blue_btn_bg = 2131230968;
        public static final int red_tip_shape = 2131230969;
        public static final int seek_bar_bg = 2131230970;
        public static final int seek_bar_thumb = 2131230971;
        public static final int trans_black_rc_bg = 2131230976;
        public static final int white_rc16_shape = 2131230998;
        public static final int white_rc48_shape = 2131230999;
        public static final int white_rc4_shape = 2131231000;
        public static final int white_rc8_shape = 2131231001;
        public static final int wx_green_btn_bg = 2131231002;

        private drawable() {
        }
    }

    public static final class font {
        public static final int pingfang = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int agree_cb = 2131361868;
        public static final int agreement_tv = 2131361869;
        public static final int app_icon_iv = 2131361879;
        public static final int app_name_tv = 2131361880;
        public static final int app_rv = 2131361881;
        public static final int app_select_cb = 2131361882;
        public static final int back_iv;
        public static final int board_bg_view = 2131361899;
        public static final int board_icon_iv = 2131361900;
        public static final int board_item_rv = 2131361901;
        public static final int board_menu_layout = 2131361902;
        public static final int board_name_tv = 2131361903;
        public static final int cancel_iv = 2131361923;
        public static final int content_tv = 2131361959;
        public static final int cover_iv = 2131361967;
        public static final int download_confirm_close = 2131361993;
        public static final int download_confirm_confirm = 2131361994;
        public static final int download_confirm_content = 2131361995;
        public static final int download_confirm_holder = 2131361996;
        public static final int download_confirm_progress_bar = 2131361997;
        public static final int download_confirm_reload_button = 2131361998;
        public static final int download_confirm_root = 2131361999;
        public static final int emptyContent;
        public static final int empty_view = 2131362022;
        public static final int float_touch_iv = 2131362044;
        public static final int gestureDoubleLabelTv;
        public static final int gestureDoubleTv;
        public static final int gestureMenuTv;
        public static final int gestureOpenSw;
        public static final int gestureOpenTv;
        public static final int homeAgreementTv;
        public static final int homeCommentTv;
        public static final int homeFeedbackTipView;
        public static final int homeFeedbackTv;
        public static final int homeNotifyTv;
        public static final int homeOpenSw;
        public static final int homeOpenTv;
        public static final int homePrivacyTv;
        public static final int homeShareTv;
        public static final int homeTouchTv;
        public static final int homeVersionTipTv;
        public static final int homeVersionTv;
        public static final int icon_iv = 2131362089;
        public static final int indexLayout;
        public static final int index_tv = 2131362102;
        public static final int iv_loading_icon = 2131362117;
        public static final int loading_anim_view = 2131362145;
        public static final int loading_ll = 2131362146;
        public static final int loading_tv_tip = 2131362149;
        public static final int loadview = 2131362150;
        public static final int menu_default_tv;
        public static final int menu_rv;
        public static final int msg_bg_view = 2131362192;
        public static final int msg_block_iv = 2131362193;
        public static final int msg_content_layout = 2131362194;
        public static final int msg_content_tv = 2131362195;
        public static final int msg_delete_iv = 2131362196;
        public static final int msg_header_iv = 2131362197;
        public static final int msg_title_tv = 2131362198;
        public static final int notifyAppsTipTv;
        public static final int notifyAppsTv;
        public static final int notifyDragSw;
        public static final int notifyDragTv;
        public static final int notifyHeightSeekbar;
        public static final int notifyLocationTipTv;
        public static final int notifyLocationTv;
        public static final int notifyLockSw;
        public static final int notifyLockTv;
        public static final int notifyOffsetXSeekbar;
        public static final int notifyOffsetYSeekbar;
        public static final int notifyOpenSw;
        public static final int notifyOpenTv;
        public static final int notifyShowTipTv;
        public static final int notifyShowTv;
        public static final int notifyWidthSeekbar;
        public static final int notify_alert_iv = 2131362258;
        public static final int notify_header_iv = 2131362259;
        public static final int notify_root_layout = 2131362260;
        public static final int permissionAccessStateTv = 2131362283;
        public static final int permissionAccessTv = 2131362284;
        public static final int permissionFloatStateTv = 2131362285;
        public static final int permissionFloatTv = 2131362286;
        public static final int permissionNotifyStateTv = 2131362287;
        public static final int permissionNotifyTv = 2131362288;
        public static final int popup_anima = 2131362292;
        public static final int privacy_tv = 2131362297;
        public static final int progress_add_iv = 2131362299;
        public static final int progress_horizontal;
        public static final int progress_label_tv = 2131362302;
        public static final int progress_minus_iv = 2131362303;
        public static final int progress_num_tv = 2131362304;
        public static final int progress_seek_bar;
        public static final int qq_login_layout = 2131362322;
        public static final int select_all_cb;
        public static final int set_name_tv = 2131362372;
        public static final int skip_tv;
        public static final int splash_container = 2131362392;
        public static final int splash_holder;
        public static final int title_tv;
        public static final int tv_cancel = 2131362486;
        public static final int tv_confirm = 2131362487;
        public static final int tv_title = 2131362502;
        public static final int web_view;
        public static final int wx_login_layout = 2131362539;

        static {
            back_iv = 2131361892;
            emptyContent = 2131362021;
            gestureDoubleLabelTv = 2131362053;
            gestureDoubleTv = 2131362054;
            gestureMenuTv = 2131362055;
            gestureOpenSw = 2131362056;
            gestureOpenTv = 2131362057;
            homeAgreementTv = 2131362072;
            homeCommentTv = 2131362074;
            homeFeedbackTipView = 2131362075;
            homeFeedbackTv = 2131362076;
            homeNotifyTv = 2131362077;
            homeOpenSw = 2131362078;
            homeOpenTv = 2131362079;
            homePrivacyTv = 2131362080;
            homeShareTv = 2131362081;
            homeTouchTv = 2131362082;
            homeVersionTipTv = 2131362083;
            homeVersionTv = 2131362084;
            indexLayout = 2131362101;
            menu_default_tv = 2131362178;
            menu_rv = 2131362180;
            notifyAppsTipTv = 2131362242;
            notifyAppsTv = 2131362243;
            notifyDragSw = 2131362244;
            notifyDragTv = 2131362245;
            notifyHeightSeekbar = 2131362246;
            notifyLocationTipTv = 2131362247;
            notifyLocationTv = 2131362248;
            notifyLockSw = 2131362249;
            notifyLockTv = 2131362250;
            notifyOffsetXSeekbar = 2131362251;
            notifyOffsetYSeekbar = 2131362252;
            notifyOpenSw = 2131362253;
            notifyOpenTv = 2131362254;
            notifyShowTipTv = 2131362255;
            notifyShowTv = 2131362256;
            notifyWidthSeekbar = 2131362257;
            progress_horizontal = 2131362301;
            progress_seek_bar = 2131362305;
            select_all_cb = 2131362367;
            skip_tv = 2131362381;
            splash_holder = 2131362393;
            title_tv = 2131362464;
            web_view = 2131362528;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_app_list = 2131558445;
        public static final int activity_board_edit = 2131558446;
        public static final int activity_common_web = 2131558447;
        public static final int activity_display = 2131558448;
        public static final int activity_gesture = 2131558449;
        public static final int activity_launch = 2131558450;
        public static final int activity_main = 2131558451;
        public static final int activity_notify = 2131558452;
        public static final int custom_float_progress_layout = 2131558455;
        public static final int custom_loading_view = 2131558456;
        public static final int custom_sneaker_layout = 2131558457;
        public static final int custom_title_bar_layout = 2131558458;
        public static final int download_confirm_dialog = 2131558476;
        public static final int float_notify_layout = 2131558477;
        public static final int float_touch_layout = 2131558478;
        public static final int item_app_list_layout = 2131558479;
        public static final int item_board_layout = 2131558480;
        public static final int item_board_menu_layout = 2131558481;
        public static final int item_index_app_layout = 2131558482;
        public static final int item_pop_app_list_layout = 2131558483;
        public static final int pop_ads_layout = 2131558540;
        public static final int pop_agreement_layout = 2131558541;
        public static final int pop_app_list_layout = 2131558542;
        public static final int pop_login_layout = 2131558543;
        public static final int pop_permission_layout = 2131558544;
        public static final int view_float_board_layout = 2131558596;
        public static final int view_float_notify_detail_layout = 2131558597;
        public static final int xpopup_center_loading = 2131558598;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int add_black_icon = 2131689472;
        public static final int add_gray_icon = 2131689473;
        public static final int add_item_bg = 2131689474;
        public static final int add_item_icon = 2131689475;
        public static final int alert_msg_icon = 2131689476;
        public static final int app_more_icon = 2131689477;
        public static final int arrow_back_icon = 2131689478;
        public static final int arrow_end_icon = 2131689479;
        public static final int demo_pop_ad = 2131689480;
        public static final int empty_icon = 2131689481;
        public static final int home_agreement_icon = 2131689482;
        public static final int home_comment_icon = 2131689483;
        public static final int home_feedback_icon = 2131689484;
        public static final int home_notification_icon = 2131689485;
        public static final int home_privacy_icon = 2131689486;
        public static final int home_touch_icon = 2131689487;
        public static final int home_version_icon = 2131689488;
        public static final int ic_launcher = 2131689489;
        public static final int ic_launcher_foreground = 2131689490;
        public static final int ic_launcher_round = 2131689491;
        public static final int menu_camera_icon = 2131689492;
        public static final int menu_home_icon = 2131689493;
        public static final int menu_island_icon = 2131689494;
        public static final int menu_lock_rotate_icon = 2131689495;
        public static final int menu_lock_screen_icon = 2131689496;
        public static final int menu_notification_icon = 2131689497;
        public static final int menu_quick_icon = 2131689498;
        public static final int menu_reboot_icon = 2131689499;
        public static final int menu_recent_icon = 2131689500;
        public static final int menu_screenshort_icon = 2131689501;
        public static final int menu_torch_icon = 2131689502;
        public static final int menu_unlock_rotate_icon = 2131689503;
        public static final int menu_volumn_alert_icon = 2131689504;
        public static final int menu_volumn_minus_icon = 2131689505;
        public static final int menu_volumn_mode_icon = 2131689506;
        public static final int menu_volumn_mute_icon = 2131689507;
        public static final int menu_volumn_plus_icon = 2131689508;
        public static final int menu_volumn_vibrate_icon = 2131689509;
        public static final int notify_block_icon = 2131689510;
        public static final int notify_delete_icon = 2131689511;
        public static final int progress_add_icon = 2131689512;
        public static final int progress_minus_icon = 2131689513;
        public static final int qq_logo_icon = 2131689514;
        public static final int wx_logo_icon = 2131689515;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int agreement_text = 2131886108;
        public static final int alert = 2131886109;
        public static final int always_show = 2131886110;
        public static final int app_name = 2131886112;
        public static final int app_num_label = 2131886113;
        public static final int assistive_des_tip = 2131886115;
        public static final int assistive_touch = 2131886116;
        public static final int camera_location = 2131886123;
        public static final int choose_app = 2131886128;
        public static final int draggable = 2131886132;
        public static final int empty_network_error = 2131886133;
        public static final int empty_no_data = 2131886134;
        public static final int errcode_cancel = 2131886135;
        public static final int errcode_deny = 2131886136;
        public static final int errcode_success = 2131886137;
        public static final int errcode_unknown = 2131886138;
        public static final int errcode_unsupported = 2131886139;
        public static final int error = 2131886140;
        public static final int home_label_function = 2131886146;
        public static final int home_label_other = 2131886147;
        public static final int home_open_des = 2131886148;
        public static final int home_option_comment = 2131886149;
        public static final int home_option_display = 2131886150;
        public static final int home_option_feedback = 2131886151;
        public static final int home_option_notify = 2131886152;
        public static final int home_option_open = 2131886153;
        public static final int home_option_privacy = 2131886154;
        public static final int home_option_share = 2131886155;
        public static final int home_option_touch = 2131886156;
        public static final int home_option_user_agreement = 2131886157;
        public static final int home_option_version = 2131886158;
        public static final int horizontal_offset = 2131886159;
        public static final int kind_tips = 2131886162;
        public static final int latest_version_tip = 2131886164;
        public static final int load_end = 2131886174;
        public static final int load_failed = 2131886175;
        public static final int loading = 2131886176;
        public static final int location_left = 2131886177;
        public static final int location_middle = 2131886178;
        public static final int location_right = 2131886179;
        public static final int menu_camera = 2131886215;
        public static final int menu_empty = 2131886216;
        public static final int menu_home = 2131886217;
        public static final int menu_island = 2131886218;
        public static final int menu_notification = 2131886219;
        public static final int menu_reboot = 2131886220;
        public static final int menu_recent = 2131886221;
        public static final int menu_reset = 2131886222;
        public static final int menu_screen_lock = 2131886223;
        public static final int menu_screen_rotate = 2131886224;
        public static final int menu_screenshot = 2131886225;
        public static final int menu_shortcut = 2131886226;
        public static final int menu_volumn_minus = 2131886227;
        public static final int menu_volumn_mode = 2131886228;
        public static final int menu_volumn_plus = 2131886229;
        public static final int need_permission_label = 2131886266;
        public static final int network_err = 2131886267;
        public static final int new_version_tip = 2131886268;
        public static final int notify_apps_des = 2131886269;
        public static final int notify_gesture_control = 2131886270;
        public static final int notify_gesture_des = 2131886271;
        public static final int notify_gesture_remove = 2131886272;
        public static final int notify_height = 2131886273;
        public static final int notify_location_des = 2131886274;
        public static final int notify_location_option = 2131886275;
        public static final int notify_location_top = 2131886276;
        public static final int notify_open_des = 2131886277;
        public static final int notify_option_apps = 2131886278;
        public static final int notify_remove_auto = 2131886279;
        public static final int notify_remove_des = 2131886280;
        public static final int notify_remove_method = 2131886281;
        public static final int notify_tip_label = 2131886282;
        public static final int notify_width = 2131886283;
        public static final int open_accessibility_permission_set = 2131886284;
        public static final int open_float_permission_set = 2131886285;
        public static final int open_read_notification_set = 2131886286;
        public static final int permission_accessibility_tip = 2131886292;
        public static final int permission_app_list_tip = 2131886293;
        public static final int permission_grant = 2131886294;
        public static final int permission_not_granted = 2131886295;
        public static final int pop_agree = 2131886296;
        public static final int pop_disagree = 2131886297;
        public static final int pop_no_permission_tip = 2131886298;
        public static final int pop_open_photo_tip = 2131886299;
        public static final int screen_auto_rate_off = 2131886376;
        public static final int screen_auto_rate_on = 2131886377;
        public static final int select_all = 2131886379;
        public static final int show_mode = 2131886380;
        public static final int show_when_locked = 2131886381;
        public static final int show_when_notify = 2131886382;
        public static final int title_notify = 2131886384;
        public static final int touch_alpha = 2131886385;
        public static final int touch_custom_menu = 2131886386;
        public static final int touch_double_click_label = 2131886387;
        public static final int vertical_offset = 2131886398;
        public static final int vibrate = 2131886399;
        public static final int volumn_mute = 2131886400;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131951624;
        public static final int DownloadConfirmDialogAnimationRight = 2131951890;
        public static final int DownloadConfirmDialogAnimationUp = 2131951891;
        public static final int DownloadConfirmDialogFullScreen = 2131951892;
        public static final int FloatTheme = 2131951894;
        public static final int HomeOptionStyle = 2131951895;
        public static final int LaunchTheme = 2131951896;
        public static final int Theme_LingDongDao = 2131952164;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FloatSeekbar_label = 0;
        public static final int FloatSeekbar_min = 1;
        public static final int FloatSeekbar_progress = 2;
        public static final int FloatSeekbar_total = 3;
        public static final int CustomTitleBar_title = 0;
        public static final int[] CustomTitleBar = {R.attr.title};
        public static final int[] FloatSeekbar = {R.attr.label, R.attr.min, R.attr.progress, R.attr.total};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int accessibility_service_config = 2132082688;
        public static final int app_file_path = 2132082689;
        public static final int backup_rules = 2132082690;
        public static final int data_extraction_rules = 2132082691;
        public static final int network_security_config = 2132082692;

        private xml() {
        }
    }

    private R() {
    }
}
