/*
 * Runs the full Spring Boot context with MockMvc to test the security layer end to end. It covers
 * the WAF check of request parameters and JSON bodies, the headers added to clean answers, the
 * per-tenant IP blacklist, the FrequencyCtrl aspect applied through an AspectJ proxy, the error
 * handler's result for a refused parameter, and the Dubbo filter that decides by remote address.
 * SecurityConfigInfo, RequestContextHolder and RpcContext are static or thread-bound, so each test
 * that changes them restores them in a finally block.
 */
package com.zalmevel.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.security.annotation.FrequencyCtrl;
import com.zalmevel.common.security.annotation.FrequencyCtrlAspect;
import com.zalmevel.common.security.exception.ErrSecurityGlobalExceptionHandler;
import com.zalmevel.common.security.filter.DubboSecurityFilter;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.common.security.util.SecurityUrlParamRuleException;
import java.util.Map;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.rpc.RpcException;
import org.apache.dubbo.rpc.model.ApplicationModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class SecurityJobsTest {

    /**
     * A plain target whose annotated method is proxied by hand in the aspect test.
     */
    static class Limited {
        @FrequencyCtrl
        public String limited() {
            return "done";
        }
    }

    /**
     * Every MockMvc case in this class sends its request to this route.
     */
    private static final String ROUTE = "/sapi/firstCache/eteamsCache/get";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private FrequencyCtrlAspect frequencyCtrlAspect;

    @Autowired
    private ErrSecurityGlobalExceptionHandler handler;

    @Test
    void wafStopsScriptInParameterAndBody() throws Exception {
        // A script tag in a form parameter is answered with code S20211218 and securityCheckResult
        // false; the HTTP status is not checked here.
        mvc.perform(post(ROUTE).param("q", "<script>alert(1)</script>"))
                .andExpect(jsonPath("$.code").value("S20211218"))
                .andExpect(jsonPath("$.securityCheckResult").value(false));
        // JSON bodies are checked too, and an event handler attribute inside a string value is
        // refused.
        mvc.perform(post(ROUTE).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"<img src=x onerror=alert(1)>\"}"))
                .andExpect(jsonPath("$.code").value("S20211218"));
    }

    @Test
    void wafPassesCleanRequestWithItsHeaders() throws Exception {
        // Plain markup without script passes with code 200, and the answer carries the SAMEORIGIN
        // frame header.
        mvc.perform(get(ROUTE).param("key", "a <b>bold</b> word"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(header().string("X-Frame-Options", "SAMEORIGIN"));
    }

    @Test
    void wafRefusesBlackIpOfTheTenant() throws Exception {
        SecurityConfigInfo.setSecurityBlackIpList("t-black", "[\"127.0.0.1\"]");
        try {
            mvc.perform(post(ROUTE).header("X-Tenant-Key", "t-black"))
                    .andExpect(status().isForbidden())
                    .andExpect(jsonPath("$.securityCheckResult").value(false));
            // The same address under another tenant key is let through, so the blacklist applies
            // per tenant.
            mvc.perform(post(ROUTE).header("X-Tenant-Key", "t-white")).andExpect(status().isOk());
        } finally {
            // Setting null clears the entry, so later tests are not blocked.
            SecurityConfigInfo.setSecurityBlackIpList("t-black", null);
        }
    }

    @Test
    void frequencyCtrlAspectRunsAroundTheMethod(CapturedOutput output) {
        // Binds a mock request to the thread for the aspect's run; the reset in finally leaves no
        // request bound for later tests.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest("GET", "/api/x")));
        try {
            // Proxying a Limited instance created by the test applies the Spring-managed aspect
            // without Spring creating the target.
            AspectJProxyFactory proxy = new AspectJProxyFactory(new Limited());
            proxy.addAspect(frequencyCtrlAspect);
            assertEquals("done", proxy.<Limited>getProxy().limited());
            // The log line on standard output, captured by OutputCaptureExtension, shows that the
            // advice ran as well as the method.
            assertTrue(output.getOut().contains("do FrequencyCtrl!"));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void refusedDataIsAnswered404() throws Throwable {
        // The handler turns the parameter rule exception into a result with code 404, status false
        // and a data map whose code is S20211218.
        WeaResult<?> result = handler.setErrToContext(new SecurityUrlParamRuleException(null, "/api/x", "id", "1;", "bad id"));
        assertEquals(404, result.getCode());
        assertFalse(result.isStatus());
        assertEquals("S20211218", ((Map<?, ?>) result.getData()).get("code"));
    }

    @Test
    void dubboFilterServesOnlyTheSuitesServers() {
        // Looks up the filter by its extension name through Dubbo's extension loader, which checks
        // that it is registered.
        Filter filter = ApplicationModel.defaultModel().getDefaultModule().getExtensionLoader(Filter.class).getExtension("dubboSecurityFilter");
        assertTrue(filter instanceof DubboSecurityFilter);
        Invoker<?> invoker = mock(Invoker.class);
        Invocation invocation = mock(Invocation.class);
        Result result = mock(Result.class);
        when(invoker.invoke(invocation)).thenReturn(result);
        try {
            RpcContext.getServiceContext().setRemoteAddress("127.0.0.1", 20880);
            assertSame(result, filter.invoke(invoker, invocation));
            RpcContext.getServiceContext().setRemoteAddress("203.0.113.9", 20880);
            assertThrows(RpcException.class, () -> filter.invoke(invoker, invocation));
        } finally {
            // Removes the service context so the remote address set here does not carry over.
            RpcContext.removeServiceContext();
        }
    }
}
