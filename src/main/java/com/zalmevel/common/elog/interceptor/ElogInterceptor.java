/*
 * Clears the elog thread-local data at the start of every Spring MVC request that passes this
 * interceptor. Servlet threads are reused, so without this step log data left on a thread by an
 * earlier request would be seen by the next one.
 */
package com.zalmevel.common.elog.interceptor;

import com.zalmevel.common.elog.threadlocal.ElogThreadLocal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.AsyncHandlerInterceptor;

/**
 * elog拦截器
 */
public class ElogInterceptor implements AsyncHandlerInterceptor {

    /**
     * preHandle:这里做了清理数据的方法
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 清除上一次请求的数据
        ElogThreadLocal.clear();
        // Returning true lets the handler chain go on, so the interceptor never blocks a request.
        return true;
    }
}
