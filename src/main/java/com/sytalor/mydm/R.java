package com.sytalor.mydm;

public final class R {

    public static final class anim {
        public static final int abc_fade_in = 2131034112;
        public static final int abc_fade_out = 2131034113;
        public static final int abc_grow_fade_in_from_bottom = 2131034114;
        public static final int abc_popup_enter = 2131034115;
        public static final int abc_popup_exit = 2131034116;
        public static final int abc_shrink_fade_out_from_bottom = 2131034117;
        public static final int abc_slide_in_bottom = 2131034118;
        public static final int abc_slide_in_top = 2131034119;
        public static final int abc_slide_out_bottom = 2131034120;
        public static final int abc_slide_out_top = 2131034121;
        public static final int abc_tooltip_enter = 2131034122;
        public static final int abc_tooltip_exit = 2131034123;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130771969;
        public static final int cardCornerRadius = 2130771970;
        public static final int cardElevation = 2130771971;
        public static final int cardMaxElevation = 2130771972;
        public static final int cardPreventCornerOverlap = 2130771974;
        public static final int cardUseCompatPadding = 2130771973;
        public static final int cardViewStyle = 2130771968;
        public static final int contentPadding = 2130771975;
        public static final int contentPaddingBottom = 2130771979;
        public static final int contentPaddingLeft = 2130771976;
        public static final int contentPaddingRight = 2130771977;
        public static final int contentPaddingTop = 2130771978;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131492864;
        public static final int abc_allow_stacked_button_bar = 2131492865;
        public static final int abc_config_actionMenuItemAllCaps = 2131492866;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131492867;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131165184;
        public static final int cardview_light_background = 2131165185;
        public static final int cardview_shadow_end_color = 2131165186;
        public static final int cardview_shadow_start_color = 2131165187;
        public static final int colorAccent = 2131165190;
        public static final int colorPrimary = 2131165188;
        public static final int colorPrimaryDark = 2131165189;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131230720;
        public static final int cardview_default_elevation = 2131230721;
        public static final int cardview_default_radius = 2131230722;
    }

    public static final class drawable {
        public static final int back = 2130837504;
        public static final int day = 2130837505;
        public static final int dh = 2130837506;
        public static final int dm = 2130837507;
        public static final int dm_layout = 2130837508;
        public static final int dm_ripple = 2130837509;
        public static final int dm_ripple_layout = 2130837510;
        public static final int ic_launcher = 2130837511;
        public static final int icon = 2130837512;
        public static final int list_focused = 2130837513;
        public static final int menu = 2130837514;
        public static final int mh = 2130837515;
        public static final int wl = 2130837516;
        public static final int xs = 2130837517;
    }

    public static final class id {
        public static final int DrawerLayout1 = 2131361805;
        public static final int aSeekBar = 2131361809;
        public static final int activitylsButton1 = 2131361802;
        public static final int activitylsButton2 = 2131361803;
        public static final int activitylsListView1 = 2131361804;
        public static final int activitymainButton1 = 2131361795;
        public static final int activitymainButton2 = 2131361796;
        public static final int activitymainButton3 = 2131361797;
        public static final int activitymainImageView1 = 2131361792;
        public static final int activitymainLinearLayout1 = 2131361793;
        public static final int activitymainTextView1 = 2131361794;
        public static final int bSeekBar = 2131361812;
        public static final int btn = 2131361798;
        public static final int btn0 = 2131361806;
        public static final int btn1 = 2131361799;
        public static final int btn2 = 2131361800;
        public static final int btn_zt = 2131361801;
        public static final int dialog3EditText1 = 2131361817;
        public static final int dialog4CheckBox1 = 2131361818;
        public static final int dialogImageView = 2131361814;
        public static final int dialogTextView = 2131361813;
        public static final int frameLayout = 2131361807;
        public static final int gSeekBar = 2131361811;
        public static final int listaTextView1 = 2131361819;
        public static final int listaTextView2 = 2131361820;
        public static final int menuleftButton1 = 2131361821;
        public static final int menuleftButton2 = 2131361822;
        public static final int menuleftButton3 = 2131361823;
        public static final int menuleftButton4 = 2131361824;
        public static final int menuleftButton5 = 2131361825;
        public static final int menuleftButtonls = 2131361826;
        public static final int nButton = 2131361815;
        public static final int pButton = 2131361816;
        public static final int prefs_frame = 2131361808;
        public static final int rSeekBar = 2131361810;
        public static final int windowzdyEditText2 = 2131361827;
        public static final int windowzdyLinearLayout1 = 2131361828;
        public static final int windowzdyLinearLayout2 = 2131361829;
        public static final int windowzdyTextView1 = 2131361830;
    }

    public static final class integer {
        public static final int abc_config_activityDefaultDur = 2131296258;
        public static final int abc_config_activityShortDur = 2131296259;
        public static final int cancel_button_image_alpha = 2131296256;
        public static final int config_tooltipAnimTime = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296257;
    }

    public static final class layout {
        public static final int activity_about = 2130968576;
        public static final int activity_index = 2130968577;
        public static final int activity_ls = 2130968578;
        public static final int activity_main = 2130968579;
        public static final int activity_set = 2130968580;
        public static final int activity_text = 2130968581;
        public static final int dialog = 2130968582;
        public static final int dialog2 = 2130968583;
        public static final int dialog3 = 2130968584;
        public static final int dialog4 = 2130968585;
        public static final int dialog_main = 2130968586;
        public static final int list_a = 2130968587;
        public static final int menu_left = 2130968588;
        public static final int widow_main = 2130968589;
    }

    public static final class menu {
        public static final int main_menu = 2131361792;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int qd = 2131296257;
    }

    public static final class style {
        public static final int AppTheme = 2131099652;
        public static final int Base_CardView = 2131099649;
        public static final int CardView = 2131099648;
        public static final int CardView_Dark = 2131099650;
        public static final int CardView_Light = 2131099651;
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }

    public static final class xml {
        public static final int settings = 2131034112;
    }
}
