package com.garnetec.app.ui.enums;

import com.garnetec.app.R;

/**
 * The app themes offered by the theme picker; the preference theme_app holds the constant's name.
 */
public enum Theme {
    TEAL(R.style.AppTheme_Teal, R.color.theme_teal),
    BLUE(R.style.AppTheme_Blue, R.color.theme_blue),
    RED(R.style.AppTheme_Red, R.color.theme_red),
    PURPLE(R.style.AppTheme_Purple, R.color.theme_purple),
    LIGHT(R.style.AppTheme_Light, R.color.theme_light),
    DARK(R.style.AppTheme_Dark, R.color.theme_dark);

    public final int styleRes;
    public final int colorRes;

    Theme(int styleRes, int colorRes) {
        this.styleRes = styleRes;
        this.colorRes = colorRes;
    }
}
