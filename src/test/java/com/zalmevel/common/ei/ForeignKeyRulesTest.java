/*
 * Checks TableFkLinkBuilder and ForeignKeyNoNullFilter without Spring. The table tree grows from
 * the root through the tables each rule names. A field's rule text becomes one ForeignKeyRelation
 * of alternatives, with value rules attached. A key's no-null condition is judged against one
 * record.
 */
package com.zalmevel.common.ei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;
import com.zalmevel.common.ei.config.TreeItem;
import com.zalmevel.common.ei.table.BuildFkTableTreeParams;
import com.zalmevel.common.ei.table.ForeignKey;
import com.zalmevel.common.ei.table.ForeignKeyRelation;
import com.zalmevel.common.ei.table.Table;
import com.zalmevel.common.ei.table.TableFkLinkBuilder;
import com.zalmevel.common.ei.table.TableFkLinkItem;
import com.zalmevel.common.ei.table.fkfilter.ForeignKeyNoNullFilter;
import com.zalmevel.common.ei.table.fkfilter.ForeignKeyNoNullFilterCtx;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The foreign-key rules: the tree of tables from the root, the relations of a rule text, the no-null condition. */
class ForeignKeyRulesTest {

    /**
     * Each table in the fk rules gets empty exclusion and sub-tag rules, and empty value rules
     * unless value rules are passed in. The root is always app.
     */
    private static BuildFkTableTreeParams params(Map<String, String> fkRule, Map<String, String> valueRule) {
        Map<String, String> none = new HashMap<>();
        fkRule.keySet().forEach(table -> none.put(table, ""));
        return BuildFkTableTreeParams.builder().eidFkRule(fkRule).eidExcRelationRule(none).eidSubTagFkRule(none)
                .eidFkValueRule(valueRule == null ? none : valueRule).rootTableName("app").build();
    }

    @Test
    void aTableHangsUnderTheDeepestTableItNamesAndTablesWithoutKeysStayOut() {
        Map<String, String> rule = new LinkedHashMap<>();
        rule.put("app", "");
        // comp names page and app. The $CONST1 and $~DEFAULT_NOW parts name no table. comp is hung
        // under page, the deepest table it names, not under app.
        rule.put("comp", "page_id=page.id;app_id=app.id;kind=$CONST1;since=$~DEFAULT_NOW");
        rule.put("page", "app_id=app.id");
        // loose has no keys, and other names only a table absent from the rules, so neither enters
        // the tree.
        rule.put("loose", "");
        rule.put("other", "x=elsewhere.id");
        TreeItem<TableFkLinkItem> root = TableFkLinkBuilder.buildFkTableTree(params(rule, null));
        assertEquals(List.of("app", "page", "comp"), root.getData().getAllTableName());
        TreeItem<TableFkLinkItem> page = root.getChildren().get(0);
        assertEquals(1, root.getChildren().size());
        assertEquals("comp", page.getChildren().get(0).getData().getTableName());
        // A root name that is not among the rules gives a null tree.
        assertNull(TableFkLinkBuilder.buildFkTableTree(BuildFkTableTreeParams.builder().eidFkRule(rule).eidExcRelationRule(rule)
                .eidSubTagFkRule(rule).eidFkValueRule(rule).rootTableName("none").build()));
    }

    @Test
    void alternativesOfAFieldBecomeOneOrGroupAndValueRulesAreAttached() {
        Map<String, String> rule = new LinkedHashMap<>();
        rule.put("app", "");
        rule.put("b", "");
        // The $…$ group of three alternatives and the second ref part merge into one key whose
        // relation has parent 1 and three children: app.id, b.code and app.key. gone.id is dropped
        // because gone has no rule. Parts c, d and e add no foreign key, since page ends with just
        // one.
        rule.put("page", "ref=$app.id|b.code|gone.id$;ref=app.key;c=$CONST1;d=appid;e=app.id+b.id");
        Map<String, String> values = new HashMap<>();
        // The value rule for app's id field is the pattern \d+, and it ends up on the app.id child
        // relation.
        values.put("app", "id=\\d+");
        values.put("b", "");
        values.put("page", "");
        Table page = TableFkLinkBuilder.buildTableMap(params(rule, values)).get("page");
        assertEquals(1, page.getForeignKey().size());
        ForeignKey ref = page.getForeignKey().get(0);
        ForeignKeyRelation relation = ref.getRelation();
        assertEquals(1, relation.getParent());
        assertEquals(3, relation.getChildRelation().size());
        assertEquals(List.of("\\d+"), relation.getChildRelation().get(0).getRelationFieldValueRule());
        assertEquals("key", relation.getChildRelation().get(2).getRelationFieldName());
        assertEquals(Set.of("app", "b"), TableFkLinkBuilder.getAllRelationTable(relation));
        // The app table lists the ref key among the keys that reference it.
        assertTrue(TableFkLinkBuilder.buildTableMap(params(rule, values)).get("app").getReferenceForeignKey().contains(ref));
        // A rule part with no equals sign is rejected with IllegalArgumentException.
        rule.put("page", "ref");
        assertThrows(IllegalArgumentException.class, () -> TableFkLinkBuilder.buildTableMap(params(rule, values)));
    }

    @Test
    void theNoNullConditionNeedsEveryFieldFilledOrEveryFieldEmpty() {
        FkUseConditionDetail noNull = new FkUseConditionDetail();
        noNull.setType("no_null");
        // The no_null condition names code. The self_loop condition is of another type.
        noNull.setNoNullField("code");
        FkUseConditionDetail other = new FkUseConditionDetail();
        other.setType("self_loop");
        ForeignKey key = ForeignKey.builder().tableName("page").fieldName("app_id").condition(List.of(noNull, other)).build();
        Map<String, Object> filled = Map.of("code", "c1");
        Map<String, Object> blank = Map.of("code", "  ");
        // A filled code passes, while a code of only spaces counts as empty and fails.
        assertTrue(ForeignKeyNoNullFilter.judgeNoNull(ForeignKeyNoNullFilterCtx.builder().foreignKey(key).nowRecord(filled).build()));
        assertFalse(ForeignKeyNoNullFilter.judgeNoNull(ForeignKeyNoNullFilterCtx.builder().foreignKey(key).nowRecord(blank).build()));
        // With type NULL, the blank record passes.
        noNull.setType("NULL");
        assertTrue(ForeignKeyNoNullFilter.judgeNoNull(ForeignKeyNoNullFilterCtx.builder().foreignKey(key).nowRecord(blank).build()));
        FkUseConditionDetail both = new FkUseConditionDetail();
        both.setType("no_null");
        // With two null-type conditions on one key, NULL and no_null, judging throws
        // IllegalArgumentException.
        key.setCondition(List.of(noNull, both));
        assertThrows(IllegalArgumentException.class, () -> ForeignKeyNoNullFilter.judgeNoNull(ForeignKeyNoNullFilterCtx.builder().foreignKey(key).nowRecord(blank).build()));
        // A key with no conditions passes whatever the record holds.
        key.setCondition(null);
        assertTrue(ForeignKeyNoNullFilter.judgeNoNull(ForeignKeyNoNullFilterCtx.builder().foreignKey(key).nowRecord(blank).build()));
    }
}
