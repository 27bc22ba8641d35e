/*
 * Each test instance uses a new tenant key, so the forms, fields and sub-forms it makes are the
 * only rows the DAO queries see, and counts are exact. Forms are created through FormBaseService
 * in the workflow module, and fields are inserted straight through FormFieldDao. Raw SQL sets up
 * states such as a deleted form before the queries are checked.
 */
package com.zalmevel.common.form.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** The form queries the form service's lookups rest on (mapper/form/FormDao.xml). */
@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormDaoServiceQueriesTest {

    @Autowired
    FormBaseService formBaseService;
    @Autowired
    FormDao formDao;
    @Autowired
    FormFieldDao formFieldDao;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own tenant.
     */
    final String tenant = "t" + System.nanoTime();

    SimpleEmployee employee() {
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(1L);
        employee.setTenantKey(tenant);
        return employee;
    }

    /**
     * The multi flag separates the forms: the one created with multi false is the one listed as
     * old.
     */
    Form form(String name, boolean multi) {
        Form form = new Form();
        form.setName(name);
        form.setTenantKey(tenant);
        form.setMulti(multi);
        form.setModule(ModuleSource.workflow);
        return formBaseService.create(form);
    }

    /**
     * Inserts one field with a generated id and the given component key into the form.
     */
    void field(Form form, String componentKey) {
        FormField field = new FormField();
        field.setId(IdGenerator.generate());
        field.setTenantKey(tenant);
        field.setForm(form);
        field.setComponentKey(componentKey);
        formFieldDao.insert(field);
    }

    @Test
    void formsAreFoundByTheirFieldKindsStructureAndEinvoiceFields() {
        Form invoice = form("Invoices", true);
        field(invoice, "EinvoiceComponent");
        Form old = form("Old", false);
        field(old, "Text");

        // The e-invoice field makes "Invoices" match for the workflow module but not for "crm". Of
        // the two ids, only "Old" (multi false) comes back as an old form.
        assertEquals(Collections.singletonList(invoice.getId()), formDao.listFormByEinvoiceAndModule(tenant, "workflow"));
        assertEquals(Collections.emptyList(), formDao.listFormByEinvoiceAndModule(tenant, "crm"));
        assertEquals(Collections.singletonList(old.getId()),
                formDao.listOldFormByFormIds(Arrays.asList(invoice.getId(), old.getId()), employee()));

        // Filtering on the "Text" component key finds only "Old". A page with no filter returns
        // both of the tenant's forms.
        FormFieldSearchEntity text = new FormFieldSearchEntity();
        text.setComponentKeyList(Collections.singletonList("Text"));
        FormSearchEntity search = new FormSearchEntity();
        search.setFilterComponent(Collections.singletonList(text));
        List<Form> found = formDao.listFormListFilterByComponent(search, employee());
        assertEquals(Collections.singletonList(old.getId()), found.stream().map(Form::getId).collect(Collectors.toList()));
        assertEquals(2, formDao.pageFormListFilterByComponent(new Page<>(1, 10), new FormSearchEntity(), employee()).size());
    }

    @Test
    void aRecoveredFormIsLiveUnderItsNewNameAndSubFormsAreListedWithTheirForm() {
        Form form = form("Trash", false);
        // The form is marked deleted (delete_type 1) and gets a sub-form titled "Lines".
        jdbc.update("update form set delete_type = 1 where id = ?", form.getId());
        jdbc.update("insert into sub_form (id, form_id, title, tenant_key) values (?, ?, 'Lines', ?)", IdGenerator.generate(), form.getId(), tenant);
        Form recovered = new Form();
        recovered.setId(form.getId());
        recovered.setName("Trash(1)");
        recovered.setTenantKey("other");
        // recoveryForm returns the number of rows it changed: 0 under the wrong tenant and 1 under
        // the right one.
        assertEquals(0, formDao.recoveryForm(recovered));
        recovered.setTenantKey(tenant);
        assertEquals(1, formDao.recoveryForm(recovered));
        // After sortSelf the form is live (delete_type 0), carries its new name and has sort 7.
        formDao.sortSelf(form.getId(), 7);
        assertEquals("Trash(1)", jdbc.queryForObject("select name from form where id = ? and delete_type = 0 and sort = 7", String.class, form.getId()));

        FormParam param = new FormParam();
        param.setTenantKey(tenant);
        // The form comes first, then its sub-form. Both rows carry the form's id as formId.
        List<FormDto> rows = formDao.listFormAndSubFormByTenantKey(param, new Page<>(1, 10));
        assertEquals(Arrays.asList("Trash(1)", "Lines"), rows.stream().map(FormDto::getName).collect(Collectors.toList()));
        assertFalse(rows.stream().anyMatch(r -> !form.getId().equals(r.getFormId())));
    }
}
