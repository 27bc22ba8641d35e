/*
 * Tests PrintUtil's list and value helpers: batched selects, partitioning, emptiness checks,
 * number parsing, grouping into maps and mapping lists. Each test calls the static methods
 * directly and checks sizes, order and edge inputs such as null, blank, out of range or zero.
 */
package com.zalmevel.common.print.util.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PrintUtilTest {

    @Test
    void selectsByIdsInBatches() {
        List<List<Long>> batches = new ArrayList<>();
        // Batch size 2 over five ids gives the batches [1,2], [3,4] and [5]. The batch holding 3
        // returns nothing, so the results join in batch order as n1, n2, n5.
        List<String> names = PrintUtil.listSelectByList(Arrays.asList(1L, 2L, 3L, 4L, 5L), 2, ids -> {
            batches.add(new ArrayList<>(ids));
            return ids.contains(3L) ? List.of() : ids.stream().map(id -> "n" + id).collect(Collectors.toList());
        });
        assertEquals(List.of(List.of(1L, 2L), List.of(3L, 4L), List.of(5L)), batches);
        assertEquals(List.of("n1", "n2", "n5"), names);
        // A batch size of 0 gives an empty result, even though the query would return an item.
        assertTrue(PrintUtil.listSelectByList(List.of(1L), 0, ids -> List.of("never")).isEmpty());
    }

    @Test
    void partitionIsCeilingDivisionAndSmallListsStayWhole() {
        List<Integer> ten = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Ten items in chunks of 3 give ceil(10/3) = 4 chunks sized 3, 3, 3 and 1; the last chunk
        // holds only 9.
        assertEquals(List.of(3, 3, 3, 1), PrintUtil.partition(ten, 3).stream().map(List::size).collect(Collectors.toList()));
        assertEquals(List.of(9), PrintUtil.partition(ten, 3).get(3));
        // When the size is at least the list length, the same list instance comes back as the only
        // chunk.
        assertSame(ten, PrintUtil.partition(ten, 10).get(0));
        assertTrue(PrintUtil.partition(ten, 0).isEmpty());
        assertTrue(PrintUtil.partition(null, 3).isEmpty());
    }

    @Test
    void emptyChecksTreatNullBlankTextAndEmptyCollectionsAsEmpty() {
        assertTrue(PrintUtil.checkNotEmpty("a", 1L, List.of(1)));
        // null, "", an empty list and an empty map each count as empty, and one empty argument is
        // enough to make checkNotEmpty false.
        for (Object empty : new Object[]{null, "", List.of(), Map.of()}) {
            assertFalse(PrintUtil.checkNotEmpty("a", empty));
            assertTrue(PrintUtil.checkEmpty("a", empty));
        }
        assertFalse(PrintUtil.checkEmpty("a", 1));
    }

    @Test
    void numberParsing() {
        // Empty and null parse to null, but a single space is not treated as empty and throws.
        assertNull(PrintUtil.parseLong(""));
        assertNull(PrintUtil.parseLong(null));
        assertEquals(12L, PrintUtil.parseLong("12"));
        assertThrows(NumberFormatException.class, () -> PrintUtil.parseLong(" "));
        assertEquals(42, PrintUtil.parseInt(42, 7));
        assertEquals(7, PrintUtil.parseInt(null, 7));
        // 3000000000 is above the int maximum of 2147483647, so the default 7 comes back, the same
        // as for null.
        assertEquals(7, PrintUtil.parseInt("3000000000", 7));
        // A leading plus sign is accepted, but a sign alone is not a number.
        assertTrue(PrintUtil.isLongType("+5"));
        assertFalse(PrintUtil.isLongType("-"));
        assertNull(PrintUtil.parseString(null));
    }

    @Test
    void listToMapGroupsInOrderAndDropsNullKeys() {
        // Keys come from string length. The null element maps to a null key and is dropped, and
        // each group keeps input order.
        Map<Integer, List<String>> byLength = PrintUtil.listToMap(Arrays.asList("a", "bb", "c", null),
                s -> s == null ? null : s.length());
        assertEquals(Map.of(1, List.of("a", "c"), 2, List.of("bb")), byLength);
        // toMapList, unlike listToMap, throws NullPointerException when the key is null.
        assertThrows(NullPointerException.class, () -> PrintUtil.toMapList(Arrays.asList("a", null), s -> s));
    }

    @Test
    void listToListKeepsNullsOnlyWhenAsked() {
        List<String> in = Arrays.asList("a", "", "b");
        // The two-argument form keeps the nulls the mapper returns; passing false drops them and
        // passing true keeps all three entries.
        assertEquals(Arrays.asList("A", null, "B"), PrintUtil.listToList(in, s -> s.isEmpty() ? null : s.toUpperCase()));
        assertEquals(List.of("A", "B"), PrintUtil.listToList(in, s -> s.isEmpty() ? null : s.toUpperCase(), false));
        assertEquals(3, PrintUtil.listToList(in, s -> s.isEmpty() ? null : s, true).size());
    }
}
