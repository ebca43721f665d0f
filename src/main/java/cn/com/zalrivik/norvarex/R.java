package cn.com.zalrivik.norvarex;

public final class R {
    private R(){}
    public static final class style{
        private style(){}
        public static final int norvarex_library_dialog_dg_style=2131886914;
        public static final int norvarex_library_dialog_dg=2131886913;
    }

    public static final class drawable {

        public static final int norvarex_library_webview_load_bg = 2131231547;

        public static final int norvarex_os_animation_breath = 2131231620;

        public static final int norvarex_os_animation_knifelight_left = 2131231621;

        public static final int norvarex_os_animation_knifelight_right = 2131231622;

        public static final int norvarex_os_cancel_focus = 2131231623;

        public static final int norvarex_os_cancel_unfocus = 2131231624;

        public static final int norvarex_os_card_bg = 2131231625;

        public static final int norvarex_os_card_btn_bg = 2131231626;

        public static final int norvarex_os_card_default = 2131231627;

        public static final int norvarex_os_card_focus = 2131231628;

        public static final int norvarex_os_card_unfocus = 2131231629;

        public static final int norvarex_os_collection_great = 2131231630;

        public static final int norvarex_os_collection_nice = 2131231631;

        public static final int norvarex_os_collection_super = 2131231632;

        public static final int norvarex_os_dialog_bg = 2131231633;

        public static final int norvarex_os_dialog_user_bg = 2131231634;

        public static final int norvarex_os_icon_dim = 2131231635;

        public static final int norvarex_os_icon_vote_on = 2131231636;

        public static final int norvarex_os_outside_link_back = 2131231637;

        public static final int norvarex_os_porirait_tips = 2131231638;

        public static final int norvarex_os_rp_focus = 2131231639;

        public static final int norvarex_os_rp_unfocus = 2131231640;

        public static final int norvarex_os_vote_focus = 2131231641;

        public static final int norvarex_os_vote_unfocus = 2131231642;

        public static final int norvarex_os_wallet_bg = 2131231643;

        public static final int norvarex_os_wave = 2131231644;

        public static final int norvarex_os_wave_normal = 2131231645;

        public static final int norvarex_os_waveline = 2131231646;

        public static final int norvarex_os_yt_focus = 2131231647;

        public static final int norvarex_os_yt_unfocus = 2131231648;

        private drawable(){}
    }

    public static final class mipmap {
        public static final int norvarex_os_animation_breath = 2131623944;

        public static final int norvarex_os_animation_knifelight_left = 2131623945;

        public static final int norvarex_os_animation_knifelight_right = 2131623946;

        public static final int norvarex_os_icon_vote_on = 2131623947;

        public static final int norvarex_os_outside_link_back = 2131623948;
        private mipmap(){}
    }


}
