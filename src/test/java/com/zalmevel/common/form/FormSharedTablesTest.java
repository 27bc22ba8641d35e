/*
 * Creates forms, fields, options and records under a fresh tenant key through the form services
 * and DAOs, then reads them back. The form helper saves through FormBaseService.create, and the
 * field helper inserts a Text field with the given data key and delete flag. The first test maps a
 * submitted record onto the stored fields and lists field options per field. The second stores a
 * record and a detail row, then queries them by id, by tenant, by fields holding data, by fill
 * count and through the cache.
 */
package com.zalmevel.common.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionBaseService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** Part 030's forms, fields, options and records in the shared tables (030_form.sql, mapper/form/**). */
@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormSharedTablesTest {

    @Autowired
    FormBaseService formBaseService;
    @Autowired
    FormFieldDao formFieldDao;
    @Autowired
    FieldOptionBaseService fieldOptionBaseService;
    @Autowired
    FormCommonBaseService formCommonBaseService;
    @Autowired
    FormDataDao formDataDao;
    @Autowired
    FormDao formDao;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * The nanoTime-based key is recomputed for each test instance, which keeps each test's rows
     * apart from every other tenant key.
     */
    final String tenant = "t" + System.nanoTime();

    Form form() {
        Form form = new Form();
        form.setName("Visitors");
        form.setTenantKey(tenant);
        // The form returned by create is the one the tests use and take ids from.
        return formBaseService.create(form);
    }

    FormField field(Form form, String dataKey, boolean deleted) {
        FormField field = new FormField();
        field.setId(IdGenerator.generate());
        field.setTenantKey(tenant);
        field.setForm(form);
        field.setTitle(dataKey);
        field.setComponentKey("Text");
        field.setDataKey(dataKey);
        field.setDelete(deleted);
        formFieldDao.insert(field);
        return field;
    }

    @Test
    void aRecordOfAStoredFormTakesItsFieldsAndOptions() {
        Form form = form();
        FormField name = field(form, "name", false);
        FormField gone = field(form, "gone", true);

        FormData data = new FormData();
        data.setForm(new Form(form.getId()));
        SimpleFormDataDetail ann = new SimpleFormDataDetail();
        ann.setContent("Ann");
        SimpleFormDataDetail old = new SimpleFormDataDetail();
        old.setContent("x");
        // mainData is keyed by field id as a string, each id paired with its submitted value; the
        // gone field was inserted with its delete flag set.
        data.setMainData(new LinkedHashMap<>(Map.of(name.getId().toString(), ann, gone.getId().toString(), old)));
        // The converted details are indexed by field id so each field's value can be looked up
        // directly.
        Map<Long, FormDataDetail> details = formCommonBaseService.newDataToOldData(data, null).getDataDetails().stream()
                .collect(Collectors.toMap(d -> d.getFormField().getId(), d -> d));
        // The live field's detail gets the stored field's data key and component key filled in.
        assertEquals("Ann", details.get(name.getId()).getContent());
        assertEquals("name", details.get(name.getId()).getFormField().getDataKey());
        assertEquals("Text", details.get(name.getId()).getFormField().getComponentKey());
        // A field taken off the form is not among the form's fields: its value keeps no field data.
        assertNull(details.get(gone.getId()).getFormField().getDataKey());

        FieldOption red = new FieldOption();
        red.setTenantKey(tenant);
        red.setFormField(name);
        red.setName("Red");
        red.setOrder(1L);
        fieldOptionBaseService.save(red);
        // Options are listed for the whole form and keyed by field id as a string; only the name
        // field has an option, so the key set is exactly that id.
        Map<String, List<FieldOptionDto>> options = fieldOptionBaseService.listFieldOptions(form.getId(), null, new SimpleEmployee(tenant));
        assertEquals(List.of(name.getId().toString()), List.copyOf(options.keySet()));
        assertEquals("Red", options.get(name.getId().toString()).get(0).getName());
    }

    @Test
    void aRecordSavedToTheSharedTablesIsReadBackInItsTenant() {
        Form form = form();
        FormField name = field(form, "name", false);
        SimpleEmployee employee = new SimpleEmployee(tenant);
        FormData record = new FormData(IdGenerator.generate());
        record.setForm(form);
        record.setName("first");
        formDataDao.insert(record, employee);
        // The detail row is written with plain SQL, putting the same record and field ids into
        // both form_data/field_id and form_data_id/form_field_id.
        jdbc.update("insert into formdata_detail (id, tenant_key, form_data, field_id, form_data_id, form_field_id, content) values (?,?,?,?,?,?,?)",
                IdGenerator.generate(), tenant, record.getId(), name.getId(), record.getId(), name.getId(), "Ann");

        FormData read = formDataDao.getById(record.getId(), employee);
        assertEquals(form.getId(), read.getForm().getId());
        assertEquals("first", read.getName());
        // Reading the same id under another tenant key gives null.
        assertNull(formDataDao.getById(record.getId(), new SimpleEmployee("other")));
        // Of the field ids name and 1, only name has a detail row, so only name comes back.
        assertEquals(List.of(name.getId()), formDataDao.listFormFieldHasData(form.getId(), List.of(name.getId(), 1L), false, employee));
        // The new form, which holds one record, is expected among the forms returned for count 1.
        assertTrue(formDao.queryFormByFillCount(1).stream().anyMatch(f -> f.getId().equals(form.getId())));
        assertEquals("Visitors", formDao.getByIdCache(form.getId(), employee).getName());
    }
}
