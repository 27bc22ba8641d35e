/*
 * Checks the department condition that AuthAppDetachSubquery builds for the view scope
 * SUBCOMPANY_AND_POST_SUB. It inserts a subcompany head with the departments research and sales
 * under it, linked at depth 1 in depart_link, and one employee, ann, in research. It then runs the
 * returned fragment as a WHERE clause over the department table. The rows expected are the two
 * departments and not the subcompany row itself.
 */
package com.zalmevel.common.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSubQueryCondition;
import com.zalmevel.common.authority.service.appdetach.sql.AuthAppDetachSubquery;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The app-detach scope as a department condition (AuthAppDetachSubquery, used when the tenant turns
 * appDetachToSqlWhere on; the authority host stand-in configures no app detach, so no route reaches it):
 * Ann works in Research, which with Sales lies under the subcompany Head office.
 */
@SpringBootTest
class AuthorityAppDetachTest {

    final String tenant = "t011a" + System.nanoTime();
    /**
     * 100 ids per run: if nanoTime % 1_000_000_000 were 5, base would be 112_000_000_000_000_500
     * and head, research, sales and ann would be base + 1, + 2, + 3 and + 11.
     */
    final long base = 112_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;
    final long head = base + 1, research = base + 2, sales = base + 3, ann = base + 11;

    @Autowired JdbcTemplate jdbc;
    @Autowired AuthAppDetachSubquery subquery;

    @Test
    void theSubordinatesOfTheOwnSubcompanyAreSeenWithThoseOfThePostSubcompanies() {
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, delete_type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Head office', 0, ?, 1, 'subcompany', 0, 0, 0, 1), (?, 'Research', ?, ?, 1, 'department', 0, 0, ?, 2),"
                + " (?, 'Sales', ?, ?, 1, 'department', 0, 0, ?, 3)", head, tenant, research, head, tenant, head, sales, head, tenant, head);
        // Depth-1 links from head to each child department; ids base + 21 and + 22 stay in the
        // run's block.
        jdbc.update("INSERT INTO depart_link (id, pid, cid, depth, tenant_key) VALUES (?, ?, ?, 1, ?), (?, ?, ?, 1, ?)",
                base + 21, head, research, tenant, base + 22, head, sales, tenant);
        jdbc.update("INSERT INTO employee (id, username, status, department, type, tenant_key, personnel_status, permanently_delete,"
                + " dsporder, user_id, sec_level, accounttype) VALUES (?, 'Ann', 'normal', ?, 'inside', ?, '1', 0, 1, ?, 10, 0)",
                ann, research, tenant, ann);
        AuthAppDetachItem item = new AuthAppDetachItem();
        item.setScopeOption("SUBCOMPANY_AND_POST_SUB");
        AuthAppDetachUserItemInfo items = new AuthAppDetachUserItemInfo();
        items.setViewItemList(List.of(item));
        // The condition is asked for ann in the test tenant, with onlyOrg set and the single view
        // item above as her scope.
        String sql = subquery.getDepartmentSql(new AuthAppDetachSubQueryCondition().setTenantKey(tenant).setEmployeeId(ann)
                .setOnlyOrg(true).setUserItemInfo(items));
        // The {$publicdb}. qualifier is stripped so the fragment runs against the tables of the
        // connection's own schema; ORDER BY id gives research (base + 2) before sales (base + 3).
        assertEquals(List.of(research, sales), jdbc.queryForList("SELECT appdetach_dept.id FROM department appdetach_dept"
                + " WHERE tenant_key = ? AND (" + sql.replace("{$publicdb}.", "") + ") ORDER BY id", Long.class, tenant));
    }
}
