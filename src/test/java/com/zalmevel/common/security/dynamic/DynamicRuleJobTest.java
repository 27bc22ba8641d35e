/*
 * Runs the rule bean from the Spring context twice on one mock request: first with a URI ending in
 * an upper-case script extension, then with a plain API route. The sign-in headers are bound to
 * the thread through RequestContextHolder, and the after-each hook unbinds them so later tests on
 * the same thread see no request.
 */
package com.zalmevel.common.security.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.dynamic.rules.BaseRule;
import com.zalmevel.common.security.json.JSONObject;
import java.util.HashMap;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The invalid-extension rule as the program holds it: rejects a script path and logs who asked. */
@SpringBootTest
class DynamicRuleJobTest {

    @Autowired
    BaseRule rule;

    @AfterEach
    void clear() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void rejectsScriptPathAndPassesPlainRoute() {
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/api/upload/shell.PHP");
        req.addHeader("X-Employee-Id", "7");
        req.addHeader("X-User-Name", "alice");
        // Binds the sign-in headers to the thread; the user name in the expected log text below
        // comes from them.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(req));
        SecurityCoreInterface sc = mock(SecurityCoreInterface.class);
        JSONObject log = new JSONObject();

        // The upper-case .PHP still fails, so the extension check ignores case. A rejection fills
        // the passed log object with the security code and handling way 1.
        assertFalse(rule.validate(new HashMap(), sc, req, new MockHttpServletResponse(), log, "127.0.0.1", new HashMap()));
        assertEquals("E_INVALID_RESOURCE", log.get("securityNo"));
        assertEquals(1, log.get("handleWay"));
        // contains matches a substring, so only the user and source-ip part of the written text is
        // fixed, including the two spaces before "source".
        verify(sc).writeLog(contains("user:alice  source ip:127.0.0.1"));

        // The same request is reused with a new URI and a fresh log object, so only the path
        // changes between the two calls.
        req.setRequestURI("/api/bs/security/list");
        assertTrue(rule.validate(new HashMap(), sc, req, new MockHttpServletResponse(), new JSONObject(), "127.0.0.1", new HashMap()));
    }
}
