/*
 * Finds the token that identifies a request's session by checking the ETEAMSID cookie, the
 * ETEAMSID header and the jsessionid request parameter.
 */
package com.zalmevel.common.mybatis.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class SessionUtils {

    public static final String JSESSIONID = "jsessionid";
    public static final String ETEAMSID = "ETEAMSID";

    public static String resolveTokenId(HttpServletRequest request) {
        String eteamsID = extractCookie(request, ETEAMSID);
        String headerEteamsID = request.getHeader(ETEAMSID);
        // A header starting with TEMPOTHERTOKEN overrides the cookie. Any other header is used
        // only when the cookie is absent or empty, and the jsessionid parameter only when both are
        // empty.
        if (!StringUtils.isEmpty(headerEteamsID) && headerEteamsID.startsWith("TEMPOTHERTOKEN")) {
            eteamsID = headerEteamsID;
        }
        if (StringUtils.isEmpty(eteamsID)) {
            eteamsID = headerEteamsID;
        }
        String jsessionid = request.getParameter(JSESSIONID);
        return StringUtils.isEmpty(eteamsID) ? jsessionid : eteamsID;
    }

    /**
     * 获取Cookie指定的值
     *
     * @param request    请求参数
     * @param cookieName cookie名
     * @return Cookie指定名称的值
     */
    public static String extractCookie(HttpServletRequest request,
                                       String cookieName) {
        if (cookieName == null) {
            return null;
        }
        Cookie[] cookies = request.getCookies();
        if (cookies == null || cookies.length == 0) {
            return null;
        }
        String eteamsid = null;
        // The loop does not stop at a match, so when several cookies share the name, the last one
        // wins.
        for (Cookie cookie : cookies) {
            if (cookieName.equals(cookie.getName())) {
                eteamsid = cookie.getValue();
            }
        }
        return eteamsid;
    }
}
