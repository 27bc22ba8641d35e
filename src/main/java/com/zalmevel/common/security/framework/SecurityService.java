package com.zalmevel.common.security.framework;

import com.zalmevel.common.security.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;

public interface SecurityService {
    boolean checkSApiSecurity(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean checkCsrf(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean checkOrigin(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    void addSecurityHeader(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    JSONObject securityCheck(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean checkHost(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean checkResource(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean isEnableXssFilter(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean checkBlackIp(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    JSONObject getDataVerifyConfig();

    boolean isEnableSqlFilter(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    void logSqlInjectEvent(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    void logXssInjectionEvent(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean isEnableSecurity();

    boolean isEnableCookieAttribute(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean isEnableTransfer(String paramString);

    boolean checkRpcSecurity(Invoker<?> paramInvoker, Invocation paramInvocation);

    String getDomainValidateMsg();

    boolean isWhiteDomain(HttpServletRequest paramHttpServletRequest, String paramString1, String paramString2);

    boolean isWhiteDomain(String paramString1, String paramString2, String paramString3, String paramString4);

    boolean isEnableScanFilter(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);

    boolean getShowErrorDetail();

    boolean isEnableDataVerify();

    boolean logSecurityEvent(JSONObject paramJSONObject, HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse, String paramString);

    boolean isEnableDataVerify(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse);
}
