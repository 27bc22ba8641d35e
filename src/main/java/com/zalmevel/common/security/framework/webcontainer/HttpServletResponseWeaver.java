/*
 * Wraps a response so that every Set-Cookie line gets the cookie attributes the tenant's "cookie"
 * setting asks for, whether it is added as a Cookie, through addHeader or through setHeader. The
 * setting is read once, in the constructor, and kept in three fields; withAttributes then appends
 * each attribute the line lacks.
 */
package com.zalmevel.common.security.framework.webcontainer;

import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.common.security.util.HeaderConsts;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseCookie;

/**
 * Response whose cookies carry the attributes of the tenant's "cookie" security setting
 * (httponly, secure, sameSite; HttpOnly unless the setting turns it off), whether they are added
 * as Cookie objects or as Set-Cookie headers.
 */
public class HttpServletResponseWeaver extends HttpServletResponseWrapper {

    private static final String SET_COOKIE = "Set-Cookie";

    private final boolean httpOnly;

    private final boolean secure;

    private final String sameSite;

    public HttpServletResponseWeaver(HttpServletResponse response) {
        super(response);
        JSONObject config = cookieConfig();
        // HttpOnly is on unless the setting exists and sets it false; Secure and SameSite are off
        // unless the setting gives them.
        this.httpOnly = config == null || !config.containsKey(HeaderConsts.HTTPONLY) || config.getBooleanValue(HeaderConsts.HTTPONLY);
        this.secure = config != null && config.containsKey(HeaderConsts.SECURE) && config.getBooleanValue(HeaderConsts.SECURE);
        this.sameSite = config != null && config.containsKey(HeaderConsts.SAME_SITE) ? config.getString(HeaderConsts.SAME_SITE) : null;
    }

    private static JSONObject cookieConfig() {
        // The first entry named "cookie" wins; no list, or no such entry, leaves the defaults.
        JSONArray configs = SecurityConfigInfo.getSecurityConfigJsonArray(null);
        if (configs == null) {
            return null;
        }
        for (int i = 0; i < configs.size(); i++) {
            JSONObject config = configs.getJSONObject(i);
            if ("cookie".equals(config.getString("securityName"))) {
                return config;
            }
        }
        return null;
    }

    @Override
    public void addCookie(Cookie cookie) {
        // The Cookie is first turned into a Set-Cookie line so it goes through withAttributes. It
        // is then added through super.addHeader, not this.addHeader, so withAttributes runs only
        // once.
        ResponseCookie.ResponseCookieBuilder builder = ResponseCookie.from(cookie.getName(), cookie.getValue())
                .path(cookie.getPath()).domain(cookie.getDomain()).maxAge(cookie.getMaxAge())
                .httpOnly(cookie.isHttpOnly()).secure(cookie.getSecure());
        super.addHeader(SET_COOKIE, withAttributes(builder.build().toString()));
    }

    @Override
    public void addHeader(String name, String value) {
        // Only Set-Cookie, in any letter case, is changed; other headers pass through as given.
        super.addHeader(name, SET_COOKIE.equalsIgnoreCase(name) ? withAttributes(value) : value);
    }

    @Override
    public void setHeader(String name, String value) {
        super.setHeader(name, SET_COOKIE.equalsIgnoreCase(name) ? withAttributes(value) : value);
    }

    String withAttributes(String setCookie) {
        if (setCookie == null) {
            return null;
        }
        // Attributes are only appended, never removed, so a line already holding "; HttpOnly"
        // keeps it. With httpOnly, secure and sameSite "Lax" set, "a=1; Path=/" becomes "a=1;
        // Path=/; HttpOnly; Secure; SameSite=Lax".
        String lower = setCookie.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder(setCookie);
        if (httpOnly && !lower.contains("; httponly")) {
            sb.append("; HttpOnly");
        }
        if (secure && !lower.contains("; secure")) {
            sb.append("; Secure");
        }
        if (StringUtils.isNotBlank(sameSite) && !lower.contains("; samesite=")) {
            sb.append("; SameSite=").append(sameSite);
        }
        return sb.toString();
    }
}
