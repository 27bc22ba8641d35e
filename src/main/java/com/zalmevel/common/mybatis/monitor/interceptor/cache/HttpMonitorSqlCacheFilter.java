/*
 * Servlet filter that turns on per-thread SQL caching for requests whose URI passes
 * MonitorSqlCacheConfig.check, then clears the cache thread locals after each request.
 */
package com.zalmevel.common.mybatis.monitor.interceptor.cache;

import com.zalmevel.common.base.inherit.MonitorSqlCache;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 按请求地址开启SQL缓存，请求结束后清理线程缓存
 */

@Order(-77)
@Configuration
public class HttpMonitorSqlCacheFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        try {
            boolean flag = MonitorSqlCacheConfig.check(request.getRequestURI());
            if (flag) {
                MonitorSqlCache.sqlCacheFlag.set(Boolean.TRUE);
            }
            filterChain.doFilter(request, response);
        } finally {
            MonitorSqlCache.sqlThreadLocalCache.remove();
            MonitorSqlCache.tableMd5ThreadLocalCache.remove();
            MonitorSqlCache.sqlCacheFlag.remove();
        }
    }
}
