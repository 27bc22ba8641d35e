/*
 * Builds a POST to another module's open browser endpoint and hands the reply to a parser. A
 * request is made through a static of factory, which sets module, browser type and request type,
 * and parameters then go into a mutable map that becomes the JSON body. requestForMap looks up
 * RestClient in the Spring context on each call, builds the path from the three fields, and sends
 * headers taken from the tenant RPC context and the current servlet request. Subclasses reuse the
 * protected constructor and setters to preset the request type.
 */
package com.zalmevel.common.component.browser.rest.requestservice;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.component.browser.rest.requestservice.entity.RestBrowserRequestType;
import com.zalmevel.common.component.browser.rest.requestservice.parser.ResultParser;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.framework.remote.client.rest.RestClient;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Slf4j
public class RestBrowserRequest {
    /**
     * Request body; getParam returns this same map, so changes made through it go into the next
     * request.
     */
    protected Map<String, Object> param = new HashMap<>();
    protected String browserModule;
    protected String browserType;
    protected RestBrowserRequestType restBrowserRequestType;

    protected RestBrowserRequest() {

    }

    /**
     * Leaves param empty; callers fill it with addParam or the overload below.
     */
    public static RestBrowserRequest of(@NotNull String browserModule, @NotNull String browserType, @NotNull RestBrowserRequestType restBrowserRequestType) {
        RestBrowserRequest restBrowserRequest = new RestBrowserRequest();

        restBrowserRequest.setBrowserModule(browserModule);
        restBrowserRequest.setBrowserType(browserType);
        restBrowserRequest.setRestBrowserRequestType(restBrowserRequestType);
        return restBrowserRequest;
    }

    /**
     * fixParam entries are copied only when the map is non-null and non-empty; a later addParam
     * with the same key replaces them.
     */
    public static RestBrowserRequest of(@Nullable Map<String, Object> fixParam, @NotNull String browserModule, @NotNull String browserType, @NotNull RestBrowserRequestType restBrowserRequestType) {
        RestBrowserRequest restBrowserRequest = of(browserModule, browserType, restBrowserRequestType);
        if (CollectionUtil.isNotEmpty(fixParam)) {
            restBrowserRequest.getParam().putAll(fixParam);
        }
        return restBrowserRequest;
    }

    /**
     * Posts param to /sapi/{module}/open/browser/{type name}/{browserType}, e.g. module demo, type
     * data, browserType user gives /sapi/demo/open/browser/data/user. Returns null when the reply
     * is not a Map.
     */
    public Map<String, Object> requestForMap() {
        RestClient restClient = IOCContext.getBean(RestClient.class);
        String path = "/sapi/" + browserModule + "/open/browser/" + restBrowserRequestType.name() + "/" + browserType;
        Object o = restClient.postForObject(getHttpHeaders(), path, param, Object.class);
        if (o instanceof Map) {
            return (Map<String, Object>)o;
        } else {
            return null;
        }
    }

    /**
     * The reply from requestForMap, which may be null, goes straight to the parser.
     */
    public <T> T request(ResultParser<T> resultParser) {
        Map<String, Object> request = this.requestForMap();
        return resultParser.parse(request);
    }

    /**
     * Static, so it needs no request instance; each context header is added only when its value is
     * non-empty.
     */
    public static HttpHeaders getHttpHeaders() {
        HttpHeaders requestHeaders = new HttpHeaders();
        // ------------------- context start --------------------
        // 当前租户
        String tenantKey = TenantRpcContext.getTenantKey();
        // 当前租户对应的eteamsid
        String eteamsId = TenantRpcContext.getEteamsId();
        // 获取当前人员id
        String employeeId = TenantRpcContext.getEmployeeId();
        // 设置请求头参数
        if (StringUtils.isNotEmpty(employeeId)) {
            requestHeaders.set("employeeId", employeeId);
        }
        // 设置请求头租户id
        if (StringUtils.isNotEmpty(tenantKey)) {
            requestHeaders.set("tenantKey", tenantKey);
        }
        // 设置请求头eteamsId
        if (StringUtils.isNotEmpty(eteamsId)) {
            requestHeaders.set("eteamsId", eteamsId);
        }

        String ebBusinessId = "";
        try {
            // RequestContextHolder returns null when no servlet request is bound to the thread, so
            // the header copy is skipped then.
            if ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes() != null) {
                HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
                // 兼容小写的请求头
                ebBusinessId = request.getHeader("ebBusinessId");
                if (StringUtils.isEmpty(ebBusinessId)) {
                    ebBusinessId = request.getHeader("ebbusinessId");
                }
            }
            if (StringUtils.isNotEmpty(ebBusinessId)) {
                requestHeaders.set("ebBusinessId", ebBusinessId);
            }
        } catch (Exception e) {
            // Errors while reading the business id are logged and swallowed, so the call still
            // goes out without that header.
            log.error(e.getMessage(), e);
        }
        // context end
        if ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes() != null) {
            // A second lookup of the servlet request, outside the try, copies the caller's
            // timezoneoffset header when present.
            HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
            String timezoneoffset = request.getHeader("timezoneoffset");
            if (StringUtils.isNotEmpty(timezoneoffset)) {
                requestHeaders.set("timezoneoffset", timezoneoffset);
            }
        }

        // These fixed headers are set on every call, whatever the context.
        requestHeaders.set("dataSourceForwardFlag", "forwarded");
        // 设置请求头参数json
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        requestHeaders.set("apiType", "open");
        return requestHeaders;
    }

    /**
     * Returns this so calls can be chained; an existing key is overwritten.
     */
    public RestBrowserRequest addParam(String key, Object value) {
        this.param.put(key, value);
        return this;
    }

    public Map<String, Object> getParam() {
        return this.param;
    }

    /**
     * Replaces the body by reference, so later changes to the caller's map show in the request.
     */
    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    protected String getBrowserModule() {
        return this.browserModule;
    }

    protected String getBrowserType() {
        return this.browserType;
    }

    protected RestBrowserRequestType getRestBrowserRequestType() {
        return this.restBrowserRequestType;
    }

    /**
     * Protected setters let subclass factories fill the fields without going through of.
     */
    protected void setBrowserModule(final String browserModule) {
        this.browserModule = browserModule;
    }

    protected void setBrowserType(final String browserType) {
        this.browserType = browserType;
    }

    protected void setRestBrowserRequestType(final RestBrowserRequestType restBrowserRequestType) {
        this.restBrowserRequestType = restBrowserRequestType;
    }
}
