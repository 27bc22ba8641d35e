package com.zalmevel.common.elog.util;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.FromTerminalType;
import com.zalmevel.common.elog.threadlocal.ElogThreadLocal;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.user.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers of the operation-log writers: the signed-in employee, tenant and language, numbers,
 * compressed parameters, and the request a record comes from.
 */
public class ElogUtils {

    /** Longest piece of a CLOB literal (Oracle limits a string literal to 4000 bytes). */
    private static final int CLOB_PIECE = 1000;

    private ElogUtils() {
    }

    /** The signed-in employee's id, or null. */
    public static String getEmployeeId() {
        return TenantRpcContext.getEmployeeId();
    }

    /** The current tenant, or null. */
    public static String getTenantKey() {
        return TenantRpcContext.getTenantKey();
    }

    /** The signed-in user's name, or null. */
    public static String getUserName() {
        User user = UserContext.getCurrentUser();
        return user == null ? null : user.getUsername();
    }

    /** The language of the signed-in employee (7 without one). */
    public static int currentLanguage() {
        Long employeeId = TenantRpcContext.getEmployeeIdLong();
        return employeeId == null ? 7 : I18nLanguageUtil.getLangId(employeeId);
    }

    /** The log context of the innermost annotated call running on this thread, or null. */
    public static LoggerContext currentElogContext() {
        return ElogThreadLocal.getLast();
    }

    /** The text as a number, or -1 when it is none. */
    public static long getLongValue(String value) {
        return Util.getLongValue(value);
    }

    /** True when the text is a whole number. */
    public static boolean isLongValue(String value) {
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The value's text, or the default for null or an empty text. */
    public static String null2String(Object value, String defaultValue) {
        return value == null || value.toString().isEmpty() ? defaultValue : value.toString();
    }

    /** The text gzipped and Base64-encoded (its encoded form starts with "H4s"); "" stays "". */
    public static String compress(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return text;
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * The (already quote-escaped) text as the body of TO_CLOB( ... ): string literals short enough
     * for Oracle, joined by "|| TO_CLOB(" so the whole value is one CLOB.
     */
    public static String handleClobColumn(String text) {
        if (text == null) {
            return "''";
        }
        List<String> pieces = new ArrayList<>();
        int start = 0;
        while (start < text.length() || pieces.isEmpty()) {
            int end = Math.min(text.length(), start + CLOB_PIECE);
            // a doubled quote must not be cut in two
            if (end < text.length() && countQuotesBefore(text, end) % 2 == 1) {
                end++;
            }
            pieces.add("'" + text.substring(start, end) + "'");
            start = end;
        }
        return String.join(") || TO_CLOB(", pieces);
    }

    private static int countQuotesBefore(String text, int end) {
        int count = 0;
        for (int i = end - 1; i >= 0 && text.charAt(i) == '\''; i--) {
            count++;
        }
        return count;
    }

    /**
     * Marks the field (a column name of the log table) as kept in the search index: the row keeps
     * the text "ES" in its place.
     */
    public static <T> LoggerContext<T> getEsField(LoggerContext<T> context, String field) {
        switch (field.trim().toLowerCase()) {
            case "interfacename": context.setInterfaceName("ES"); break;
            case "operatetype": context.setOperateType("ES"); break;
            case "operatedesc": context.setOperatedesc("ES"); break;
            case "params": context.setParamsStr("ES"); break;
            case "clientip": context.setClientIp("ES"); break;
            case "groupnamelabel": context.setGroupNameLabel("ES"); break;
            case "redoservice": context.setRedoService("ES"); break;
            case "redocontext": context.setRedoContextStr("ES"); break;
            case "cancelservice": context.setCancelService("ES"); break;
            case "cancelcontext": context.setCancelContextStr("ES"); break;
            case "device": context.setDevice("ES"); break;
            case "groupid": context.setGroupId("ES"); break;
            case "belongmainid": context.setBelongMainId("ES"); break;
            case "requesturl": context.setRequestUrl("ES"); break;
            case "requesturi": context.setRequestUri("ES"); break;
            case "log_result": context.setResult("ES"); break;
            case "fromterminal": context.setFromTerminal("ES"); break;
            case "resultdesc": context.setResultDesc("ES"); break;
            case "old_content": context.setOld_content("ES"); break;
            case "link_type": context.setLink_type("ES"); break;
            default: break;
        }
        return context;
    }

    /** Fills what the record does not have yet from the HTTP request it comes from. */
    public static void initRequestInfo(HttpServletRequest request, LoggerContext context) {
        if (StringUtils.isEmpty(context.getClientIp())) {
            context.setClientIp(SecurityUtil.getRealRemoteIp(request));
        }
        if (StringUtils.isEmpty(context.getRequestUrl())) {
            context.setRequestUrl(request.getRequestURL().toString());
        }
        if (StringUtils.isEmpty(context.getRequestUri())) {
            context.setRequestUri(request.getRequestURI());
        }
        String userAgent = StringUtils.defaultString(request.getHeader("User-Agent"));
        if (StringUtils.isEmpty(context.getDevice())) {
            context.setDevice(userAgent);
        }
        if (StringUtils.isEmpty(context.getFromTerminal())) {
            context.setFromTerminal(terminal(userAgent).getCode());
        }
    }

    /** Fills the client address of a record that comes from no HTTP request: this machine. */
    public static void initRpcInfo(LoggerContext context) {
        if (StringUtils.isEmpty(context.getClientIp())) {
            try {
                context.setClientIp(InetAddress.getLocalHost().getHostAddress());
            } catch (IOException e) {
                context.setClientIp("127.0.0.1");
            }
        }
    }

    private static FromTerminalType terminal(String userAgent) {
        String agent = userAgent.toLowerCase();
        if (agent.contains("micromessenger")) {
            return agent.contains("wxwork") ? FromTerminalType.WECHAT : FromTerminalType.MICO_MSG;
        }
        if (agent.contains("android")) {
            return FromTerminalType.ANDROID;
        }
        if (agent.contains("iphone") || agent.contains("ipad")) {
            return FromTerminalType.IPHONE;
        }
        if (agent.contains("mobile")) {
            return FromTerminalType.MOBILE;
        }
        return FromTerminalType.PC;
    }
}
