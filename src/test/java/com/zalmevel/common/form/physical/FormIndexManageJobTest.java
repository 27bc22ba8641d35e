/*
 * Checks index management on a form stored in a real table, running against the full application
 * context and a live database. Each test starts from a new form record, its physical table and one
 * text column named customer. The tests then drive the index service and read the database's
 * information_schema to see whether the index exists on the table. The param and physical helpers
 * build the request and the expected index name. The index name the service reports is compared
 * with the one read from the schema.
 */
package com.zalmevel.common.form.physical;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormIndex;
import com.zalmevel.common.form.physical.entity.FormIndexParam;
import com.zalmevel.common.form.physical.entity.FormIndexSearchEntity;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Part 028 in the started program: an index on a field of a form kept in a physical table is
 * recorded and created on the table (MariaDB shows it), listed with its field, and dropped again.
 */
@SpringBootTest
class FormIndexManageJobTest {

    /**
     * Injected from the running context; jdbc is used only to read index metadata and to drop the
     * table afterwards.
     */
    @Autowired FormBaseService formBaseService;
    @Autowired FormTableDynamicService dynamicService;
    @Autowired FormTableFieldService fieldService;
    @Autowired FormIndexManageService indexService;
    @Autowired JdbcTemplate jdbc;

    /**
     * A new tenant key per test instance keeps each run's records apart, e.g. nanoTime
     * 1234567890123 gives "i02867890123".
     */
    final String tenant = "i028" + System.nanoTime() % 100_000_000L;
    final SimpleEmployee user = new SimpleEmployee();
    Long formId;
    String tableName;
    /**
     * The field id every index request names; the column created for it in setup is customer.
     */
    final Long fieldId = 2841L;

    @BeforeEach
    void physicalFormWithAField() {
        // The user carries the tenant key, and every service call below takes this user.
        user.setId(2801L);
        user.setTenantKey(tenant);
        Form form = new Form();
        form.setName("Orders");
        form.setModule(ModuleSource.biaoge);
        form.setPhysicalTable(true);
        form.setTenantKey(tenant);
        // The form record must exist before its physical table can be created for that id.
        formId = formBaseService.create(form).getId();
        dynamicService.createPhysicalForm(formId, null, user, ModuleSource.biaoge);
        // The table name is read back from the service, so teardown and the schema queries use the
        // name actually created.
        tableName = dynamicService.findTableName(formId, user).getTableName();
        FormField formField = new FormField(fieldId);
        formField.setComponentKey("Text");
        formField.setForm(form);
        FormTableField field = new FormTableField(formField);
        field.setColumnName("customer");
        field.setColumnType("VARCHAR");
        field.setTypeLen(100);
        field.setTenantKey(tenant);
        // Adds the customer column of type VARCHAR(100) to the table; the indexes below are built
        // on this column.
        fieldService.createFormField(field, formId, user);
    }

    @AfterEach
    void dropTable() {
        // The table is created with real DDL, so it is dropped after every test; IF EXISTS keeps
        // teardown quiet when it is already gone.
        jdbc.execute("DROP TABLE IF EXISTS " + tableName);
    }

    @Test
    void anIndexOnAFieldIsCreatedOnTheTableListedAndDropped() {
        Map<String, Object> made = indexService.updateFormIndex4ST(param("cust"), user);
        // The whole result map is the failure message, so a refused index shows why.
        assertEquals(true, made.get("status"), made.toString());
        // A singleton list means the index exists on the table and covers exactly the customer
        // column.
        assertEquals(Collections.singletonList("customer"), indexColumns(physical()));
        // The service's own existence check must agree with the schema.
        assertEquals(true, indexService.indexIsExistInTable(param("cust"), user).get("exist"));

        FormIndexSearchEntity search = new FormIndexSearchEntity();
        search.setFormId(formId);
        List<FormIndex> listed = indexService.listFormIndexBySearchEntity(search, user);
        assertEquals(1, listed.size());
        assertEquals("customer", listed.get(0).getFormFieldDtoList().get(0).getColumnName());
        // The simple list maps index id to the name the user gave, here cust.
        assertEquals("cust", indexService.querySimpleIndexListByFormId(formId, user).get(listed.get(0).getId()));

        // Dropping removes both the index on the table and the index record, which the next two
        // checks confirm.
        assertEquals(true, indexService.delFormIndex(param("cust"), user).get("status"));
        assertTrue(indexColumns(physical()).isEmpty());
        assertTrue(indexService.querySimpleIndexListByFormId(formId, user).isEmpty());
    }

    @Test
    void badOrRepeatedNamesAreRefusedAndAColumnsIndexesDropWithIt() {
        // A name starting with a digit yields a non-empty result of rule errors.
        assertFalse(indexService.verifyIndexNameRule(param("1st"), user).isEmpty());
        // The first index named cust is created, so the next save with the same name clashes.
        assertEquals(true, indexService.updateFormIndex4ST(param("cust"), user).get("status"));
        Map<String, Object> again = indexService.saveFormIndex(param("cust"), user);
        assertEquals(false, again.get("status"));
        // The refusal carries status false and this message.
        assertEquals("索引名称不能重复", again.get("msg"));

        // Dropping by table and column finds the index on customer and reports the generated name
        // it removed.
        Map<String, Object> dropped = indexService.deleteIndexByField(null, tableName, "customer", user);
        assertEquals(true, dropped.get("status"));
        assertEquals(physical(), dropped.get("indexName"));
        assertTrue(indexColumns(physical()).isEmpty());
        assertTrue(indexService.querySimpleIndexListByFormId(formId, user).isEmpty());
    }

    @Test
    void indexesSharingTwoFieldsAreRepeats() {
        Map<String, Set<String>> indexes = new LinkedHashMap<>();
        indexes.put("A", new HashSet<>(Arrays.asList("2", "3", "4")));
        indexes.put("B", new HashSet<>(Arrays.asList("1", "5")));
        indexes.put("C", new HashSet<>(Arrays.asList("3", "2")));
        Map<String, Set<String>> repeats = indexService.batchCheckRepeatIndex(indexes, user);
        assertEquals(Collections.singleton("重复的是索引C。重复的字段为：2,3"), repeats.get("A"));
        assertFalse(repeats.containsKey("B"));
    }

    /**
     * Builds a request for this form naming only the fixed field, with the id passed as a string.
     */
    FormIndexParam param(String name) {
        FormIndexParam param = new FormIndexParam();
        param.setFormId(formId);
        param.setIndexName(name);
        param.setFieldIdList(Collections.singletonList(String.valueOf(fieldId)));
        return param;
    }

    /** The table ft_<form id> has the initials f and the id's first digit: idx_f<digit>_cust. */
    String physical() {
        // For form id 5123 this gives idx_f5_cust.
        return "idx_f" + String.valueOf(formId).charAt(0) + "_cust";
    }

    /**
     * Lists the column names of the named index on this test's table in the current schema; the
     * list is empty when no such index exists.
     */
    List<String> indexColumns(String indexName) {
        return jdbc.queryForList("SELECT column_name FROM information_schema.statistics WHERE table_schema = DATABASE() AND table_name = ? AND index_name = ?",
                String.class, tableName, indexName);
    }
}
