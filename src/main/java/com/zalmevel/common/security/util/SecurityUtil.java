package com.zalmevel.common.security.util;

import org.owasp.esapi.ESAPI;
import javax.servlet.http.HttpServletRequest;
import java.util.regex.Pattern;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.json.JSONArray;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Security helpers shared by the modules.
 */
public class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * Sets an XML parser factory against external entities (XXE): documents with a DOCTYPE are
     * refused, and no external entity, DTD or XInclude is loaded.
     */
    public static void setDBFFeature(DocumentBuilderFactory factory) throws ParserConfigurationException {
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
    }

    /**
     * The client's address: the first address of X-Forwarded-For, else Proxy-Client-IP, else
     * WL-Proxy-Client-IP, else the connection's address. Behind the security filter the request
     * already answers these headers with the address it worked out.
     */
    public static String getRealRemoteIp(HttpServletRequest request) {
        for (String header : new String[]{"x-forwarded-for", "Proxy-Client-IP", "WL-Proxy-Client-IP"}) {
            String ip = request.getHeader(header);
            if (ip != null && !ip.trim().isEmpty() && !"unknown".equalsIgnoreCase(ip.trim())) {
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }

    /**
     * HTML-encodes a text for a page. With keepText the characters that make markup (&amp; &lt;
     * &gt; ' /) are encoded and every other character stays as it is, so messages in any language
     * stay readable and a JSON text stays JSON (its callers parse the field JSON they clean); without
     * it every character outside letters and digits is encoded.
     */
    public static String encodeForHtml(String text, boolean keepText) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (!keepText) {
            return ESAPI.encoder().encodeForHTML(text);
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append("&#x27;"); break;
                case '/': sb.append("&#x2F;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Whether the check of the given type ("XSS", "SQL", "DATA_VERIFY", ...) is skipped for this
     * parameter of this path: the tenant's security-check white list holds, under the type, entries
     * {"url": path (a closing * matches a prefix), "param": name (blank or "_all_param_": every
     * parameter)}.
     */
    public static boolean isIgnoreSecurityCheck(String tenantKey, String url, String param, String value, String type) {
        JSONObject whiteList = SecurityConfigInfo.getSecurityCheckWhiteList(tenantKey);
        if (whiteList == null || type == null || !whiteList.containsKey(type)) {
            return false;
        }
        JSONArray entries = whiteList.getJSONArray(type);
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (matchesUrl(text(entry, "url"), url) && matchesParam(text(entry, "param"), param)) {
                return true;
            }
        }
        return false;
    }

    /**
     * As above; for "DATA_VERIFY" the value is then checked against the data rules of config
     * ({"rules": [{"url", "param", "regex", "desc"}]}): a value that a rule of its path and
     * parameter does not match throws SecurityUrlParamRuleException with that rule.
     */
    public static boolean isIgnoreSecurityCheck(JSONObject config, String tenantKey, String url, String param, String value, String type) {
        if (isIgnoreSecurityCheck(tenantKey, url, param, value, type)) {
            return true;
        }
        if (!"DATA_VERIFY".equals(type) || config == null || value == null) {
            return false;
        }
        JSONArray rules = config.getJSONArray("rules");
        for (int i = 0; rules != null && i < rules.size(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            String regex = text(rule, "regex");
            if (regex != null && matchesUrl(text(rule, "url"), url) && matchesParam(text(rule, "param"), param)
                    && !Pattern.compile(regex).matcher(value).matches()) {
                String desc = text(rule, "desc");
                throw new SecurityUrlParamRuleException(rule, url, param, value,
                        desc == null || desc.isEmpty() ? "Parameter " + param + " does not match its data rule." : desc);
            }
        }
        return false;
    }

    private static String text(JSONObject json, String key) {
        return json.containsKey(key) ? json.getString(key) : null;
    }

    private static boolean matchesUrl(String pattern, String url) {
        if (pattern == null || pattern.isEmpty() || url == null) {
            return false;
        }
        return pattern.endsWith("*") ? url.startsWith(pattern.substring(0, pattern.length() - 1)) : pattern.equals(url);
    }

    private static boolean matchesParam(String pattern, String param) {
        return pattern == null || pattern.isEmpty() || "_all_param_".equals(pattern) || pattern.equals(param);
    }

    /**
     * The text made safe inside a quoted SQL string literal (MySQL/MariaDB rules): backslashes and
     * single quotes are doubled. Null stays null.
     */
    public static String ecodeForSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Refuses text that is to be put into SQL as it stands (a tenant key, a column name, a plain
     * value) when it holds what could end or comment out the statement: quotes, a semicolon, a
     * backslash, or comment marks.
     *
     * @throws IllegalArgumentException when the text holds one of them
     */
    public static void sqlCheck(String value) {
        if (value == null) {
            return;
        }
        if (SQL_UNSAFE.matcher(value).find()) {
            throw new IllegalArgumentException("unsafe text for SQL: " + value);
        }
    }

    private static final Pattern SQL_UNSAFE = Pattern.compile("['\"`;\\\\]|--|/\\*|\\*/|#");
}
