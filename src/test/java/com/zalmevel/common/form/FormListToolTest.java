/*
 * Checks FormListTool's static helpers on plain lists: splitting into fixed-size batches handed to
 * a consumer or a mapping function, grouping, joining, de-duplicating, and an all-match check.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * List helpers that the linkage, copy and install jobs run their batches through.
 */
class FormListToolTest {

    @Test
    void batchesOfTwoHundred() {
        List<Integer> numbers = IntStream.range(0, 450).boxed().collect(Collectors.toList());
        List<Integer> sizes = new ArrayList<>();
        // Batches hold at most 200 items, so 450 items arrive as 200, 200 and 50.
        FormListTool.listPartitions(numbers, batch -> sizes.add(batch.size()));
        assertEquals(ListBuilder.newArrayList(200, 200, 50), sizes);
        List<Integer> doubled = FormListTool.listPartitionToEntity(numbers,
                batch -> batch.stream().map(n -> n * 2).collect(Collectors.toList()));
        assertEquals(450, doubled.size());
        // Mapped batches are joined in order, so the last item, 449, becomes 898.
        assertEquals(898, doubled.get(449));
        // An empty input list gives null, not an empty list.
        assertNull(FormListTool.listPartitionToEntity(new ArrayList<Integer>(), batch -> batch));
    }

    @Test
    void groupingJoiningAndDeduplication() {
        List<String> words = ListBuilder.newArrayList("apple", "avocado", "banana", null, "cherry");
        // Null elements are dropped before grouping, so no '?' group appears even though the key
        // function would map null to it.
        Map<Character, List<String>> groups = FormListTool.listObjToMapGroup(words,
                w -> w == null ? '?' : w.charAt(0), w -> w);
        assertEquals(ListBuilder.newArrayList("apple", "avocado"), groups.get('a'));
        assertTrue(!groups.containsKey('?'));
        // The join skips the null too, which gives four names with no empty slot between commas.
        assertEquals("apple,avocado,banana,cherry", FormListTool.listJoin(words, ",", w -> w));
        // Repeats are removed keeping first occurrences in order: [3, 1, 3, 2] gives [3, 1, 2].
        assertEquals(ListBuilder.newArrayList(3, 1, 2), FormListTool.listBasicRepeat(ListBuilder.newArrayList(3, 1, 3, 2)));
        // Only the first element per key is kept: avocado shares the key a with apple and is
        // dropped.
        assertEquals(ListBuilder.newArrayList("apple", "banana"),
                FormListTool.listObjRepeats(ListBuilder.newArrayList("apple", "avocado", "banana"), w -> w.charAt(0)));
        // A null list counts as every element matching, so the result is true even with a
        // predicate that is always false.
        assertTrue(FormListTool.listEvery(null, w -> false));
    }
}
