/*
 * Exercises the browser routes over MockMvc on a started Spring Boot context, with two employees
 * written straight into the department and employee tables before each test. Each test instance
 * gets its own tenant key and ids taken from System.nanoTime, so rows from earlier tests or runs
 * never share a tenant with the current one. Requests normally go through call, which sends the
 * tenant and the acting employee as X- headers; the open route instead takes apiType, tenantKey
 * and employeeId headers. The last test builds an advice for the prop route by hand and checks
 * that the response data is the bean its after method returns.
 */
package com.zalmevel.common.component.browser;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.zalmevel.common.component.browser.controller.advice.BrowserControllerAdvice;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The unified browser routes of part 019 on the started program, with the personnel browser (type resource) of part
 * 004 behind them: an employee added to the personnel tables is found through /api/**, /api/app/** and /sapi/open.
 */
@SpringBootTest
@AutoConfigureMockMvc
class BrowserRoutesTest {

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;

    /**
     * JUnit builds a new instance for each test method, so every test gets its own tenant.
     */
    final String tenant = "r" + System.nanoTime();
    /**
     * The modulo keeps the department id below one billion, and the two employees take the next
     * two ids; for example a clock value ending in 123456789 gives department 123456789, Ann
     * 123456790 and Bob 123456791.
     */
    final long department = System.nanoTime() % 1_000_000_000L;
    final long ann = department + 1;
    final long bob = department + 2;

    @BeforeEach
    void people() {
        // The department row goes in first because both employee rows point at it through their
        // department column.
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, delete_type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Research', 0, ?, 1, 'department', 0, 0, 0, 1)", department, tenant);
        // Both employees share the department and tenant and differ in name, pinyin and dsporder;
        // each user_id is set to the employee's own id.
        jdbc.update("INSERT INTO employee (id, username, pinyin, status, department, type, tenant_key, personnel_status, permanently_delete,"
                + " dsporder, user_id, sec_level, accounttype) VALUES (?, 'Ann Lee', 'annlee', 'normal', ?, 'inside', ?, '1', 0, 1, ?, 10, 0),"
                + " (?, 'Bob Stone', 'bobstone', 'normal', ?, 'inside', ?, '1', 0, 2, ?, 10, 0)",
                ann, department, tenant, ann, bob, department, tenant, bob);
    }

    /**
     * Every request made here acts as Ann within this test's tenant.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(ann))
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void anEmployeeAddedIsFoundByTheBrowser() throws Exception {
        // Searching for Ann must return Ann and leave out Bob, so the result is narrowed by
        // searchValue and not merely by tenant; ids are compared as strings because the JSON
        // carries them as strings.
        call(post("/api/hrm/common/browser/complete/resource"), "{\"searchValue\":\"Ann\"}")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.data[*].id", hasItem(String.valueOf(ann))))
                .andExpect(jsonPath("$.data.data[*].id", not(hasItem(String.valueOf(bob)))));
        // The /api/app prefix reaches the same resource browser and finds Bob by his name.
        call(post("/api/app/hrm/common/browser/complete/resource"), "{\"searchValue\":\"Bob\"}")
                .andExpect(jsonPath("$.data.data[*].id", hasItem(String.valueOf(bob))));
    }

    @Test
    void theOpenRouteNeedsItsApiTypeAndActsForTheGivenEmployee() throws Exception {
        // The X- headers alone are not enough here: without an apiType header the open route
        // answers with a server error.
        call(post("/sapi/hrm/open/browser/complete/resource"), "{\"searchValue\":\"Ann\"}").andExpect(status().is5xxServerError());
        // With apiType set to open, the tenant and acting employee are read from the plain
        // tenantKey and employeeId headers.
        mvc.perform(post("/sapi/hrm/open/browser/complete/resource").header("apiType", "open").header("tenantKey", tenant)
                        .header("employeeId", String.valueOf(ann)).contentType(MediaType.APPLICATION_JSON).content("{\"searchValue\":\"Ann\"}"))
                .andExpect(jsonPath("$.data.data[*].id", hasItem(String.valueOf(ann))));
    }

    @Test
    void underAContextPathALoginBrowserIsStillRefusedOnThePublicAppRoute() throws Exception {
        // The URI carries /ctx and the request is told that /ctx is its context path, so route
        // parsing has to look past it; the resource browser is still refused on the public app
        // route.
        call(post("/ctx/papi/app/hrm/common/browser/data/resource").contextPath("/ctx"), "{}")
                .andExpect(jsonPath("$.msg").value("browser not found type resource"));
    }

    @Test
    void anUnknownTypeOrALoginBrowserOnThePublicRouteIsRefused() throws Exception {
        // An unknown type comes back as code 500 in the body, with the type named in the message.
        call(post("/api/hrm/common/browser/data/noSuchType"), "{}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("browser not found type noSuchType"));
        // On the public papi route the resource browser is refused because it needs a login.
        call(post("/papi/hrm/common/browser/data/resource"), "{}")
                .andExpect(jsonPath("$.msg").value("browser need login type resource"));
    }

    @Test
    void theBeanAnAdviceAnswersAfterThePropRouteIsTheOneSent() throws Exception {
        // The advice is created with new rather than by Spring, so afterPropertiesSet is called by
        // hand; it targets the hrm module, the resource type and the prop api type.
        new BrowserControllerAdvice() {
            protected String browserModule() { return "hrm"; }
            protected String browserType() { return "resource"; }
            protected String browserApiType() { return "prop"; }
            public Object after(Object result) {
                WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
                bean.setQuickSearchName("advised");
                return bean;
            }
        }.afterPropertiesSet();
        // The data in the response is the bean the advice returned, which is identified by its
        // quickSearchName.
        call(post("/api/hrm/common/browser/prop/resource"), "{}").andExpect(jsonPath("$.data.quickSearchName").value("advised"));
    }
}
