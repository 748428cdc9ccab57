package com.prisara.union;

public final class R {

    private R(){

    }

    public static final class xml {
        //文件地址
        public static final int biguo_filepath = 2131099648;

        private xml(){

        }
    }

    public static final class style {
        public static final int bg_popwin_bulletin_anim_style = 2131034112;
        public static final int bg_popwin_toptips_anim_style = 2131034113;

        private style(){

        }
    }

    public static final class layout {
        public static final int biguo_account_view = 2130968576;
        public static final int biguo_exit_normal_view = 2130968577;
        public static final int biguo_exit_view_l = 2130968578;
        public static final int biguo_exit_view_p = 2130968579;
        public static final int biguo_float_item = 2130968580;
        public static final int biguo_loading_view = 2130968581;
        public static final int biguo_login_agreement_view = 2130968582;
        public static final int biguo_login_forgetpwd_view = 2130968583;
        public static final int biguo_login_history_item = 2130968584;
        public static final int biguo_login_history_popwin = 2130968585;
        public static final int biguo_login_phone_view = 2130968586;
        public static final int biguo_login_quick_view = 2130968587;
        public static final int biguo_login_user_view = 2130968588;
        public static final int biguo_message_view = 2130968589;
        public static final int biguo_pay_view = 2130968590;
        public static final int biguo_real_name_view = 2130968591;
        public static final int biguo_splash_view = 2130968592;
        public static final int biguo_strong_update_view = 2130968593;
        public static final int biguo_tips_bulletin_view = 2130968594;
        public static final int biguo_tips_top_view = 2130968595;
        public static final int biguo_usercenter_item = 2130968596;
        public static final int biguo_usercenter_view_l = 2130968597;
        public static final int biguo_usercenter_view_p = 2130968598;
        public static final int biguo_zfb_pay_view = 2130968599;

        private layout(){

        }
    }

    public static final class id {
        public static final int bg_btn = 2130903040;
        public static final int bg_btn_back = 2130903041;
        public static final int bg_btn_call = 2130903042;
        public static final int bg_btn_close = 2130903043;
        public static final int bg_btn_confirm = 2130903044;
        public static final int bg_btn_enter = 2130903045;
        public static final int bg_btn_negative = 2130903046;
        public static final int bg_btn_ok = 2130903047;
        public static final int bg_btn_phone = 2130903048;
        public static final int bg_btn_positive = 2130903049;
        public static final int bg_btn_quick = 2130903050;
        public static final int bg_btn_read = 2130903051;
        public static final int bg_btn_tips = 2130903052;
        public static final int bg_btn_verify_code = 2130903053;
        public static final int bg_chk_agreement = 2130903054;
        public static final int bg_clear = 2130903055;
        public static final int bg_clear2 = 2130903056;
        public static final int bg_code_input = 2130903057;
        public static final int bg_content = 2130903058;
        public static final int bg_et_code = 2130903059;
        public static final int bg_et_phone = 2130903060;
        public static final int bg_et_pwd = 2130903061;
        public static final int bg_game_account = 2130903062;
        public static final int bg_game_name = 2130903063;
        public static final int bg_game_pwd = 2130903064;
        public static final int bg_game_tips = 2130903065;
        public static final int bg_icon_code = 2130903066;
        public static final int bg_icon_phone = 2130903067;
        public static final int bg_icon_pwd = 2130903068;
        public static final int bg_imageview = 2130903069;
        public static final int bg_iv_more = 2130903070;
        public static final int bg_linerlayout = 2130903071;
        public static final int bg_listview = 2130903072;
        public static final int bg_ll = 2130903073;
        public static final int bg_ll_agreement = 2130903074;
        public static final int bg_logo = 2130903075;
        public static final int bg_name = 2130903076;
        public static final int bg_naviView = 2130903077;
        public static final int bg_phone_input = 2130903078;
        public static final int bg_point = 2130903079;
        public static final int bg_progress = 2130903080;
        public static final int bg_progress_des = 2130903081;
        public static final int bg_pwd_input = 2130903082;
        public static final int bg_textview = 2130903083;
        public static final int bg_tg_look = 2130903084;
        public static final int bg_tv_account = 2130903085;
        public static final int bg_tv_agreement = 2130903086;
        public static final int bg_tv_connectkf = 2130903087;
        public static final int bg_tv_forget = 2130903088;
        public static final int bg_tv_message = 2130903089;
        public static final int bg_tv_name = 2130903090;
        public static final int bg_tv_pwd = 2130903091;
        public static final int bg_tv_quick = 2130903092;
        public static final int bg_tv_tips = 2130903093;
        public static final int bg_tv_user = 2130903094;
        public static final int bg_webview = 2130903095;
        public static final int biguo_img_line = 2130903096;
        public static final int biguo_img_native_close = 2130903097;
        public static final int biguo_img_pay_price_line = 2130903098;
        public static final int biguo_img_pay_title_line = 2130903099;
        public static final int biguo_product_name = 2130903100;
        public static final int biguo_rl_alipay = 2130903101;
        public static final int biguo_rl_price = 2130903102;
        public static final int biguo_rl_wechat = 2130903103;
        public static final int biguo_tv_pay_hint = 2130903104;
        public static final int biguo_tv_pay_price = 2130903105;
        public static final int bt_alipay_pay = 2130903106;
        public static final int bt_wechat_pay = 2130903107;
        public static final int listview = 2130903108;
        public static final int progressBar = 2130903109;
        public static final int rl_native_pay_root = 2130903110;
        public static final int rl_product_title = 2130903111;
        public static final int tv_product_price_title = 2130903112;
        public static final int tv_product_title = 2130903113;

        private id(){

        }
    }

    public static final class drawable {
        public static final int ibiguo_account = 2130837504;
        public static final int ibiguo_agreement_check = 2130837505;
        public static final int ibiguo_agreement_not_check = 2130837506;
        public static final int ibiguo_alipay_bg = 2130837507;
        public static final int ibiguo_alipay_icon = 2130837508;
        public static final int ibiguo_arrow_down = 2130837509;
        public static final int ibiguo_arrow_up = 2130837510;
        public static final int ibiguo_call = 2130837511;
        public static final int ibiguo_clear = 2130837512;
        public static final int ibiguo_close = 2130837513;
        public static final int ibiguo_float = 2130837514;
        public static final int ibiguo_float_account = 2130837515;
        public static final int ibiguo_float_customer = 2130837516;
        public static final int ibiguo_float_gift = 2130837517;
        public static final int ibiguo_float_gw = 2130837518;
        public static final int ibiguo_float_hide_left = 2130837519;
        public static final int ibiguo_float_hide_left_red = 2130837520;
        public static final int ibiguo_float_hide_right = 2130837521;
        public static final int ibiguo_float_hide_right_red = 2130837522;
        public static final int ibiguo_float_message = 2130837523;
        public static final int ibiguo_float_recomand = 2130837524;
        public static final int ibiguo_float_red_left = 2130837525;
        public static final int ibiguo_float_red_right = 2130837526;
        public static final int ibiguo_float_sale = 2130837527;
        public static final int ibiguo_float_share = 2130837528;
        public static final int ibiguo_float_vip = 2130837529;
        public static final int ibiguo_leftbar_card_focus = 2130837530;
        public static final int ibiguo_leftbar_card_nor = 2130837531;
        public static final int ibiguo_leftbar_customer_focus = 2130837532;
        public static final int ibiguo_leftbar_customer_nor = 2130837533;
        public static final int ibiguo_leftbar_find_focus = 2130837534;
        public static final int ibiguo_leftbar_find_nor = 2130837535;
        public static final int ibiguo_leftbar_gift_focus = 2130837536;
        public static final int ibiguo_leftbar_gift_nor = 2130837537;
        public static final int ibiguo_leftbar_help_focus = 2130837538;
        public static final int ibiguo_leftbar_help_nor = 2130837539;
        public static final int ibiguo_leftbar_message_focus = 2130837540;
        public static final int ibiguo_leftbar_message_nor = 2130837541;
        public static final int ibiguo_leftbar_recomand_focus = 2130837542;
        public static final int ibiguo_leftbar_recomand_nor = 2130837543;
        public static final int ibiguo_leftbar_selector_user = 2130837544;
        public static final int ibiguo_leftbar_user_focus = 2130837545;
        public static final int ibiguo_leftbar_user_nor = 2130837546;
        public static final int ibiguo_logo = 2130837547;
        public static final int ibiguo_logo_s = 2130837548;
        public static final int ibiguo_orange_phone = 2130837549;
        public static final int ibiguo_password = 2130837550;
        public static final int ibiguo_password_hide = 2130837551;
        public static final int ibiguo_password_show = 2130837552;
        public static final int ibiguo_password_toggle = 2130837553;
        public static final int ibiguo_pay_back = 2130837554;
        public static final int ibiguo_pay_bg = 2130837555;
        public static final int ibiguo_pay_line = 2130837556;
        public static final int ibiguo_pay_wechat = 2130837557;
        public static final int ibiguo_selector_checkbox_agreement = 2130837558;
        public static final int ibiguo_selector_code_bg = 2130837559;
        public static final int ibiguo_selector_color_text = 2130837560;
        public static final int ibiguo_shape_button_enter_bg = 2130837561;
        public static final int ibiguo_shape_button_quick_bg = 2130837562;
        public static final int ibiguo_shape_float_close_bg = 2130837563;
        public static final int ibiguo_shape_float_expend_bg = 2130837564;
        public static final int ibiguo_shape_input_bg = 2130837565;
        public static final int ibiguo_shape_item_history = 2130837566;
        public static final int ibiguo_shape_listview_history = 2130837567;
        public static final int ibiguo_shape_login_bg = 2130837568;
        public static final int ibiguo_shape_message_bg = 2130837569;
        public static final int ibiguo_shape_point = 2130837570;
        public static final int ibiguo_shape_quick_account_bg = 2130837571;
        public static final int ibiguo_shape_quit_btn_bg = 2130837572;
        public static final int ibiguo_shape_top_tips_bg = 2130837573;
        public static final int ibiguo_success_account = 2130837574;
        public static final int ibiguo_usercenter_item_card_toggle = 2130837575;
        public static final int ibiguo_usercenter_item_customer_toggle = 2130837576;
        public static final int ibiguo_usercenter_item_find_toggle = 2130837577;
        public static final int ibiguo_usercenter_item_gift_toggle = 2130837578;
        public static final int ibiguo_usercenter_item_help_toggle = 2130837579;
        public static final int ibiguo_usercenter_item_message_toggle = 2130837580;
        public static final int ibiguo_usercenter_item_recomand_toggle = 2130837581;
        public static final int ibiguo_usercenter_item_user_toggle = 2130837582;
        public static final int ibiguo_usercenter_item_vip_toggle = 2130837583;
        public static final int ibiguo_verify_code = 2130837584;
        public static final int ibiguo_wechat_bg = 2130837585;

        private drawable(){

        }
    }

    public static final class anim {
        public static final int ibiguo_anim_bulletin_hide = 2130771968;
        public static final int ibiguo_anim_bulletin_show = 2130771969;
        public static final int ibiguo_anim_top_tips_hide = 2130771970;
        public static final int ibiguo_anim_top_tips_show = 2130771971;

        private anim(){

        }

    }

}
