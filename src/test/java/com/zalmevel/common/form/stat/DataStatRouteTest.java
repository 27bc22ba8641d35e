/*
 * Starts the application context and checks the form statistics route end to end. A module-linked
 * DataStatService is registered, and a form with a physical table gets a choice field and a number
 * field; three submitted records are then saved through the data service. Most tests post JSON
 * bodies to the statChart endpoints with tenant and employee headers, then compare the counts,
 * sums and chart groups in the response. Others call FormTableSearchSqlUtils or
 * FormDataStatService directly. Each test uses a tenant key taken from the clock, and every
 * physical table it creates is recorded so that teardown can drop it.
 */
package com.zalmevel.common.form.stat;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.common.ListStatsParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormBaseService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.stat.annotation.DataStatTypeLink;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlUtils;
import com.zalmevel.common.form.stat.register.dataStat.DataStatContainer;
import com.zalmevel.common.form.stat.register.dataStat.DataStatRegister;
import com.zalmevel.common.form.stat.service.dataStat.AbstractDataStatService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Part 032: /api/{module}/dataStat reaches the statistics type a module hands in (@DataStatTypeLink on a
 * DataStatService, here the forms' AbstractDataStatService as is) and counts the rows of a form kept in its
 * physical table: the votes of each option of a choice field, the sums of a number field.
 */
@SpringBootTest(properties = "test.context=032-stat")
@AutoConfigureMockMvc
class DataStatRouteTest {

    /**
     * Registered through the bean below; the annotation links it to module form, the module
     * segment in the route the tests call.
     */
    @DataStatTypeLink(module = "form")
    static class FormStat extends AbstractDataStatService {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Adds the FormStat bean to the test context, so the register finds it when it reads the
     * context in setup.
     */
    @TestConfiguration
    static class Types {
        @Bean
        FormStat formStat() {
            return new FormStat();
        }
    }

    @Autowired MockMvc mvc;
    @Autowired ApplicationContext context;
    @Autowired DataStatRegister register;
    @Autowired FormBaseService formBaseService;
    @Autowired SubFormBaseService subFormService;
    @Autowired FormTableDynamicService dynamicService;
    @Autowired FormTableFieldService fieldService;
    @Autowired FormTableDataService dataService;
    @Autowired FormFieldDao formFieldDao;
    @Autowired FormDataDao formDataDao;
    @Autowired JdbcTemplate jdbc;
    @Autowired FormDataStatService formDataStatService;

    /**
     * A fresh tenant key per test instance keeps forms, fields and options apart between runs
     * without cleaning rows; the modulus keeps the key to at most eight digits after t032.
     */
    final String tenant = "t032" + System.nanoTime() % 100_000_000L;
    final SimpleEmployee user = new SimpleEmployee();
    /**
     * Physical table names collected as they are created; teardown drops each one.
     */
    final List<String> tables = new ArrayList<>();
    Long formId;
    /**
     * Fields created in setup; most tests read their ids and column names.
     */
    FormTableField color;
    FormTableField qty;

    /** A form with a choice field (Red, Blue) and a number field, and three records: Red 2, Red 3, Blue 5. */
    @BeforeEach
    void formWithRecords() {
        // The container is cleared before the register reads the context again, so the
        // registrations come from this context alone.
        DataStatContainer.cleanContainer();
        register.handler(context);
        user.setId(3201L);
        user.setTenantKey(tenant);
        Form form = new Form();
        form.setName("Votes");
        form.setModule(ModuleSource.form);
        form.setPhysicalTable(true);
        form.setOperator(user);
        form.setTenantKey(tenant);
        // The form is saved first because createPhysicalForm needs its id; the resulting table
        // name is then read back for teardown.
        formId = formBaseService.create(form).getId();
        dynamicService.createPhysicalForm(formId, null, user, ModuleSource.form);
        tables.add(dynamicService.findTableName(formId, user).getTableName());
        color = field("RadioBox", "color", "VARCHAR");
        qty = field("NumberComponent", "qty", "DECIMAL");
        // The option ids are generated here and stored as the choice field's value, so the color
        // column holds an option id. The field_option rows give those ids their names and the show
        // order that the chart assertions expect.
        long red = IdGenerator.generate();
        long blue = IdGenerator.generate();
        jdbc.update("INSERT INTO field_option (id, tenant_key, field_id, form_id, name, show_order) VALUES (?,?,?,?,'Red',1), (?,?,?,?,'Blue',2)",
                red, tenant, color.getFormField().getId(), formId, blue, tenant, color.getFormField().getId(), formId);
        // Two records on the first option, with 2 and 3, and one on the second, with 5: this gives
        // votes 2 and 1 and a total of 10.
        save(red, "2");
        save(red, "3");
        save(blue, "5");
    }

    @AfterEach
    void dropTables() {
        // IF EXISTS so that a table already gone does not fail teardown.
        tables.forEach(t -> jdbc.execute("DROP TABLE IF EXISTS " + t));
    }

    @Test
    void theRouteCountsTheFormsRows() throws Exception {
        // With no filter: votes 2 and 1 in option order, the qty sum 2+3+5 = 10 as trend content,
        // and 10.0 from countNumberStatData.
        call("findStatDataChart", "")
                .andExpect(jsonPath("$.formFieldStat[0].options[*].content").value(contains("Red", "Blue")))
                .andExpect(jsonPath("$.formFieldStat[0].options[*].votes").value(contains(2, 1)))
                .andExpect(jsonPath("$.numberFieldTrendDatas['" + qty.getFormField().getId() + "'].datas[0].content").value("10"));
        call("countNumberStatData", "").andExpect(jsonPath("$.numberData").value(10.0));
    }

    /** A condition on a field narrows the rows counted (the converted filter names the table as the SQL does). */
    @Test
    void aConditionNarrowsTheRowsCounted() throws Exception {
        // The fragment starts with a comma because call() splices it into the param object.
        // Keeping qty > 2 drops the record with 2, so votes become 1 and 1 and the sum 3+5 = 8.
        String qtyOver2 = ",\"filterFormDataList\":[{\"fieldId\":\"" + qty.getFormField().getId()
                + "\",\"componentKey\":\"NumberComponent\",\"term\":\"gt\",\"content\":\"2\"}]";
        call("findStatDataChart", qtyOver2).andExpect(jsonPath("$.formFieldStat[0].options[*].votes").value(contains(1, 1)));
        call("countNumberStatData", qtyOver2).andExpect(jsonPath("$.numberData").value(8.0));
    }

    /** The rows a search finds join the form's further (sub-form) tables on their live rows (ft_status). */
    @Test
    void theRowsFoundJoinTheSubFormTables() {
        // Adds a sub-form and its physical table, then searches both tables together; no sub-form
        // rows are saved, yet the three main rows must still come back.
        SubForm lines = new SubForm();
        lines.setForm(new Form(formId));
        lines.setTitle("Lines");
        lines.setTenantKey(tenant);
        Long subFormId = subFormService.create(lines).getId();
        dynamicService.createPhysicalForm(formId, subFormId, user, ModuleSource.form);
        tables.add(dynamicService.findTableName(subFormId, user).getTableName());
        FormDataStatSearchParam param = new FormDataStatSearchParam();
        param.setPhysicalTables(Arrays.asList(dynamicService.findTableName(formId, user), dynamicService.findTableName(subFormId, user)));
        // filterFormColumnDataPhysical only builds the SQL; JdbcTemplate runs it here, and the
        // three rows are the three saved records.
        assertEquals(3, jdbc.queryForList(FormTableSearchSqlUtils.filterFormColumnDataPhysical(param, null)).size());
    }

    /** A not-equals condition with two values leaves out the rows holding either of them. */
    @Test
    void aNotEqualsConditionWithTwoValuesLeavesOutBoth() throws Exception {
        // The region column is added after the records exist, then filled from qty: 2→a, 3→b, 5→c.
        FormTableField region = field("Cascader", "region", "VARCHAR");
        jdbc.update("UPDATE " + tables.get(0) + " SET region = CASE WHEN qty = 2 THEN 'a' WHEN qty = 3 THEN 'b' ELSE 'c' END");
        // neq with ids a and b must leave out both of those rows, so only the qty 5 row is summed,
        // giving 5.0.
        String notAOrB = ",\"filterFormDataList\":[{\"fieldId\":\"" + region.getFormField().getId()
                + "\",\"componentKey\":\"Cascader\",\"term\":\"neq\",\"ids\":[\"a\",\"b\"]}]";
        call("countNumberStatData", notAOrB).andExpect(jsonPath("$.numberData").value(5.0));
    }

    /** A condition on a text field with a list of values may hold an apostrophe: the rows found hold the text as written. */
    @Test
    void aListedTextValueMayHoldAnApostrophe() {
        // The record with qty 5 gets a name containing an apostrophe, written doubled inside the
        // SQL literal; the other two get a plain name.
        field("Text", "name", "VARCHAR");
        jdbc.update("UPDATE " + tables.get(0) + " SET name = CASE WHEN qty = 5 THEN 'O''Neil' ELSE 'Smith' END");
        // The field id is the table alias plus the column, FT0.name, as the built SQL names it.
        // The value is given in contents with a single apostrophe, and exactly one row must match.
        FilterFormData oNeil = new FilterFormData();
        oNeil.setFieldId("FT0.name");
        oNeil.setComponentKey("Text");
        oNeil.setTerm("eq");
        oNeil.setContents(Arrays.asList("O'Neil"));
        FormDataStatSearchParam param = new FormDataStatSearchParam();
        param.setPhysicalTables(Arrays.asList(dynamicService.findTableName(formId, user)));
        param.setMainFilterFormDatas(Arrays.asList(oNeil));
        assertEquals(1, jdbc.queryForList(FormTableSearchSqlUtils.filterFormColumnDataPhysical(param, null)).size());
    }

    /** The list of a form's records masks an encrypted field also when every listed field is read-only. */
    @Test
    void anEncryptedFieldIsMaskedWhenEveryListedFieldIsReadOnly() {
        // Each returned row is read under the key c_<id>; otherProperties marks the field as
        // encrypted.
        Long qtyId = qty.getFormField().getId();
        FieldColumn column = new FieldColumn(qtyId, "c_" + qtyId, "qty");
        column.setComponentKey("NumberComponent");
        column.setOtherProperties("{\"isEncrypted\":true}");
        ListStatsParam options = new ListStatsParam();
        // The only listed field is read-only and encryption is requested; each of the three
        // records must still come back masked with six stars.
        options.setReadOnlyFieldIds(Arrays.asList(qtyId));
        options.setNeedEncrypt(true);
        // The records passed in carry only their id and form, read from formdata for this form;
        // they are the three records saved in setup.
        List<FormData> records = jdbc.queryForList("SELECT id FROM formdata WHERE form_id = ?", Long.class, formId).stream().map(id -> {
            FormData record = new FormData(id);
            record.setForm(new Form(formId));
            return record;
        }).collect(toList());
        List<Map<String, String>> rows = formDataStatService.findFormListStat(records, Arrays.asList(column), null, null, options, user);
        assertEquals(Arrays.asList("******", "******", "******"), rows.stream().map(row -> row.get("c_" + qtyId)).collect(toList()));
    }

    /** A date axis grouped by week names each group by its year and week of the year. */
    @Test
    void aDateAxisGroupsItsRowsByWeek() throws Exception {
        // A date field and a text field are added, and every row gets the same day and note.
        // groupType week buckets the axis by week, and countall counts the rows in the single
        // group whose label the assertion gives.
        FormTableField day = field("DateComponent", "day", "VARCHAR");
        FormTableField note = field("Text", "note", "VARCHAR");
        jdbc.update("UPDATE " + tables.get(0) + " SET day = '2026-03-15', note = 'x'");
        chart("{\"formType\":\"single\",\"xAixs\":\"" + day.getFormField().getId() + "\",\"groupType\":\"week\","
                + "\"yAixsList\":[{\"fieldId\":\"" + note.getFormField().getId() + "\",\"statType\":\"countall\"}]}")
                .andExpect(jsonPath("$.fieldChartDatas[0].chartDatas[*].name").value(contains("2026年11周")));
    }

    /** A single x axis on a choice field sums a number field per option. */
    @Test
    void aSingleAxisSumsANumberFieldPerOption() throws Exception {
        // An empty groupType groups by the choice values as they are. The sums per option are 2+3
        // = 5 and 5, which is why the names are matched in any order but the values in order.
        chart("{\"formType\":\"single\",\"xAixs\":\"" + color.getFormField().getId() + "\",\"groupType\":\"\","
                + "\"yAixsList\":[{\"fieldId\":\"" + qty.getFormField().getId() + "\",\"statType\":\"sum\"}]}")
                .andExpect(jsonPath("$.fieldChartDatas[0].chartDatas[*].name").value(containsInAnyOrder("Red", "Blue")))
                .andExpect(jsonPath("$.fieldChartDatas[0].chartDatas[*].value").value(contains("5", "5")));
    }

    /** A second x axis on a fixed column (here the year of creation) beside a choice field is counted. */
    @Test
    void aSecondAxisOnAFixedColumnIsCounted() throws Exception {
        // xType takes two x axes: the choice field, and a fixed second axis whose comma-led select
        // fragments add SECONDX and SECONDXNAME from the first four characters of the creation
        // time. The axis label joins the field title, color, and the alias Created, each followed
        // by a comma.
        chart("{\"formType\":\"xType\",\"xAixsList\":[\"" + color.getFormField().getId() + "\",\"createYear\"],\"xGroupTypeList\":[\"\",\"\"],"
                + "\"x2FixedParam\":{\"alias\":\"Created\",\"selectSql\":[\", SUBSTR(FD.CREATE_TIME,1,4) AS SECONDX\",\", SUBSTR(FD.CREATE_TIME,1,4) AS SECONDXNAME\"]},"
                + "\"yAixsList\":[{\"fieldId\":\"" + qty.getFormField().getId() + "\",\"statType\":\"sum\"}]}")
                .andExpect(jsonPath("$.fieldChartDatas[0].xAxis").value("color,Created,"))
                .andExpect(jsonPath("$.fieldChartDatas[*].chartDatas[*].name").value(containsInAnyOrder("Red", "Blue")))
                .andExpect(jsonPath("$.fieldChartDatas[*].chartDatas[*].value").value(contains("5", "5")));
    }

    /** A statistic that names no aggregate the charts know (sum, avg, max, min) is counted as countall. */
    @Test
    void anUnknownStatisticIsCountedAsCountAll() throws Exception {
        // The same chart with the axes swapped: grouped by qty and the year, counting the choice
        // field; %s takes the statistic name.
        String body = "{\"formType\":\"xType\",\"xAixsList\":[\"" + qty.getFormField().getId() + "\",\"createYear\"],\"xGroupTypeList\":[\"\",\"\"],"
                + "\"x2FixedParam\":{\"alias\":\"Created\",\"selectSql\":[\", SUBSTR(FD.CREATE_TIME,1,4) AS SECONDX\",\", SUBSTR(FD.CREATE_TIME,1,4) AS SECONDXNAME\"]},"
                + "\"yAixsList\":[{\"fieldId\":\"" + color.getFormField().getId() + "\",\"statType\":\"%s\"}]}";
        // countall is run first and its chart data kept as the expected value; the unknown name
        // total must give identical chart data.
        String countAll = chart(String.format(body, "countall")).andReturn().getResponse().getContentAsString();
        chart(String.format(body, "total")).andExpect(jsonPath("$.fieldChartDatas").value((Object) JsonPath.read(countAll, "$.fieldChartDatas")));
    }

    /**
     * Posts to one statChart endpoint for the form, with qty as the field and sum as the
     * statistic. filter is spliced in before param's closing brace, so it must be empty or start
     * with a comma; the headers carry the tenant and the user id 3201 set in setup.
     */
    ResultActions call(String type, String filter) throws Exception {
        String body = "{\"formId\":\"" + formId + "\",\"fieldId\":\"" + qty.getFormField().getId() + "\",\"statType\":\"sum\","
                + "\"param\":{\"formId\":\"" + formId + "\"" + filter + "}}";
        return mvc.perform(post("/api/form/dataStat/statChart/" + type).content(body).contentType(MediaType.APPLICATION_JSON)
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", "3201"));
    }

    /**
     * Posts a chart request; chartParam is inserted as raw JSON, so it must be a complete object.
     */
    ResultActions chart(String chartParam) throws Exception {
        String body = "{\"formId\":\"" + formId + "\",\"param\":{\"formId\":\"" + formId + "\"},\"chartParam\":" + chartParam + "}";
        return mvc.perform(post("/api/form/dataStat/statChart/findFieldChartData").content(body).contentType(MediaType.APPLICATION_JSON)
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", "3201"));
    }

    /**
     * Saves a form field with a generated id, titled by its column name, then adds its column to
     * the form's physical table through the field service. The caller gives the column type, the
     * length is fixed at 20, and formId must already be set.
     */
    FormTableField field(String componentKey, String column, String type) {
        FormField formField = new FormField(IdGenerator.generate());
        formField.setComponentKey(componentKey);
        formField.setForm(new Form(formId));
        formField.setTitle(column);
        formField.setTenantKey(tenant);
        formFieldDao.insert(formField);
        FormTableField field = new FormTableField(formField);
        field.setColumnName(column);
        field.setColumnType(type);
        field.setTypeLen(20);
        field.setTenantKey(tenant);
        fieldService.createFormField(field, formId, user);
        return field;
    }

    /**
     * Saves one submitted record: first the formdata row, then, under the same id, one physical
     * row at data index 0 holding the option id and the number.
     */
    void save(long option, String number) {
        FormData data = new FormData(IdGenerator.generate());
        data.setForm(new Form(formId));
        data.setTenantKey(tenant);
        data.setDataStatus(FormDataStatus.submit);
        formDataDao.insert(data, user);
        FormTableDynamic row = new FormTableDynamic();
        FormData rowData = new FormData(data.getId());
        rowData.setForm(new Form(formId));
        row.setFormData(rowData);
        row.setDataIndex(0d);
        // Wrapped in ArrayList, so these lists are resizable, unlike the fixed-size lists from
        // Arrays.asList.
        row.setColumnDataList(new ArrayList<>(Arrays.asList(value(color, String.valueOf(option)), value(qty, number))));
        row.setFieldResList(new ArrayList<>(Arrays.asList(color, qty)));
        FormDataPhysical record = new FormDataPhysical();
        record.setId(data.getId());
        record.setForm(new Form(formId));
        record.setTenantKey(tenant);
        record.setDataDetailPhysical(new ArrayList<>(Arrays.asList(row)));
        dataService.saveData(record, user, false);
    }

    /**
     * Pairs a field's form field and column name with the text to store; option ids and numbers
     * are both passed as strings.
     */
    FormTableColumnData value(FormTableField field, String content) {
        FormTableColumnData value = new FormTableColumnData();
        value.setFormField(field.getFormField());
        value.setColumnName(field.getColumnName());
        value.setContent(content);
        return value;
    }
}
