/*
 * Screens each HTTP request before it reaches the rest of the chain, and turns security failures
 * and unexpected errors into JSON responses. doFilter asks SecurityService which checks apply,
 * wraps the request in an HttpServletRequestWeaver carrying those flags and the crypto helper, and
 * may wrap the response for cookie attributes. It then runs securityService.securityCheck and
 * either forwards the wrapped objects down the chain or writes a rejection through RestRpcClient.
 * Thread-local markers for parameter info, replaced SQL parameters, the XSS flag and the SM2 flag
 * are read by logEventInfo and cleared in finally blocks so they do not carry over to the next
 * request on a reused thread.
 */
package com.zalmevel.common.security.framework;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.sqlinjection.interceptor.RequestParamThreadLocal;
import com.zalmevel.common.security.framework.webcontainer.HttpServletRequestWeaver;
import com.zalmevel.common.security.framework.webcontainer.HttpServletResponseWeaver;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.SecurityConfigLoadThread;
import com.zalmevel.common.security.rules.xss.XssCheckException;
import com.zalmevel.common.security.transfer.TransferThreadLocal;
import com.zalmevel.common.security.transfer.WeaverCrypto;
import com.zalmevel.common.security.util.MineType;
import com.zalmevel.common.security.util.SecurityUrlParamRuleException;
import com.zalmevel.common.security.util.ThreadLocalManager;
import com.zalmevel.framework.remote.client.rest.RestRpcClient;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SecurityWafFilter implements Filter {

    @Autowired
    private SecurityService securityService;

    @Autowired
    private RestRpcClient restRpcClient;

    private static final Logger logger = LoggerFactory.getLogger(SecurityWafFilter.class);

    /**
     * Comma-separated list of MIME types that init adds, lowercased, to the MineType registry.
     */
    @Value("${weaver.security.mimetype}")
    private String mimeType = null;

    @Autowired
    private WeaverCrypto weaverCrypto;

    /**
     * 开启fastjson的safemode模式
     */
    private void enableFastJsonSafeMode() {
        // Reflection keeps fastjson an optional dependency: if the class or method is absent, the
        // exception is logged and startup continues without safe mode.
        try {
            //利用反射来实现，防止fastjson正好不存在
            Class<?> threadClazz = Class.forName("com.alibaba.fastjson.parser.ParserConfig");
            Method method = threadClazz.getMethod("getGlobalInstance");

            // getGlobalInstance is static, so it is invoked with a null receiver.
            Object instance = method.invoke(null);

            Method setSafeModeMethod = instance.getClass().getMethod("setSafeMode", boolean.class);
            setSafeModeMethod.invoke(instance, true);
            logger.info("启用fastjson的safemode模式成功...");
        } catch (Exception ex) {
            logger.error("启用fastjson的safemode模式失败...", ex);
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // For example "Text/HTML,image/png" adds "text/html" and "image/png"; Locale.ROOT keeps
        // lowercasing independent of the server's default locale.
        if (StringUtils.isNotBlank(mimeType)) {
            String[] mimeTypeArr = mimeType.split(",");
            for (String mineType : mimeTypeArr) {
                MineType.add(mineType.toLowerCase(Locale.ROOT));
            }
        }
        logger.info("mime-type-list:{}", MineType.getMimeTypeList().toString());
        enableFastJsonSafeMode();
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // The casts sit outside the try blocks, so a non-HTTP request fails with
        // ClassCastException before any JSON error handling applies.
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        // 包装后的请求对象
        HttpServletRequestWeaver httpServletRequestWeaver = null;
        HttpServletResponseWeaver httpServletResponseWeaver = null;

        try {
            // 根据请求头判断是否需要加解密功能
            boolean isEnableTransfer = StringUtils.isNotBlank(request.getHeader("encryptKey"));

            //是否启用三方安全组件安全校验
            boolean isEnableSecurity = securityService.isEnableSecurity();
            // Fast path with no wrapping when security is off and no encryptKey header is present;
            // the outer finally still clears the SM2 flag.
            if (!isEnableSecurity && !isEnableTransfer) {
                filterChain.doFilter(request, response);
                return;
            }

            try {
                // Each check is forced to false when security is off, and short-circuiting skips
                // the service call, so a transfer-only request builds a wrapper that handles
                // decryption only.
                boolean isEnableXssFilter = isEnableSecurity && securityService.isEnableXssFilter(request, response);
                boolean isEnableSqlFilter = isEnableSecurity && securityService.isEnableSqlFilter(request, response);
                boolean isEnableScanFilter = isEnableSecurity && securityService.isEnableScanFilter(request, response);
                boolean isEnableDataVerify = isEnableSecurity && securityService.isEnableDataVerify(request, response);

                //记录租户信息
                SecurityConfigLoadThread.addTenant(TenantRpcContext.getTenantKey());

                // 创建 处理参数后的 可重复调用的 HttpServletRequest 对象
                httpServletRequestWeaver = new HttpServletRequestWeaver(request, isEnableXssFilter, isEnableSqlFilter, isEnableTransfer,
                        isEnableScanFilter, isEnableDataVerify);
                httpServletRequestWeaver.setWeaverCrypto(weaverCrypto);

                //是否启用数据校验规则，sql参数整个请求。
                httpServletRequestWeaver.setEnableDataVerify(isEnableDataVerify);

                httpServletRequestWeaver.setSecurityService(securityService);

                // Stored on the thread so code running later on the same thread can read the
                // parameter info; it is removed in the finally below.
                if (isEnableSqlFilter || isEnableXssFilter) {
                    ThreadLocalManager.setParamInfo(httpServletRequestWeaver.getParamsInfo());
                }
                //仅启用加解密时，使用包装后的请求直接放行
                if (!isEnableSecurity) {
                    // Reached only for transfer-only requests. The request wrapper is non-null
                    // here and the response wrapper is still null, so the wrapper and the original
                    // response are passed on.
                    filterChain.doFilter(httpServletRequestWeaver == null ? request : httpServletRequestWeaver,
                            httpServletResponseWeaver == null ? response : httpServletResponseWeaver);
                    return;
                }

                // 新增获取配置判断，根据配置判断添加cookie属性值
                boolean isEnableCookieAttribute = securityService.isEnableCookieAttribute(request, response);

                // 创建 增强的HttpServletResponse 对象
                if (isEnableCookieAttribute) {
                    // Without the cookie-attribute setting the original response is used
                    // everywhere below.
                    httpServletResponseWeaver = new HttpServletResponseWeaver(response);
                }
//                获取三方业务安全校验操作
                JSONObject jsonObject = securityService.securityCheck(httpServletRequestWeaver == null ? request : httpServletRequestWeaver, httpServletResponseWeaver == null ? response : httpServletResponseWeaver);
                // The status code defaults to 404 when the check result omits it. For example
                // {securityCheckResult:false, msg:"x"} is sent with status 404 and data set to the
                // string form of {"msg":"x","message":"x"}.
                if (!jsonObject.getBooleanValue("securityCheckResult")) {
                    int statusCode = 404;
                    if (jsonObject.containsKey("statusCode")) {
                        statusCode = jsonObject.getIntValue("statusCode");
                    }
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("msg", jsonObject.getString("msg"));
                    dataJson.put("message", jsonObject.getString("msg"));
                    jsonObject.put("result", false);
                    jsonObject.put("data", dataJson.toString());
                    //返回其他数据类型
                    WeaResult.success(jsonObject);
                    restRpcClient.checkRestRpcFailResponse(request, response, statusCode, jsonObject.toString());
                } else {
                    //校验成功放行
                    filterChain.doFilter(httpServletRequestWeaver == null ? request : httpServletRequestWeaver,
                            httpServletResponseWeaver == null ? response : httpServletResponseWeaver);

                    // Logging runs after the chain so that SQL and XSS markers set while the
                    // request was processed are visible. A logging failure is only logged, so it
                    // does not turn a completed request into an error.
                    HttpServletRequest requestToLog = httpServletRequestWeaver == null ? request : httpServletRequestWeaver;
                    HttpServletResponse responseToLog = httpServletResponseWeaver == null ? response : httpServletResponseWeaver;
                    try {
                        logEventInfo(requestToLog, responseToLog);
                    } catch (Exception ex) {
                        logger.error("安全日志记录失败。", ex);
                    }
                }
            } catch (Exception e) {
                // Security events are still logged when the request fails, and the exception is
                // rethrown so that the outer handlers below build the response.
                try {
                    logEventInfo(httpServletRequestWeaver == null ? request : httpServletRequestWeaver,
                            httpServletResponseWeaver == null ? response : httpServletResponseWeaver);
                } catch (Exception ex) {
                    logger.error("安全日志记录失败。", ex);
                }

                throw e;
            } finally {
                //删除链路上下文中的DataInfo信息和ThreadID
                ThreadLocalManager.removeParamInfo();
                //删除线程中记录的SQL注入参数
                RequestParamThreadLocal.remove();
            }
        } catch (SecurityUrlParamRuleException ex) {
            // A rule violation is answered through the success-response path, with no explicit
            // status code and error code S20211218.
            JSONObject jsonObject = new JSONObject();
            JSONObject dataJson = new JSONObject();
            String msg = SystemEnv.getHtmlLabelName(225815L, "数据合法性校验失败。");
            dataJson.put("msg", msg);
            dataJson.put("message", msg);
            jsonObject.put("data", dataJson.toString());
            jsonObject.put("result", false);
            jsonObject.put("status", false);
            jsonObject.put("securityCheckResult", false);
            jsonObject.put("code", "S20211218");
            jsonObject.put("msg", msg);
            //返回其他数据类型
            WeaResult.success(jsonObject);
            restRpcClient.checkRestRpcSuccessResponse(request, response, jsonObject.toString());
        } catch (XssCheckException e) {
            // Same body shape as the rule violation, but with an XSS-specific message and
            // statusCode 200 included in the JSON.
            JSONObject jsonObject = new JSONObject();
            JSONObject dataJson = new JSONObject();
            String msg = SystemEnv.getHtmlLabelName(246129L, "您的请求存在非法字符，可能引发跨站脚本攻击。请求被阻止。");
            dataJson.put("msg", msg);
            dataJson.put("message", msg);
            jsonObject.put("data", dataJson.toString());
            jsonObject.put("result", false);
            jsonObject.put("status", false);
            jsonObject.put("securityCheckResult", false);
            jsonObject.put("code", "S20211218");
            jsonObject.put("statusCode", 200);
            jsonObject.put("msg", msg);
            //返回其他数据类型
            WeaResult.success(jsonObject);
            restRpcClient.checkRestRpcSuccessResponse(request, response, jsonObject.toString());
        } catch (Throwable e) {
            String message = e.getMessage();
            // FormException is looked up by name so its absence is tolerated; formException then
            // stays null and the instance test is skipped.
            Class formException = null;
            try {
                formException = Class.forName("com.zalmevel.common.form.exception.FormException");
            } catch (Exception ex) {
                //导包失败，不作处理
            }
            // Grouping is A || (B && (C || D)): with detail display off, the error is rethrown
            // only for a non-blank message. For example, a FormException whose message is blank
            // falls through to the generic 500 body, while any message naming the
            // IconFontException class is rethrown.
            if (securityService.getShowErrorDetail() || StringUtils.isNotBlank(message) && (message.contains("com.zalmevel.iconfont.ddd.infrastructure.exception.IconException.IconFontException") ||
                    formException != null && formException.isInstance(e))) {
                throw e;
            }

            logger.error("系统异常。", e);
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJson = new JSONObject();

                dataJson.put("result", false);
                dataJson.put("message", SystemEnv.getHtmlLabelName(154756L, "系统接口执行异常，具体错误请查看服务器日志。"));
                dataJson.put("msg", SystemEnv.getHtmlLabelName(154756L, "系统接口执行异常，具体错误请查看服务器日志。"));

                jsonObject.put("status", false);
                jsonObject.put("result", false);
                jsonObject.put("code", 500);
                jsonObject.put("message", SystemEnv.getHtmlLabelName(154756L, "系统接口执行异常，具体错误请查看服务器日志。"));
                jsonObject.put("msg", SystemEnv.getHtmlLabelName(154756L, "系统接口执行异常，具体错误请查看服务器日志。"));

                jsonObject.put("data", dataJson.toString());
                //返回其他数据类型
                WeaResult.success(jsonObject);
                // Unlike the two cases above, this uses the failure-response path with explicit
                // status 500.
                restRpcClient.checkRestRpcFailResponse(request, response, 500, jsonObject.toString());
            } catch (Exception ex) {
                // If building or writing the error response fails, the original throwable is
                // rethrown and the secondary exception is discarded.
                throw e;
            }
        } finally {
            //删除sm2数据标记的ThreadLocal
            TransferThreadLocal.removeIsSM2Data();
        }
    }

    /**
     * Reads the markers left on the current thread during request processing and records at most
     * one SQL and one XSS event per call.
     */
    private void logEventInfo(HttpServletRequest request, HttpServletResponse response) {
        //判断sql注入安全事件
        JSONArrayInterface sqlResult = RequestParamThreadLocal.isReplaceSql();
        // A null or empty array means no parameter was replaced. The array itself is cleared by
        // RequestParamThreadLocal.remove in doFilter, not here.
        if (sqlResult != null && !sqlResult.isEmpty()) {
            //记录sql注入安全日志
            securityService.logSqlInjectEvent(request, response);
        }

        //判断跨站请求脚本安全事件
        if (ThreadLocalManager.isReplaceXss()) {
            // The flag is reset before logging, so a later call on the same thread does not record
            // the same XSS event twice.
            ThreadLocalManager.setIsReplaceXss(false);
            //记录跨站请求脚本安全事件
            securityService.logXssInjectionEvent(request, response);
        }
    }

    /**
     * The filter holds no resources of its own, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }
}
