/*
 * Exercises the JSON facade in the security package. JSONUtils parses text into an object wrapper,
 * an array wrapper or a bean, and writes objects back out. The wrappers read typed values and
 * lists and compare by content. Clones of both object implementations, HutoolJsonObject and
 * JSONObject, must not share entries with their source.
 */
package com.zalmevel.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.common.security.json.HutoolJsonObject;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONInterface;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.json.JSONUtils;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class JSONUtilsTest {

    /**
     * Public fields and no accessors, so binding by field is what fills x and label.
     */
    public static class Point {
        public int x;
        public String label;
    }

    @Test
    void jsonTextIsParsedAndWrittenBack() {
        JSONInterface json = JSONUtils.parseJsonStringToJsonObject("{\"name\":\"a\",\"size\":3,\"tags\":[\"x\",\"y\"]}");
        assertEquals("a", json.getString("name"));
        assertEquals(3, json.getIntValue("size"));
        JSONArrayInterface tags = JSONUtils.parseJsonStringToJsonArry("[\"x\",\"y\"]");
        assertEquals(2, tags.size());

        Point point = JSONUtils.parseJsonStringToObject("{\"x\":4,\"label\":\"p\"}", Point.class);
        assertEquals(4, point.x);
        assertEquals("p", point.label);

        // A LinkedHashMap keeps insertion order, so the written keys come out as k then list and
        // the expected string is fixed.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("k", 1);
        map.put("list", Arrays.asList("a", "b"));
        assertEquals("{\"k\":1,\"list\":[\"a\",\"b\"]}", JSONUtils.parseObjectToString(map));
        // A null object gives null, not the text null.
        assertNull(JSONUtils.parseObjectToString(null));
    }

    @Test
    void wrappersReadListsAndNumbersAndCompareByContent() {
        assertEquals(Arrays.asList("x", "y"), JSONArray.fromObject("[\"x\",\"y\"]").toJavaList(String.class));
        JSONInterface json = JSONUtils.parseJsonStringToJsonObject("{\"b\":7,\"f\":1.5}");
        // 7 and 1.5 fit a byte and a float exactly, so exact equality holds.
        assertEquals(7, json.getByteValue("b"));
        assertEquals(1.5f, json.getFloatValue("f"));
        // Two objects parsed separately from the same text are equal, so equals compares entries,
        // not identity.
        assertEquals(json, JSONUtils.parseJsonStringToJsonObject("{\"b\":7,\"f\":1.5}"));
    }

    @Test
    void aCloneKeepsItsOwnEntries() {
        HutoolJsonObject hutool = new HutoolJsonObject("{\"a\":1}");
        JSONObject lib = new JSONObject("{\"a\":1}");
        // Each clone is changed after copying, and each source after that. Sizes 0, 2, 0, 2 show
        // that each source lost a and never saw b, while each copy kept a and gained b.
        JSONInterface hutoolCopy = (JSONInterface) hutool.clone();
        JSONInterface libCopy = (JSONInterface) lib.clone();
        hutoolCopy.put("b", 2);
        libCopy.put("b", 2);
        hutool.remove("a");
        lib.remove("a");
        assertEquals(Arrays.asList(0, 2, 0, 2), Arrays.asList(hutool.size(), hutoolCopy.size(), lib.size(), libCopy.size()));
    }
}
