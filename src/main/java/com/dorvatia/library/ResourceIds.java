package com.dorvatia.library;

import com.android.fxjn.R;

/**
 * Resource ids the library looks up, pointing at the host app's generated R.
 */
public class ResourceIds {

    public static class LayoutIds {
        public static int fx_titlebar = R.layout.fx_titlebar;
        public static int jw_progressbar = R.layout.jw_progressbar;
        public static int layout_date_picker = R.layout.layout_date_picker;
        public static int layout_dialog_choose = R.layout.layout_dialog_choose;
        public static int loading_image_view = R.layout.loading_image_view;
        public static int swit_item_view = R.layout.swit_item_view;
        public static int title_menu_view = R.layout.title_menu_view;
        public static int wheel_text = R.layout.wheel_text;
        public static int xlistview_footer = R.layout.xlistview_footer;
    }

    public static class IdRes {
        public static int citiesWheel = R.id.citiesWheel;
        public static int countiesWheel = R.id.countiesWheel;
        public static int done = R.id.done;
        public static int id_back = R.id.id_back;
        public static int id_jwProgressLayout = R.id.id_jwProgressLayout;
        public static int id_loadingImg1 = R.id.id_loadingImg1;
        public static int id_loadingImg2 = R.id.id_loadingImg2;
        public static int id_loadingImg3 = R.id.id_loadingImg3;
        public static int id_progressImg = R.id.id_progressImg;
        public static int id_rightBtn = R.id.id_rightBtn;
        public static int id_titleLayout = R.id.id_titleLayout;
        public static int id_titleName = R.id.id_titleName;
        public static int iv_back = R.id.iv_back;
        public static int provinceWheel = R.id.provinceWheel;
        public static int switchView = R.id.switchView;
        public static int tvCancel = R.id.tvCancel;
        public static int tvFromPhoto = R.id.tvFromPhoto;
        public static int tvTakePhoto = R.id.tvTakePhoto;
        public static int tv_title = R.id.tv_title;
        public static int xlistview_footer_content = R.id.xlistview_footer_content;
        public static int xlistview_footer_hint_textview = R.id.xlistview_footer_hint_textview;
        public static int xlistview_footer_more_textview = R.id.xlistview_footer_more_textview;
        public static int xlistview_footer_progressbar = R.id.xlistview_footer_progressbar;
    }

    public static class StringRes {
        public static int xlistview_footer_hint_normal = R.string.xlistview_footer_hint_normal;
        public static int xlistview_footer_hint_ready = R.string.xlistview_footer_hint_ready;
        public static int xlistview_footer_no_data = R.string.xlistview_footer_no_data;
        public static int xlistview_header_hint_loading = R.string.xlistview_header_hint_loading;
    }

    public static class DrawableRes {
        public static int circle_collect_bg = R.drawable.circle_collect_bg;
        public static int circle_collect_30bg = R.drawable.circle_collect_30bg;
        public static int circle_collect_trans = R.drawable.circle_collect_trans;
        /** Decoded with BitmapFactory, so these two are PNG files. */
        public static int switch_button_on = R.drawable.switch_button_on;
        public static int switch_button_off_whitetheme = R.drawable.switch_button_off_whitetheme;
    }

    public static class DimenRes {
        public static int space_18dp = R.dimen.space_18dp;
        public static int padding_5 = R.dimen.padding_5;
        public static int font_25 = R.dimen.font_25;
    }

    public static class StyleableRes {
        public static int[] FXTitleBar = R.styleable.FXTitleBar;
        public static int FXTitleBar_titleName = R.styleable.FXTitleBar_titleName;
        public static int[] SwitchSelct = R.styleable.SwitchSelct;
        public static int SwitchSelct_swTitleName = R.styleable.SwitchSelct_swTitleName;
        public static int[] TitleMenuView = R.styleable.TitleMenuView;
        public static int TitleMenuView_TitleMenuView_titleName = R.styleable.TitleMenuView_TitleMenuView_titleName;
        public static int TitleMenuView_TitleMenuView_layoutColor = R.styleable.TitleMenuView_TitleMenuView_layoutColor;
        public static int TitleMenuView_TitleMenuView_isHideBack = R.styleable.TitleMenuView_TitleMenuView_isHideBack;
        public static int TitleMenuView_TitleMenuView_isHideRightBtn = R.styleable.TitleMenuView_TitleMenuView_isHideRightBtn;
        public static int TitleMenuView_TitleMenuView_rightDrawable = R.styleable.TitleMenuView_TitleMenuView_rightDrawable;
    }
}
