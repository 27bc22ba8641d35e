/*
 * Each test works on a fresh form created in setup under a tenant key that varies per run. The
 * form has text fields name (required) and city, a Select color with options Red and Blue, a Money
 * fee and a detail table. The import components listed for that form give the map from field title
 * to field id that rows are built with. Rows go to FormDataImportAPIService as groups, one
 * single-row group per record, to be checked and then saved. stored() reads back the name and city
 * columns of the physical table ft_<formId>, and the after-each step clears the static Excel book
 * and drops the tables of the form and its sub-forms.
 */
package com.zalmevel.common.form.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.excel.CellData;
import com.zalmevel.common.form.excel.ExcelUtil;
import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportResultEntity;
import com.zalmevel.common.form.formdataimport.FormImportCheckValidateEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.component.base.util.SpringContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Part 033 in the started program: rows of an Excel sheet imported into a form (FormDataImportAPIService)
 * become its records, stored in the form's physical table and read back through the form data service.
 */
@SpringBootTest
class FormDataImportJobTest {

    @Autowired FormRest formRest;
    @Autowired FormDataImportAPIService importService;
    @Autowired FormDataService formDataService;
    @Autowired JdbcTemplate jdbc;
    @Autowired ApplicationContext program;

    final SimpleEmployee user = new SimpleEmployee();
    Long formId;
    Map<String, String> fieldIds = new HashMap<>();
    List<EditableComponent> components;

    @BeforeEach
    void formWithNameAndCity() {
        // SpringContext holds the context statically for code that looks beans up outside
        // injection, so it is pointed at this test's context first.
        new SpringContext().setApplicationContext(program);
        user.setId(3303L);
        // The tenant key ends in a nanoTime value below 100,000,000, so records from different
        // runs are unlikely to share a tenant.
        user.setTenantKey("i033" + System.nanoTime() % 100_000_000L);
        Form form = new Form();
        form.setName("Visitors");
        form.setModule(ModuleSource.ebuilderform);
        FormInitDto dto = new FormInitDto();
        dto.setForm(form);
        dto.setPhysicalTable(true);
        // A detail table beside them (the sub-form's order is read as its show order when the fields are listed).
        DataTable lines = new DataTable();
        lines.setTitle("Lines");
        Money fee = new Money();
        fee.setTitle("fee");
        fee.setDataKey("fee");
        dto.setComponents(Arrays.asList(text("name", true), text("city", false), color(), fee, lines));
        formId = formRest.createFormByInitDto(dto, user).getId();
        // entity() reads formId, so it can only be built after the form exists. At this point it
        // passes components as null, and this call is what sets components.
        components = importService.listImportComponentByFormId(entity(), user);
        components.forEach(c -> fieldIds.put(c.getTitle(), c.getFieldId()));
        // the choice field is listed with its options (their style, kept as text, given as the JSON object an option reads)
        assertEquals(4, fieldIds.size());
    }

    @AfterEach
    void dropTable() {
        // ExcelUtil keeps the book in a static field, so it is cleared to keep one test's workbook
        // out of the next.
        ExcelUtil.setBook(null);
        // The form's own table and the tables of its sub-forms are found through form_table and
        // dropped.
        jdbc.queryForList("SELECT table_name FROM form_table WHERE form_id = ? OR form_id IN (SELECT id FROM sub_form WHERE form_id = ?)",
                String.class, formId, formId).forEach(table -> jdbc.execute("DROP TABLE IF EXISTS " + table));
    }

    static Text text(String title, boolean required) {
        Text text = new Text(required);
        text.setTitle(title);
        text.setDataKey(title);
        return text;
    }

    static Select color() {
        Select color = new Select();
        color.setTitle("color");
        color.setDataKey("color");
        List<Option> options = new ArrayList<>();
        for (String name : new String[] {"Red", "Blue"}) {
            Option option = new Option();
            option.setName(name);
            option.setOther(false);
            option.setArchive(false);
            options.add(option);
        }
        color.setOptions(options);
        return color;
    }

    /**
     * Builds an import request for the current form with required checking on. Every entity shares
     * the same components list, so a flag set on a component shows up in all later entities.
     */
    FormDataImportEntity entity() {
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setFormId(formId);
        entity.setModule(ModuleSource.ebuilderform);
        entity.setRequired(true);
        entity.setComponents(components);
        return entity;
    }

    /** One record a row: the cells by the field ids of their titles. */
    List<List<Map<String, String>>> rows(String... nameCityColor) {
        List<List<Map<String, String>>> rows = new ArrayList<>();
        // Steps through the arguments three at a time. For example, rows("Ann", "", "Red", "",
        // "Ann", "Red") gives two groups: name Ann with an empty city, then an empty name with
        // city Ann. A count that is not a multiple of three runs past the array's end.
        for (int i = 0; i < nameCityColor.length; i += 3) {
            Map<String, String> row = new HashMap<>();
            row.put(fieldIds.get("name"), nameCityColor[i]);
            row.put(fieldIds.get("city"), nameCityColor[i + 1]);
            row.put(fieldIds.get("color"), nameCityColor[i + 2]);
            // Each group is a mutable list holding one row, which stands for one record.
            rows.add(new ArrayList<>(Collections.singletonList(row)));
        }
        return rows;
    }

    List<String> stored() {
        // Only rows not marked deleted are read, ordered by name, so the list is the same whatever
        // order the rows were saved in.
        return jdbc.queryForList("SELECT CONCAT(name, ':', city) FROM ft_" + formId + " WHERE is_delete = 0 ORDER BY name", String.class);
    }

    @Test
    void rowsOfASheetBecomeRecordsOfTheForm() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet("Visitors");
            // The header row comes first, with columns in a different order from the form's
            // fields, so cells must be matched to fields by header title rather than by position.
            String[][] cells = {{"city", "name", "fee"}, {"Oslo", "Ann", "1234.5"}, {"Rome", "Bob", "7"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                row.createCell(0).setCellValue(cells[r][0]);
                row.createCell(1).setCellValue(cells[r][1]);
                row.createCell(2).setCellValue(cells[r][2]);
            }
            ExcelUtil.setBook(book);
            // The first sheet's rows, with the header row included.
            List<RowData> read = ExcelUtil.getSheetDataList(0, 10).get(0).getRows();
            List<List<Map<String, String>>> groups = new ArrayList<>();
            // Skips the header. Each cell's column index picks its header title, and that title's
            // field id becomes the key, so Oslo goes under city and 1234.5 under fee.
            for (RowData row : read.subList(1, read.size())) {
                Map<String, String> values = new HashMap<>();
                for (CellData cell : row.getCells()) {
                    values.put(fieldIds.get(String.valueOf(read.get(0).getCells().get(cell.getColumnIndex()).getData())), String.valueOf(cell.getData()));
                }
                groups.add(new ArrayList<>(Collections.singletonList(values)));
            }
            FormDataImportEntity entity = entity();
            entity.setGroupRowDataList(groups);
            // Both rows pass every check before they are saved.
            assertEquals(0, importService.checkImportRowData(entity, user).size());
            List<Long> ids = importService.saveImportRowData(entity, user);

            assertEquals(Arrays.asList("Ann:Oslo", "Bob:Rome"), stored());
            // For each record, the non-null contents are joined in field-id order, which gives
            // name, city and fee. The records are then sorted, so the result does not depend on
            // the order of the returned ids.
            assertEquals(Arrays.asList("Ann Oslo 1234.5", "Bob Rome 7"), formDataService.getFullFormDatasByIds(formId, ids, null, user).stream()
                    .map(d -> d.getDataDetails().stream().sorted((a, b) -> a.getFormField().getId().compareTo(b.getFormField().getId()))
                            .map(x -> x.getContent()).filter(Objects::nonNull).collect(Collectors.joining(" ")))
                    .sorted().collect(Collectors.toList()));
        }
    }

    @Test
    void refusedRowsAreLeftOutAndAnOverwriteImportChangesItsRecordsFields() {
        FormDataImportEntity entity = entity();
        entity.setValidate(true);
        // Marks name as unique on the shared components, so the entities built later in this test
        // see it too.
        components.stream().filter(c -> c.getTitle().equals("name")).forEach(c -> c.setUnique(true));
        // Five rows: row 0 has no name, rows 1 and 2 are both named Dan, row 3 picks Green, which
        // is not an option of color, and only row 4, Fay in Lyon, is free of problems.
        entity.setGroupRowDataList(rows("", "Nice", "Red", "Dan", "Bern", "Red", "Dan", "Graz", "Red", "Eve", "Lyon", "Green", "Fay", "Lyon", "Blue"));
        FormDataImportResultEntity result = importService.specifyImportSaveFormDataDto(entity, checks -> null, user);
        // Each refused row is reported by its index: the empty required name, both Dan rows as
        // duplicates within the sheet, and the unknown option. None of them is stored.
        assertEquals(Arrays.asList("0:此项不能为空", "1:此项数据不满足字段重复值校验(EXCEL数据重复)", "2:此项数据不满足字段重复值校验(EXCEL数据重复)",
                "3:此项数据不存在"),
                result.getCheckEntities().stream().map(c -> c.getIndex() + ":" + c.getMessage()).sorted().collect(Collectors.toList()));
        assertEquals(Collections.singletonList("Fay:Lyon"), stored());

        // Given the record's id and the fields to import, the row changes that field of the record.
        FormDataImportEntity cover = entity();
        // Uses the data id the previous import gave the Fay row. The row holds only city, and the
        // record keeps the name Fay in the result.
        cover.setFormDataIds(Collections.singletonList(result.getFormDataDtoList().get(0).getDataId()));
        cover.setFieldIdList(Collections.singletonList(Long.valueOf(fieldIds.get("city"))));
        Map<String, String> city = new HashMap<>();
        city.put(fieldIds.get("city"), "Bergen");
        cover.setGroupRowDataList(Collections.singletonList(Collections.singletonList(city)));
        importService.saveImportRowData(cover, user);
        assertEquals(Collections.singletonList("Fay:Bergen"), stored());
    }

    @Test
    void aRuleOnTwoFieldsComparesEachFieldInItsOwnPlace() {
        // A validation rule over name and city together, given straight to checkImportDataUnique
        // with import type true.
        FormDataValidate rule = new FormDataValidate();
        List<ValidationField> fields = new ArrayList<>();
        for (String title : new String[] {"name", "city"}) {
            ValidationField field = new ValidationField();
            field.setFieldId(Long.valueOf(fieldIds.get(title)));
            fields.add(field);
        }
        rule.setCheckFields(fields);
        FormImportCheckValidateEntity check = new FormImportCheckValidateEntity();
        check.setFormDataValidates(Collections.singletonList(rule));
        check.setComponents(components);
        check.setImportType(true);
        // "Ann" as a name and "Ann" as a city are different rows; the same name and city twice are not.
        check.setGroupRowDataList(rows("Ann", "", "Red", "", "Ann", "Red"));
        assertEquals(0, importService.checkImportDataUnique(check).size());
        check.setGroupRowDataList(rows("Ann", "", "Red", "Ann", "", "Blue"));
        // With the same name and city in both rows, each row index is reported twice, giving 0, 0,
        // 1, 1; the different colors don't matter because color is not in the rule.
        assertEquals(Arrays.asList(0, 0, 1, 1), importService.checkImportDataUnique(check).stream()
                .map(c -> c.getIndex()).sorted().collect(Collectors.toList()));
    }
}
