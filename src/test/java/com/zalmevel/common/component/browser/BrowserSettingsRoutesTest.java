/*
 * Tests the browser settings routes of form controls on a started context, with a fresh tenant and
 * form id for each test and employee 1001 acting by default. Every request sent through call also
 * asserts code 200 in the body, so each step doubles as a success check. The status helper asks
 * for the per-control dataScopeSetting and browserSetting flags, which the tests read before and
 * after a scope or search config is saved and cleared. The last test registers a module's variable
 * field service into the running context, under a name built from the module.
 */
package com.zalmevel.common.component.browser;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.component.browser.rest.BrowserVariableFieldService;

import java.util.Collections;

import com.zalmevel.common.component.browser.util.WeaverCommonBeanUtil;
import com.zalmevel.component.utils.spring.IOCContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Browser settings of a form's controls on the started program: data scopes (/api/{module}/browserDataScope),
 * the advanced-search configuration and the setting states (…/common/browser/searchConfig), and the variable fields
 * a module's service gives (…/common/variableField).
 */
@SpringBootTest
@AutoConfigureMockMvc
class BrowserSettingsRoutesTest {

    @Autowired MockMvc mvc;
    @Autowired ApplicationContext program;

    /** The static bean lookups hold the last program context started; the suite starts several. */
    @BeforeEach
    void useThisContext() {
        new IOCContext().setApplicationContext(program);
        new WeaverCommonBeanUtil().setApplicationContext(program);
    }
    /**
     * Kept as ConfigurableApplicationContext so that its bean factory can register a singleton
     * while the test runs.
     */
    @Autowired ConfigurableApplicationContext context;
    @Autowired JdbcTemplate jdbc;

    /** A new tenant and form each run. */
    final String tenant = "b" + System.nanoTime();
    /**
     * A new business id per test, so rows saved by other tests do not change the lists and counts
     * checked here.
     */
    final String form = "form" + System.nanoTime();

    /**
     * A null body stands for a request whose inputs are all URL parameters; in that case no JSON
     * content type is set.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String body) throws Exception {
        request.header("X-Tenant-Key", tenant).header("X-Employee-Id", "1001");
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(request).andExpect(jsonPath("$.code").value(200));
    }

    /**
     * The controls argument is pasted raw into the JSON array, so "c1","c2" becomes ["c1","c2"].
     */
    private ResultActions status(String controls) throws Exception {
        return call(post("/api/hrm/common/browser/searchConfig/getSettingStatusByControlIds"),
                "{\"businessId\":\"" + form + "\",\"controlIds\":[" + controls + "]}");
    }

    @Test
    void dataScopesAreSavedListedAndDeleted() throws Exception {
        // batchSave takes a JSON array of scopes, and scopeInfo is expected back exactly as it was
        // sent.
        call(post("/api/hrm/browserDataScope/batchSave"), "[{\"businessId\":\"" + form + "\",\"controlId\":\"c1\",\"browserType\":\"resource\","
                + "\"scopeType\":\"department\",\"scopeInfo\":\"12,13:ownDepartment\"}]");
        call(post("/api/hrm/browserDataScope/selectPage"), "{\"businessId\":\"" + form + "\",\"controlId\":\"c1\"}")
                .andExpect(jsonPath("$.data.records", hasSize(1)))
                .andExpect(jsonPath("$.data.records[0].scopeInfo").value("12,13:ownDepartment"));
        // Control c1 now has a data scope and c2 has none; c1's browserSetting stays false because
        // no search config has been saved for it.
        status("\"c1\",\"c2\"").andExpect(jsonPath("$.data.c1.dataScopeSetting").value(true))
                .andExpect(jsonPath("$.data.c2.dataScopeSetting").value(false))
                .andExpect(jsonPath("$.data.c1.browserSetting").value(false));
        // Deleting by form and control leaves an empty page and turns the c1 flag back to false.
        call(post("/api/hrm/browserDataScope/deleteAll"), "{\"businessId\":\"" + form + "\",\"controlId\":\"c1\"}");
        call(post("/api/hrm/browserDataScope/selectPage"), "{\"businessId\":\"" + form + "\",\"controlId\":\"c1\"}")
                .andExpect(jsonPath("$.data.records", hasSize(0)));
        status("\"c1\"").andExpect(jsonPath("$.data.c1.dataScopeSetting").value(false));
    }

    @Test
    void aDataScopeSavedAgainByAnotherUserKeepsItsCreator() throws Exception {
        // A shared JSON fragment that ends at scopeInfo, so each save only appends its own value.
        String scope = "\"businessId\":\"" + form + "\",\"controlId\":\"c1\",\"scopeType\":\"department\",\"scopeInfo\":";
        call(post("/api/hrm/browserDataScope/batchSave"), "[{" + scope + "\"12\"}]");
        // The fresh form holds exactly one saved scope, so this query returns a single id.
        Long id = jdbc.queryForObject("SELECT id FROM browser_data_scope WHERE business_id = ?", Long.class, form);
        // Saves the same id again as employee 1002 with a new scopeInfo; mvc is used directly so
        // that the employee header can differ.
        mvc.perform(post("/api/hrm/browserDataScope/batchSave").header("X-Tenant-Key", tenant).header("X-Employee-Id", "1002")
                .contentType(MediaType.APPLICATION_JSON).content("[{\"id\":" + id + "," + scope + "\"13\"}]")).andExpect(jsonPath("$.code").value(200));
        // The expected value 13/1001 shows that scope_info is updated while creator stays the
        // first saver.
        assertEquals("13/1001", jdbc.queryForObject("SELECT CONCAT(scope_info, '/', creator) FROM browser_data_scope WHERE id = ?", String.class, id));
    }

    @Test
    void advancedSearchConfigIsSavedReadAndCleared() throws Exception {
        // One common line has a fixed value, and one line takes its value from the
        // browserCurrentOperator variable.
        String config = "{\"controlId\":\"c1\",\"businessId\":\"" + form + "\",\"browserType\":\"resource\","
                + "\"commonLines\":[{\"id\":\"name\",\"itemName\":\"name\",\"itemType\":\"INPUT\",\"value\":\"Ann\",\"visible\":true}],"
                + "\"lines\":[{\"id\":\"dept\",\"itemName\":\"deptVariable\",\"constants\":\"variable\",\"variableValue\":\"browserCurrentOperator\"}]}";
        // The save answers with the saved config, which includes the common line's value.
        call(post("/api/hrm/common/browser/searchConfig/saveAdvanceSearchConfig"), config)
                .andExpect(jsonPath("$.data.commonLines[0].value").value("Ann"));
        // saved again: the page is updated, not doubled, and the items are replaced
        call(post("/api/hrm/common/browser/searchConfig/saveAdvanceSearchConfig"), config);
        // After the second save the common lines still number one.
        call(get("/api/hrm/common/browser/searchConfig/getAdvanceSearchConfig").param("controlId", "c1").param("businessId", form), null)
                .andExpect(jsonPath("$.data.commonLines", hasSize(1)))
                .andExpect(jsonPath("$.data.lines[0].variableValue").value("browserCurrentOperator"));
        // This route reads its inputs from URL parameters, not from a body, and lists the
        // variables used by each control's config.
        call(post("/api/hrm/common/browser/searchConfig/getVariablesByControlIds").param("controlIds", "c1").param("businessId", form), null)
                .andExpect(jsonPath("$.data.c1", hasItem("browserCurrentOperator")));
        status("\"c1\"").andExpect(jsonPath("$.data.c1.browserSetting").value(true));
        // After clearing, the config reads back as null and the c1 browserSetting flag returns to
        // false.
        call(post("/api/hrm/common/browser/searchConfig/clearAdvanceSearchConfig"), "{\"controlId\":\"c1\",\"businessId\":\"" + form + "\"}");
        call(get("/api/hrm/common/browser/searchConfig/getAdvanceSearchConfig").param("controlId", "c1").param("businessId", form), null)
                .andExpect(jsonPath("$.data").value(nullValue()));
        status("\"c1\"").andExpect(jsonPath("$.data.c1.browserSetting").value(false));
    }

    @Test
    void variableFieldsComeFromTheModulesService() throws Exception {
        // The module name is new, so no variable field service exists for it yet and the first
        // call answers with code 500.
        String module = "vf" + System.nanoTime();
        mvc.perform(post("/api/" + module + "/common/variableField/getVariableFields").contentType(MediaType.APPLICATION_JSON)
                .content("{\"businessId\":\"" + form + "\"}")).andExpect(jsonPath("$.code").value(500));
        // The service maps browserType@businessId to the dataId from the params, converted with
        // String.valueOf.
        BrowserVariableFieldService service = param -> Collections.singletonMap(param.getBrowserType() + "@" + param.getBusinessId(),
                Collections.singletonList(String.valueOf(param.getParams().get("dataId"))));
        // The bean name variableField_ followed by the module is how the route finds the service
        // in the second call.
        context.getBeanFactory().registerSingleton("variableField_" + module, service);
        // The answer is the string 7, because the service turned the number into text.
        call(post("/api/" + module + "/common/variableField/getVariableFields"),
                "{\"businessId\":\"" + form + "\",\"browserType\":\"resource\",\"params\":{\"dataId\":7}}")
                .andExpect(jsonPath("$.data['resource@" + form + "'][0]").value("7"));
    }
}
