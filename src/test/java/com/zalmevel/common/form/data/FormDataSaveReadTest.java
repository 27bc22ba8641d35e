/*
 * Runs form-data operations against the started program and its database. Several tests create a
 * form with a physical table through FormRest, list its fields, save records through FormDataRest,
 * and read them back two ways that must agree. A tenant key that varies per run keeps each test's
 * forms and records apart, and after each test the form's table and a sub-form table named after
 * the tenant key are dropped. The remaining tests build one service with new and set mocked
 * collaborators into its private fields, covering monitor values, relate details, required checks,
 * mobile search modes and reference resyncs. The static SpringContext is set in setup and put back
 * in a finally wherever a test replaces it.
 */
package com.zalmevel.common.form.data;

import static com.zalmevel.common.form.api.FormRestCreateTest.component;
import static com.zalmevel.common.form.api.FormRestCreateTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.convert.BusinessConvertService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.RelateConfig;
import com.zalmevel.common.form.component.base.RelateFunc;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.Number;
import com.zalmevel.common.form.component.editable.PositionComponent;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.detail.FormCheckDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.field.MobileInteractDao;
import com.zalmevel.common.form.data.field.MobileInteractServiceImpl;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataRecordLogService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.formapi.impl.FormAPIServiceImpl;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.reference.FormReferenceMapper;
import com.zalmevel.common.form.reference.FormReferenceSearchEntity;
import com.zalmevel.common.form.reference.FormReferenceServiceImpl;
import com.zalmevel.common.form.reference.service.FormReferenceBusinessService;
import com.zalmevel.common.form.reference.service.impl.FormReferenceBusinessServiceImpl;
import com.zalmevel.common.form.setting.validate.service.ValidationFieldService;
import com.zalmevel.common.form.param.field.MobileInteractSearchParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
 * Part 033 in the started program: a record saved through FormDataRest into a form made through
 * FormRest (kept in its physical table) is read back with its values, and saved again it changes.
 */
@SpringBootTest
class FormDataSaveReadTest {

    @Autowired FormRest formRest;
    @Autowired FormFieldRest formFieldRest;
    @Autowired FormDataRest formDataRest;
    @Autowired JdbcTemplate jdbc;
    @Autowired ApplicationContext program;
    @Autowired ComponentCacheUtil components;
    @Autowired FormComponentPropertyService componentProperties;
    @Autowired FormDataService formDataService;
    @Autowired BusinessConvertService businessConvertService;
    @Autowired FormCheckDataService formCheckDataService;
    @Autowired FormDataRecordLogService formDataRecordLogService;
    @Autowired EmployeeShareService employeeShareService;

    final SimpleEmployee user = new SimpleEmployee();
    Long formId;

    @BeforeEach
    void setUp() {
        // Points the static SpringContext at the started program before each test.
        new SpringContext().setApplicationContext(program);
        // The program registers no e-builder components; another test leaves its registry (and the copy the
        // property service keeps) in the shared context, with a category the field save can't read.
        components.register(null, null);
        ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(componentProperties), "formComponentDtoList", null);
        user.setId(3302L);
        // The nanoTime suffix gives each run its own tenant, so forms and records from other runs
        // stay apart.
        user.setTenantKey("d033" + System.nanoTime() % 100_000_000L);
    }

    @AfterEach
    void dropTable() {
        // formId is null in tests that create no form, so the statement names ft_null, which IF
        // EXISTS lets pass. The second table is named after the detail table's data key in the
        // sub-form test.
        jdbc.execute("DROP TABLE IF EXISTS ft_" + formId);
        jdbc.execute("DROP TABLE IF EXISTS s" + user.getTenantKey());
    }

    Long createForm(Component... components) {
        Form given = new Form();
        given.setName("Orders");
        given.setModule(ModuleSource.biaoge);
        FormInitDto init = new FormInitDto();
        init.setForm(given);
        // The form gets its own physical table, ft_ plus its id, which the count and drop
        // statements name.
        init.setPhysicalTable(true);
        init.setComponents(Arrays.asList(components));
        return formRest.createFormByInitDto(init, user).getId();
    }

    /** Values in field order; a value "#n" picks the n-th option of the field (its id and text). */
    FormDataDto record(Long dataId, List<SimpleFormFieldDto> fields, String... contents) {
        FormDataDto dto = new FormDataDto();
        dto.setFormId(formId);
        dto.setModule("biaoge");
        dto.setDataId(dataId);
        List<FormDataDetailDto> details = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            FormDataDetailDto detail = new FormDataDetailDto();
            detail.setFieldId(fields.get(i).getId());
            // A #n value looks up the field's options ordered by show order and then id, and picks
            // the n-th counting from 0. The option's id is sent, but the content stays the literal
            // #n, and that is what read later gives back.
            if (contents[i].startsWith("#")) {
                Map<String, Object> option = jdbc.queryForList("SELECT id, name FROM field_option WHERE field_id = ? ORDER BY show_order, id",
                        detail.getFieldId()).get(Integer.parseInt(contents[i].substring(1)));
                FormDataOptionDto picked = new FormDataOptionDto();
                picked.setOptionId(option.get("id").toString());
                picked.setContent(contents[i]);
                detail.setDataOptions(new ArrayList<>(Collections.singletonList(picked)));
            } else {
                detail.setContent(contents[i]);
            }
            details.add(detail);
        }
        dto.setDataDetails(details);
        return dto;
    }

    /** The record's values by field data key, as getFullFormData and getFormDataByIds give them (picked options' texts for options). */
    Map<String, String> read(Long dataId, List<SimpleFormFieldDto> fields) {
        // A TreeMap keeps the keys sorted, so toString gives a fixed text to compare against.
        Map<String, String> values = new TreeMap<>();
        for (FormDataDetail detail : formDataRest.getFullFormData(formId, dataId, user).getDataDetails()) {
            // For option fields, the first picked option's content is taken instead of the
            // detail's content.
            fields.stream().filter(f -> f.getId().equals(detail.getFormField().getId())).forEach(f -> values.put(f.getDataKey(),
                    detail.getDataOptions() == null ? detail.getContent() : detail.getDataOptions().get(0).getContent()));
        }
        Map<String, String> byIds = new TreeMap<>();
        for (FormDataDetailDto detail : formDataRest.getFormDataByIds(formId, Collections.singletonList(dataId), user).get(0).getDataDetails()) {
            fields.stream().filter(f -> f.getId().equals(detail.getFieldId())).forEach(f -> byIds.put(f.getDataKey(),
                    detail.getDataOptions() == null ? detail.getContent() : detail.getDataOptions().get(0).getContent()));
        }
        // Both read paths must give the same value for every field.
        assertEquals(values, byIds);
        return values;
    }

    @Test
    void aSavedRecordIsReadBackWithItsValuesAndSavedAgain() {
        // record() pairs contents with fields by index, so the test relies on
        // listAllFormFieldByFormId returning these five fields in this order, with the place field
        // at index 4.
        formId = createForm(component(new Text(), "Customer", "customer"), component(new Number(), "Amount", "amount"), select("Grade", "grade", "High", "Low"),
                component(new Money(), "Price", "price"), component(new PositionComponent(), "Place", "place"));
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);

        FormDataDto first = record(null, fields, "Ann", "12", "#0", "1234.5", "Main St");
        // The place detail carries longitude and latitude as extend params; they come back as the
        // detail's longitude and latitude, read two lines below as 10.75,59.91.
        first.getDataDetails().get(4).setExtendParams(new TreeMap<>(Map.of("longitude", "10.75", "latitude", "59.91")));
        Long dataId = formDataRest.saveFormData(first, user).getDataId();
        assertEquals("{amount=12, customer=Ann, grade=#0, place=Main St, price=1234.5}", read(dataId, fields).toString());
        assertEquals("[10.75,59.91]", formDataRest.getFullFormData(formId, dataId, user).getDataDetails().stream()
                .filter(d -> d.getLongitude() != null).map(d -> d.getLongitude() + "," + d.getLatitude()).collect(Collectors.toList()).toString());

        // Saving with the existing data id replaces every value. The count below shows the
        // physical table still holds one row for the record, not a second.
        formDataRest.saveFormData(record(dataId, fields, "Bob", "7", "#1", "7", "Side St"), user);
        assertEquals("{amount=7, customer=Bob, grade=#1, place=Side St, price=7}", read(dataId, fields).toString());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM ft_" + formId + " WHERE form_data_id = ?", Integer.class, dataId));
    }

    @Test
    void aRecordSavedAgainWithOneOfItsTwoSubFormRowsKeepsOne() {
        // The detail table's data key is s plus the tenant key, which is the name the after-each
        // step drops.
        DataTable lines = (DataTable) component(new DataTable(), "Lines", "s" + user.getTenantKey());
        lines.setComponents(new ArrayList<>(Collections.singletonList(component(new Text(), "Item", "item"))));
        formId = createForm(component(new Text(), "Customer", "customer"), lines);
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);
        FormDataDto first = record(null, fields, "Ann", "pen");
        // record() fills one detail per field, so the second Item value is taken from a second
        // built record; fields.get(1) is the sub-form's Item field.
        first.getDataDetails().add(record(null, fields, "Ann", "ink").getDataDetails().get(1));
        // The two Item details get row indexes 1 and 2, which makes two sub-form rows.
        for (int i = 1; i < 3; i++) {
            first.getDataDetails().get(i).setDataIndex((long) i);
        }
        Long dataId = formDataRest.saveFormData(first, user).getDataId();

        // Saved again with only the row at index 1, the row at index 2 is removed and pen alone
        // remains.
        FormDataDto again = record(dataId, fields, "Ann", "pen");
        again.getDataDetails().get(1).setDataIndex(1L);
        formDataRest.saveFormData(again, user);
        assertEquals("[pen]", formDataRest.getFullFormData(formId, dataId, user).getDataDetails().stream()
                .filter(d -> d.getFormField().getId().equals(fields.get(1).getId())).map(FormDataDetail::getContent).collect(Collectors.toList()).toString());
    }

    @Test
    void aCopyOfARecordKeepsItsValues() {
        formId = createForm(component(new Text(), "Customer", "customer"), component(new Number(), "Amount", "amount"));
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);
        Long dataId = formDataRest.saveFormData(record(null, fields, "Ann", "12"), user).getDataId();

        // copyFormDatas returns the copies keyed by the id of the record each was copied from.
        FormData copy = formDataService.copyFormDatas(Collections.singletonList(dataId), "127.0.0.1", user).get(dataId);
        // Contents are sorted as strings, so 12 comes before Ann.
        assertEquals("[12, Ann]", copy.getDataDetails().stream().filter(d -> d.getContent() != null)
                .map(FormDataDetail::getContent).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    void aFormWithoutRecordsGivesTheWorkflowNone() {
        formId = createForm(component(new Text(), "Customer", "customer"));
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);
        // The form has no records, so asking for the first field's values gives an empty list.
        assertEquals(0, formDataService.listFormDataByFieldsForWorkFlow(formId, Collections.singletonList(fields.get(0).getId()), user, null).size());
    }

    @Test
    void aRecordWithADecimalNumberConvertsForTheWorkflow() {
        formId = createForm(component(new Text(), "Customer", "customer"), component(new Number(), "Amount", "amount"));
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);
        Long dataId = formDataRest.saveFormData(record(null, fields, "Ann", "1.5"), user).getDataId();

        BusinessDataParam param = new BusinessDataParam.Builder().dataId(dataId.toString()).build();
        param.setFormId(formId);
        BusinessData data = businessConvertService.listBusinessData(param, FormUser.createFormUser(user)).get(0);
        // The business value map is keyed by field id as a string, and the amount's 1.5 comes back
        // as the number 1.5, not cut to an integer.
        assertEquals(1.5, data.getValueMap().get(fields.get(1).getId().toString()).getNumberValue().doubleValue());
    }

    @Test
    void aRecordThatPassesEveryCheckGivesNoCheckFailures() {
        formId = createForm(component(new Text(), "Customer", "customer"));
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);
        Long dataId = formDataRest.saveFormData(record(null, fields, "Ann"), user).getDataId();

        FormData saved = formDataRest.getFullFormData(formId, dataId, user);
        // The check uses the layout id that the saved record carries.
        assertTrue(formCheckDataService.checkFormDataListMap(Collections.singletonList(saved), saved.getFormLayout().getId(), user).isEmpty());
    }

    @Test
    void aRecordWithNoFieldLogsYetHasAnEmptyLogList() {
        // A nanoTime value serves as the data id; the count first confirms no log row exists for
        // it, so the empty list is the answer for an id without logs.
        Long dataId = System.nanoTime();
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM formdata_log WHERE form_data_id = ?", Integer.class, dataId));

        assertTrue(formDataRecordLogService.listByFormDataId(dataId, null, ModuleSource.biaoge, user).isEmpty());
    }

    @Test
    void aRoleShareSavedWithoutALevelGivesTheRolesMembers() {
        // One value is used as the employee id, the role id and the user id of the role link.
        long member = 1_700_000_000L + System.nanoTime() % 1_000_000L;
        jdbc.update("INSERT INTO employee (id, tenant_key, status, type, sec_level, permanently_delete) VALUES (?, ?, 'normal', 'inside', 10, 0)", member, user.getTenantKey());
        jdbc.update("INSERT INTO auth_role (id, tenant_key, role_name) VALUES (?, ?, 'R')", member, user.getTenantKey());
        jdbc.update("INSERT INTO auth_user_role (tenant_key, role_id, user_id, resource_type) VALUES (?, ?, ?, 'RESOURCE')", user.getTenantKey(), member, member);
        FormDataOption role = new FormDataOption();
        role.setOptionObj("{\"objType\":\"role\",\"id\":\"" + member + "\"}");
        // The option names the role as a JSON object with objType role. With no level given, the
        // role's one member is returned.
        assertEquals(Collections.singletonList(member), employeeShareService.getEmployeeIdsByFormData(Collections.singletonList(role), user));
    }

    /**
     * A detail of field fieldId, placed in sub-form subFormId at row dataIndex when those are not
     * null.
     */
    static FormDataDetail detail(long fieldId, Long subFormId, Long dataIndex) {
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(fieldId));
        detail.setSubForm(subFormId == null ? null : new SubForm(subFormId));
        detail.setDataIndex(dataIndex);
        return detail;
    }

    @Test
    void aRowWithTwoMonitoredFieldsKeepsTheMonitorValuesOfBoth() {
        MonitorService monitors = mock(MonitorService.class);
        BatchFormDataServiceImpl batch = new BatchFormDataServiceImpl();
        ReflectionTestUtils.setField(batch, "monitorService", monitors);
        ReflectionTestUtils.setField(batch, "formDataLayoutRelevanceService", mock(FormDataLayoutRelevanceService.class));
        FormData row = new FormData(7L);
        row.setForm(new Form(1L));
        row.setFormLayout(new FormLayoutVersion(2L));
        row.setDataDetails(Arrays.asList(detail(11, null, null), detail(12, null, null)));
        for (FormDataDetail given : row.getDataDetails()) {
            // Each detail gets its own stub, matched by equals on that detail. It answers one
            // monitor detail whose field id is the given one plus 10, so 11 gives 21 and 12 gives
            // 22.
            when(monitors.changeMonitorValue(any(), any(), eq(given), any(), any(), any(), any(), any()))
                    .thenReturn(new ArrayList<>(Collections.singletonList(detail(given.getFormField().getId() + 10, null, null))));
        }
        Map<String, JSONObject> layout = Map.of("11", new JSONObject(Map.of("componentKey", "Text")), "12", new JSONObject(Map.of("componentKey", "Text")));
        // findMonitorList is private, so it is called reflectively with the one row, id 1, the
        // user, an empty map and a layout that gives both fields the Text component key.
        List<FormData> clones = ReflectionTestUtils.invokeMethod(batch, "findMonitorList", Collections.singletonList(row), 1L, user, Map.of(), layout);
        // Both monitor results, 21 and 22, must be present, so neither field's value is lost.
        assertEquals("[21, 22]", clones.stream().flatMap(c -> c.getDataDetails().stream()).map(d -> d.getFormField().getId()).collect(Collectors.toList()).toString());
    }

    @Test
    void aSavedRecordsSubFormRowsAreCountedOnceEach() {
        FormRedisGenericCacheManager cache = mock(FormRedisGenericCacheManager.class);
        FormDataDetailService details = mock(FormDataDetailService.class);
        RelateService relate = mock(RelateService.class);
        RelateFuncServiceImpl funcs = new RelateFuncServiceImpl();
        ReflectionTestUtils.setField(funcs, "formCacheManager", cache);
        ReflectionTestUtils.setField(funcs, "formDataDetailService", details);
        ReflectionTestUtils.setField(funcs, "relateService", relate);
        ReflectionTestUtils.setField(funcs, "formLayoutService", mock(FormLayoutVersionService.class));
        RelateFunc func = new RelateFunc();
        func.setFieldId("30");
        func.setType("relate");
        RelateConfig config = new RelateConfig();
        config.setRelateFuncs(Collections.singletonList(func));
        // Every cache lookup returns a relate config with one relate func on field 30.
        when(cache.hgetGeneric(any(), any())).thenReturn(config);
        // The stored details of record 7 are two rows of field 20 in sub-form 5, at indexes 1 and
        // 2.
        when(details.getByFormDataIdAndField(eq(7L), any(), eq(user))).thenReturn(Arrays.asList(detail(20, 5L, 1L), detail(20, 5L, 2L)));
        // The relate lookup answers with the details of whatever record it is given.
        when(relate.getRelateDetailsBySimpleFormField(any(), any(), any(), any(), any(), any())).thenAnswer(call -> ((FormData) call.getArgument(0)).getDataDetails());
        FormData record = new FormData(7L);
        record.setForm(new Form(1L));
        record.setFormLayout(new FormLayoutVersion(2L));
        record.setDataDetails(Arrays.asList(detail(20, 5L, 1L), detail(20, 5L, 2L)));
        // The record's own details hold the same two rows, yet each index is expected only once:
        // [1, 2].
        assertEquals("[1, 2]", funcs.getRelateDetails(record, null, null, true, true, user).stream()
                .map(FormDataDetail::getDataIndex).collect(Collectors.toList()).toString());
    }

    @Test
    void aRequiredCheckOverTwoRecordsFailsWhenTheFirstFails() {
        FormCheckDataService checks = mock(FormCheckDataService.class);
        FormAPIServiceImpl api = new FormAPIServiceImpl();
        ReflectionTestUtils.setField(api, "formCheckDataService", checks);
        ReflectionTestUtils.setField(api, "formDataLayoutRelevanceService", mock(FormDataLayoutRelevanceService.class));
        FormData failing = new FormData(1L);
        FormData passing = new FormData(2L);
        // The first record fails with a message and the second passes; the failing record's
        // message is expected as the result.
        when(checks.checkFormDataByFieldIdListAndReturn(eq(failing), any(), any(), any())).thenReturn(WeaResult.fail("Customer is required", true));
        when(checks.checkFormDataByFieldIdListAndReturn(eq(passing), any(), any(), any())).thenReturn(WeaResult.success(null));
        FormDataCheckEntity entity = new FormDataCheckEntity();
        entity.setFormDataList(Arrays.asList(failing, passing));
        entity.setFieldIdList(Collections.singletonList(11L));
        assertEquals("Customer is required", api.checkRequiredByCheckEntity(entity, user).getMsg());
    }

    @Test
    void aGroupedSearchOfMobileDataReportsTheGroupMode() {
        MobileInteractServiceImpl mobile = new MobileInteractServiceImpl();
        ReflectionTestUtils.setField(mobile, "mobileInteractDao", mock(MobileInteractDao.class));
        MobileInteractSearchParam search = new MobileInteractSearchParam();
        search.setDataId(7L);
        search.setFieldIds(Collections.singletonList(11L));
        search.setMode("group");
        // The mode given in the search comes back under mode in the result map, with the dao
        // mocked.
        assertEquals("group", mobile.getMobileInteractData(search, user).get("mode"));
    }

    @Test
    void aReferenceResyncWhoseModuleFailsIsAnsweredAsFailed() {
        FormReferenceServiceImpl references = new FormReferenceServiceImpl();
        ReflectionTestUtils.setField(references, "formReferenceMapper", mock(FormReferenceMapper.class));
        ReflectionTestUtils.setField(references, "formCacheManager", mock(FormRedisGenericCacheManager.class));
        ReflectionTestUtils.setField(references, "formLayoutMultipleService", mock(FormLayoutMultipleService.class));
        ValidationFieldService validations = mock(ValidationFieldService.class);
        // Every validation lookup throws, so this module's part of the resync fails.
        when(validations.listValidationByCondition(any(), any())).thenThrow(new IllegalStateException("module down"));
        FormReferenceBusinessServiceImpl module = new FormReferenceBusinessServiceImpl();
        ReflectionTestUtils.setField(module, "validationFieldService", validations);
        ApplicationContext modules = mock(ApplicationContext.class);
        // The mock context offers this module as the only FormReferenceBusinessService, and the
        // static SpringContext is pointed at that context.
        when(modules.getBeansOfType(FormReferenceBusinessService.class)).thenReturn(Map.of("m", (FormReferenceBusinessService) module));
        new SpringContext().setApplicationContext(modules);
        FormReferenceSearchEntity search = new FormReferenceSearchEntity();
        search.setFormId(1L);
        search.setFieldId(11L);
        try {
            // The exception's message comes back as the result's message.
            assertEquals("module down", references.synchronize(search, user).getMsg());
        } finally {
            // Puts the static context back to the program even if the assertion fails.
            new SpringContext().setApplicationContext(program);
        }
    }
}
