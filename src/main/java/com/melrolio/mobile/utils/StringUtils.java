/*
 * Formats resource strings and money amounts, and tests strings for emptiness.
 */
package com.melrolio.mobile.utils;

import android.content.Context;

import cn.pelravex.shop.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtils {

    public static String getFormattedString(int id,Context context,Object arg){
        return context.getResources().getString(id,arg);
    }

    public static String formatMoney(Context context,double money){

        BigDecimal bd = new BigDecimal(money);
        // For example 1234567.5 formats as 1,234,567.50 and 0 as 0.00, and the result then fills
        // the rmb_str resource's placeholder.
        DecimalFormat df = new DecimalFormat(",###,##0.00");
        String df_str = df.format(bd);
        return context.getResources().getString(R.string.rmb_str,df_str);
    }

    /**
     * 字符串是否为空
     */
    public static boolean isEmpty(String str){
        // Only null and "" count as empty; " " does not.
        return str == null || str.equals("");
    }
}
