/*
 * Drives the relevance item config and card detail form routes through MockMvc as one tenant and
 * employee. Configs are saved with batchSave and then read back through the web and app forms, the
 * queryList merge, the reset route and the item browser. Each instance gets a tenant key and
 * business id made unique by System.nanoTime, and clear deletes the instance's
 * relevance_item_config rows after each test. The helpers build on each other: config formats one
 * JSON item for the instance's business id, save posts a JSON array of them, and call adds the
 * headers the routes read.
 */
package com.zalmevel.common.component.carddetailform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Part 020 on the started program: the new card detail form (web and app) of the "bcw"/"example"
 * provider, its relevance item configs, and the relevance item browser.
 */
@SpringBootTest
@AutoConfigureMockMvc
class CardDetailFormJobsTest {

    /**
     * JUnit makes a new instance for each test method, so the nanoTime suffix gives each test its
     * own tenant and business id.
     */
    final String tenant = "t020" + System.nanoTime();
    final String biz = "b020" + System.nanoTime();
    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;

    @AfterEach
    void clear() {
        // The LIKE pattern also removes rows of the derived ids biz + "n" and biz + "x", which the
        // reset and refusal tests write.
        jdbc.update("DELETE FROM relevance_item_config WHERE business_id LIKE ?", biz + "%");
    }

    ResultActions call(String path, String body) throws Exception {
        // Every request is a JSON POST with both headers; the test that must run without the
        // employee header builds its own request.
        return mvc.perform(post(path).content(body).contentType(MediaType.APPLICATION_JSON)
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", "20"));
    }

    ResultActions save(String configs) throws Exception {
        return call("/api/bcw/relevanceItemConfig/batchSave", configs);
    }

    /**
     * Values are formatted straight into the JSON, so name must not hold quotes or backslashes;
     * for example config("document", 1, 1, "Docs", 1) gives isShow 1, isRequired 1, customName
     * Docs and sort 1.
     */
    String config(String item, int show, int required, String name, int sort) {
        return String.format("{\"businessId\":\"%s\",\"itemId\":\"%s\",\"isShow\":%d,\"isRequired\":%d,\"customName\":\"%s\",\"sort\":%d}",
                biz, item, show, required, name, sort);
    }

    @Test
    void webFormIsRebuiltFromTheSavedConfigs() throws Exception {
        // The two items are saved out of sort order, mainline with sort 3 and document with sort
        // 1, so the form check below can see the saved sort reorder them.
        save("[" + config("mainline", 0, 0, "", 3) + "," + config("document", 1, 1, "Docs", 1) + "]").andExpect(jsonPath("$.code").value(200));
        // The [-2:] slice takes the last two entries of the first layout row: document comes
        // before mainline and keeps its custom label, while mainline, saved with isShow 0 and an
        // empty name, is hidden and keeps its default label.
        call("/api/bcw/newForm/cardDetailForm/example", "{\"businessId\":\"" + biz + "\"}")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.layout[0][-2:].id", Matchers.contains("document", "mainline")))
                .andExpect(jsonPath("$.data.layout[0][-2:].label", Matchers.contains("Docs", "Mainline")))
                .andExpect(jsonPath("$.data.layout[0][-2:].hide", Matchers.contains(false, true)))
                .andExpect(jsonPath("$.data.items.document.required").value(true));
        // without a business id the form stays as the provider built it
        call("/api/bcw/newForm/cardDetailForm/example", "{}").andExpect(jsonPath("$.data.layout[0][1].id").value("mainline"));
    }

    @Test
    void appFormAndUnknownType() throws Exception {
        // The app route answers a different layout for the same type, whose first row starts with
        // hr.
        call("/api/app/bcw/newForm/cardDetailForm/example", "{}").andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.layout[0][0].id").value("hr"));
        // An unknown form type fails with code 500, and the message holds the module and type
        // joined by an underscore.
        call("/api/bcw/newForm/cardDetailForm/nothing", "{}").andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg", Matchers.containsString("bcw_nothing")));
    }

    @Test
    void queryListMergesStoredRowsWithLayoutDefaultsBySort() throws Exception {
        // Only hr is stored, with sort 5 and the name Who; the answer still lists all 35 items,
        // mainline first and hr last at index 34 with its custom name, so the stored row is merged
        // into the defaults instead of replacing them.
        save("[" + config("hr", 0, 1, "Who", 5) + "]");
        call("/api/bcw/relevanceItemConfig/queryList", "{\"businessId\":\"" + biz + "\",\"type\":\"example\"}")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.length()").value(35))
                .andExpect(jsonPath("$.data[0].itemId").value("mainline"))
                .andExpect(jsonPath("$.data[34].itemId").value("hr"))
                .andExpect(jsonPath("$.data[34].customName").value("Who"));
    }

    @Test
    void queryListWithoutAnEmployeeAnswersTheItemsInTheDefaultLanguage() throws Exception {
        // Sent without X-Employee-Id, so the route must find a language on its own and still
        // answer all 35 items.
        mvc.perform(post("/api/bcw/relevanceItemConfig/queryList").content("{\"businessId\":\"" + biz + "\",\"type\":\"example\"}")
                        .contentType(MediaType.APPLICATION_JSON).header("X-Tenant-Key", tenant))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.length()").value(35));
    }

    @Test
    void resavingAnItemUpdatesItsRowAndOtherTenantsRowsAreRefused() throws Exception {
        // Saving the same item twice must leave one row; queryForObject below would throw if more
        // than one row matched, and the name must be the second save's B.
        save("[" + config("task", 1, 0, "A", 1) + "]");
        save("[" + config("task", 0, 0, "B", 1) + "]").andExpect(jsonPath("$.code").value(200));
        assertEquals("B", jdbc.queryForObject("SELECT custom_name FROM relevance_item_config WHERE business_id = ?", String.class, biz));
        // A config carrying another tenant key is refused with 500, and the count below shows no
        // row was written for that business id.
        save("[{\"businessId\":\"" + biz + "x\",\"itemId\":\"task\",\"tenantKey\":\"other\"}]")
                .andExpect(jsonPath("$.code").value(500));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM relevance_item_config WHERE business_id = ?", Integer.class, biz + "x"));
    }

    @Test
    void resetAppliesBaseConfigsToEveryBusiness() throws Exception {
        // task gets a custom name, and blog is saved only for biz, not for biz + "n".
        save("[" + config("task", 1, 0, "Keep", 1) + "," + config("blog", 1, 0, "", 2) + "]");
        String body = "{\"businessIds\":[\"" + biz + "\",\"" + biz + "n\"],\"configs\":[{\"itemId\":\"task\",\"isShow\":0,\"isRequired\":1,\"sort\":4}]}";
        // The single task config is applied to both business ids, giving two task rows with isShow
        // 0 and sort 4, while the one blog row, absent from the configs, still exists.
        call("/api/bcw/relevanceItemConfig/resetConfigsWithBusinessIds", body).andExpect(jsonPath("$.code").value(200));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM relevance_item_config WHERE item_id = 'task' AND is_show = 0 AND sort = 4 AND business_id LIKE ?", Integer.class, biz + "%"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM relevance_item_config WHERE item_id = 'blog' AND business_id LIKE ?", Integer.class, biz + "%"));
        // Empty business id and config lists are refused with code 500.
        call("/api/bcw/relevanceItemConfig/resetConfigsWithBusinessIds", "{\"businessIds\":[],\"configs\":[]}")
                .andExpect(jsonPath("$.code").value(500));
    }

    @Test
    void itemBrowserPagesTheFormItems() throws Exception {
        // Page 2 with a page size of 3 covers items four to six of the form's items, expected to
        // be common, my and upload in that order.
        call("/api/bcw/common/browser/data/relevanceScopeItemBrowser", "{\"formType\":\"example\",\"browserModule\":\"bcw\",\"current\":2,\"pageSize\":3}")
                .andExpect(jsonPath("$.data.data[*].id", Matchers.contains("common", "my", "upload")));
    }

    @Test
    void itemBrowserCountsOnlyTheItemsFound() throws Exception {
        // A quick search by the name Mainline gives a total of one, so the count covers only what
        // the search matched.
        call("/api/bcw/common/browser/count/relevanceScopeItemBrowser", "{\"formType\":\"example\",\"browserModule\":\"bcw\","
                + "\"quickSearchDatas\":{\"name\":\"Mainline\"},\"current\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.data.total").value(1));
    }
}
