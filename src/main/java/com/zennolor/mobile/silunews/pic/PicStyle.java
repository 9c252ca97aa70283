/*
 * Builds the picture picker's style objects from the app's ns_theme colour. Each call reads the
 * colour afresh from the given context, so a context with a different configuration can give a
 * different colour.
 */
package com.zennolor.mobile.silunews.pic;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.zennolor.mobile.silunews.R;

/**
 * The picture picker's look in the app's colour: title bars, status bar and crop screen.
 */
public class PicStyle {

    public static PictureParameterStyle getPicStyle(Context context) {
        int theme = ContextCompat.getColor(context, R.color.ns_theme);
        // Starts from the library's default style, so every field not set here keeps its default
        // value.
        PictureParameterStyle style = PictureParameterStyle.ofDefaultStyle();
        style.pictureStatusBarColor = theme;
        style.pictureTitleBarBackgroundColor = theme;
        style.pictureNavBarColor = theme;
        return style;
    }

    public static PictureCropParameterStyle getCropStyle(Context context) {
        int theme = ContextCompat.getColor(context, R.color.ns_theme);
        // The theme colour fills the first three colour arguments and white the fourth; false is
        // passed as the last argument.
        return new PictureCropParameterStyle(theme, theme, theme, Color.WHITE, false);
    }

    public static PictureWindowAnimationStyle getPicAnimation(Context context) {
        // context is not read; the picker gets the library's default window animations.
        return PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    }
}
