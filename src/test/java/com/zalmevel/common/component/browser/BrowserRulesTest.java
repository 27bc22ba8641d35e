/*
 * Tests browser rules by calling static helpers directly, with no program started. The request
 * method places a mock POST request in RequestContextHolder, and BrowserControllerUtil reads the
 * route and parameters from it. The tabLayout helper swaps IOCContext's application context for
 * one that holds a mocked BrowserTabConfigService. Because both holders are static, clear resets
 * the request attributes and restores the captured program context after every test. The remaining
 * tests build SQL conditions from single conditions and from condition trees, and replace
 * variables in JSON text.
 */
package com.zalmevel.common.component.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalmevel.common.component.browser.controller.exception.BrowserControllerException;
import com.zalmevel.common.component.browser.controller.proxy.BrowserProxy;
import com.zalmevel.common.component.browser.controller.proxy.BrowserResult;
import com.zalmevel.common.component.browser.controller.proxy.handler.BrowserControllerHandler;
import com.zalmevel.common.component.browser.controller.util.BrowserControllerUtil;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.handler.util.SqlGenerateUtil;
import com.zalmevel.common.component.browser.service.BrowserTabConfigService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Rules of part 019 that need no started program: the browser route, tab layouts, SQL conditions, variables. */
class BrowserRulesTest {

    /** The program's context that the static bean lookup holds, put back after each test. */
    private final Object programContext = ReflectionTestUtils.getField(IOCContext.class, "applicationContext");

    /**
     * Without this reset, the mock request and the stand-alone context would leak into later tests
     * in the same JVM, including the Spring-started ones that look beans up through IOCContext.
     */
    @AfterEach
    void clear() {
        RequestContextHolder.resetRequestAttributes();
        ReflectionTestUtils.setField(IOCContext.class, "applicationContext", programContext);
    }

    /**
     * Adds a tenant header and a businessId URL parameter, so a test can check whether the body or
     * the URL wins.
     */
    private static void request(String uri) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
        request.addHeader("X-Tenant-Key", "t1");
        request.addParameter("businessId", "from-url");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @Test
    void routeGivesModuleRouteMethodAndTypeAndBodyWinsOverUrl() {
        // From this path the expected module is bs, the full route is bs/hrm, the method is data
        // and the type is resource.
        request("/api/bs/hrm/common/browser/data/resource");
        // The body's businessId is expected to replace the one from the URL, and this /api route
        // is not marked as mobile.
        Map<String, Object> params = BrowserControllerUtil.extractParamFromContext(Collections.singletonMap("businessId", "from-body"));
        assertEquals("bs", params.get("browserModule"));
        assertEquals("bs/hrm", params.get("browserFullRoute"));
        assertEquals("data", params.get("browserMethod"));
        assertEquals("resource", params.get("browserType"));
        assertEquals("from-body", params.get("businessId"));
        assertEquals(false, params.get("isMobile"));
    }

    @Test
    void unknownBrowserIsRefused() {
        // The clock suffix makes sure no such type is registered, which is why the message is
        // checked only by its prefix.
        request("/api/hrm/common/browser/data/noSuchType" + System.nanoTime());
        BrowserControllerException e = assertThrows(BrowserControllerException.class, () -> BrowserControllerUtil.getBrowser(new HashMap<>()));
        assertEquals(true, e.getMessage().startsWith("browser not found type noSuchType"));
    }

    /**
     * Builds a stored layout row; show is 1 for shown and 0 for hidden.
     */
    private static BrowserTabConfig saved(String tabId, int sort, int show) {
        BrowserTabConfig config = new BrowserTabConfig();
        config.setTabId(tabId);
        config.setSort(sort);
        config.setIsShow(show);
        return config;
    }

    /**
     * Registers the mock service under the name tabs and makes that context the static lookup's
     * context; any query returns the given saved rows. The proxy is given a null first argument
     * together with the given params.
     */
    private static List<BrowserTabConfig> tabLayout(List<BrowserTabConfig> savedConfigs, Map<String, Object> params, WeaBrowserTabBean... tabs) {
        BrowserTabConfigService service = mock(BrowserTabConfigService.class);
        when(service.queryAll(any())).thenReturn(savedConfigs);
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("tabs", service);
        new IOCContext().setApplicationContext(context);
        request("/api/hrm/common/browser/getTabLayout/resource");
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        // The tabs are copied into an ArrayList, because Arrays.asList alone gives a fixed-size
        // list.
        bean.setTabs(new ArrayList<>(Arrays.asList(tabs)));
        return BrowserControllerHandler.convertToTabLayout(BrowserResult.of(new BrowserProxy(null, params), bean));
    }

    /**
     * The tab name is derived from the id, for example tab 2; defaultShow may be null.
     */
    private static WeaBrowserTabBean tab(String id, Boolean defaultShow) {
        WeaBrowserTabBean tab = new WeaBrowserTabBean(id, "tab " + id);
        tab.setDefaultShow(defaultShow);
        return tab;
    }

    @Test
    void newTabsFollowTheHighestSavedSortAndStayHidden() {
        Map<String, Object> params = new HashMap<>();
        params.put("businessId", "b1");
        params.put("browserRoute", "hrm");
        params.put("browserType", "resource");
        // Only tab 2 is saved, with sort 5 and shown. The unsaved tabs 1 and 3 are expected to
        // take sorts 5 and 6, following the highest saved sort, and to stay hidden even though tab
        // 1 is marked default-shown, while tab 2 keeps its saved values.
        List<BrowserTabConfig> layout = tabLayout(Arrays.asList(saved("2", 5, 1)), params, tab("1", true), tab("2", null), tab("3", null));
        assertEquals(Arrays.asList("1", "2", "3"), layout.stream().map(BrowserTabConfig::getTabId).collect(Collectors.toList()));
        assertEquals(Arrays.asList(5, 5, 6), layout.stream().map(BrowserTabConfig::getSort).collect(Collectors.toList()));
        assertEquals(Arrays.asList(0, 1, 0), layout.stream().map(BrowserTabConfig::getIsShow).collect(Collectors.toList()));
        // The browser type joins the route and the type with an underscore, for example hrm and
        // resource give hrm_resource.
        assertEquals("hrm_resource", layout.get(0).getBrowserType());
        assertEquals("tab 2", layout.get(1).getTabName());
    }

    @Test
    void withNothingSavedDefaultShownTabsStartShownFromOne() {
        Map<String, Object> params = new HashMap<>();
        params.put("businessId", "b1");
        // With no saved rows, sorts count up from 1 in tab order, and isShow follows defaultShow:
        // true gives 1 and false gives 0.
        List<BrowserTabConfig> layout = tabLayout(new ArrayList<>(), params, tab("1", true), tab("2", false));
        assertEquals(Arrays.asList(1, 2), layout.stream().map(BrowserTabConfig::getSort).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 0), layout.stream().map(BrowserTabConfig::getIsShow).collect(Collectors.toList()));
    }

    @Test
    void tabLayoutNeedsABusinessId() {
        // The params carry no businessId, so building the layout throws.
        assertThrows(BrowserControllerException.class, () -> tabLayout(new ArrayList<>(), new HashMap<>(), tab("1", true)));
    }

    @Test
    void sqlConditionsQuoteTextAndRefuseBadNumbers() {
        // The arguments are field, comparison, value and type. An in condition splits the value on
        // commas and quotes each text item. A Number value that is not a number, or a field name
        // containing a semicolon, gives null instead of SQL. A like condition wraps the value in
        // percent signs and doubles a single quote. A range splits on the tilde into a lower and
        // an upper bound.
        assertEquals("status in ('a','b') ", SqlGenerateUtil.switchCondition("status", "in", "a,b", "String").toString());
        assertEquals("age >= 3 ", SqlGenerateUtil.switchCondition("age", "gtAndEq", "3", "Number").toString());
        assertNull(SqlGenerateUtil.switchCondition("age", "eq", "3 or 1=1", "Number"));
        assertNull(SqlGenerateUtil.switchCondition("a;drop", "eq", "1", "Number"));
        assertEquals("name like '%o''k%' ", SqlGenerateUtil.switchCondition("name", "like", "o'k", "String").toString());
        assertEquals("(age >= 1 and age <= 9)", SqlGenerateUtil.switchCondition("age", "range", "1~9", "Number").toString());
        // A star leaves the lower bound of the range open, and a Date upper bound is extended to
        // 23:59:59 of that day.
        assertEquals("(d <= '2024-05-02 23:59:59')", SqlGenerateUtil.switchCondition("d", "range", "*~2024-05-02", "Date").toString());
        // A Date lt comparison converts its value through str_to_date at midnight instead of
        // comparing against a plain quoted string.
        assertEquals("d < str_to_date('2024-05-02 00:00:00','%Y-%m-%d %H:%i:%s')", SqlGenerateUtil.switchCondition("d", "lt", "2024-05-02", "Date").toString());
    }

    /**
     * Builds a leaf condition whose condition id is the field name.
     */
    private static ConditionTreeDto condition(String field, String compare, String value, String type) {
        ConditionTreeDto leaf = new ConditionTreeDto();
        leaf.setIsParent(false);
        leaf.setConditionId(field);
        leaf.setCompareType(compare);
        leaf.setConditionValue(value);
        leaf.setConditionType(type);
        return leaf;
    }

    /**
     * Builds a parent condition that joins its children by the relationship code.
     */
    private static ConditionTreeDto group(String relationship, ConditionTreeDto... children) {
        ConditionTreeDto group = new ConditionTreeDto();
        group.setIsParent(true);
        group.setRelationship(relationship);
        group.setConditionList(Arrays.asList(children));
        return group;
    }

    @Test
    void aConditionTreeKeepsEachOrInsideItsOwnAnd() {
        // According to the expected SQL, relationship 1 joins with and and relationship 0 joins
        // with or. The inner or group is wrapped in parentheses so it stays bound within the outer
        // and. An isNull condition on text also matches the empty string, and a one-day Date range
        // runs from 00:00:00 to 23:59:59.
        ConditionTreeDto tree = group("1", condition("a", "isNull", "", "String"),
                group("0", condition("b", "eq", "x", "String"), condition("c", "eq", "y", "String")),
                condition("d", "range", "2024-05-01~2024-05-02", "Date"));
        assertEquals("(a = '' or a is null)  and (b = 'x'  or c = 'y' ) and (d >= '2024-05-01 00:00:00' and d <= '2024-05-02 23:59:59')",
                SqlGenerateUtil.parseConditionTree(tree).toString());
    }

    @Test
    void variablesReplaceTextOrWholeJsonValues() {
        Map<String, Object> variables = new HashMap<>();
        variables.put("name", "Ann");
        variables.put("ids", Arrays.asList(1, 2));
        // A variable inside longer text is replaced as text, while a value that is exactly ${ids}
        // is replaced by the list itself, so b becomes a JSON array.
        assertEquals("{\"a\":\"Hi Ann\",\"b\":[1,2]}", BrowserUtil.replaceVariables("{\"a\":\"Hi ${name}\",\"b\":\"${ids}\"}", variables).toJSONString());
        // The same customBrowser_ type counts as a custom browser for the bcw module but not for
        // hrm.
        assertEquals(true, BrowserUtil.isCustomBrowser("bcw", "customBrowser_12"));
        assertEquals(false, BrowserUtil.isCustomBrowser("hrm", "customBrowser_12"));
    }
}
