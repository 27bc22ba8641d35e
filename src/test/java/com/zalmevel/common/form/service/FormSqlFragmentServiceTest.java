/*
 * Checks how SQL fragments are built for the selected-operator query, and how form data tables are
 * sharded by tenant. param builds one request for record 5 of tenant t030 on fields 11 and 12,
 * whose table field names column c1 in table ft_demo. Its physical flag chooses between querying
 * that table directly and joining the shared form data tables.
 */
package com.zalmevel.common.form.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.form.base.SqlFragmentParam;
import com.zalmevel.common.form.data.FormDataSimpleSharding;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormSqlFragmentServiceTest {

    @Autowired
    FormSqlFragmentService service;

    /**
     * The fragment name passed to the constructor selects the operator query; the table field's
     * temp content carries the physical table name used in the FROM clause.
     */
    static SqlFragmentParam param(boolean physical) {
        SimpleEmployee employee = new SimpleEmployee(7L);
        employee.setTenantKey("t030");
        SqlFragmentParam param = new SqlFragmentParam("querySelectedOperatorByFieldIds");
        param.setPhysical(physical);
        param.setFormDataId(5L);
        param.setEmployee(employee);
        param.setFieldIds(List.of(11L, 12L));
        FormTableField field = new FormTableField();
        field.setColumnName("c1");
        field.setTempContent("ft_demo");
        param.setFormTableField(field);
        return param;
    }

    @Test
    void buildsTheOperatorQueryOfAPhysicalOrSharedTable() {
        // In the physical form, the select aliases c1 as optionId, the from clause reads ft_demo
        // under alias FT, and the where clause excludes record 5 and quotes the tenant.
        Map<String, String> physical = service.getSqlFragment(param(true));
        assertTrue(physical.get("select").contains("c1 AS optionId"));
        assertEquals(" FROM ft_demo FT ", physical.get("from"));
        assertTrue(physical.get("where").contains("FT.FORM_DATA_ID != 5") && physical.get("where").contains("'t030'"));

        // In the shared form, the join restricts to fields 11 and 12 and excludes record 5, and
        // the where clause filters on the tenant column of fd.
        Map<String, String> shared = service.getSqlFragment(param(false));
        assertTrue(shared.get("join").contains("FIELD_ID in (11,12) and fdd.FORM_DATA != 5"));
        assertTrue(shared.get("where").contains("fd.TENANT_KEY = 't030'"));
    }

    @Test
    void shardsFormDataTablesByTenant() {
        // Tenant abc with 8 shards gets suffix _6 plus a trailing space. A tenant named in the
        // list gets its own upper-case name as the suffix, and an empty tenant or a shard count of
        // 0 gets just a space, meaning no shard.
        assertEquals("_6 ", FormDataSimpleSharding.getTableSuffix("abc", 8, null));
        assertEquals("_ABC ", FormDataSimpleSharding.getTableSuffix("abc", 8, List.of("ABC")));
        assertEquals(" ", FormDataSimpleSharding.getTableSuffix("", 8, null));
        assertEquals(" ", FormDataSimpleSharding.getTableSuffix("abc", 0, null));

        // A fresh object with no shard count leaves the SQL unchanged. Once 8 shards and an empty
        // tenant list are set by field name, formdata and formdata_detail both get the tenant's
        // suffix. With a database set, the name is also qualified and matched regardless of case,
        // so FORMDATA becomes db2.formdata_6.
        FormDataSimpleSharding sharding = new FormDataSimpleSharding();
        assertEquals("select * from formdata where", sharding.convert("select * from formdata where", Map.of("tenantKey", "abc")));
        ReflectionTestUtils.setField(sharding, "shardingnum", 8);
        ReflectionTestUtils.setField(sharding, "tenantKeys", List.of());
        assertEquals("select * from formdata_6 f join formdata_detail_6 d", sharding.convert("select * from formdata f join formdata_detail d", Map.of("tenantKey", "abc")));
        ReflectionTestUtils.setField(sharding, "database", "db2");
        assertEquals("select * from db2.formdata_6 where", sharding.convert("select * from FORMDATA where", Map.of("tenantKey", "abc")));
    }
}
