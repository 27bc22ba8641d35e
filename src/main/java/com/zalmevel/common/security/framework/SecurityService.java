/*
 * Contract for the security checks used by the web and RPC layers. It covers per-request checks on
 * servlet request and response pairs (most of which answer true or false), feature switches, event
 * logging and domain whitelisting. An implementation is fetched as a Spring bean; in the shown
 * code DubboSecurityFilter calls only checkRpcSecurity.
 */
package com.zalmevel.common.security.framework;

import com.zalmevel.common.security.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;

public interface SecurityService {
    boolean checkSApiSecurity(HttpServletRequest request, HttpServletResponse response);

    boolean checkCsrf(HttpServletRequest request, HttpServletResponse response);

    boolean checkOrigin(HttpServletRequest request, HttpServletResponse response);

    void addSecurityHeader(HttpServletRequest request, HttpServletResponse response);

    JSONObject securityCheck(HttpServletRequest request, HttpServletResponse response);

    boolean checkHost(HttpServletRequest request, HttpServletResponse response);

    boolean checkResource(HttpServletRequest request, HttpServletResponse response);

    boolean isEnableXssFilter(HttpServletRequest request, HttpServletResponse response);

    boolean checkBlackIp(HttpServletRequest request, HttpServletResponse response);

    JSONObject getDataVerifyConfig();

    boolean isEnableSqlFilter(HttpServletRequest request, HttpServletResponse response);

    void logSqlInjectEvent(HttpServletRequest request, HttpServletResponse response);

    void logXssInjectionEvent(HttpServletRequest request, HttpServletResponse response);

    boolean isEnableSecurity();

    boolean isEnableCookieAttribute(HttpServletRequest request, HttpServletResponse response);

    boolean isEnableTransfer(String tenantKey);

    /**
     * A false return makes DubboSecurityFilter reject the RPC with SecurityRpcException, and a
     * thrown exception becomes an RpcException.
     */
    boolean checkRpcSecurity(Invoker<?> invoker, Invocation invocation);

    String getDomainValidateMsg();

    /**
     * This overload takes the request; the next one takes the tenant key and server host directly.
     */
    boolean isWhiteDomain(HttpServletRequest request, String url, String type);

    boolean isWhiteDomain(String tenantKey, String url, String serverHost, String type);

    boolean isEnableScanFilter(HttpServletRequest request, HttpServletResponse response);

    boolean getShowErrorDetail();

    boolean isEnableDataVerify();

    boolean logSecurityEvent(JSONObject detail, HttpServletRequest request, HttpServletResponse response, String type);

    /**
     * This overload takes the request and response; the one above takes no arguments.
     */
    boolean isEnableDataVerify(HttpServletRequest request, HttpServletResponse response);
}
