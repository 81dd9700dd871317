/*
 * Stores the logged-in user and a start ad url in the private okyiping_user preferences file.
 * saveUser and loadUser write and read the same keys. clearUser removes the user keys but keeps
 * start_ad_url. Every write uses apply, which updates memory at once and writes to disk later.
 */
package com.melrolio.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.network.modle.LoginUser;

public class UserPrefs {
    public static String getStartAdUrl(Context context){
        SharedPreferences sp = context.getSharedPreferences("okyiping_user", Context.MODE_PRIVATE);
        // Returns null when nothing is saved or saveStartAdUrl removed the key.
        return sp.getString("start_ad_url",null);
    }

    public static void saveUser(Context context, LoginUser user){
        SharedPreferences sp = context.getSharedPreferences("okyiping_user",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("login_type",user.getLogType());
        edit.putString("user_account",user.getAccountName());
        edit.putString("user_nikename",user.getUsername());
        edit.putString("user_leave",user.getLevel());
        // The password is kept as EncryptUtils.encrypt returns it, and loadUser hands back that
        // stored form unchanged.
        edit.putString("user_password", EncryptUtils.encrypt(user.getPassWord()));
        edit.putString("user_face",user.getFace());
        // Only login types 2 and 3 write an openid; for other types any openid from an earlier
        // save stays in the file.
        if(user.getLogType() == 2 || user.getLogType() == 3){
            edit.putString("user_openid",user.getUnionid());
        }
        edit.apply();
    }

    public static void saveStartAdUrl(Context context,String adUrl){
        SharedPreferences sp = context.getSharedPreferences("okyiping_user",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if(StringUtils.isEmpty(adUrl)){
            edit.remove("start_ad_url");
        }else{
            edit.putString("start_ad_url",adUrl);
        }
        edit.apply();
    }

    public static UserInfo loadUser(Context context){
        SharedPreferences sp = context.getSharedPreferences("okyiping_user",Context.MODE_PRIVATE);

        // Missing keys give 0 and empty strings, so this always returns a UserInfo, even when no
        // one was saved.
        int loginType = sp.getInt("login_type",0);
        String name = sp.getString("user_account","");
        String nickName = sp.getString("user_nikename","");
        String password = sp.getString("user_password","");
        String openId = sp.getString("user_openid","");
        String facePath = sp.getString("user_face","");
        String lvname = sp.getString("user_leave","");

        UserInfo user = new UserInfo();
        user.setUnionid(openId);
        user.setFace(facePath);
        user.setPassWord(password);
        user.setLvname(lvname);
        user.setAccountName(name);
        user.setNickname(nickName);
        user.setLogType(loginType);
        return user;
    }

    public static void clearUser(Context context){
        SharedPreferences sp = context.getSharedPreferences("okyiping_user",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // login_type is set to 0 instead of removed; loadUser's default is also 0, so both read
        // the same.
        edit.putInt("login_type",0);
        edit.remove("user_account");
        edit.remove("user_password");
        edit.remove("user_openid");
        edit.remove("user_face");
        edit.remove("user_nikename");
        edit.remove("user_leave");
        edit.apply();
    }

}
