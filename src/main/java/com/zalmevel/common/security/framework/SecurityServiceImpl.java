/*
 * Answers the request filters' questions about which security checks are on, and runs the
 * per-request checks. Each setting is fetched from SecurityRpc by name and read through isEnable.
 * For xss, sql and dataVerify, the request-taking enable methods also store the setting's
 * handleWay on the current thread (ThreadLocalManager or RequestParamThreadLocal). securityCheck
 * chains the address blacklist, csrf, SecurityCore's custom rules, the wrapper's parameter and
 * body checks and the security headers, and returns a JSON result; findings are sent to the
 * security service through logSecurityEvent.
 */
package com.zalmevel.common.security.framework;

import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.mybatis.sqlinjection.interceptor.RequestParamThreadLocal;
import com.zalmevel.common.security.framework.webcontainer.HttpServletRequestWeaver;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.reflect.core.SecurityCore;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.common.security.rpc.SecurityRpc;
import com.zalmevel.common.security.transfer.rpc.SecurityTransferRpc;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.common.security.util.StringUtil;
import com.zalmevel.common.security.util.ThreadLocalManager;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The request-security checks of this program. What is on comes from the tenant's security settings
 * that SecurityRpc keeps from the security service: entries by securityName ("security" for the
 * checks as a whole, "xss", "sql", "scan", "dataVerify", "cookie", "csrf"), each with isEnable and,
 * for xss, sql and dataVerify, handleWay (true: refuse the request; false: only record the finding).
 */
@Service
public class SecurityServiceImpl implements SecurityService {

    private static final Logger logger = LoggerFactory.getLogger(SecurityServiceImpl.class);

    @Autowired
    private SecurityRpc securityRpc;

    @Autowired
    private SecurityTransferRpc securityTransferRpc;

    /**
     * Off unless the property is set; it is only passed on through getShowErrorDetail.
     */
    @Value("${weaver.security.show-error-detail:false}")
    private boolean showErrorDetail;

    private SecurityCore securityCore;

    /**
     * SecurityCore is handed this service before initRules runs; every custom rule check in
     * securityCheck goes through this one core instance.
     */
    @PostConstruct
    public void initSecurityCore() {
        securityCore = new SecurityCore();
        securityCore.setSecurityService(this);
        securityCore.initRules(false);
    }

    private JSONObject config(String securityName) {
        return securityRpc.getSecurityConfig(null, securityName, true);
    }

    /**
     * A missing setting, or one without isEnable, counts as off.
     */
    private boolean isEnable(JSONObject config) {
        return config != null && config.containsKey("isEnable") && config.getBooleanValue("isEnable");
    }

    /** Without handleWay the finding refuses the request. */
    private boolean handleWay(JSONObject config) {
        return !config.containsKey("handleWay") || config.getBooleanValue("handleWay");
    }

    /**
     * A passing result carries only securityCheckResult = true. A failing one adds statusCode and
     * msg, e.g. {securityCheckResult: false, statusCode: 403, msg: ...} for a blacklisted address.
     */
    private static JSONObject result(boolean pass, int statusCode, String msg) {
        JSONObject json = new JSONObject();
        json.put("securityCheckResult", pass);
        if (!pass) {
            json.put("statusCode", statusCode);
            json.put("msg", msg);
        }
        return json;
    }

    @Override
    public boolean isEnableSecurity() {
        return isEnable(config("security"));
    }

    @Override
    public boolean isEnableXssFilter(HttpServletRequest request, HttpServletResponse response) {
        JSONObject config = config("xss");
        if (!isEnable(config)) {
            return false;
        }
        // Stored per thread, so this must run on the request's own thread before its values are
        // checked.
        ThreadLocalManager.setXssHandleWay(handleWay(config));
        return true;
    }

    @Override
    public boolean isEnableSqlFilter(HttpServletRequest request, HttpServletResponse response) {
        JSONObject config = config("sql");
        if (!isEnable(config)) {
            return false;
        }
        // Same pattern for SQL: the handleWay goes to RequestParamThreadLocal, which
        // logSqlInjectEvent also reads from.
        RequestParamThreadLocal.setSqlHandleWay(handleWay(config));
        return true;
    }

    @Override
    public boolean isEnableScanFilter(HttpServletRequest request, HttpServletResponse response) {
        return isEnable(config("scan"));
    }

    @Override
    public boolean isEnableDataVerify() {
        // Unlike the overload taking the request, this only reports the setting and stores no
        // handleWay.
        return isEnable(config("dataVerify"));
    }

    @Override
    public boolean isEnableDataVerify(HttpServletRequest request, HttpServletResponse response) {
        JSONObject config = config("dataVerify");
        if (!isEnable(config)) {
            return false;
        }
        ThreadLocalManager.setDataVerifyHandleWay(handleWay(config));
        return true;
    }

    @Override
    public JSONObject getDataVerifyConfig() {
        return config("dataVerify");
    }

    @Override
    public boolean isEnableCookieAttribute(HttpServletRequest request, HttpServletResponse response) {
        return isEnable(config("cookie"));
    }

    @Override
    public boolean isEnableTransfer(String tenantKey) {
        return securityTransferRpc.isEnableTransfer(tenantKey);
    }

    @Override
    public boolean getShowErrorDetail() {
        return showErrorDetail;
    }

    /**
     * In order: the blacklisted addresses, the csrf token when "csrf" is on, the custom rules run
     * before, then the parameters and the kept body are read through the wrapper, which runs the
     * XSS, SQL and data checks on them (a refused XSS value ends here with XssCheckException), the
     * security headers are added and the custom rules run after.
     */
    @Override
    public JSONObject securityCheck(HttpServletRequest request, HttpServletResponse response) {
        // Each step that fails returns at once, so later steps, including the security headers,
        // are skipped for a refused request.
        if (!checkBlackIp(request, response)) {
            return result(false, 403, "IP address is not allowed to access.");
        }
        if (isEnable(config("csrf")) && !checkCsrf(request, response)) {
            return result(false, 403, "CSRF token check failed.");
        }
        JSONObject before = securityCore.executeBeforeCustomRules(request, response);
        // A refused before-rule result is returned as it is, keeping its own status and message.
        if (!before.getBooleanValue("securityCheckResult")) {
            return before;
        }
        // The map itself is dropped; the call makes the wrapper read the parameters, which runs
        // the checks on them.
        request.getParameterMap();
        // The body is read again only when the wrapper has kept one; a read error is logged and
        // the check goes on rather than refusing the request.
        if (request instanceof HttpServletRequestWeaver && ((HttpServletRequestWeaver) request).getBytes() != null) {
            try {
                request.getInputStream();
            } catch (java.io.IOException e) {
                logger.error("request body check failed", e);
            }
        }
        addSecurityHeader(request, response);
        // Whatever the after-rules return becomes the result of the whole check.
        return securityCore.executeAfterCustomRules(request, response);
    }

    @Override
    public boolean checkBlackIp(HttpServletRequest request, HttpServletResponse response) {
        // With no blacklist, every address passes.
        JSONArray blackIps = SecurityConfigInfo.getSecurityBlackIp(null);
        return blackIps == null || !blackIps.contains(SecurityUtil.getRealRemoteIp(request));
    }

    /** A state-changing request must send the csrfToken cookie's value again in the X-CSRF-TOKEN header. */
    @Override
    public boolean checkCsrf(HttpServletRequest request, HttpServletResponse response) {
        String method = request.getMethod().toUpperCase(Locale.ROOT);
        // GET, HEAD and OPTIONS skip the token check.
        if ("GET".equals(method) || "HEAD".equals(method) || "OPTIONS".equals(method)) {
            return true;
        }
        String token = StringUtil.getCookie(request, "csrfToken");
        // A missing header never matches, since equals(null) is false, and a blank cookie fails as
        // well.
        return StringUtils.isNotBlank(token) && token.equals(request.getHeader("X-CSRF-TOKEN"));
    }

    /** A cross-site request (Origin, else Referer) must come from this host or a white domain. */
    @Override
    public boolean checkOrigin(HttpServletRequest request, HttpServletResponse response) {
        // Origin is used when it is not blank, else Referer; with neither, the request passes.
        String origin = StringUtils.defaultIfBlank(request.getHeader("Origin"), request.getHeader("Referer"));
        return StringUtils.isBlank(origin) || isWhiteDomain(request, origin, "origin");
    }

    /** The Host header must name this server or a white domain. */
    @Override
    public boolean checkHost(HttpServletRequest request, HttpServletResponse response) {
        String host = request.getHeader("Host");
        // Prefixing "//" lets URI parse the header as an authority, so "app.local:8080" yields
        // host app.local and the port is ignored; the server's own name here is getLocalName, not
        // getServerName.
        return StringUtils.isBlank(host) || isWhiteDomain(null, "//" + host, request.getLocalName(), "host");
    }

    /** The path must not climb out of its folder nor reach WEB-INF or META-INF. */
    @Override
    public boolean checkResource(HttpServletRequest request, HttpServletResponse response) {
        // Lowercasing first makes the match ignore case, so %2E%2E and WEB-INF are caught as well.
        String uri = StringUtils.defaultString(request.getRequestURI()).toLowerCase(Locale.ROOT);
        return !(uri.contains("../") || uri.contains("..\\") || uri.contains("%2e%2e") || uri.contains("web-inf") || uri.contains("meta-inf"));
    }

    /** A server API (/sapi/) is called only from the suite's servers. */
    @Override
    public boolean checkSApiSecurity(HttpServletRequest request, HttpServletResponse response) {
        // Any other path passes without an address check.
        return !StringUtils.defaultString(request.getRequestURI()).startsWith("/sapi/")
                || securityRpc.isInServerIpList(SecurityUtil.getRealRemoteIp(request));
    }

    @Override
    public void addSecurityHeader(HttpServletRequest request, HttpServletResponse response) {
        // The tenant's header list is used, else the one stored under "all_teams"; with neither,
        // nothing is added.
        JSONArray headers = securityRpc.getAllSecurityHeaders(SecurityConfigInfo.getOrDefaultTenantKey(null));
        if (headers == null) {
            headers = securityRpc.getAllSecurityHeaders("all_teams");
        }
        if (headers == null) {
            return;
        }
        for (int i = 0; i < headers.size(); i++) {
            JSONObject header = headers.getJSONObject(i);
            for (String name : header.keySet()) {
                // Headers the response already has are kept, so these only fill gaps.
                if (!response.containsHeader(name)) {
                    response.setHeader(name, header.getString(name));
                }
            }
        }
    }

    @Override
    public String getDomainValidateMsg() {
        return "The address to go to is not in the white domain list.";
    }

    @Override
    public boolean isWhiteDomain(HttpServletRequest request, String url, String type) {
        // Compares against the request's server name, and passes a null tenant key for the
        // white-domain lookup.
        return isWhiteDomain(null, url, request.getServerName(), type);
    }

    /**
     * A relative address, this server's own host, and a white domain or one of its sub-domains pass.
     */
    @Override
    public boolean isWhiteDomain(String tenantKey, String url, String serverHost, String type) {
        String host;
        URI uri;
        try {
            // A string that URI cannot parse is refused.
            uri = URI.create(url.trim());
            host = uri.getHost();
        } catch (Exception e) {
            return false;
        }
        if (host == null) {
            // Without a host, only a relative address passes: "/home" has no scheme and passes,
            // while "javascript:x" has a scheme and one starting with "//" is refused.
            return uri.getScheme() == null && !url.trim().startsWith("//");
        }
        if (host.equalsIgnoreCase(serverHost)) {
            return true;
        }
        JSONArray whiteDomains = SecurityConfigInfo.getSecurityWhiteDomain(tenantKey);
        if (whiteDomains == null) {
            return false;
        }
        // A white domain matches itself and any sub-domain, ignoring case: with "corp.test"
        // listed, "a.corp.test" passes but "xcorp.test" does not, because the suffix must start
        // with a dot.
        for (int i = 0; i < whiteDomains.size(); i++) {
            String domain = String.valueOf(whiteDomains.get(i)).toLowerCase(Locale.ROOT);
            String lowerHost = host.toLowerCase(Locale.ROOT);
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** An RPC call is served only when it comes from one of the suite's servers. */
    @Override
    public boolean checkRpcSecurity(Invoker<?> invoker, Invocation invocation) {
        // With security off, every call is served; a call with no known remote host is also
        // served.
        if (!isEnableSecurity()) {
            return true;
        }
        String remoteHost = RpcContext.getServiceContext().getRemoteHost();
        return remoteHost == null || securityRpc.isInServerIpList(remoteHost);
    }

    @Override
    public void logSqlInjectEvent(HttpServletRequest request, HttpServletResponse response) {
        JSONArrayInterface replaced = RequestParamThreadLocal.isReplaceSql();
        JSONObject detail = new JSONObject();
        // The detail holds the replaced SQL as text, or null when nothing was recorded.
        detail.put("sql", replaced == null ? null : replaced.toString());
        logSecurityEvent(detail, request, response, "SQL");
    }

    @Override
    public void logXssInjectionEvent(HttpServletRequest request, HttpServletResponse response) {
        logSecurityEvent(ThreadLocalManager.getInjectParam(), request, response, "XSS");
    }

    /**
     * Sends the event (type, address, path, tenant, time, its details) to the security service.
     */
    @Override
    public boolean logSecurityEvent(JSONObject detail, HttpServletRequest request, HttpServletResponse response, String type) {
        // The event is always logged locally; the method returns true only when the send result
        // exists and reports success.
        Map<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("eventType", type);
        eventInfo.put("tenantKey", TenantRpcContext.getCurrentTenantKey());
        eventInfo.put("eventTime", System.currentTimeMillis());
        eventInfo.put("detail", detail == null ? null : detail.toString());
        if (request != null) {
            eventInfo.put("url", request.getRequestURI());
            eventInfo.put("clientIp", SecurityUtil.getRealRemoteIp(request));
        }
        logger.warn("security event {}: {}", type, eventInfo);
        AsyncSendResultBean sent = securityRpc.logSecurityEventInfo(eventInfo);
        return sent != null && sent.isStatus();
    }
}
