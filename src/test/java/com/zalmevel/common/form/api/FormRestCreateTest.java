/*
 * Drives form creation, layout updates and record saving through the REST-facing beans against a
 * database. Results are read back through the same API and through JDBC on the metadata and schema
 * tables. Each test starts from a fresh form made in setup with a Text and a Number component and
 * a physical table, under a tenant key varied by the clock, and the table is dropped afterwards.
 * Fields are compared as title:dataKey:componentKey strings in list order. The layout version id
 * comes from the form's single layout, and later component lists are applied to that version.
 */
package com.zalmevel.common.form.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.config.WeaverMqConfig;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Number;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.formmanage.copy.async.FormCopyAsyncClient;
import com.zalmevel.common.form.formmanage.entity.FormCopyMessage;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Part 033 in the started program: a form defined through FormRest with components gets its fields
 * (rows, column records, physical columns) and its layout, read back through the form API.
 */
@SpringBootTest
public class FormRestCreateTest {

    @Autowired FormRest formRest;
    @Autowired FormFieldRest formFieldRest;
    @Autowired FormLayoutRest formLayoutRest;
    @Autowired FormDataRest formDataRest;
    @Autowired FormDataService formDataService;
    @Autowired ComponentCacheUtil components;
    @Autowired FormComponentPropertyService componentProperties;
    @Autowired JdbcTemplate jdbc;
    @Autowired ApplicationContext program;
    @Autowired FormCopyAsyncClient formCopyAsyncClient;
    /**
     * Queue switch that the copy-message test turns off and restores in a finally block.
     */
    @Autowired WeaverMqConfig mq;

    /**
     * One user object for the whole class; setup gives it a new tenant key before each test.
     */
    final SimpleEmployee user = new SimpleEmployee();
    Form form;

    @BeforeEach
    void createForm() {
        // Points the static SpringContext at this test's application context, so code that looks
        // up beans statically resolves them here.
        new SpringContext().setApplicationContext(program);
        user.setId(3301L);
        // The modulo keeps the tenant key short while still varying it from test to test.
        user.setTenantKey("f033" + System.nanoTime() % 100_000_000L);
        Form given = new Form();
        given.setName("Orders");
        given.setModule(ModuleSource.biaoge);
        FormInitDto dto = new FormInitDto();
        dto.setForm(given);
        // Asks for a real table; its columns are checked in information_schema and the table is
        // dropped after each test.
        dto.setPhysicalTable(true);
        dto.setComponents(Arrays.asList(component(new Text(true), "Customer", "customer"), component(new Number(), "Amount", "amount")));
        form = formRest.createFormByInitDto(dto, user);
    }

    @AfterEach
    void dropTable() {
        // Physical tables are named ft_ followed by the form id.
        jdbc.execute("DROP TABLE IF EXISTS ft_" + form.getId());
    }

    /**
     * Sets title and data key on the given object and returns the same object, so callers can cast
     * it back to its own type.
     */
    public static Component component(Component field, String title, String dataKey) {
        field.setTitle(title);
        field.setDataKey(dataKey);
        return field;
    }

    public static Select select(String title, String dataKey, String... names) {
        List<Option> options = new ArrayList<>();
        for (String name : names) {
            // Options go through the same helper with a null data key; the cast holds because the
            // argument itself is returned.
            Option option = (Option) component(new Option(), name, null);
            // Each option is marked as not Other, so only the named choices exist.
            option.setOther(false);
            options.add(option);
        }
        Select select = (Select) component(new Select(), title, dataKey);
        select.setOptions(options);
        return select;
    }

    List<String> fields() {
        return formFieldRest.listAllFormFieldByFormId(form.getId(), 0, user).stream()
                .map(f -> f.getTitle() + ":" + f.getDataKey() + ":" + f.getComponentKey()).collect(Collectors.toList());
    }

    Long versionId() {
        FormLayoutMultipleSearchEntity search = new FormLayoutMultipleSearchEntity();
        search.setFormId(form.getId());
        List<FormLayoutMultiple> layouts = formLayoutRest.listFormLayoutMultipleByEntity(search, user);
        // The form must have exactly one layout; its version id arrives as text and is parsed to
        // Long.
        assertEquals(1, layouts.size());
        return Long.valueOf(layouts.get(0).getVersionId());
    }

    @Test
    void aFormCreatedWithComponentsGetsItsFieldsAndLayout() {
        assertEquals("Orders", formRest.getById(form.getId(), user).getName());
        // NumberComponent is the component key recorded for Number, not its class name.
        assertEquals(Arrays.asList("Customer:customer:Text", "Amount:amount:NumberComponent"), fields());
        // Joins form_field to form_table_field by field id and orders by show_order, so the column
        // records line up with the field order.
        assertEquals(Arrays.asList("customer:VARCHAR", "amount:DECIMAL"), jdbc.queryForList(
                "SELECT CONCAT(t.column_name, ':', t.column_type) FROM form_field f JOIN form_table_field t ON t.field_id = f.id"
                        + " WHERE f.form_id = ? ORDER BY f.show_order", String.class, form.getId()));
        // Counts both columns in the current schema, so the physical table is checked as well as
        // the metadata.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ? AND column_name IN ('customer', 'amount')", Integer.class, "ft_" + form.getId()));

        Long versionId = versionId();
        assertEquals("Orders", formLayoutRest.getLayoutById(versionId, user).getName());
        Map<String, String> layout = formLayoutRest.buildPageLayoutConfigMap(versionId, false, user);
        List<Long> fieldIds = formFieldRest.listAllFormFieldByFormId(form.getId(), 0, user).stream()
                .map(SimpleFormFieldDto::getId).collect(Collectors.toList());
        // The layout config map is keyed by field id as text, with one entry for each field.
        assertEquals(fieldIds.stream().map(String::valueOf).collect(Collectors.toSet()), layout.keySet());
        // Index 1 is Amount, and its entry must carry that data key.
        assertTrue(layout.get(fieldIds.get(1).toString()).contains("\"dataKey\":\"amount\""));
    }

    @Test
    void componentsAddedToTheLayoutLaterBecomeFieldsBesideTheFormerOnes() {
        Long versionId = versionId();
        // the first save cached the form's field list; the later save reads it anew
        FormInitDto more = new FormInitDto();
        more.setLayoutId(versionId);
        more.setComponents(Collections.singletonList(component(new DateComponent(), "Due", "due")));
        formLayoutRest.updateCompsByInitDto(more, user);

        assertEquals(Arrays.asList("Customer:customer:Text", "Amount:amount:NumberComponent", "Due:due:DateComponent"), fields());
        // Three entries, one for each field, within the same layout version.
        assertEquals(3, formLayoutRest.buildPageLayoutConfigMap(versionId, false, user).size());
    }

    @Test
    void theSimpleFormGivesItsStatus() {
        assertEquals(FormStatus.enable.getDescription(), formRest.getSimpleFormById(form.getId(), user).getStatus());
    }

    @Test
    void aComponentAddedToTheLayoutOfAFormWithASelectBecomesAField() {
        // as in FormDataSaveReadTest: no e-builder components registered (another test leaves some in the shared context)
        components.register(null, null);
        // Clears the cached component list on the bean behind its proxy, since setting it on the
        // proxy would not reach the real field.
        ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(componentProperties), "formComponentDtoList", null);
        FormInitDto more = new FormInitDto();
        more.setLayoutId(versionId());
        // A Select named Grade with the two choices High and Low.
        more.setComponents(Collections.singletonList(select("Grade", "grade", "High", "Low")));
        formLayoutRest.updateCompsByInitDto(more, user);
        // the Select is saved again with the new component
        more.setComponents(Collections.singletonList(component(new Text(), "Note", "note")));
        formLayoutRest.updateCompsByInitDto(more, user);
        // Grade appears once even though the second update sent only Note.
        assertEquals(Arrays.asList("Customer:customer:Text", "Amount:amount:NumberComponent", "Grade:grade:Select", "Note:note:Text"), fields());
    }

    @Test
    void aRecordWithTheRequiredFieldEmptyIsReported() {
        FormDataDetailDto amount = new FormDataDetailDto();
        // Only Amount gets content, so the required Customer Text stays empty.
        amount.setFieldId(formFieldRest.listAllFormFieldByFormId(form.getId(), 0, user).get(1).getId());
        amount.setContent("5");
        FormDataDto record = new FormDataDto();
        record.setFormId(form.getId());
        record.setModule("biaoge");
        record.setDataDetails(new ArrayList<>(Collections.singletonList(amount)));
        // Saving goes through with the required field empty; the check against the layout is a
        // separate call.
        Long dataId = formDataRest.saveFormData(record, user).getDataId();
        // checkFormDatas returns the ids of the records that fail the check against the layout
        // version, here the single saved record.
        assertEquals(Collections.singletonList(dataId), formDataService.checkFormDatas(Collections.singletonList(dataId), versionId(), user));
    }

    @Test
    void aLayoutCopyMessageThatIsNotQueuedIsReported() {
        // With the queue disabled, sending must throw; the finally block restores the shared flag
        // so other tests using the same context still have a working queue.
        mq.setEnable(false);
        try {
            assertThrows(IllegalStateException.class, () -> formCopyAsyncClient.sendMsg(new FormCopyMessage()));
        } finally {
            mq.setEnable(true);
        }
    }
}
