/*
 * Supplies the date picker's colours by overriding DPCNTheme's colour methods. Each override
 * returns a packed ARGB int in the 0xAARRGGBB layout, where the top byte is alpha. colorF and
 * colorTitleBG read their colour from system resources instead of a literal.
 */
package com.melrolio.mobile.model.viewModel;

import android.content.res.Resources;

import cn.aigestudio.datepicker.bizs.themes.DPCNTheme;

public class DPTheme extends DPCNTheme {
    @Override
    public int colorBGCircle() {
        // The leading byte of each literal is its alpha, so values below 0xFF in that byte draw
        // partly see-through.
        return 0x44000000;
    }

    @Override
    public int colorBG() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorToday() {
        return 0x88F37B7A;
    }

    @Override
    public int colorHoliday() {
        return 0x80FED6D6;
    }

    @Override
    public int colorDeferred() {
        return 0x50B48172;
    }

    @Override
    public int colorWeekend() {
        return 0xEEF78082;
    }

    @Override
    public int colorF() {
        // Resources.getSystem() gives the platform's own resources, so this is the system black
        // colour, not a value from the app's resources or theme.
        return Resources.getSystem().getColor(android.R.color.black);
    }

    @Override
    public int colorTitle() {
        return  0xEEFFFFFF;
    }

    @Override
    public int colorTitleBG() {
        // Same system black as colorF, here used for the title background.
        return Resources.getSystem().getColor(android.R.color.black);
    }


    @Override
    public int colorL() {
        return  0xEE888888;
    }

    @Override
    public int colorG() {
        return  0xEE333333;
    }
}
