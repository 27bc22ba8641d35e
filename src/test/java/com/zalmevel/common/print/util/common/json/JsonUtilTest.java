/*
 * Checks JsonUtil through four behaviours. transformObj binds a map onto a bean, converting the
 * string 7 to a Long. toJsonStringByJackson leaves out null fields while toString writes them.
 * isJsonObj accepts only a well-formed object, and toString gives null when the value cannot be
 * written.
 */
package com.zalmevel.common.print.util.common.json;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

    /**
     * Public static with a no-argument constructor and getter/setter pairs, so Jackson can build
     * and read it.
     */
    public static class Item {
        private Long id;
        private String name;
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    @Test
    void transformsAndWritesJson() throws Exception {
        Item item = JsonUtil.transformObj(Map.of("id", "7", "name", "Print"), Item.class);
        assertEquals(7L, item.getId());
        assertEquals("Print", item.getName());
        item.setName(null);
        assertEquals("{\"id\":7}", JsonUtil.toJsonStringByJackson(item));
    }

    @Test
    void leavingOutNullsWithJacksonLeavesToStringAlone() throws Exception {
        Item item = new Item();
        item.setId(7L);
        assertEquals("{\"id\":7}", JsonUtil.toJsonStringByJackson(item));
        // The same bean written by toString keeps name as an explicit null; leaving nulls out in
        // one writer does not change the other.
        assertEquals("{\"id\":7,\"name\":null}", JsonUtil.toString(item));
    }

    @Test
    void onlyJsonObjectsCount() {
        assertTrue(JsonUtil.isJsonObj("{\"a\":1}"));
        assertFalse(JsonUtil.isJsonObj("[1,2]"));
        // Malformed text yields false rather than an exception.
        assertFalse(JsonUtil.isJsonObj("{a:"));
    }

    @Test
    void toStringGivesNullWhenJacksonCannotWrite() {
        assertEquals("[1,2]", JsonUtil.toString(new int[]{1, 2}));
        // A plain Object has no properties, which Jackson by default refuses to serialize;
        // toString returns null instead of throwing.
        assertNull(JsonUtil.toString(new Object()));
    }
}
