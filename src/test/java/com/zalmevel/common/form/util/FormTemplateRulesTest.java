/*
 * Exercises form-template helpers without starting the program: batching a list through a
 * callback, paging and splitting in memory, a per-thread form context, cache keys and value
 * conversion, and sorting layout components into main, detail, field, title and group lists. The
 * shared base instance supplies the interface's default methods. The comp helper builds component
 * entities from flat key-value config pairs for the last test. Each assertion traces a small,
 * fixed input so the expected sizes and orders can be checked by hand.
 */
package com.zalmevel.common.form.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.layout.template.util.DataTransUtil;
import com.zalmevel.common.form.layout.template.util.LayoutTemplateUtil;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class FormTemplateRulesTest {

    /**
     * An anonymous implementation with an empty body, so every call on it runs one of the
     * interface's default methods.
     */
    final BaseDefaultInterface base = new BaseDefaultInterface() {
    };

    @Test
    void partitionsDistinctValuesInBatchesAndFallsBackToOneCall() {
        List<Integer> values = IntStream.range(0, 2500).boxed().collect(Collectors.toList());
        // Repeats 3, so the list holds 2501 entries but only 2500 distinct values; the expected
        // total of 2500 shows repeats are dropped before batching.
        values.add(3);
        List<Integer> sizes = new ArrayList<>();
        List<Integer> all = base.listPartitions(values, batch -> {
            sizes.add(batch.size());
            return new ArrayList<>(batch);
        });
        // 2500 distinct values split into batches of at most 1000 give 1000, 1000 and 500.
        assertEquals(List.of(1000, 1000, 500), sizes);
        assertEquals(2500, all.size());
        // An empty input yields an empty list even though this callback would return null.
        assertEquals(0, base.listPartitions(new ArrayList<Integer>(), batch -> null).size());

        List<Integer> calls = new ArrayList<>();
        // The first call receives the 2 distinct values and throws; the second call receives all 3
        // entries, repeat included, in one batch, so calls ends as 2 then 3.
        List<Integer> fallback = base.listPartitions(List.of(1, 1, 2), batch -> {
            calls.add(batch.size());
            if (calls.size() == 1) {
                throw new IllegalStateException("first call fails");
            }
            return new ArrayList<>(batch);
        });
        assertEquals(List.of(2, 3), calls);
        assertEquals(3, fallback.size());
    }

    @Test
    void pagesAndSplitsInMemory() {
        // Pages are numbered from 1: page 2 of size 10 over 0..24 starts at 10, holds 10 items and
        // reports all 25 as the total.
        Page<Object> page = base.getPage(new Page<>(2, 10), new ArrayList<>(IntStream.range(0, 25).boxed().collect(Collectors.toList())));
        assertEquals(25, page.getTotalCount());
        assertEquals(10, page.getResult().get(0));
        assertEquals(10, page.getResult().size());
        Map<String, Integer> map = new LinkedHashMap<>();
        IntStream.range(0, 5).forEach(i -> map.put("k" + i, i));
        // The LinkedHashMap keeps insertion order, so five entries in parts of 2 come back as
        // sizes 2, 2 and 1.
        assertEquals(List.of(2, 2, 1), base.mapPartition(map, 2).stream().map(Map::size).collect(Collectors.toList()));
        // A part size of 0 yields no parts at all.
        assertEquals(0, base.mapPartition(map, 0).size());
    }

    @Test
    void keepsOneContextPerFormAndThread() {
        FormContext.get(1L).setRefId(9L);
        assertEquals(9L, FormContextUtil.getRefIdFromContext(1L));
        assertNull(FormContextUtil.getRefIdFromContext(null));
        // Asking for form 2 replaces the thread's context, so form 1's ref id set above is no
        // longer found.
        FormContext.getOnlyFormId(2L);
        assertNull(FormContext.get(1L).getRefId());
        // After clean no context is left, so form 2 also reads back null.
        FormContext.clean();
        assertNull(FormContextUtil.getRefIdFromContext(2L));
    }

    @Test
    void keysCacheEntriesByTheirArguments() {
        // The key text depends only on the arguments: equal arguments give equal text, and a
        // different third argument changes it.
        assertEquals(new RedisCacheKey("C", "m", 1L, "t").toString(), new RedisCacheKey("C", "m", 1L, "t").toString());
        assertNotEquals(new RedisCacheKey("C", "m", 1L, "t").toString(), new RedisCacheKey("C", "m", 2L, "t").toString());
        assertEquals(RedisCacheKey.generateSecureKey("C", "m", 1L), RedisCacheKey.generateSecureKey("C", "m", 1L));
        // Text that is not a number converts to -1.
        assertEquals(-1, DataTransUtil.getIntValue("x"));
        // A decimal text such as "2.0" under the key converts to the int 2, while a missing key
        // gives null.
        assertEquals(2, DataTransUtil.getIntValue(Map.of("row", "2.0"), "row"));
        assertNull(DataTransUtil.getIntValue(Map.of(), "row"));
        // The text null2String makes of null is replaced by the default "30" in null2s.
        assertEquals("30", DataTransUtil.null2s(DataTransUtil.null2String(null), "30"));
    }

    /**
     * Config entries come as alternating key and value; an odd count reads past the end of the
     * array and throws.
     */
    static LayoutComponentEntity comp(String id, String type, Object... config) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < config.length; i += 2) {
            map.put((String) config[i], config[i + 1]);
        }
        LayoutComponentEntity comp = new LayoutComponentEntity();
        comp.setId(id);
        comp.setType(type);
        comp.setConfigMap(map);
        return comp;
    }

    @SuppressWarnings("unchecked")
    @Test
    void sortsComponentsIntoTablesTitlesAndGroups() {
        // The detail table's excel nodeId n1 matches the excel parent of the last component, dc,
        // which ties dc to this table.
        LayoutComponentEntity table = comp("d1", "DetailTable", "subFormId", "5", "excel", Map.of("nodeId", "n1"));
        List<LayoutComponentEntity> comps = List.of(
                comp("t2", "InternalTitle", "associatedId", "2"), comp("f1", "Input", "fieldId", "1", "groupId", "g1"),
                comp("f2", "Input", "fieldId", "2", "groupId", "-1"), comp("t1", "InternalTitle", "associatedId", "1"),
                table, comp("dc", "Input", "excel", Map.of("parent", "n1")));
        // Main keeps the four title and input components; detail holds one list, the table
        // followed by dc.
        Map<String, Object> tables = LayoutTemplateUtil.getSplitTableComps(comps);
        List<LayoutComponentEntity> main = (List<LayoutComponentEntity>) tables.get("main");
        assertEquals(4, main.size());
        assertEquals(List.of(List.of(table, comps.get(5))), tables.get("detail"));

        Map<String, List<LayoutComponentEntity>> split = LayoutTemplateUtil.getSplitFieldComps(main);
        assertEquals(List.of("f1", "f2"), split.get("field").stream().map(LayoutComponentEntity::getId).collect(Collectors.toList()));
        // Titles come back t1 before t2 although they were given in the reverse order.
        assertEquals(List.of("t1", "t2"), split.get("title").stream().map(LayoutComponentEntity::getId).collect(Collectors.toList()));
        List<List<LayoutComponentEntity>> groups = LayoutTemplateUtil.getGroupComps(main, true);
        // The first group holds t2 then f2: the title with associatedId 2 and the field with
        // fieldId 2 and groupId -1.
        assertEquals(List.of("t2", "f2"), groups.get(0).stream().map(LayoutComponentEntity::getId).collect(Collectors.toList()));
        // With the flag false all main components fall into a single group.
        assertEquals(1, LayoutTemplateUtil.getGroupComps(main, false).size());

        Map<String, Object> template = new HashMap<>(Map.of("type", "Button", "config", Map.of("excel", Map.of("nodeId", "old"))));
        // The new entity gets its own id, and the excel nodeId "old" in the template's config is
        // replaced by that id.
        LayoutComponentEntity copy = LayoutTemplateUtil.map2LayoutComponentEntity(template);
        assertEquals("Button", copy.getType());
        assertEquals(copy.getId(), ((Map<String, Object>) copy.getConfigMap().get("excel")).get("nodeId"));
    }
}
