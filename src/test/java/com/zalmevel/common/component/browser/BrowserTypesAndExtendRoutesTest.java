/*
 * Tests the browser type lists and the browser extension routes on a started context. Before each
 * test the static bean holders are pointed at this test's context, and the static browser registry
 * is emptied and filled again by running the register against it. The call helper posts JSON as
 * employee 1001 under a fresh tenant. The name lookups read department rows that a test inserts
 * under that tenant.
 */
package com.zalmevel.common.component.browser;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.component.browser.register.WeaBrowserContainer;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.util.WeaverCommonBeanUtil;
import com.zalmevel.component.utils.spring.IOCContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The browser type lists (…/common/browser/combination/{type}, /api and /api/app) and the browser
 * extensions (…/common/browserExt: scope-condition layout and options of a browser, names of picked
 * records) of part 019 on the started program.
 */
@SpringBootTest
@AutoConfigureMockMvc
class BrowserTypesAndExtendRoutesTest {

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired ApplicationContext program;
    @Autowired WeaBrowserRegister register;

    final String tenant = "x" + System.nanoTime();
    /**
     * A large fixed base plus up to one billion taken from the clock, so each run gets a new id
     * that still fits in a long.
     */
    final long department = 190_000_000_000_000_000L + System.nanoTime() % 1_000_000_000L;

    /**
     * The static bean lookups hold the last program context started; the suite starts several. The
     * browser registry is static too: each context's registration re-keys the types already held,
     * so it is built again from this context (the register's own static context is the last one
     * started).
     */
    @BeforeEach
    void useThisContext() throws Exception {
        new IOCContext().setApplicationContext(program);
        new WeaverCommonBeanUtil().setApplicationContext(program);
        // The container is emptied first so that it holds only the types registered from this
        // context; the context is then set before run, which registers them.
        WeaBrowserContainer.cleanContainer();
        register.setApplicationContext(program);
        // The register is run by hand, so it is given null arguments.
        register.run(null);
    }

    ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post(path).header("X-Tenant-Key", tenant).header("X-Employee-Id", "1001")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void aTypeListGivesTheAskedOptionsInTheirOrderWithTheirBrowsers() throws Exception {
        // optionIds is a comma list. The options come back in the order asked, and browsers is
        // keyed by option id, where mail maps to the mailResource type.
        call("/api/hrm/common/browser/combination/commonBrowserTypes", "{\"optionIds\":\"mail,task\"}")
                .andExpect(jsonPath("$.data.options[*].id", contains("mail", "task")))
                .andExpect(jsonPath("$.data.browsers.mail.type").value("mailResource"));
    }

    @Test
    void theAppListIsForMobileAndAnUnknownTypeIsRefused() throws Exception {
        // the report option brings the browser it points at; on the app route (mobile) it shows left data
        call("/api/app/hrm/common/browser/combination/commonBrowserTypes", "{\"optionIds\":\"formdatareport\"}")
                .andExpect(jsonPath("$.data.browsers.prefrptreport.type").value("frpt_form"))
                .andExpect(jsonPath("$.data.browsers.formdatareport.hasLeftData").value(true));
        // The same option on the /api route carries no hasLeftData.
        call("/api/hrm/common/browser/combination/commonBrowserTypes", "{\"optionIds\":\"formdatareport\"}")
                .andExpect(jsonPath("$.data.browsers.formdatareport.hasLeftData").doesNotExist());
        // An unknown list name answers with code 500 and a message that names it.
        call("/api/hrm/common/browser/combination/noSuchTypes", "{}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("types browser not found type: noSuchTypes"));
    }

    @Test
    void theExtensionsGiveABrowsersScopeConditionsAndTheNamesOfPickedRecords() throws Exception {
        // The department row must exist so that its name can be looked up.
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, delete_type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Research', 0, ?, 1, 'department', 0, 0, 0, 1)", department, tenant);
        // The body is an array of module, browserType and dataIds entries. The names come back
        // under commonBrowserService and then the browser type, with no data wrapper, and each
        // content holds a record's name.
        call("/api/hrm/common/browserExt/remoteBrowser", "[{\"module\":\"hrm\",\"browserType\":\"department\",\"dataIds\":[\"" + department + "\"]}]")
                .andExpect(jsonPath("$.commonBrowserService.department[0].content").value("Research"));

        // The scope-condition layout of the authority module's roleUser browser has exactly one
        // field, user_name.
        call("/api/hrm/common/browserExt/getScopeConditionLayout/roleUser", "{\"browserModule\":\"authority\",\"browserType\":\"roleUser\"}")
                .andExpect(jsonPath("$.data[0].fields[*].id", contains("user_name")));
        // The options of the resource browser's status field include normal.
        call("/api/hrm/common/browserExt/getScopeConditionOptions/resource", "{\"browserModule\":\"hrm\",\"browserType\":\"resource\",\"fieldId\":\"status\"}")
                .andExpect(jsonPath("$.data[*].id", hasItem("normal")));
    }

    @Test
    void aPickedRecordsParamWithoutIdsIsLeftOutAndTheOthersAnswered() throws Exception {
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, delete_type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Sales', 0, ?, 1, 'department', 0, 0, 0, 1)", department, tenant);
        // The second entry has no dataIds; the test expects the department entry to be answered
        // regardless.
        call("/api/hrm/common/browserExt/remoteBrowser", "[{\"module\":\"hrm\",\"browserType\":\"department\",\"dataIds\":[\"" + department + "\"]},"
                + "{\"module\":\"hrm\",\"browserType\":\"resource\"}]")
                .andExpect(jsonPath("$.commonBrowserService.department[0].content").value("Sales"));
    }

    @Test
    void anUnknownBrowserOrALoginBrowserOnThePublicRouteIsRefused() throws Exception {
        // An unknown module and type is refused with a message naming the type.
        call("/api/hrm/common/browserExt/getScopeConditionLayout/x", "{\"browserModule\":\"none\",\"browserType\":\"x\"}")
                .andExpect(jsonPath("$.msg").value("browser not found type x"));
        // On the public papi route the resource browser is reported as not found here, unlike the
        // login message that the data route gives.
        call("/papi/hrm/common/browserExt/getScopeConditionLayout/resource", "{\"browserModule\":\"hrm\",\"browserType\":\"resource\"}")
                .andExpect(jsonPath("$.msg").value("browser not found type resource"));
    }
}
