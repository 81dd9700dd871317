/*
 * Decides whether a web url should open a native screen instead of loading in the page. routeUrl
 * tests the url in this order: goods detail, goods list, known home pages, article list, article
 * detail. It launches the first matching screen through the current activity from App. It returns
 * true when none matched, so the caller loads the url itself.
 */
package com.melrolio.mobile.utils;

import android.content.Intent;

import com.melrolio.mobile.GoodsActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.App;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.Constants;
import com.melrolio.mobile.ui.H5ShareActivity;

import java.util.regex.Pattern;

public class UrlRouter {

    private static String[] knownHosts = new String[] {
            "http://testm.mall.example",
            "http://testm.mall.example/",
            "http://testm.mall.example/index.html",

            "https://m.mall.example",
            "https://m.mall.example/",
            "https://m.mall.example/index.html",

            "http://m.mall.example",
            "http://m.mall.example/",
            "http://m.mall.example/index.html",

            "https://www.mall.example",
            "https://www.mall.example/",
            "https://www.mall.example/index.html",

            "http://www.mall.example",
            "http://www.mall.example/",
            "http://www.mall.example/index.html",
    };

    /**
     * Only an exact string match counts: the listed home urls, plus the server base url from
     * Constants as is or with "/" or "/index.html" appended. A query or fragment makes the url
     * unknown, and url must not be null, since a switch on a null String throws.
     */
    private static boolean isKnownHost(String url){
        boolean known = false;
        switch (url){
            case "http://testm.mall.example":
            case "http://testm.mall.example/":
            case "http://testm.mall.example/index.html":
            case "https://m.mall.example":
            case "https://m.mall.example/":
            case "https://m.mall.example/index.html":
            case "http://m.mall.example":
            case "http://m.mall.example/":
            case "http://m.mall.example/index.html":
            case "https://www.mall.example":
            case "https://www.mall.example/":
            case "https://www.mall.example/index.html":
            case "http://www.mall.example":
            case "http://www.mall.example/":
            case "http://www.mall.example/index.html":
                known = true;
                break;
        }
        // The shop of the server setting is known as well.
        String shop = Constants.getBaseUrl();
        if (url.equals(shop) || url.equals(shop + "/") || url.equals(shop + "/index.html")) {
            known = true;
        }
        return known;
    }

    /**
     * @return 未处理此url的跳转时返回true
     */
    public static boolean routeUrl(String urlToLaunch,String lastUrl){
        // Both urls must be non-null; lastUrl is read only when the goods detail test fails.
        boolean unhandled = true;
        // The goods detail test comes first, so it wins even if the url also contains another
        // marker.
        if (isGoodsUrl(urlToLaunch)){
            String substring = urlToLaunch.substring(
                    urlToLaunch.indexOf("goods-") + "goods-".length(),
                    urlToLaunch.lastIndexOf(".html"));
            // The catch also covers startGoodsDetail, so an exception there leaves the url
            // unhandled too.
            try{
                int goodsId = Integer.parseInt(substring);
                GoodsActivity.startGoodsDetail(App.getInstance().getCurrentActivity(),goodsId);
                // Handled only once the goods page opens; an id that fails to parse leaves the url
                // to the caller, which loads it.
                unhandled = false;
            }catch (Exception e){
                // 商品id无法解析时忽略
            }
        } else if (isGoodsListUrl(urlToLaunch,lastUrl)){
            // With no current activity this returns false, which the caller reads as handled, so
            // nothing opens.
            if (App.getInstance().getCurrentActivity() == null) return false;
            Intent intent = new Intent(App.getInstance().getCurrentActivity(), MainActivity.class);
            intent.putExtra("action","toIndex");
            intent.putExtra("index",2);
            if (urlToLaunch.contains("goods_list.html?")){
                // The params keep their leading question mark: ".../goods_list.html?cat=5" stores
                // "?cat=5".
                String paramsStr = urlToLaunch.substring(urlToLaunch.lastIndexOf("goods_list.html") + "goods_list.html".length(),urlToLaunch.length());
                if (!StringUtils.isEmpty(paramsStr)) {
                    intent.putExtra("param", paramsStr);
                }
            }
            App.getInstance().launchActivity(intent);
            unhandled = false;
        } else if (isKnownHost(urlToLaunch)){
            /**
             * 当如果是已知host也应该处理不跳转页面
             */
            Intent intent = new Intent(App.getInstance().getCurrentActivity(), MainActivity.class);
            intent.putExtra("action","toIndex");
            App.getInstance().launchActivity(intent);
            unhandled = false;
        } else if (urlToLaunch.contains("articles_list.html")){
            Intent intent = new Intent(App.getInstance().getCurrentActivity(), MainActivity.class);
            intent.putExtra("action","toIndex");
            intent.putExtra("index",3);
            App.getInstance().launchActivity(intent);
            unhandled = false;
        }else if (urlToLaunch.contains("/findArticles/articles_detail.html")){
            BaseActivity ac = App.getInstance().getCurrentActivity();
            if(ac==null){return false;}
            // The stored string starts at the marker path, so
            // ".../findArticles/articles_detail.html?id=7" passes
            // "/findArticles/articles_detail.html?id=7" to H5ShareActivity.
            String paramStr = urlToLaunch.substring(urlToLaunch.lastIndexOf("/findArticles/articles_detail.html"),urlToLaunch.length());
            if(StringUtils.isEmpty(paramStr)){return false;}
            H5ShareActivity.start(ac,paramStr,"",true);
            unhandled = false;
        }
        return unhandled;
    }

    private static boolean isGoodsUrl(String urlToLaunch){
        // The goods marker must come before the last ".html", e.g. not only in a query after it.
        if (urlToLaunch.contains("goods-") && urlToLaunch.indexOf("goods-") < urlToLaunch.lastIndexOf(".html")){
            String substring = urlToLaunch.substring(urlToLaunch.indexOf("goods-"),urlToLaunch.lastIndexOf(".html"));
            // This accepts any text containing a digit, so a non-numeric id can still reach the
            // parse in routeUrl, which then leaves the url unhandled.
            Pattern pattern = Pattern.compile(".*\\d+.*");
            return pattern.matcher(substring).matches();
        } else return false;
    }

    private static boolean isGoodsListUrl(String urlToLaunch,String currentUrl){
        // A goods list link opens natively only when the current page is not itself a goods list,
        // so a list page loading another list url, e.g. with new filters, stays unhandled.
        return !currentUrl.contains("goods_list.html") && urlToLaunch.contains("goods_list.html");
    }
}
