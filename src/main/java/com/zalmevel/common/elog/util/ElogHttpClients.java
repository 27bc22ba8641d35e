/*
 * Wraps GET and POST calls made through WeaHttpUtil so that each call is also recorded as a log
 * entry. Overloads that take module and function build a LoggerContext and pass it to an overload
 * that takes a context. Those overloads check that module and function are not blank, send the
 * request, catch any exception, and in a finally block call writeLog. writeLog fills the context
 * with URLs, parameters, response, timing and status, then hands it to a LoggerTemplate backed by
 * the AsyncClient bean. The static modulename, set by Spring from configuration, is shared by all
 * calls and sets the module on every template.
 */
package com.zalmevel.common.elog.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.security.util.SpringUtils;
import com.zalmevel.common.util.http.WeaHttpRequest;
import com.zalmevel.common.util.http.WeaHttpResponse;
import com.zalmevel.common.util.http.WeaHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ElogHttpClients {

    private static final Logger logger = LoggerFactory.getLogger(ElogHttpClients.class);

    /**
     * 模块名称
     */
    public static String modulename;

    /**
     * Spring passes the property to the static field through this instance setter, so modulename
     * is set only once the bean exists; an absent property gives an empty string.
     */
    @Value("${weaver.elog.module:}")
    public void setModulename(String modulename) {
        ElogHttpClients.modulename = modulename;
    }

    /**
     * The context built here holds only module and function. The request config, if any, supplies
     * the connect and socket timeouts.
     */
    public static WeaHttpResponse sendGET(String module, String function, String url, Map<String, String> requestParam, RequestConfig requestConfig) {
        LoggerContext loggerContext = new LoggerContext();

        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);
        return sendGET(url, requestParam, requestConfig, loggerContext);
    }


    /**
     * Returns the response, or null when building or executing the request throws; the caller gets
     * no exception then, only a 500 result in the log.
     */
    public static WeaHttpResponse sendGET(String url, Map<String, String> requestParam, RequestConfig requestConfig, LoggerContext loggerContext) {
        long startTime = System.currentTimeMillis();
        // requestUrl keeps the URL as passed while url gains the query string; writeLog stores
        // them as the request URI and the request URL.
        String requestUrl = url;
        int status = 200;
        WeaHttpResponse weaHttpResponse = null;
        // This check sits outside the try, so a blank name throws at once, with no request sent
        // and no log written.
        if (StringUtils.isBlank(loggerContext.getModuleName()) || StringUtils.isBlank(loggerContext.getFunctionName())) {
            throw new RuntimeException("module和funtion不允许为空");
        } else {
            try {
                if (requestParam != null) {
                    // For example, /api with {q: "a b"} becomes /api?q=a+b, and a URL that already
                    // holds "?" gets "&" instead.
                    String param = buildParam(requestParam);
                    if (url.contains("?")) {
                        url = url + "&" + param;
                    } else {
                        url = url + "?" + param;
                    }
                }

                WeaHttpRequest request = WeaHttpUtil.createGet(url);
                // Without a config the request keeps the timeouts WeaHttpUtil applies itself.
                if (requestConfig != null) {
                    request.timeout(requestConfig.getConnectTimeout(), requestConfig.getSocketTimeout());
                }
                weaHttpResponse = request.execute();
                return weaHttpResponse;
            } catch (Exception ex) {
                logger.error("Exception", ex);
                // The logged result is 200 for any response that comes back, whatever its HTTP
                // code, and 500 only when an exception was thrown.
                status = 500;
            } finally {
                // Runs on both paths, after execute and before the value is returned, so the log
                // sees either the response or null.
                writeLog(loggerContext, startTime, requestUrl, url, requestParam, weaHttpResponse, status, "get");
            }
        }

        return weaHttpResponse;
    }


    public static WeaHttpResponse sendGET(String module, String function, String url, Map<String, String> requestParam, ContentType contentType) {
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);
        return sendGET(url, requestParam, contentType, loggerContext);
    }


    /**
     * Unlike the RequestConfig form, this sends a Content-Type header, and the header map, not the
     * query parameters, is what gets logged.
     */
    public static WeaHttpResponse sendGET(String url, Map<String, String> requestParam, ContentType contentType, LoggerContext loggerContext) {
        Map<String, String> header = new HashMap();
        // contentType is dereferenced before the try, so a null contentType throws to the caller.
        header.put("Content-Type", contentType.toString());
        WeaHttpResponse weaHttpResponse = null;
        try {
            if (requestParam != null) {
                String param = buildParam(requestParam);
                if (url.contains("?")) {
                    url = url + "&" + param;
                } else {
                    url = url + "?" + param;
                }
            }
            // The URL passed on already carries the query string, so the logged request URI and
            // URL are the same.
            return sendGET(url, header, Charset.defaultCharset(), loggerContext);
        } catch (Exception e) {
            logger.error("请求get失败", e);
        }
        // Reached when buildParam throws, for example on a null parameter value that URLEncoder
        // cannot encode. It is also reached when the private overload rejects a blank module or
        // function, because that RuntimeException is caught here, so this path returns null
        // instead of throwing.
        return weaHttpResponse;
    }


    private static WeaHttpResponse sendGET(String url, Map<String, String> header, Charset charset, LoggerContext loggerContext) {
        long startTime = System.currentTimeMillis();
        String requestUrl = url;
        int status = 200;
        WeaHttpResponse weaHttpResponse = null;
        if (StringUtils.isBlank(loggerContext.getModuleName()) || StringUtils.isBlank(loggerContext.getFunctionName())) {
            throw new RuntimeException("module和funtion不允许为空");
        } else {
            try {
                // Headers come from the caller; the method adds no query string of its own.
                weaHttpResponse = WeaHttpUtil.createGet(url).headers(header).execute();
                return weaHttpResponse;
            } catch (Exception ex) {
                logger.error("请求get报错", ex);
                status = 500;

            } finally {
                writeLog(loggerContext, startTime, requestUrl, url, header, weaHttpResponse, status, "get");
            }
        }

        return weaHttpResponse;
    }


    /**
     * Authorization is sent in the request headers as given; writeLog masks it only in the logged
     * copy.
     */
    public static WeaHttpResponse sendPOST(String module, String function, String url, Map<String, Object> requestParam, String authorization, ContentType contentType) {
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);

        return sendPOST(url, requestParam, authorization, contentType, loggerContext);

    }

    /**
     * Builds the header map and delegates to the form-encoded POST, using the platform default
     * charset.
     */
    public static WeaHttpResponse sendPOST(String url, Map<String, Object> requestParam,
                                           String authorization, ContentType contentType, LoggerContext loggerContext) {
        Map<String, String> header = new HashMap();
        header.put("Content-Type", contentType.toString());
        header.put("Authorization", authorization);
        return sendPOST(header, requestParam, url, Charset.defaultCharset(), loggerContext);
    }

    public static WeaHttpResponse sendPOST(String module, String function, String url, Map<String, Object> requestParam, ContentType contentType) {
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);

        return sendPOST(url, requestParam, contentType, loggerContext);

    }

    /**
     * Same as the Authorization form, but sends only Content-Type.
     */
    public static WeaHttpResponse sendPOST(String url, Map<String, Object> requestParam,
                                           ContentType contentType, LoggerContext loggerContext) {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", contentType.toString());
        return sendPOST(header, requestParam, url, Charset.defaultCharset(), loggerContext);
    }

    /**
     * Sends requestContent as a raw body with the caller's headers.
     */
    public static WeaHttpResponse sendPOST(String module, String function, Map<String, String> header, String requestContent, String url) {
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);
        return sendPOST(header, requestContent, url, loggerContext);
    }


    /**
     * The header map is what writeLog records as parameters; the request body itself is not
     * logged.
     */
    public static WeaHttpResponse sendPOST(Map<String, String> header, String requestContent, String url, LoggerContext loggerContext) {
        long startTime = System.currentTimeMillis();
        String requestUrl = url;
        int status = 200;
        WeaHttpResponse weaHttpResponse = null;
        if (StringUtils.isBlank(loggerContext.getModuleName()) || StringUtils.isBlank(loggerContext.getFunctionName())) {
            throw new RuntimeException("module和funtion不允许为空");
        } else {
            try {
                // The body is tagged application/json here, and the caller's header map is applied
                // after it.
                weaHttpResponse = WeaHttpUtil.createPost(url).body(requestContent, ContentType.APPLICATION_JSON.toString()).headers(header).execute();
                return weaHttpResponse;
            } catch (Exception e) {
                logger.error("调用post请求失败：", e);
                status = 500;
            } finally {
                writeLog(loggerContext, startTime, requestUrl, url, header, weaHttpResponse, status, "post");
            }
        }
        return weaHttpResponse;
    }

    public static WeaHttpResponse sendPOST(String module, String function, Map<String, String> header, Map<String, Object> requestParam,
                                           String url, Charset charset) {
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);
        return sendPOST(header, requestParam, url, charset, loggerContext);
    }


    /**
     * Sends requestParam as a form body in the given charset. The header map, not the form, is
     * recorded as the logged parameters.
     */
    public static WeaHttpResponse sendPOST(Map<String, String> header, Map<String, Object> requestParam, String url, Charset charset, LoggerContext loggerContext) {
        long startTime = System.currentTimeMillis();
        String requestUrl = url;
        int status = 200;
        WeaHttpResponse weaHttpResponse = null;
        if (StringUtils.isBlank(loggerContext.getModuleName()) || StringUtils.isBlank(loggerContext.getFunctionName())) {
            throw new RuntimeException("module和funtion不允许为空");
        } else {
            try {
                weaHttpResponse = WeaHttpUtil.createPost(url).headers(header).charset(charset).form(requestParam).execute();
                return weaHttpResponse;
            } catch (Exception ex) {
                logger.error("IOException", ex);
                status = 500;
            } finally {
                writeLog(loggerContext, startTime, requestUrl, url, header, weaHttpResponse, status, "post");

            }
        }

        return weaHttpResponse;

    }


    /**
     * post 请求
     */
    public static WeaHttpResponse sendPost(String module, String function, String url, Map<String, Object> formMap) {
        // The lowercase sendPost name marks a pair of overloads separate from the sendPOST family.
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setModuleName(module);
        loggerContext.setFunctionName(function);
        return sendPost(url, formMap, loggerContext);
    }

    /**
     * post 请求
     */
    public static WeaHttpResponse sendPost(String url, Map<String, Object> formMap, LoggerContext loggerContext) {
        long startTime = System.currentTimeMillis();
        String requestUrl = url;
        int status = 200;
        WeaHttpResponse weaHttpResponse = null;
        if (StringUtils.isBlank(loggerContext.getModuleName()) || StringUtils.isBlank(loggerContext.getFunctionName())) {
            throw new RuntimeException("module和funtion不允许为空");
        } else {
            try {

                // No headers or charset are set here. formMap is sent as the form body and is also
                // recorded as the logged parameters.
                weaHttpResponse = WeaHttpUtil.createPost(url).form(formMap).execute();
                return weaHttpResponse;
            } catch (Exception ex) {
                logger.error("Exception", ex);
                status = 500;
            } finally {
                writeLog(loggerContext, startTime, requestUrl, url, formMap, weaHttpResponse, status, "post");
            }
        }

        return weaHttpResponse;
    }


    /**
     * Keys are appended as they are, values are URL-encoded as UTF-8, and pairs are joined by "&"
     * in map iteration order. For example, {a: "1 2", b: "x"} gives a=1+2&b=x. An empty map yields
     * an empty string, so the URL ends in a bare "?" or "&".
     */
    private static String buildParam(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            sb.append("&");
        }
        // Removes the trailing "&" left by the loop.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    /**
     * Called from every finally block, so it runs on success and on failure. An exception thrown
     * here, such as a missing AsyncClient bean, takes the place of the method's return value.
     */
    private static void writeLog(LoggerContext loggerContext, long startTime, String requestUrl, String url, Map requestParam, Object response, int status, String type) {
        AsyncClient asyncClient = SpringUtils.getBean(AsyncClient.class);
        // 日志中不记录认证信息
        Map logParam = requestParam;
        // The map is copied before masking, so the caller's header map keeps the real token for
        // any later use.
        if (requestParam != null && requestParam.containsKey("Authorization")) {
            logParam = new HashMap(requestParam);
            logParam.put("Authorization", "******");
        }
        loggerContext.setRequestUrl(url != null ? url : "");
        loggerContext.setRequestUri(requestUrl != null ? requestUrl : "");
        loggerContext.setResultDesc(JSONObject.toJSONString(response));
        loggerContext.setParamsStr(logParam != null ? JSONObject.toJSONString(logParam) : "");
        loggerContext.setParams(logParam != null ? logParam : new HashMap<>());
        loggerContext.setTargetName("http");
        loggerContext.setOperatedesc(type);
        // Both run times use the same start time but separate clock reads, so they can differ by a
        // millisecond.
        loggerContext.setTotalRunTime(System.currentTimeMillis()  - startTime);
        loggerContext.setMainRunTime(System.currentTimeMillis() - startTime);
        // Stored as the string "200" or "500".
        loggerContext.setResult(status + "");


        LoggerTemplate loggerTemplate = new LoggerTemplate();
        loggerTemplate.setModule(loggerContext.getModuleName());
        loggerTemplate.setFunction(loggerContext.getFunctionName());
        //模块名称，取配置参数
        loggerTemplate.setModule(modulename);
        loggerTemplate.setAsyncClient(asyncClient);
        loggerTemplate.write(loggerContext);


    }


}
