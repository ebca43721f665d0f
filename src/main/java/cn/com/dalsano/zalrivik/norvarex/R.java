package cn.com.dalsano.zalrivik.norvarex;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int norvarex_library_webview_load_bg = 2131231547;
        public static final int norvarex_live_anchor_v_ads_selected = 2131231548;
        public static final int norvarex_live_anchor_v_ads_unselected = 2131231549;
        public static final int norvarex_live_anchor_v_all_selected = 2131231550;
        public static final int norvarex_live_anchor_v_all_unselected = 2131231551;
        public static final int norvarex_live_anchor_v_card_selected = 2131231552;
        public static final int norvarex_live_anchor_v_card_unselected = 2131231553;
        public static final int norvarex_live_anchor_v_img_selected = 2131231554;
        public static final int norvarex_live_anchor_v_img_unselected = 2131231555;
        public static final int norvarex_live_anchor_v_shop_selected = 2131231556;
        public static final int norvarex_live_anchor_v_shop_unselected = 2131231557;
        public static final int norvarex_live_anchor_v_txt_selected = 2131231558;
        public static final int norvarex_live_anchor_v_txt_unselected = 2131231559;
        public static final int norvarex_live_anchor_v_vote_selected = 2131231560;
        public static final int norvarex_live_anchor_v_vote_unselected = 2131231561;
        public static final int norvarex_live_anchor_v_wallet_selected = 2131231562;
        public static final int norvarex_live_anchor_v_wallet_unselected = 2131231563;
        public static final int norvarex_live_animation_breath = 2131231564;
        public static final int norvarex_live_animation_knifelight_left = 2131231565;
        public static final int norvarex_live_animation_knifelight_right = 2131231566;
        public static final int norvarex_live_icon_ad = 2131231567;
        public static final int norvarex_live_icon_dim = 2131231568;
        public static final int norvarex_live_icon_like = 2131231569;
        public static final int norvarex_live_icon_redpackets_contant = 2131231570;
        public static final int norvarex_live_icon_redpackets_icon = 2131231571;
        public static final int norvarex_live_icon_vote = 2131231572;
        public static final int norvarex_live_icon_vote_ad = 2131231573;
        public static final int norvarex_live_icon_vote_bg = 2131231574;
        public static final int norvarex_live_icon_vote_left_normal = 2131231575;
        public static final int norvarex_live_icon_vote_left_selected = 2131231576;
        public static final int norvarex_live_icon_vote_right_normal = 2131231577;
        public static final int norvarex_live_icon_vote_right_selected = 2131231578;
        public static final int norvarex_live_loading = 2131231579;
        public static final int norvarex_live_loading_rotate_anim_img = 2131231580;
        public static final int norvarex_live_lottery_tag_bg_one = 2131231581;
        public static final int norvarex_live_lottery_tag_bg_two = 2131231582;
        public static final int norvarex_live_marquee_yellow_arrow_one = 2131231583;
        public static final int norvarex_live_marquee_yellow_arrow_two = 2131231584;
        public static final int norvarex_live_mgtv_icon_dim = 2131231585;
        public static final int norvarex_live_pic_breath = 2131231586;
        public static final int norvarex_live_pic_knife = 2131231587;
        public static final int norvarex_live_praise_icon = 2131231588;
        public static final int norvarex_live_praise_one = 2131231589;
        public static final int norvarex_live_praise_one_bg = 2131231590;
        public static final int norvarex_live_praise_shit = 2131231591;
        public static final int norvarex_live_praise_three = 2131231592;
        public static final int norvarex_live_praise_three_bg = 2131231593;
        public static final int norvarex_live_praise_two = 2131231594;
        public static final int norvarex_live_praise_two_bg = 2131231595;
        public static final int norvarex_live_shop_prompt_item_bg = 2131231596;
        public static final int norvarex_live_shop_prompt_title_bg = 2131231597;
        public static final int norvarex_live_small_loading = 2131231598;
        public static final int norvarex_live_unpraise_icon = 2131231599;
        public static final int norvarex_live_vote_btn_normal = 2131231600;
        public static final int norvarex_live_vote_btn_pressed = 2131231601;
        public static final int norvarex_live_vote_heart_icon = 2131231602;
        public static final int norvarex_live_vote_icon_normal = 2131231603;
        public static final int norvarex_live_vote_icon_pressed = 2131231604;
        public static final int norvarex_live_vote_iwant_cover_left = 2131231605;
        public static final int norvarex_live_vote_iwant_cover_right = 2131231606;
        public static final int norvarex_live_vote_switch = 2131231607;
        public static final int norvarex_live_vote_switch_open = 2131231608;
        public static final int norvarex_live_vote_yellow_progress = 2131231609;
        public static final int norvarex_live_vote_yellow_secprogress = 2131231610;
        public static final int norvarex_live_wallet_cat = 2131231611;
        public static final int norvarex_live_wallet_desc_bg = 2131231612;
        public static final int norvarex_live_wallet_icon_cat = 2131231613;
        public static final int norvarex_live_wave = 2131231614;
        public static final int norvarex_live_wave_normal = 2131231615;
        public static final int norvarex_live_wave_second = 2131231616;
        public static final int norvarex_live_waveline = 2131231617;
        public static final int norvarex_live_wedge_voice_off = 2131231618;
        public static final int norvarex_live_wedge_voice_on = 2131231619;
        public static final int norvarex_sdk_outside_link_back = 2131231652;

        private drawable() {
        }
    }

    public static final class style {

        public final static int norvarex_library_dialog_dg = 2131886913;

        public final static int norvarex_library_dialog_dg_style = 2131886914;


        private style() {
        }
    }
}
