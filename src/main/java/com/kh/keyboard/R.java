package com.kh.keyboard;

public final class R {

    public static final class anim {
        public static final int keyboard_anim_dismiss = 2130772043;
        public static final int keyboard_anim_start = 2130772044;

        private anim() {
        }
    }

    public static final class color {
        public static final int keyboard_black = 2131099828;
        public static final int keyboard_colorAccent = 2131099829;
        public static final int keyboard_colorPrimary = 2131099830;
        public static final int keyboard_colorPrimaryDark = 2131099831;
        public static final int keyboard_gray = 2131099832;
        public static final int keyboard_green = 2131099833;
        public static final int keyboard_keyTextColor = 2131099834;
        public static final int keyboard_red = 2131099835;
        public static final int keyboard_transparent = 2131099836;
        public static final int keyboard_white = 2131099837;

        private color() {
        }
    }

    public static final class dimen {
        public static final int keyboard_activity_horizontal_margin = 2131165367;
        public static final int keyboard_activity_vertical_margin = 2131165368;
        public static final int keyboard_horizontalGap = 2131165369;
        public static final int keyboard_key_height = 2131165370;
        public static final int keyboard_key_height_double = 2131165371;
        public static final int keyboard_verticalGap = 2131165372;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int icon_keyboard_capital_default = 2131231712;
        public static final int icon_keyboard_capital_selected = 2131231713;
        public static final int icon_shuzi_keyboard_del_default = 2131231730;
        public static final int icon_yingwen_fuhao_keyboard_del_default = 2131231748;
        public static final int keyboard_backspace = 2131231789;
        public static final int keyboard_delete = 2131231790;
        public static final int keyboard_done = 2131231791;
        public static final int keyboard_enlarge = 2131231792;
        public static final int keyboard_ic_dialog = 2131231793;
        public static final int keyboard_left = 2131231794;
        public static final int keyboard_number_selector_bg = 2131231795;
        public static final int keyboard_right = 2131231796;
        public static final int keyboard_search = 2131231797;
        public static final int keyboard_selector_bg = 2131231798;
        public static final int keyboard_selector_blue_bg = 2131231799;
        public static final int keyboard_shift = 2131231800;
        public static final int keyboard_space = 2131231801;
        public static final int keyboard_word_del_layerlist = 2131231802;
        public static final int keyboard_word_del_layerlist2 = 2131231803;
        public static final int keyboard_word_shift_layerlist = 2131231804;
        public static final int keyboard_word_shift_layerlist_da = 2131231805;

        private drawable() {
        }
    }

    public static final class id {
        public static final int keyboard_back_hide = 2131297329;
        public static final int keyboard_finish = 2131297330;
        public static final int keyboard_header = 2131297331;
        public static final int keyboard_layer = 2131297332;
        public static final int keyboard_view = 2131297333;
        public static final int keyboard_view_2 = 2131297334;
        public static final int rl_key = 2131297873;

        private id() {
        }
    }

    public static final class layout {
        public static final int keyboard_key_board_popu = 2131493290;
        public static final int keyboard_key_preview_layout = 2131493291;
        public static final int keyboard_number_key_preview_layout = 2131493292;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755060;
        public static final int keyboard_app_name = 2131755450;
        public static final int keyboard_key1 = 2131755451;
        public static final int keyboard_key2 = 2131755452;
        public static final int keyboard_key3 = 2131755453;
        public static final int keyboard_key4 = 2131755454;
        public static final int keyboard_key5 = 2131755455;
        public static final int keyboard_password = 2131755456;
        public static final int keyboard_username = 2131755457;

        private string() {
        }
    }

    public static final class style {
        public static final int keyboard_popupAnimation = 2131821247;

        private style() {
        }
    }

    public static final class xml {
        public static final int keyboard_numbers = 2131951621;
        public static final int keyboard_symbol = 2131951622;
        public static final int keyboard_word = 2131951623;

        private xml() {
        }
    }

    private R() {
    }
}
