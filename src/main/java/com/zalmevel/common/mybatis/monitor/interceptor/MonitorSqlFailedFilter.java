/*
 * Servlet filter that turns an exception escaping the rest of the chain into a JSON failure body
 * with status 200. It does so only when the current thread's MonitorSqlFailedContext flag is true;
 * otherwise the exception is rethrown unchanged. Responses that are not HttpServletResponse pass
 * through untouched.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class MonitorSqlFailedFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {

        // setStatus needs HttpServletResponse, so other response types go straight down the chain
        // without the catch.
        if (!(response instanceof HttpServletResponse)) {
            chain.doFilter(request, response);
            return;
        }

        HttpServletResponse httpServletResponse = (HttpServletResponse) response;

        try {
            chain.doFilter(request, httpServletResponse);
        } catch (Throwable e) {
            //如果不是监控到数据库异常的话，那么就需要继续传递返回去
            if (!MonitorSqlFailedContext.monitorSqlFailedFlag.get()) {
                // Rethrowing a Throwable compiles because the catch parameter is effectively
                // final, so precise rethrow limits it to the declared and unchecked exceptions.
                throw e;
            }

            //统一异常处理的key，需要单独拿到出来写成res返回
            WeaResult result = WeaResult.fail("系统繁忙，请稍后重试", e);
            // The failure is reported in the JSON body while the status stays 200; on a response
            // that is already committed, setStatus has no effect.
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            String responseStr = JSON.toJSONString(result);
            httpServletResponse.setCharacterEncoding("UTF-8");
            httpServletResponse.getWriter().print(responseStr);
            // After writing, the flag is removed so the thread starts from false again; the
            // success and rethrow paths leave the flag as it is.
            httpServletResponse.getWriter().flush();
            //处理完成以后，将原来的处理完的标记进行处理
            MonitorSqlFailedContext.monitorSqlFailedFlag.remove();
        }
    }

    @Override
    public void destroy() {

    }
}
