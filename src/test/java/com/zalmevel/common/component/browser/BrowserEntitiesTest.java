/*
 * Serializes browser entities with an ObjectMapper built the way Spring MVC builds its own and
 * reads the JSON back as a tree, checking property names, left-out fields and how ids are mirrored
 * between numeric and string forms. BrowserEntity and BrowserParam setters are also checked
 * directly, with no Spring context.
 */
package com.zalmevel.common.component.browser;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import org.junit.jupiter.api.Test;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

/** The browser entities as the back ends hand them to the web layer (Jackson, as Spring MVC is set up). */
class BrowserEntitiesTest {

    /**
     * Jackson2ObjectMapperBuilder applies Spring's defaults, so the output matches what the web
     * layer writes, which a bare new ObjectMapper would not.
     */
    private final ObjectMapper json = Jackson2ObjectMapperBuilder.json().build();

    @Test
    void browserPropsWithTabsAnswerAsTheFrontEndReadsThem() throws Exception {
        WeaBrowserTabBean tab = new WeaBrowserTabBean("1", "list");
        tab.setBrowserProps(new WeaBrowserBaseBean(false));
        WeaBrowserBean bean = new WeaBrowserBean("hrm", "resource", true);
        bean.setTabs(Collections.singletonList(tab));
        bean.setDefaultTab("1");
        bean.setMultCheckbox(true);

        // The round trip through a string into a tree lets assertions read property names as the
        // front end sees them.
        JsonNode node = json.readTree(json.writeValueAsString(bean));
        assertEquals("resource", node.get("type").asText());
        assertTrue(node.get("multiple").asBoolean());
        assertEquals("1", node.get("defaultTab").asText());
        // setMultCheckbox is written under the property isMultCheckbox.
        assertTrue(node.get("isMultCheckbox").asBoolean());
        assertTrue(node.get("hasAdvanceSearch").asBoolean());
        assertFalse(node.has("dataURL"), "null fields are left out");
        JsonNode tabNode = node.get("tabs").get(0);
        assertEquals("list", tabNode.get("content").asText());
        // The tab's own WeaBrowserBaseBean(false) gives hasAdvanceSearch false, while the outer
        // bean's is true.
        assertFalse(tabNode.get("browserProps").get("hasAdvanceSearch").asBoolean());
    }

    @Test
    void browserEntityWritesDataIdUnderIdAndDataIdAndReadsEither() throws Exception {
        BrowserEntity entity = new BrowserEntity();
        entity.setId(42L);
        entity.setIsDelete(true);
        JsonNode node = json.readTree(json.writeValueAsString(entity));
        // A Long id is written as the string "42" under both id and dataId.
        assertEquals("42", node.get("id").asText());
        assertEquals("42", node.get("dataId").asText());
        assertTrue(node.get("isDelete").asBoolean());

        // Reading accepts either name and fills the other: "7" in dataId gives id 7, and "8" in id
        // gives dataId "8".
        assertEquals(7L, json.readValue("{\"dataId\":\"7\"}", BrowserEntity.class).getId());
        assertEquals("8", json.readValue("{\"id\":\"8\"}", BrowserEntity.class).getDataId());
    }

    @Test
    void browserEntityKeepsIdWhenDataIdIsNotANumber() {
        BrowserEntity entity = new BrowserEntity();
        entity.setDataId("5");
        // "abc" does not parse as a number, so id keeps 5 from the earlier call while dataId takes
        // "abc".
        entity.setDataId("abc");
        assertEquals(5L, entity.getId());
        assertEquals("abc", entity.getDataId());
        // Setting id to null leaves dataId as it was.
        entity.setId(null);
        assertEquals("abc", entity.getDataId());
    }

    @Test
    void browserParamKeepsIdsAndDataIdsInStep() {
        BrowserParam param = new BrowserParam();
        // The null entry is skipped when ids are copied into dataIds, giving ["1", "2"].
        param.setIds(Arrays.asList(1L, null, 2L));
        assertEquals(Arrays.asList("1", "2"), param.getDataIds());

        param.setIds(Collections.singletonList(9L));
        assertEquals(Arrays.asList("1", "2"), param.getDataIds(), "existing dataIds are not replaced");

        param.setDataIds(Arrays.asList("3", "x"));
        assertEquals(Collections.singletonList(9L), param.getIds(), "a bad entry leaves ids as they were");
        // An all-numeric list replaces ids with 3 and 4.
        param.setDataIds(Arrays.asList("3", "4"));
        assertEquals(Arrays.asList(3L, 4L), param.getIds());

        BrowserParam onlyIds = new BrowserParam();
        // A null dataIds stays null rather than becoming an empty list.
        onlyIds.setDataIds(null);
        assertNull(onlyIds.getDataIds());
    }

    @Test
    void searchConditionsHideTheStoredRecordColumns() throws Exception {
        WeaBrowserSearchConditionItemEntity item = new WeaBrowserSearchConditionItemEntity();
        item.setId("11");
        item.setTenantKey("t1");
        item.setPrimaryKey(5L);
        WeaBrowserSearchConditionEntity condition = new WeaBrowserSearchConditionEntity();
        condition.setId(3L);
        condition.setTenantKey("t1");
        condition.setBusinessId("b1");
        condition.setLines(Collections.singletonList(item));

        // The stored-record columns are left out of the JSON (id and tenantKey of the condition,
        // tenantKey and primaryKey of the line), while businessId and the line's own id "11" are
        // written.
        JsonNode node = json.readTree(json.writeValueAsString(condition));
        assertEquals("b1", node.get("businessId").asText());
        assertFalse(node.has("id") || node.has("tenantKey"));
        JsonNode line = node.get("lines").get(0);
        assertEquals("11", line.get("id").asText());
        assertFalse(line.has("tenantKey") || line.has("primaryKey"));
    }
}
