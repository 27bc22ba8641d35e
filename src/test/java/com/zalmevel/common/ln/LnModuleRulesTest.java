/*
 * Checks how LN turns a request path into a module flag and a module into its user limit, from a
 * module map that LNServer.initPaths builds out of the JSON in MODULES. Each test stores that map
 * in LNThreadLocal and then queries a plain LN, which reads only the thread-local state.
 */
package com.zalmevel.common.ln;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.common.ln.util.LN;
import com.zalmevel.common.ln.util.LNServer;
import com.zalmevel.common.ln.util.LNThreadLocal;
import com.zalmevel.common.security.json.JSON;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** How LN finds a request's module and its user limit in a module map (part 039). */
class LnModuleRulesTest {

    /**
     * Module doc has two comma-separated paths, a pc limit of 10, an app limit of 0 and a
     * sub-module docView with a pc limit of -1. Module wf has a path and no limits, so zero,
     * negative and absent limits can all be checked.
     */
    static final String MODULES = "{\"d\":{\"moduleFlag\":\"doc\",\"path\":\"/api/doc,/api/\",\"pcHrmNum\":10,\"appHrmNum\":0,"
            + "\"subModules\":[{\"v\":{\"moduleFlag\":\"docView\",\"path\":\"/api/doc/view/\",\"pcHrmNum\":-1}}]},"
            + "\"w\":{\"moduleFlag\":\"wf\",\"path\":\"/api/wf/\"}}";

    final LN ln = new LN();

    @AfterEach
    void clear() {
        // Removing the thread's map and flag stops the module flag set in the first test from
        // changing the other test's answers.
        LNThreadLocal.remove();
    }

    @Test
    void pathsMapToModulesByTheirShortestKnownPrefix() {
        Map<String, Map> modules = new LNServer().initPaths(true, JSON.parseJsonStringToJsonObject(MODULES));
        LNThreadLocal.setMoudleInfoMap(modules);
        // "/api/doc/view/detail" starts with both "/api/doc" and "/api/doc/view/", and the
        // expected answer is doc, not docView.
        assertEquals("doc", ln.getModuleFlagByPath("/api/doc/view/detail"));
        assertEquals("wf", ln.getModuleFlagByPath("/api/wf/list"));
        // An unmatched path gives an empty string, while an empty path gives null.
        assertEquals("", ln.getModuleFlagByPath("/api/other/list"));
        assertNull(ln.getModuleFlagByPath(""));
        // Once a flag is on the thread, the one-argument lookup returns it for any path. Passing
        // true makes LN resolve the path again.
        LNThreadLocal.setModuleFlag("wf");
        assertEquals("wf", ln.getModuleFlagByPath("/api/doc/view"));
        assertEquals("doc", ln.getModuleFlagByPath("/api/doc/view", true));
    }

    @Test
    void aModuleWithoutAPositiveLimitHasNone() {
        LNThreadLocal.setMoudleInfoMap(new LNServer().initPaths(true, JSON.parseJsonStringToJsonObject(MODULES)));
        // Only a positive limit is returned. App 0, docView's -1, an unknown module and a null
        // module all fall back to 999999.
        assertEquals(10, ln.getHrmNumByModule("doc", "pc"));
        assertEquals(999999, ln.getHrmNumByModule("doc", "app"));
        assertEquals(999999, ln.getHrmNumByModule("docView", "pc"));
        assertEquals(999999, ln.getHrmNumByModule("unknown", "pc"));
        assertEquals(999999, ln.getHrmNumByModule(null, "pc"));
    }
}
