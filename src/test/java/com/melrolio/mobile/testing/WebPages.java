package com.melrolio.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does in tests what a WebView does with the shop's pages, which Robolectric's WebView does not load:
 * fetches the page that a web view shows from the shop server (with the web views' cookies), follows
 * its links (a "javascript:" link runs the page's call into the bridge "app" on another thread, as the
 * WebView's bridge thread does; any other link goes to the web view's client first) and runs the
 * scripts that the app loads into the page.
 */
public class WebPages {

    /**
     * Weak keys, so that a web view from a finished test does not keep its page here.
     */
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    /** The page at url, fetched with the cookies that the web views hold for it. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With no cookie for the url, getCookie gives null and no Cookie header is sent.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        // For a 4xx or 5xx answer getInputStream throws, so a failing page fails the test.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The address of the page that the web view shows (not of a script that the app ran in it). */
    public static String pageOf(WebView view) {
        String last = shadowOf(view).getLastLoadedUrl();
        // A javascript: load replaces the last loaded url, so the last real page is remembered.
        // The result is null if the view never loaded one.
        if (last != null && !last.toLowerCase().startsWith("javascript:")) {
            pages.put(view, last);
        }
        return pages.get(view);
    }

    /** The texts of the page's links. */
    public static List<String> links(WebView view) throws Exception {
        List<String> texts = new ArrayList<>();
        // Only anchors written exactly as <a href="..."> match, and without DOTALL a link text
        // spanning lines is missed; tags inside the text are stripped.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(fetch(pageOf(view)));
        while (link.find()) {
            texts.add(link.group(2).replaceAll("<[^>]*>", "").trim());
        }
        return texts;
    }

    /** Taps the page's first link whose text holds text. */
    public static void tap(WebView view, String text) throws Exception {
        String page = pageOf(view);
        String html = fetch(page);
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(html);
        while (link.find()) {
            if (link.group(2).replaceAll("<[^>]*>", "").contains(text)) {
                // &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
                String href = link.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                if (href.startsWith("javascript:")) {
                    // A javascript: link never reaches the web view's client.
                    run(view, html, href.substring("javascript:".length()));
                } else {
                    String url = URI.create(page).resolve(href).toString();
                    // If the client returns true, the app handled the link itself and the view
                    // loads nothing.
                    if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
                        view.loadUrl(url);
                    }
                }
                return;
            }
        }
        throw new AssertionError("no link \"" + text + "\" on " + page);
    }

    /** Ends the page's loading as a WebView does; a script that the app then loads into the page runs in it. */
    public static void finishLoading(WebView view) throws Exception {
        String page = pageOf(view);
        String html = fetch(page);
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        // A web view may have no chrome client; progress reaches 100 before the title arrives, and
        // the title is "" when the page has none.
        if (shadowOf(view).getWebChromeClient() != null) {
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.find() ? title.group(1) : "");
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        // Lets onPageFinished's posted work run, so that a script it loads is seen below as the
        // last url.
        ShopServerRule.waitFor(() -> true);
        String last = shadowOf(view).getLastLoadedUrl();
        if (last.toLowerCase().startsWith("javascript:")) {
            run(view, html, last.substring("javascript:".length()));
        }
    }

    /** Runs a call of the page's script: app.name(arguments), or one of the page's own functions. */
    private static void run(WebView view, String html, String call) throws Exception {
        // A bare call with no arguments, such as "f();", is taken as a function of the page
        // itself.
        Matcher own = Pattern.compile("(\\w+)\\(\\);?").matcher(call);
        if (own.matches() && !call.startsWith("app.")) {
            // The body ends at the first "}", so a function whose body holds braces is cut short;
            // that body must be a single bridge call.
            Matcher function = Pattern.compile("function " + own.group(1) + "\\(\\)\\{(.*?)}").matcher(html);
            if (!function.find()) {
                throw new AssertionError("the page has no function " + own.group(1));
            }
            call = function.group(1);
        }
        Matcher bridgeCall = Pattern.compile("app\\.(\\w+)\\((.*)\\);?").matcher(call);
        if (!bridgeCall.matches()) {
            throw new AssertionError("not a call of the bridge: " + call);
        }
        List<String> args = new ArrayList<>();
        // Only single-quoted strings with backslash escapes and integers count as arguments:
        // "1,'4','a\'b'" gives 1, 4 and a'b.
        Matcher arg = Pattern.compile("'((?:\\\\.|[^'\\\\])*)'|(-?\\d+)").matcher(bridgeCall.group(2));
        while (arg.find()) {
            args.add(arg.group(1) != null ? arg.group(1).replace("\\x3c", "<").replace("\\'", "'").replace("\\\\", "\\") : arg.group(2));
        }
        final Object bridge = shadowOf(view).getJavascriptInterface("app");
        for (final Method method : bridge.getClass().getMethods()) {
            // The first public method with this name and number of parameters is taken; getMethods
            // has no set order among overloads.
            if (method.getName().equals(bridgeCall.group(1)) && method.getParameterTypes().length == args.size()) {
                final Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    // Only int and String parameters are filled in; a quoted non-number for an int
                    // throws NumberFormatException.
                    values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
                }
                final Throwable[] failure = new Throwable[1];
                // Runs off the main thread, as the WebView's bridge thread does; join makes the
                // call finish before the test goes on.
                Thread bridgeThread = new Thread(() -> {
                    try {
                        method.invoke(bridge, values);
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                }, "JavaBridge");
                bridgeThread.start();
                bridgeThread.join();
                if (failure[0] != null) {
                    // An exception on that thread would not fail the test on its own, so it is
                    // rethrown here, wrapped by reflection.
                    throw new AssertionError(failure[0]);
                }
                // Runs what the bridge method posted to the main thread.
                ShopServerRule.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("the bridge has no " + bridgeCall.group(1) + " with " + args.size() + " arguments");
    }
}
