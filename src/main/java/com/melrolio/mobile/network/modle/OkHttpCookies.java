/*
 * Lets an OkHttp Cookie be stored through Java serialization even though the Cookie sits in
 * transient fields. writeObject writes nine cookie attributes in a fixed order, and readObject
 * reads them back and rebuilds a Cookie with Cookie.Builder. The rebuilt cookie goes into
 * clientCookies, and getCookies prefers it over the constructor's cookie.
 */
package com.melrolio.mobile.network.modle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * OkHttpCookies
 * des:Cookies序列化对象
 */

public class OkHttpCookies implements Serializable {
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public OkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * The read sequence must match writeObject exactly. Reordering either side would assign values
     * to the wrong attributes.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value);
        // Setting an expiry makes a cookie persistent, so a session cookie keeps the default.
        if (persistent)
            builder = builder.expiresAt(expiresAt);
        // hostOnlyDomain limits the cookie to the exact host, while domain also matches
        // subdomains. The saved hostOnly flag therefore picks the call that restores the original
        // scope.
        if (hostOnly)
            builder = builder.hostOnlyDomain(domain);
        else
            builder = builder.domain(domain);
        builder = builder.path(path);
        if (secure)
            builder = builder.secure();
        if (httpOnly)
            builder = builder.httpOnly();
        clientCookies = builder.build();
    }

    /**
     * Every attribute is read from the constructor's cookie, so that cookie must be non-null when
     * this runs.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * Returns the cookie rebuilt by readObject when there is one, otherwise the cookie passed to
     * the constructor.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }
}
