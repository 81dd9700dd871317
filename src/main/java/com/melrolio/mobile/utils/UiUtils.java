/*
 * Builds two-colour styled text and radio buttons with an icon.
 */
package com.melrolio.mobile.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.widget.RadioButton;

import cn.pelravex.shop.R;

public final class UiUtils {
    public static Spanned buildTwoColorText(String front,String frontColor,String back,String backColor){
        // The colours go straight into HTML font attributes, e.g. "#FF0000", and Html.fromHtml
        // turns the markup into a Spanned.
        return Html.fromHtml("<span><font color='"+frontColor+"'>"+front
                +"</span>"+"<span><font color='"+backColor+"'>"+back+"</span>");
    }

    public static RadioButton createRadioButton(Activity activity,String text){
        // The button is inflated with no parent, so the caller adds it to a group.
        RadioButton radioButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.include_receipt_context_layout,null,false);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.button_l);
        // setCompoundDrawables draws a drawable at its own bounds, so the 72 by 72 pixel size must
        // be set first or the icon would not show.
        drawable.setBounds(0,0,72,72);
        radioButton.setText(text);
        radioButton.setCompoundDrawables(drawable,null,null,null);
        radioButton.setCompoundDrawablePadding(40);
        return radioButton;
    }

}
