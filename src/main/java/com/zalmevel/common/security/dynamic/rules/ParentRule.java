/*
 * Base class for rules, holding the response a rule may describe when it blocks a request: whether
 * to respond, the object and its class, content type, status code and message. It also provides
 * path, which normalizes a request URI so rules can match it with plain substring tests.
 */
package com.zalmevel.common.security.dynamic.rules;

import java.net.URLDecoder;
import java.util.Locale;

public class ParentRule {

    private Object returnInfo;

    private boolean needReturn = false;

    private Class classObj;

    private String contentType = "text/html; charset=utf-8";

    private int statusCode = 404;

    private String msg = "";

    public final static String HIGH = "High";
    public final static String MEDIUM = "Medium";
    public final static String LOW = "Low";

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Class getClassObj() {
        // With no class set, callers get String.class.
        return classObj == null ? String.class : classObj;
    }

    public void setClassObj(Class classObj) {
        this.classObj = classObj;
    }

    public Object getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(Object returnInfo) {
        this.returnInfo = returnInfo;
    }

    public boolean isNeedReturn() {
        return needReturn;
    }

    public void setNeedReturn(boolean needReturn) {
        this.needReturn = needReturn;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Decodes first and then removes ';' parameters, drops all whitespace, collapses repeated
     * slashes and lower-cases. Example: "/A;jsessionid=1/B%2Ejsp" decodes to
     * "/A;jsessionid=1/B.jsp", becomes "/A/B.jsp", then "/a/b.jsp".
     */
    public String path(String path) {
        if (path == null)
            return path;

        path = uriDecode(path);
        // This step strips parameters that sit inside a segment followed by a slash; the next step
        // strips a trailing one, as in "/x.jsp;a" to "/x.jsp".
        if (path != null && path.indexOf(";") != -1)
            path = path.replaceAll(";.*?/", "/");
        if (path != null && path.indexOf(";") != -1)
            path = path.replaceAll(";.*", "");
        if (path != null)
            path = path.replaceAll("\\s", "");

        if (path != null && path.indexOf("//") != -1)
            path = path.replaceAll("/{2,}", "/");

        // Locale.ROOT keeps the lower-casing the same whatever the server's default locale is.
        return path.toLowerCase(Locale.ROOT);
    }

    protected String uriDecode(String path) {
        if (path == null || path.indexOf("%") == -1)
            return path;
        String encoding = "UTF-8";
        // If decoding throws, path_new keeps this value, so the raw path is returned undecoded.
        String path_new = path;
        // A malformed escape such as "%zz" is kept as a literal "%", so the valid escapes are still decoded.
        String escaped = path.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        try {
            if (!"".equals(encoding))
                path_new = URLDecoder.decode(escaped, encoding);
            else
                path_new = URLDecoder.decode(escaped);
        } catch (Exception e) {

        }
        if (path_new == null || "".equals(path_new)) {
            path_new = URLDecoder.decode(path);
        }
        return path_new;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
