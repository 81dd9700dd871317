/*
 * Shares a web page link to WeChat, with a title, a description and a thumbnail, either to a chat
 * session or to the timeline. It returns the transaction string of the request.
 */
package com.melrolio.mobile.utils;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxShareUtils {
    public static String shareWebpage(IWXAPI api, String url, Bitmap targetBitmap, String title, String content, boolean shareToTimeline){

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        int index =35;
        byte[] bytes = FileUtils.bitmapToBytes(targetBitmap, false);
        // While the thumbnail exceeds 31000 bytes, it is rebuilt from the original bitmap with
        // shrinkBitmap, passing 35, then 34 and so on, one lower each pass.
        while (bytes.length > 31000){
            bytes = FileUtils.bitmapToBytes(FileUtils.shrinkBitmap(targetBitmap, index),false);
            index--;
        }
        msg.thumbData = bytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        String transaction = req.transaction = buildTransaction(shareToTimeline?"wxTimeLine":"wxSession");
        req.message = msg;
        req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return transaction;
    }
    private static String buildTransaction(final String type) {
        // For example "wxSession" followed by the current time in milliseconds; a null type gives
        // only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
