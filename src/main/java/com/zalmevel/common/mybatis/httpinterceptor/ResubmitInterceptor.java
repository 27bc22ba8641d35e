/*
 * Blocks repeated submissions of configured URLs. For each matching request it builds a key from
 * the URI, the selected parameter values and the session token id, and hashes it with MD5. It then
 * tries a distributed lock on that key for the configured time. Whether a URL is checked and which
 * parameters count come from the static map in ResubmitInterceptorConfig. The on/off switch and
 * the lock time come from the injected config bean.
 */
package com.zalmevel.common.mybatis.httpinterceptor;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.mybatis.monitor.interceptor.cache.MonitorSqlCacheMd5;
import com.zalmevel.common.mybatis.util.SessionUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.redisson.client.RedisTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * @Description 防止前端重复点击
 * (A bean made by ResubmitInterceptorConfig, which also maps it onto every path.)
 */
public class ResubmitInterceptor implements HandlerInterceptor {
    /**
     * Logger for this class
     */
    private static final Logger logger = LoggerFactory.getLogger(ResubmitInterceptor.class);
    @Autowired
    DistributionLockInterface distributionLockInterface;
    @Autowired
    ResubmitInterceptorConfig resubmitInterceptorConfig;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        // With the feature disabled, every request passes without touching the lock service.
        if (!resubmitInterceptorConfig.getResubmit_forbidden_enabled()){//防重复提交未开启
            return true;
        }
        String requestURI = request.getRequestURI();
        // Matches the request URI exactly against the configured keys, so an unlisted URI,
        // including one with a trailing slash, is never checked.
        boolean flag = ResubmitInterceptorConfig.check(requestURI);//判断是否需要防重复提交
        if (flag) {
            StringBuffer paramsValue = new StringBuffer("");
            //获取所有防重校验的参数
            List<String> params = ResubmitInterceptorConfig.getParams(requestURI);
            //取出request中的参数值
            for(String param : params){
                // allparams, in any letter case, appends every request parameter as its name
                // followed by all its values joined by commas, in parameter map order. For
                // example, a=1 and b=2,3 give a1b2,3.
                if ("allparams".equals(param.toLowerCase())){
                    if (!request.getParameterMap().isEmpty()){
                        request.getParameterMap().forEach((k,v)->{
                            paramsValue.append(k).append(String.join(",",v));
                        });
                    }

                }else{
                    // A named parameter is appended as name plus value only when it is present and
                    // non-empty, so an absent parameter and an empty one yield the same key.
                    if (request.getParameter(param) != null && !request.getParameter(param).isEmpty()){
                        paramsValue.append(param).append(request.getParameter(param));
                    }
                }
            }
            //生成唯一的锁key
            String lock_key = MonitorSqlCacheMd5.MD5Encode(requestURI + paramsValue + SessionUtils.resolveTokenId(request), "utf8", false);

            // For config /x/submit:id and request id=7, the key is the MD5 of "/x/submit" + "id7"
            // + the token id. The same token repeating the same values gets the same key, while
            // another token gets its own.
            try {
                distributionLockInterface.tryLock(lock_key, resubmitInterceptorConfig.getResubmit_forbidden_time());
            } catch (RedisTimeoutException re) {
                logger.error("cannot connect redis",re);
                return true;
            }catch (Exception e) {
                response.setCharacterEncoding("utf-8");
                response.setContentType("application/json; charset=utf-8");
                try {
                    //返回json
                    WeaResult<String> result = WeaResult.fail("request is prevent by ResubmitInterceptor", e);
                    response.getWriter().append(JSON.toJSONString(result));
                    logger.info("request is prevent by ResubmitInterceptor");
                    return false;
                } catch (Exception ex) {
                    logger.error("access ResubmitInterceptor error", ex);
                    response.sendError(WeaResultCodeEnum.ERROR.getCode());
                    return false;
                }
            }
        }
        // Requests for unconfigured URLs, and those whose lock attempt succeeded, continue to the
        // handler.
        return true;
    }
}
