/*
 * Checks CommonPageUtil and CommonPageSettingsDao against the database, and how WeaTable takes its
 * page size from stored settings and serialises its page. Settings rows are keyed by page uid,
 * creator and tenant. The utility looks them up either for the signed-in user, read from the
 * headers of the thread-bound request that signIn() sets, or for an explicit creator and tenant.
 * @Transactional rolls back each test's rows, and signOut() clears the request so it does not
 * reach the next test on the thread.
 */
package com.zalmevel.common.component.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.zalmevel.common.component.dao.page.CommonPageSettingsDao;
import com.zalmevel.common.component.entity.pageSetting.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest
@Transactional
class CommonPageUtilTest {

    @Autowired
    CommonPageSettingsDao dao;

    @Autowired
    ObjectMapper mapper;

    @BeforeEach
    void useThisContextsDao() {
        // The utility keeps the DAO of the first program context statically; the suite starts several.
        ReflectionTestUtils.setField(CommonPageUtil.class, "dao", dao);
    }

    @AfterEach
    void signOut() {
        RequestContextHolder.resetRequestAttributes();
    }

    private Page save(String uid, long creator, String tenant, int size) {
        Page p = new Page();
        p.setPageUid(uid);
        p.setCreator(creator);
        p.setTenantKey(tenant);
        p.setSize(size);
        dao.addPageSettings(p);
        return p;
    }

    private void signIn(String employee, String tenant) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Employee-Id", employee);
        request.addHeader("X-Tenant-Key", tenant);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @Test
    void pageSizeOfTheSignedInUser() {
        // Two creators store different sizes for the same page uid in t1.
        save("list1", 7L, "t1", 50);
        save("list1", 8L, "t1", 30);
        signIn("7", "t1");
        assertEquals(50, CommonPageUtil.getPageSize("list1"));
        signIn("7", "t2");
        // Employee 7 has no setting in t2, and a missing setting gives 0 rather than failing.
        assertEquals(0, CommonPageUtil.getPageSize("list1"));
        assertEquals(30, CommonPageUtil.getPageSizeForm("list1", 8L, "t1"));
        assertEquals(0, CommonPageUtil.getPageSizeForm("other", 8L, "t1"));
    }

    @Test
    void changeAndDeleteSettingsOfOneScope() {
        Page p = save("list2", 7L, "t1", 20);
        save("list2", 9L, "t1", 40);
        // queryForPageUid counts one row for the uid, creator and tenant of p, although creator 9
        // has a row under the same uid.
        assertEquals(1, dao.queryForPageUid(p));
        p.setSize(100);
        assertEquals(1, dao.changePageSettings(p));
        assertEquals(100, CommonPageUtil.getPageSizeForm("list2", 7L, "t1"));
        // Deleting p removes only creator 7's row; creator 9 keeps 40.
        assertEquals(1, dao.deletePageSettings(p));
        assertEquals(0, CommonPageUtil.getPageSizeForm("list2", 7L, "t1"));
        assertEquals(40, CommonPageUtil.getPageSizeForm("list2", 9L, "t1"));
    }

    @Test
    void tablePageTakesTheStoredSize() {
        save("list3", 7L, "t1", 25);
        signIn("7", "t1");
        WeaTable<String> table = new WeaTable<>();
        table.setPageUid("list3");
        // The stored size 25 wins over the size 10 set on the table, while page number 3 becomes
        // the page's current.
        table.setPageNum(3);
        table.setPageSize(10);
        com.zalmevel.common.component.table.page.Page<String> page = table.getPage();
        assertEquals(25, page.getSize());
        assertEquals(3, page.getCurrent());
        assertEquals(25, table.getPageSizeFromPageUid());
    }

    @Test
    void tableFilledFromRequestPageAsTheFrontEndReadsIt() {
        WeaTable<String> table = new WeaTable<>();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("current", "2");
        request.addParameter("pageSize", "20");
        com.zalmevel.common.component.table.page.Page<String> page = table.getPage(request);
        page.setRecords(Arrays.asList("a", "b"));
        page.setTotal(22);
        table.setPage(page);
        table.getColumns().add(new WeaTableColumn("Name", "name"));
        // The page's fields come out at the top level of the JSON. current 2 and pageSize 20 come
        // from the request, total is 22 and the records sit under data. No page or pageNum
        // property is written.
        JsonNode json = mapper.valueToTree(table);
        assertEquals(2, json.get("current").asInt());
        assertEquals(22, json.get("total").asInt());
        assertEquals(20, json.get("pageSize").asInt());
        assertEquals("b", json.get("data").get(1).asText());
        // NONE and left are the defaults of a table and a column that nobody set.
        assertEquals("NONE", json.get("tableType").asText());
        assertEquals("left", json.get("columns").get(0).get("align").asText());
        assertFalse(json.has("page") || json.has("pageNum"));
    }
}
