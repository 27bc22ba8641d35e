/*
 * Drives the search endpoints under /api/hrm/search through MockMvc: common conditions, search
 * history and saved filter snapshots, each kept per tenant, employee and condition id. tenant and
 * condition are built from System.nanoTime() for each test instance, so rows written by other
 * tests or runs share neither value. call() adds both headers and asserts code 200 on every
 * answer.
 */
package com.zalmevel.common.component.search;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Common condition search of part 021 on the started program (/api/{module}/search): conditions, history, saved filters. */
@SpringBootTest
@AutoConfigureMockMvc
class CommonConditionSearchRoutesTest {

    @Autowired MockMvc mvc;

    final String tenant = "s" + System.nanoTime();
    final String condition = "cond" + System.nanoTime();

    private ResultActions call(String employee, MockHttpServletRequestBuilder request, String body) throws Exception {
        request.header("X-Tenant-Key", tenant).header("X-Employee-Id", employee);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(request).andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void conditionsAreInsertedThenUpdatedByLayout() throws Exception {
        // Two conditions are stored for employee 1001: name with sort 1 and dept with sort 2.
        call("1001", post("/api/hrm/search/updateCommonConditions"), "[{\"conditionId\":\"" + condition + "\",\"layoutId\":\"name\",\"open\":true,\"sort\":\"1\"},"
                + "{\"conditionId\":\"" + condition + "\",\"layoutId\":\"dept\",\"open\":true,\"sort\":\"2\"}]");
        // This update sends name only. It turns that row closed with sort 3 and leaves dept in
        // place, so updates match on layout id rather than replacing the whole list.
        call("1001", post("/api/hrm/search/updateCommonConditions"), "[{\"conditionId\":\"" + condition + "\",\"layoutId\":\"name\",\"open\":false,\"sort\":\"3\"}]");
        call("1001", get("/api/hrm/search/queryCommonConditions").param("conditionId", condition), null)
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[?(@.layoutId=='name')].sort").value(hasItem("3")))
                .andExpect(jsonPath("$.data[?(@.layoutId=='name')].open").value(hasItem(false)));
        // Employee 1002 in the same tenant sees no conditions, so they belong to the employee who
        // saved them.
        call("1002", get("/api/hrm/search/queryCommonConditions").param("conditionId", condition), null)
                .andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void historyKeepsTheTenLatestOfAPerson() throws Exception {
        // Twelve searches, q0 to q11, are added; only the latest ten, q2 to q11, are kept.
        for (int i = 0; i < 12; i++) {
            call("1001", post("/api/hrm/search/addToHistory"), "{\"conditionId\":\"" + condition + "\",\"searchValue\":\"q" + i + "\"}");
        }
        // a search already in the history is moved up, not added again
        call("1001", post("/api/hrm/search/addToHistory"), "{\"conditionId\":\"" + condition + "\",\"searchValue\":\"q5\"}");
        // After being moved up, q5 comes first, the list still holds ten, and q0, the oldest, is
        // gone.
        call("1001", get("/api/hrm/search/queryHistories").param("conditionId", condition), null)
                .andExpect(jsonPath("$.data", hasSize(10)))
                .andExpect(jsonPath("$.data[0].searchValue").value("q5"))
                .andExpect(jsonPath("$.data[*].searchValue", not(hasItem("q0"))));
        // clearHistory takes conditionId as a request parameter rather than a body; afterwards the
        // list is empty.
        call("1001", post("/api/hrm/search/clearHistory").param("conditionId", condition), null);
        call("1001", get("/api/hrm/search/queryHistories").param("conditionId", condition), null).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void aPrivateFilterIsSeenByItsCreatorOnlyAndCannotBeNamedTwice() throws Exception {
        // isDefault true makes this snapshot the one queryDefaultSnaps returns, and isPublic false
        // limits it to its creator.
        String snap = "{\"conditionId\":\"" + condition + "\",\"name\":\"mine\",\"content\":\"{}\",\"isPublic\":false,\"isDefault\":true}";
        call("1001", post("/api/hrm/search/saveAsSnaps"), snap).andExpect(jsonPath("$.data.name").value("mine"));
        // Saving the same name again must fail, so this request goes through mvc directly; call()
        // would reject any code other than 200.
        mvc.perform(post("/api/hrm/search/saveAsSnaps").header("X-Tenant-Key", tenant).header("X-Employee-Id", "1001")
                .contentType(MediaType.APPLICATION_JSON).content(snap)).andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not(200)));
        call("1001", get("/api/hrm/search/querySnapsName").param("conditionId", condition), null)
                .andExpect(jsonPath("$.data.snapsEntities[*].name", hasItem("mine")));
        call("1001", get("/api/hrm/search/queryDefaultSnaps").param("conditionId", condition), null)
                .andExpect(jsonPath("$.data.name").value("mine"));
        // Employee 1002 does not see the private snapshot of employee 1001.
        call("1002", get("/api/hrm/search/querySnapsName").param("conditionId", condition), null)
                .andExpect(jsonPath("$.data.snapsEntities[*].name", not(hasItem("mine"))));
    }
}
