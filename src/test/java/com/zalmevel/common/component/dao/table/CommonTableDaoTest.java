/*
 * Tests CommonTableDao's per-user column settings on a started program. Because the class is
 * transactional, each test's rows are rolled back afterwards. Rows for two creators on the same
 * page and tenant show that every query, update and delete touches only the given user's columns.
 */
package com.zalmevel.common.component.dao.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.component.entity.table.CommonTable;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class CommonTableDaoTest {

    @Autowired
    CommonTableDao dao;

    /**
     * Every column is on page "tbl" for tenant "t1" with width "100"; only data index, order, hide
     * flag and creator vary.
     */
    private static CommonTable col(String dataIndex, int orders, boolean hide, long creator) {
        CommonTable c = new CommonTable();
        c.setPageUid("tbl");
        c.setDataIndex(dataIndex);
        c.setOrders(orders);
        c.setHide(hide);
        c.setWidth("100");
        c.setCreator(creator);
        c.setTenantKey("t1");
        return c;
    }

    @Test
    void customColumnsOfOneUserAndPage() {
        // User 7 gets name (order 2) and code (order 1); user 8 gets one name column.
        dao.addTableCol(Arrays.asList(col("name", 2, false, 7L), col("code", 1, true, 7L)));
        dao.addEntityTableCol(col("name", 1, false, 8L));
        // Columns come back sorted by order, so code comes before name.
        List<CommonTable> cols = dao.queryTableCol("tbl", 7L, "t1");
        assertEquals(Arrays.asList("code", "name"), Arrays.asList(cols.get(0).getDataIndex(), cols.get(1).getDataIndex()));
        assertTrue(cols.get(0).getHide());
        assertEquals(Arrays.asList("code", "name"), dao.exitsDataIndex("tbl", 7L, "t1"));
        assertEquals(2, dao.hasConfig("tbl", 7L, "t1"));

        CommonTable changed = col("name", 0, true, 7L);
        changed.setWidth("240");
        changed.setDefaultFlag(1);
        // Matched by data index for user 7, one row changes. Order 0 moves name to the front, and
        // defaultFlag 1 is read back as isDefault 1.
        assertEquals(1, dao.updateTableCol(Arrays.asList(changed), "tbl", 7L, "t1"));
        CommonTable first = dao.queryColumn("tbl", 7L, "t1").get(0);
        assertEquals("name", first.getDataIndex());
        assertEquals("240", first.getWidth());
        assertEquals(1, first.getIsDefault());
        // User 8's name column keeps hide false, so the update did not reach it.
        assertFalse(dao.queryTableCol("tbl", 8L, "t1").get(0).getHide());

        // Deletes only user 7's two columns, leaving user 8's one.
        assertEquals(2, dao.deleteTableCol("tbl", 7L, "t1"));
        assertEquals(0, dao.hasConfig("tbl", 7L, "t1"));
        assertEquals(1, dao.hasConfig("tbl", 8L, "t1"));
    }
}
