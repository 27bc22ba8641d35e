/*
 * Drives the data-source parseParams route through MockMvc and calls CommonEbDataSourceUtils
 * directly. One part checks paging and name filtering of the tables that a module's helper bean
 * supplies. Another checks how field descriptions become LogicField objects, where the type and
 * config depend on the table id and on which map keys are present.
 */
package com.zalmevel.common.ebdatasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;
import com.zalmevel.ebuilder.datasource.api.enums.FieldType;
import com.zalmevel.ebuilder.datasource.api.util.DataSourceSpringContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

/** The e-builder data-source route of part 009 and the data-source metadata it builds. */
@SpringBootTest
@AutoConfigureMockMvc
class CommonEbDataSourceTest {

    @Autowired MockMvc mvc;

    @Test
    void parseParamsGivesTheConditionTree() throws Exception {
        // The top level has relationship 1 and three entries. These are a status condition with a
        // value, an owner condition with no value, and a nested group holding one isNull
        // condition.
        String filter = "{\"relationship\":\"1\",\"conditionList\":[{\"fieldName\":\"status\",\"compareType\":\"eq\",\"conditionValue\":\"open\"},"
                + "{\"fieldName\":\"owner\",\"compareType\":\"eq\"},{\"conditionList\":[{\"fieldName\":\"memo\",\"compareType\":\"isNull\"}]}]}";
        // The first tree node is a parent with only two entries, the second of which is the nested
        // group. So the owner condition without a value does not appear in the tree.
        mvc.perform(get("/api/crm/dataSource/parseParams").param("filterStr", filter))
                .andExpect(jsonPath("$.data.conditionTrees[0].isParent").value(true))
                .andExpect(jsonPath("$.data.conditionTrees[0].conditionList.length()").value(2))
                .andExpect(jsonPath("$.data.conditionTrees[0].conditionList[1].conditionList[0].compareType").value("isNull"));
        // A filter that is not valid JSON gives status false in the response body.
        mvc.perform(get("/api/market/dataSource/parseParams").param("filterStr", "{"))
                .andExpect(jsonPath("$.status").value(false));
    }

    @Test
    void tablesArePagedAndUnknownModulesHaveNone() {
        List<LogicTable> tables = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Ids run from "0" to "24". Odd i gets a name starting with odd, so 12 names (1, 3, …,
            // 23) match the odd filter below.
            tables.add(CommonEbDataSourceUtils.generateLogicTable(String.valueOf(i), i % 2 == 0 ? "even" + i : "odd" + i));
        }
        StaticApplicationContext context = new StaticApplicationContext();
        // The bean name starts with the module name crm. Module other finds no tables and gets a
        // total of 0.
        context.getBeanFactory().registerSingleton("crmEbDataSourceHelper", (CommonEbDataSourceHelper) () -> tables);
        // Points DataSourceSpringContext at this static context before any getAllTables call.
        new DataSourceSpringContext().setApplicationContext(context);
        // Page 3 of size 10 over 25 tables starts at index 20. It holds the 5 tables with ids 20
        // to 24, while the total stays 25.
        Page<LogicTable> page = CommonEbDataSourceUtils.getAllTables("crm", null, 3, 10);
        assertEquals(25, page.getTotal());
        assertEquals("20", page.getRecords().get(0).getId());
        assertEquals(5, page.getRecords().size());
        assertEquals(12, CommonEbDataSourceUtils.getAllTables("crm", "odd", 1, 20).getTotal());
        assertEquals(0, CommonEbDataSourceUtils.getAllTables("other", null, 1, 10).getTotal());
    }

    @Test
    void dictionaryFieldsOfOtherTablesBecomeRelateBrowsers() {
        // Both calls have the same name, type and arguments and differ only in table id. The first
        // id keeps DATASOURCE. The id 42 becomes RELATEBROWSER, with the last argument lv as the
        // propertyType browser parameter and a sourceModule fieldConfig.
        LogicField scrm = CommonEbDataSourceUtils.generateField("4627781296970600601", "1", "level", FieldType.DATASOURCE, "Level", "lv");
        LogicField other = CommonEbDataSourceUtils.generateField("42", "1", "level", FieldType.DATASOURCE, "Level", "lv");
        assertEquals("DATASOURCE", scrm.getFieldType());
        assertEquals("RELATEBROWSER", other.getFieldType());
        assertEquals(Map.of("propertyType", "lv"), other.getBrowserParams().get("propParams"));
        assertEquals("{\"sourceModule\":\"propertyType\"}", other.getFieldConfig());
    }

    @Test
    void fieldMapsNeedIdTypeNameAndText() {
        // A map without content gives null. A map with the unknown type nosuch gives null too. The
        // timecomponent map gives type TIMECOMPONENT and puts its format into the fieldConfig
        // JSON.
        assertNull(CommonEbDataSourceUtils.generateField("42", Map.of("id", "1", "type", "number", "dbName", "n")));
        assertNull(CommonEbDataSourceUtils.generateField("42", Map.of("id", "1", "type", "nosuch", "dbName", "n", "content", "N")));
        LogicField f = CommonEbDataSourceUtils.generateField("42", Map.of("id", "1", "type", "timecomponent", "dbName", "t", "content", "T", "format", "HH:mm"));
        assertEquals("TIMECOMPONENT", f.getFieldType());
        assertEquals("{\"format\":\"HH:mm\"}", f.getFieldConfig());
    }
}
