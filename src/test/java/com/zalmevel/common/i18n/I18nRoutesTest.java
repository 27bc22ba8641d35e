/*
 * Runs the i18n routes through MockMvc on the started program. Before each test, language rows for
 * a fresh tenant are written with I18nData and the language cache is emptied. as() adds the tenant
 * and employee headers and the JSON content type to a request. In the value tests the save route
 * returns a new target id, and the read route then asks for the saved values by that id.
 */
package com.zalmevel.common.i18n;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The routes of part 003 on the started program: languages (/api/i18n/) and the eight
 * multi-language value routes (/api/bs/{module}[/{secmodule}]/multilangset…/).
 */
@SpringBootTest
@AutoConfigureMockMvc
class I18nRoutesTest {

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired com.zalmevel.common.i18n.cache.LanguageCache languageCache;

    /** A new tenant and employee each run, so no cached value of an earlier run is read. */
    final String tenant = "r" + System.nanoTime();
    /**
     * Always lies between 0 and 999,999,999 because of the modulo.
     */
    final String employee = String.valueOf(System.nanoTime() % 1_000_000_000L);

    @BeforeEach
    void languages() {
        I18nData.languages(jdbc, tenant);
        // Runs after the rows are written, so the routes do not answer from languages cached by an
        // earlier test.
        languageCache.delAllLangs();
    }

    MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder request) {
        return request.header("X-Tenant-Key", tenant).header("X-Employee-Id", employee).contentType(MediaType.APPLICATION_JSON);
    }

    @Test
    void languageBaseAndUserLanguage() throws Exception {
        // A filter expression yields a list, so the match uses contains() rather than a single
        // value.
        mvc.perform(as(get("/api/i18n/common/getLanguageBase")))
                .andExpect(jsonPath("$.data.languageBase[?(@.langid == 8)].langtype").value(contains("en_US")));
        // Before any update the user's language is zh_CN; the two reads around the update show
        // that the change was stored.
        mvc.perform(as(get("/api/i18n/common/getUserLang"))).andExpect(jsonPath("$.data.userLang.langtype").value("zh_CN"));
        // This route answers langid as the string "8", while getUserLang answers the number 8.
        mvc.perform(as(get("/api/i18n/common/updateUserLang").param("langtype", "en_US"))).andExpect(jsonPath("$.data.langid").value("8"));
        mvc.perform(as(get("/api/i18n/common/getUserLang"))).andExpect(jsonPath("$.data.userLang.langid").value(8));
    }

    /** Without an employee no language is saved, so the route does not answer success. */
    @Test
    void userLanguageWithoutEmployeeIsNotSaved() throws Exception {
        // Calls the route without as(), so it sends neither the employee header nor the JSON
        // content type.
        mvc.perform(get("/api/i18n/common/updateUserLang").header("X-Tenant-Key", tenant).param("langtype", "en_US")).andExpect(jsonPath("$.status").value(false));
    }

    /** A value saved in two languages is read back per language, through each of the eight routes. */
    @ParameterizedTest
    @CsvSource({"crm,multilangset", "crm/customer,multilangset", "crm,multilangsetMultiline", "crm/customer,multilangsetMultiline",
            "crm,multilangsetRichtext", "crm/customer,multilangsetRichtext", "crm,multilangsetMultifields", "crm/customer,multilangsetMultifields"})
    void saveThenGet(String module, String kind) throws Exception {
        // For example, "crm/customer" and "multilangset" give /api/bs/crm/customer/multilangset.
        String base = "/api/bs/" + module + "/" + kind;
        // One entry names its language by langid 7 and the other by langtype en_US; the read
        // checks the second one under langid 8.
        String tableData = "[{\"langid\":7,\"value\":\"客户\"},{\"langtype\":\"en_US\",\"value\":\"Customer\"}]";
        // An empty targetId makes the save create a new target, and effectRows "2" means one row
        // per entry.
        String saved = mvc.perform(as(post(base + "/savedata")).content(JSON.toJSONString(java.util.Map.of("tablefield", "Name", "targetId", "", "tableData", tableData))))
                .andExpect(jsonPath("$.data.effectRows").value("2")).andReturn().getResponse().getContentAsString();
        String targetId = JSON.parseObject(saved).getJSONObject("data").getString("new_targetId");
        // The read sends "name" in lower case although the save used "Name", and the values are
        // still expected back.
        mvc.perform(as(post(base + "/getdata")).content("{\"tablefield\":\"name\",\"targetId\":\"" + targetId + "\"}"))
                .andExpect(jsonPath("$.data.usernamePerLangs[?(@.langid == 7)].value").value(contains("客户")))
                .andExpect(jsonPath("$.data.usernamePerLangs[?(@.langid == 8)].value").value(contains("Customer")));
    }
}
