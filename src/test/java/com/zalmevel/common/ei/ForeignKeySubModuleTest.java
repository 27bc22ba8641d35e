package com.zalmevel.common.ei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.ei.bean.submodule.FkUseCondition;
import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;
import com.zalmevel.common.ei.bean.submodule.ParseSubExportParam;
import com.zalmevel.common.ei.config.EiSubModuleConfig;
import com.zalmevel.common.ei.config.ExportConfigDetail;
import com.zalmevel.common.ei.utils.EiSubTableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/** Exported rows split into sub-modules along their foreign keys (apps and their pages; tags stay with the main module). */
@SpringBootTest
class ForeignKeySubModuleTest {

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        return row;
    }

    private static EiSubModuleConfig sub(boolean main, List<FkUseCondition> conditions) {
        EiSubModuleConfig config = new EiSubModuleConfig();
        config.setSubTable("1");
        config.setSubTag("app");
        config.setSubMainTable(main ? "1" : "0");
        config.setMainTbShowField("name");
        config.setFkUseCondition(conditions);
        return config;
    }

    private static ParseSubExportParam param(List<FkUseCondition> pageConditions, Map<String, Object>... pages) {
        Map<String, List<Map<String, Object>>> data = new HashMap<>();
        data.put("app", new ArrayList<>(List.of(row("id", 10L, "name", "Sales"), row("id", 20L, "name", "Stock"))));
        data.put("page", new ArrayList<>(List.of(pages)));
        data.put("tag", new ArrayList<>(List.of(row("id", 7L))));
        Map<String, ExportConfigDetail> details = new HashMap<>();
        details.put("app", ExportConfigDetail.builder().subModuleConfigList(List.of(sub(true, null))).build());
        details.put("page", ExportConfigDetail.builder().subModuleConfigList(List.of(sub(false, pageConditions))).build());
        details.put("tag", new ExportConfigDetail());
        return ParseSubExportParam.builder().dataMap(data).eiConfigDetailMap(details).mainExportId("1").mainIeType("app")
                .eidPkRule(Map.of("app", "id", "page", "id", "tag", "id"))
                .eidFkRule(Map.of("app", "", "page", "app_id=app.id", "tag", "")).build();
    }

    @Test
    void rowsGoToTheSubModuleOfTheRowTheirForeignKeyNames() {
        ParseSubExportParam param = param(null, row("id", 1L, "app_id", 10L), row("id", 2L, "app_id", 20L), row("id", 3L, "app_id", "10"));
        Map<String, Map<String, List<Object>>> split = EiSubTableUtils.parseModuleDataPkValue(param);
        assertEquals(List.of(10L), split.get("10\u0006app").get("app"));
        assertEquals(List.of(1L, 3L), split.get("10\u0006app").get("page"));
        assertEquals(List.of(2L), split.get("20\u0006app").get("page"));
        assertEquals(List.of(7L), split.get("1\u0006ei_normal_table_tag").get("tag"));
        assertEquals("Stock", param.getSubModuleDetailMap().get("20").getName());
    }

    @Test
    void aRowLeftOutByItsKeyConditionBelongsToNoModuleAndIsRefused() {
        FkUseConditionDetail noNull = new FkUseConditionDetail();
        noNull.setType("NO_NULL");
        noNull.setNoNullField("code");
        FkUseCondition condition = new FkUseCondition();
        condition.setFkField("app_id");
        condition.setCondition(List.of(noNull));
        ParseSubExportParam taken = param(List.of(condition), row("id", 1L, "app_id", 10L, "code", "p1"));
        assertEquals(List.of(1L), EiSubTableUtils.parseModuleDataPkValue(taken).get("10\u0006app").get("page"));
        ParseSubExportParam left = param(List.of(condition), row("id", 1L, "app_id", 10L, "code", "p1"), row("id", 2L, "app_id", 10L, "code", " "));
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> EiSubTableUtils.parseModuleDataPkValue(left));
        assertTrue(refused.getMessage().contains("table:page pkValue:[\"2\"] not exist any subModule"), refused.getMessage());
    }

    @Test
    void aRowInTwoSubModulesIsRefused() {
        ParseSubExportParam param = param(null, row("id", 1L, "app_id", 10L));
        Map<String, String> fk = new HashMap<>(param.getEidFkRule());
        fk.put("page", "app_id=app.id;owner=app.id");
        param.setEidFkRule(fk);
        param.getDataMap().put("page", new ArrayList<>(List.of(row("id", 1L, "app_id", 10L, "owner", 20L))));
        assertThrows(IllegalArgumentException.class, () -> EiSubTableUtils.parseModuleDataPkValue(param));
    }
}
