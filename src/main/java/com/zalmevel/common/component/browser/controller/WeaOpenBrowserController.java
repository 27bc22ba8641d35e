/*
 * Serves browser data and autocomplete requests under the open browser paths, with the caller's
 * identity taken from request headers. Each endpoint merges query and body parameters, resolves a
 * Browser from the registry on the request thread, and then passes the call to execute. execute
 * runs the call on a dedicated thread pool, after installing the tenant RPC targets and an
 * authentication for the employee named in the headers. The request thread waits for the result,
 * and the pooled thread's security and thread-local state is cleared after every call.
 */
package com.zalmevel.common.component.browser.controller;

import com.google.common.primitives.Longs;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.inherit.E10ThreadLocalContainer;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.base.inherit.MonitorSqlCache;
import com.zalmevel.common.component.browser.handler.BrowserCustomHandler;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.browser.util.ParamsUtil;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.util.threadlocal.WeaThreadLocalUtil;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.StringUtils;
import com.zalmevel.teams.security.cas.TeamsUserDetails;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.dubbo.rpc.RpcContext;
import org.jasig.cas.client.validation.AssertionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping({"/sapi/{module}/open/browser","/sapi/{module}/{childmodule}/{thirdmodule}/open/browser","/sapi/{module}/{childmodule}/open/browser"})
public class WeaOpenBrowserController {

    private static final Logger log = LoggerFactory.getLogger(WeaOpenBrowserController.class);

	// Points at the same class as log; the endpoints and getBrowser use this logger, while execute
	// uses log.
	private static final Logger logger = LoggerFactory.getLogger(com.zalmevel.common.component.browser.controller.WeaOpenBrowserController.class);

    @Resource
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    
    // execute submits every browser call to this pool; @Lazy makes Spring inject a proxy that
    // resolves the named bean on first use.
    @Lazy
    @Resource(name = "browserOpenServiceExecutor")
    private ThreadPoolTaskExecutor browserOpenExecutor;
    
    // Returns the resolved browser's data copied into a fresh map. A missing browser or an
    // exception from the browser becomes a failed WeaResult rather than an HTTP error.
    @RequestMapping("/data/{type}")
    public WeaResult<Map<String, Object>> getBrowserData(@PathVariable("module") String module, @PathVariable(value = "type") String type,
        @RequestBody(required = false) Map<String, Object> params, HttpServletRequest request, HttpServletResponse response) {
        // A request without the apiType header is rejected before any merging or lookup; the
        // header's value is not used beyond this check.
        String apiType = request.getHeader("apiType");
        if(StringUtils.isBlank(apiType)){
            throw new UnsupportedOperationException("error request");
        }

        // getBrowser reads browserModule and browserType from this merged map and may add
        // customBrowser_sign to it. The lookup must therefore run on this map before the browser
        // call sees it.
        Map<String, Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request, response), params, type,
            module);
        // Runs on the request thread before execute; only the supplier body below runs on the
        // pool.
        Browser browser = getBrowser(mergeParams, type, request);
        return execute(request, () ->{
            Map<String, Object> apidatas = new HashMap<>();
            if (Objects.nonNull(browser)) {
                try {
                    BrowserCustomHandler.handleDataScopeConfigs(mergeParams);
                    Map<String, Object> data = browser.getBrowserData(mergeParams);
                    // A null result is treated as empty, so the caller gets a success with an
                    // empty map.
                    if (data != null) {
                        apidatas.putAll(data);
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    // Browser exceptions end here as a failure that carries the message, so
                    // execute's own catch mostly sees errors from building the context.
                    return WeaResult.fail(e.getMessage(), e);
                }
            } else {
                logger.error("browser not found type: {}", type);
                return WeaResult.fail("browser not found type " + type, true);
            }
            return WeaResult.success(apidatas);
        });
    }

    // Follows the same flow as getBrowserData but calls browserAutoComplete. Here the result map
    // is created on the request thread and filled on the pool thread; join in execute makes the
    // filled map visible before the method returns.
    @WeaPermission(publicPermission = true)
    @RequestMapping("/complete/{type}")
    public WeaResult<Map<String, Object>> browserAutoComplete(@PathVariable("module") String module, @PathVariable(value = "type") String type,
        @RequestBody(required = false) Map<String, Object> params, HttpServletRequest request, HttpServletResponse response) {
        String apiType = request.getHeader("apiType");
        if(StringUtils.isBlank(apiType)){
            throw new UnsupportedOperationException("error request");
        }

        Map<String, Object> apidatas = new HashMap<>();
        Map<String, Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request, response), params, type,
            module);
        Browser browser = getBrowser(mergeParams, type, request);
        return execute(request, () ->{
            if (Objects.nonNull(browser)) {
                try {
                    BrowserCustomHandler.handleDataScopeConfigs(mergeParams);
                    Map<String, Object> data = browser.browserAutoComplete(mergeParams);
                    if (data != null) {
                        apidatas.putAll(data);
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    return WeaResult.fail(e.getMessage(), e);
                }
            } else {
                logger.error("browser not found type: {}", type);
                return WeaResult.fail("browser not found type " + type, true);
            }
            return WeaResult.success(apidatas);
        });
    }


    // Captures three identity headers, runs the supplier on browserOpenExecutor with those values
    // set as RPC targets and as the authenticated user, and blocks until it finishes. If setting
    // up that context throws, the error is logged and the fallback failure "error context build"
    // is returned instead.
    private WeaResult<Map<String, Object>> execute(HttpServletRequest request, Supplier<WeaResult<Map<String, Object>>> runnable){
        // The headers are read here as plain strings so the pool thread never touches the request
        // object.
        String tenantKey = request.getHeader("tenantKey");
        String employeeId = request.getHeader("employeeId");
        String eteamsId = request.getHeader("eteamsId");
        Supplier<WeaResult<Map<String, Object>>> proxySupplier = () -> {
            try {
                TenantRpcContext.setTargetTenantKey(tenantKey);
                TenantRpcContext.setTargetEmployeeId(employeeId);
                TenantRpcContext.setTargetEteamsId(eteamsId);
                // This is the pool thread's SecurityContext; the authentication set on it is
                // removed again in the finally block.
                SecurityContext securityContext = SecurityContextHolder.getContext();
                // tryParse returns null for a non-numeric header, and that null flows into the
                // lookup and TeamsUserDetails. A missing header makes tryParse throw, which ends
                // in the fallback failure.
                Long employeeIdLong = Longs.tryParse(employeeId);
                SimpleEmployee simpleEmployee = hrmCommonEmployeeService.getEmployeeById(employeeIdLong, tenantKey);
                TeamsUserDetails userDetails = new TeamsUserDetails(employeeIdLong);
                userDetails.setUser(simpleEmployee);
                userDetails.setTenant(new TenantImpl(tenantKey,""));
                // Sets a CAS token with placeholder credentials and a single ROLE_ADMIN authority,
                // whose principal and details hold the header employee and tenant, for the code
                // run by runnable.
                securityContext.setAuthentication(new CasAuthenticationToken("fake", userDetails, "fake",
                        Collections.singletonList(new SimpleGrantedAuthority("ROLE_ADMIN")), userDetails, new AssertionImpl("123")));
                // Returning from inside try still runs the cleanup below before the value leaves
                // the pool thread.
                return runnable.get();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                // Pool threads are reused, so the authentication, framework thread-locals, RPC
                // attachments and SQL monitor caches are all reset here. A failure during cleanup
                // is only logged, so it cannot replace the supplier's result.
                try {
                    SecurityContextHolder.getContext().setAuthentication(null);
                    MainThreadTagContainer.isMainThread.remove();
                    MainThreadTagContainer.shardingHttpLog.remove();
                    InheritThreadLocalContainer.remove();
                    E10ThreadLocalContainer.removeObject();
                    RpcContext.getContext().remove("tenantKey");
                    RpcContext.getContext().removeAttachment("tenantKey");
                    RpcContext.getContext().remove("employeeId");
                    RpcContext.getContext().removeAttachment("employeeId");
                    RpcContext.getContext().remove("eteamsId");
                    RpcContext.getContext().removeAttachment("eteamsId");
                    RpcContext.getContext().remove("key_wfc_request_id");
                    RpcContext.getContext().removeAttachment("key_wfc_create_time");
                    RpcContext.getContext().removeAttachment("key_wfc_spare_type");
                    WeaverCommonContext.getCommonContext().clearValues();
                    MainThreadTagContainer.jobKeyThreadContext.remove();
                    WeaThreadLocalUtil.clear();
                    MonitorSqlCache.sqlThreadLocalCache.remove();
                    MonitorSqlCache.tableMd5ThreadLocalCache.remove();
                    MonitorSqlCache.sqlCacheFlag.remove();
                    WeaverCommonContext.getCommonContext().removeKeyWfcRequestId();
                    WeaverCommonContext.getCommonContext().removeKeyWfcCreateTime();
                    WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
                    WeaverCommonContext.getCommonContext().removeContextWfcDMLSpareType();
                }catch (Exception e){
                    log.error(e.getMessage(), e);
                }
            }
            // Reached only when the try block threw, since a normal run returns from inside it.
            return WeaResult.fail("error context build", true);
        };
        // The caller thread stays blocked in join until the pool thread has finished and cleaned
        // up.
        CompletableFuture<WeaResult<Map<String, Object>>> future = CompletableFuture.supplyAsync(proxySupplier, browserOpenExecutor);
        return future.join();
    }

    // Tries up to three lookups: browserModule with browserType, then the shared customBrowser
    // link for customBrowser_ types, then the path module with browserType. Returns null when
    // nothing matches, when the bean cannot be created, or when a /papi request targets a browser
    // that needs login.
    private Browser getBrowser(Map<String, Object> params, String type, HttpServletRequest request) {
        // String.valueOf turns a missing key into the text "null" rather than null, and that text
        // is passed to the lookup.
        String browserModule = String.valueOf(params.get("browserModule"));
        String browserType = String.valueOf(params.get("browserType"));
        WeaBrowserTypeLinkBean linkBean = BrowserUtil.getLinkBean(browserModule, browserType);
        if (Objects.isNull(linkBean)) {
            // Example: customBrowser_abc splits into two parts, so the customBrowser link is used
            // and customBrowser_sign becomes abc. A bare customBrowser_ splits into one part,
            // because split drops trailing empty strings, and is skipped.
            if (type.startsWith("customBrowser_")) {
                String[] temp = type.split("_");
                if (temp.length > 1) {
                    linkBean = BrowserUtil.getLinkBean("customBrowser");
                    if (linkBean != null) {
                        params.put("customBrowser_sign", type.replace("customBrowser_", ""));
                    }
                    // Reassigning type only changes the name printed by the not-found log below.
                    type = "customBrowser";
                }
            }
            if (Objects.isNull(linkBean)) {
                String endpoint = ServletUriComponentsBuilder.fromRequestUri(request).toUriString();
                String reg = "(?<=/sapi/).*?(?=/open/browser)";
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(endpoint);
                if (matcher.find()) {
                    String module = matcher.group();
                    linkBean = BrowserUtil.getLinkBean(module, browserType);
                }
            }
        }
        if (Objects.nonNull(linkBean)) {
            try {
                // Browsers flagged as needing login are refused on /papi URIs; the null return
                // makes both endpoints report "browser not found".
                if(request.getRequestURI().startsWith("/papi") && linkBean.isNeedLogin() ) {
                    logger.info("this browser need login current url don't allow or set Browser needLogin is  false! ");
                   return null;

                }
                Browser browser = WeaBrowserRegister.getBean(linkBean);
                // Every browser served from these endpoints is switched to non-mobile mode.
                browser.isMobile(false);
                return browser;
            } catch (Exception e) {
                // Only the message is logged, and the method falls through to return null.
                logger.error("create class error :{}", e.getMessage());
            }
        } else {
            logger.error("browser not found type: {}", type);
        }
        return null;
    }

}
