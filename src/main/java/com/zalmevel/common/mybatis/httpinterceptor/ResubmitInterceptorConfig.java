/*
 * Supplies the resubmit settings and registers ResubmitInterceptor for all paths. It parses the
 * URL-to-parameter list once, after injection, into a static map. The interceptor reads that map
 * through the static check and getParams methods, so check returns false and getParams returns
 * null until init has run.
 */
package com.zalmevel.common.mybatis.httpinterceptor;

import com.alibaba.nacos.common.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.handler.MappedInterceptor;

@Configuration
public class ResubmitInterceptorConfig {

    /**
     * 需要防重复提交校验的url及其参数，格式为 url:参数1,参数2 ，多个url之间用 ; 分隔；
     * 参数为 allparams 时取请求中的全部参数。格式不正确的项会被忽略。
     * 例如： /api/example/submit:param1,param2;/api/example/save:allparams
     */
    @Value("${weaver.request.resubmit-forbidden.requesturlparamlist:}")
    private String requestUrlparamList = "";

    /**
     * Off by default. ResubmitInterceptor returns early while this is false.
     */
    @Value("${weaver.request.resubmit-forbidden.enabled:false}")
    private boolean resubmit_forbidden_enabled;
    /**
     * Default 3, passed unchanged to DistributionLockInterface.tryLock as the lock time for each
     * key.
     */
    @Value("${weaver.request.resubmit-forbidden.time:3}")
    private int resubmit_forbidden_time;

    /**
     * Static, so it is shared across instances and filled only by init. Keys are exact URLs, and
     * values are parameter names in their configured order.
     */
    private static Map<String, List<String>> requestUrlParamsMap = new HashMap<>();

    /**
     * 初始化拦截器 ResubmitInterceptor
     * @see ResubmitInterceptor
     */
    @Bean
    public ResubmitInterceptor getResubmitInterceptor() {
        return new ResubmitInterceptor();
    }

    /**
     * 将拦截器加入到全局上下文
     * @see MappedInterceptor
     */
    @Bean
    public MappedInterceptor resubmitInterceptor() {
        // Because this is a @Configuration class, calling getResubmitInterceptor here goes through
        // the bean proxy and returns the same singleton bean, so its @Autowired fields are filled.
        return new MappedInterceptor(new String[]{"/**"}, getResubmitInterceptor());
    }

    /**
     * 初始化参数
     */
    @PostConstruct
    public void init(){
        if(StringUtils.isNotEmpty(requestUrlparamList)){
            // For example, "/a:x,y;/b:allparams" yields /a -> [x, y] and /b -> [allparams]. An
            // entry such as "/a", "/a:" or "/a:b:c" is skipped, a repeated URL keeps its last
            // entry, and whitespace is not trimmed.
            for (String requestUrlParams : requestUrlparamList.split(";")){
                String[] requestUrlParamsArray = requestUrlParams.split(":");
                if(requestUrlParamsArray.length == 2 ){
                    requestUrlParamsMap.put(requestUrlParamsArray[0],Arrays.asList(requestUrlParamsArray[1].split(",")));
                }
            }
        }
    }

    /**
     * 判断请求url是否配置了防重复提交校验。
     * @param requestUrl 请求url
     * @return 已配置时返回 true
     */
    public static boolean check(String requestUrl){
        // Returns true only for a non-empty URL that is an exact key of the map.
        if(StringUtils.isEmpty(requestUrl)){return false;}
        if (requestUrlParamsMap == null || requestUrlParamsMap.isEmpty() || !requestUrlParamsMap.containsKey(requestUrl)){
            return false;
        }
        return true;
    }

    /**
     * Returns null for an unconfigured URL, so callers test with check first.
     */
    public static List<String> getParams(String requestUrl){
        return requestUrlParamsMap.get(requestUrl);
    }

    public boolean getResubmit_forbidden_enabled(){
        return resubmit_forbidden_enabled;
    }

    public int getResubmit_forbidden_time() {
        return resubmit_forbidden_time;
    }
}
