/*
 * Checks three rule helpers without a Spring context: path normalization, the invalid-extension
 * rule over a table of URIs, and the user read from sign-in headers on the thread-bound request.
 * The after-each reset keeps a request bound in one test from reaching the next.
 */
package com.zalmevel.common.security.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.dynamic.rules.ParentRule;
import com.zalmevel.common.security.dynamic.rules.ruleImp.SecurityRuleInvalidExt;
import com.zalmevel.common.security.dynamic.user.SecurityUser;
import com.zalmevel.common.security.dynamic.user.impl.SecurityUserImpl;
import com.zalmevel.common.security.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class DynamicRuleTest {

    @AfterEach
    void clear() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void pathNormalizes() {
        ParentRule rule = new ParentRule();
        // Path parameters such as ;jsessionid=x are cut from every segment, doubled slashes
        // collapse and the result is lower-cased, so /A;jsessionid=x//B.PHP becomes /a/b.php.
        assertEquals("/a/b.php", rule.path("/A;jsessionid=x//B.PHP"));
        assertEquals("/a/b.jsp", rule.path("/a;x=1/b.jsp;jsessionid=2"));
        // A malformed percent escape is kept as written rather than raising an error, and null
        // input gives null.
        assertEquals("/a%zz", rule.path("/a%zz"));
        assertNull(rule.path(null));
    }

    /**
     * %2e counts as a dot and a dot-dot segment fails. A .bak segment fails even mid-path, while
     * .sql fails only as the last segment.
     */
    @ParameterizedTest
    @CsvSource({
            "/x/a%2ephp, false",
            "/x.bak/y, false",
            "/dump.sql, false",
            "/dump.sql/view, true",
            "/a/../etc/passwd, false",
            "/static/app.js, true"})
    void invalidExtension(String uri, boolean pass) {
        MockHttpServletRequest req = new MockHttpServletRequest("GET", uri);
        // The map and response arguments are null, so for these cases the rule needs only the
        // request, the log object and the source ip.
        assertEquals(pass, new SecurityRuleInvalidExt().validate(null, mock(SecurityCoreInterface.class), req, null, new JSONObject(), "127.0.0.1", null));
    }

    @Test
    void userFromSignInHeaders() {
        SecurityUser user = new SecurityUserImpl();
        // With no request bound, the name is empty and the id is -1.
        assertEquals("", user.getUserName());
        assertEquals(-1L, user.emploeeId());

        MockHttpServletRequest req = new MockHttpServletRequest();
        req.addHeader("X-Employee-Id", "42");
        req.addHeader("X-User-Name", "bob");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(req));
        assertEquals("bob", user.getUserName());
        assertEquals(42L, user.emploeeId());

        // The header is removed first so the new value replaces the old one; a non-numeric id
        // falls back to -1 rather than throwing.
        req.removeHeader("X-Employee-Id");
        req.addHeader("X-Employee-Id", "abc");
        assertEquals(-1L, user.emploeeId());
    }
}
