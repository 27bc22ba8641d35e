/*
 * Unit checks of two things: the paging WeaTable reads from a request, and CommonTable, whose
 * objectId and orderType are read and written as one value, and its equality. An empty request
 * gives current page 1.
 */
package com.zalmevel.common.component.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.component.entity.table.CommonTable;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class WeaTableTest {

    @Test
    void requestValuesReplaceThePagingOnlyWhenPresent() {
        WeaTable<String> table = new WeaTable<>();
        assertEquals(1, table.getPage(new MockHttpServletRequest()).getCurrent());
        MockHttpServletRequest request = new MockHttpServletRequest();
        // current is not a number, so it is skipped and the page number stays 0, while pageSize 20
        // is taken.
        request.addParameter("current", "x");
        request.addParameter("pageSize", "20");
        assertEquals(20, table.getPage(request).getSize());
        assertEquals(0, table.getPageNum());
        // A later request without parameters keeps the size 20 taken before: request values
        // replace the paging only when present.
        assertEquals(20, table.getPage(new MockHttpServletRequest()).getSize());
    }

    @Test
    void objectIdAndOrderTypeFollowEachOther() {
        CommonTable c = new CommonTable();
        c.setOrderType("DESC");
        assertEquals("DESC", c.getObjectId());
        // Empty strings are ignored, so the shared value stays DESC.
        c.setObjectId("");
        c.setOrderType("");
        assertEquals("DESC", c.getObjectId());
        c.setObjectId("ASC");
        assertEquals("ASC", c.getOrderType());
        c.objectIdSetNull();
        assertEquals(null, c.getObjectId());
    }

    @Test
    void columnsMatchOnDataIndexPageAndCreator() {
        // Equality compares dataIndex, pageUid and creator. The helper fixes pageUid, so each pair
        // differs in creator or dataIndex only.
        assertTrue(column("name", 100000L).equals(column("name", 100000L)));
        assertFalse(column("name", 100000L).equals(column("name", 100001L)));
        assertFalse(column("name", 100000L).equals(column("code", 100000L)));
    }

    private static CommonTable column(String dataIndex, Long creator) {
        CommonTable c = new CommonTable();
        c.setDataIndex(dataIndex);
        c.setPageUid("p");
        c.setCreator(creator);
        return c;
    }
}
