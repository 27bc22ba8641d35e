package com.zalmevel.common.form.physical.util;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.text.SimpleDateFormat;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.EnumMap;
import org.apache.commons.lang3.time.DateUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * Helpers of the physical tables of forms: table and index names, the system columns every table
 * has, the extra (sub-)columns of components, and the database kind.
 */
public final class PhysicalTableDataUtils {

    /** The database kind the SQL is written for (mysql serves MariaDB). */
    public static final String DB_ID = DatabaseUtil.getDatabaseId();

    /** The system columns of every physical table; a field may not take one of these names. */
    public static final String[] FIX_COLUMN_NAMES = {"id", "create_time", "update_time", "creator", "updater", "delete_type",
            "form_data_id", "tenant_key", "data_index", "is_delete", "ft_status"};

    /** The prefix of generated table names. */
    public static final String TABLE_NAME_PREFIX = "ft_";

    /** Prefixes of the columns a position or money field adds to its own (see getFormTablePositionFields). */
    private static final String[] SUB_COLUMN_PREFIXES = {"addr_", "longitude_", "latitude_", "currency_", "esot_"};

    /** Suffixes of the columns a component adds beside its own (subColumnName in ComponentConfig: &lt;column&gt;_long, ...). */
    private static final String[] SUB_COLUMN_SUFFIXES = {"_long", "_lat", "_cur"};

    private static final int MAX_NAME_LENGTH = 30;

    private PhysicalTableDataUtils() {
    }

    public static boolean isMysql() {
        return "mysql".equalsIgnoreCase(DB_ID);
    }

    public static boolean isOracle() {
        return "oracle".equalsIgnoreCase(DB_ID);
    }

    public static boolean isSqlServer() {
        return "sqlserver".equalsIgnoreCase(DB_ID);
    }

    public static boolean isPostgresql() {
        return "postgresql".equalsIgnoreCase(DB_ID);
    }

    /** The generated table name of a name (e.g. a form id): ft_ before it, lower case. */
    public static String getNewTableName(String name) {
        String tableName = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        if (!tableName.startsWith(TABLE_NAME_PREFIX)) {
            tableName = TABLE_NAME_PREFIX + tableName;
        }
        return tableName;
    }

    /**
     * A new, unused table name after a given one (e.g. the tables of a copied form take names after
     * the new main table): the name, or ft when blank, cut to leave room, then _ and six random
     * letters and digits; at most 30 characters.
     */
    public static String getTableName(String baseName) {
        String base = StringUtils.isBlank(baseName) ? "ft" : baseName.trim().toLowerCase(Locale.ROOT);
        String suffix = "_" + RandomUtil.randomString(6).toLowerCase(Locale.ROOT);
        if (base.length() + suffix.length() > MAX_NAME_LENGTH) {
            base = base.substring(0, MAX_NAME_LENGTH - suffix.length());
        }
        return base + suffix;
    }

    /**
     * Checks an index name: blank, longer than 30, Chinese, starting with a digit or holding other
     * characters than letters, digits and _ is refused. The result holds "msg" when refused.
     */
    public static Map<String, Object> checkIndexName(String indexName) {
        Map<String, Object> result = new HashMap<>();
        if (StringUtils.isBlank(indexName)) {
            result.put("msg", "索引名称不能为空");
        } else if (indexName.length() > MAX_NAME_LENGTH) {
            result.put("msg", "索引名称长度不能超过" + MAX_NAME_LENGTH);
        } else if (StringUtils.checkChinese(indexName)) {
            result.put("msg", "索引名称不能包含中文");
        } else if (StringUtils.startWithNumber(indexName)) {
            result.put("msg", "索引名称不能以数字开头");
        } else if (StringUtils.checkSpecial(indexName) || !indexName.matches("[A-Za-z0-9_]+")) {
            result.put("msg", "索引名称只能包含字母、数字和下划线");
        }
        return result;
    }

    /** Whether the text is a whole number (digits, an optional leading minus). */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /** Whether a column is one a position or money field adds beside its own (&lt;column&gt;_long, _lat, _cur, ...). */
    public static boolean isSubColumnName(String columnName) {
        if (columnName == null) {
            return false;
        }
        String name = columnName.toLowerCase(Locale.ROOT);
        for (String prefix : SUB_COLUMN_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        for (String suffix : SUB_COLUMN_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Copies of the fields (each a clone, sharing its form field). */
    public static List<FormTableField> copyFormTableField(List<FormTableField> fields) {
        List<FormTableField> copies = new ArrayList<>();
        if (fields != null) {
            for (FormTableField field : fields) {
                copies.add(field == null ? null : field.clone());
            }
        }
        return copies;
    }

    /**
     * The columns of the fields as stored: a position field is kept in its column with its
     * &lt;column&gt;_long and &lt;column&gt;_lat; with needCurrency a money field also has its
     * &lt;column&gt;_cur (the sub-columns of ComponentConfig). Other fields stay as they are.
     */
    public static List<FormTableField> getFormTablePositionFields(List<FormTableField> fields, Boolean needCurrency) {
        List<FormTableField> result = new ArrayList<>();
        if (fields == null) {
            return result;
        }
        for (FormTableField field : fields) {
            String componentKey = field.getFormField() != null ? field.getFormField().getComponentKey() : null;
            String columnName = field.getColumnName();
            if (columnName != null && !isSubColumnName(columnName)
                    && ComponentType.PositionComponent.name().equalsIgnoreCase(componentKey)) {
                result.add(field);
                result.add(subColumn(field, columnName + "_long", "DOUBLE", 9, 6));
                result.add(subColumn(field, columnName + "_lat", "DOUBLE", 9, 6));
                continue;
            }
            result.add(field);
            if (Boolean.TRUE.equals(needCurrency) && columnName != null && !isSubColumnName(columnName)
                    && ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                result.add(subColumn(field, columnName + "_cur", "VARCHAR", 15, 0));
            }
        }
        return result;
    }

    /**
     * The fields followed by the extra columns their components have (subColumnName of the
     * component, else of the component registry in subColumnNames): &lt;column&gt;_&lt;suffix&gt; with the
     * extra column's type, length and scale. A field is followed by its own extra columns, in the
     * order the component lists them.
     */
    public static List<FormTableField> addSubColumnCreateInfo(List<FormTableField> fields, Map<String, List<Map<String, Object>>> subColumnNames) {
        List<FormTableField> result = new ArrayList<>();
        if (fields == null) {
            return result;
        }
        for (FormTableField field : fields) {
            result.add(field);
            if (field.getFormField() == null || field.getColumnName() == null || isSubColumnName(field.getColumnName())) {
                continue;
            }
            for (PhysicalFieldExtDto ext : subColumnsOf(field.getFormField().getComponentKey(), subColumnNames)) {
                Integer len = ext.getLen();
                result.add(subColumn(field, field.getColumnName() + "_" + ext.getSuffix(), ext.getType(), len == null ? 0 : len, ext.getScale()));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static List<PhysicalFieldExtDto> subColumnsOf(String componentKey, Map<String, List<Map<String, Object>>> subColumnNames) {
        if (componentKey == null) {
            return new ArrayList<>();
        }
        Map<Object, Object> properties = ComponentConfig.getComponentProperties(componentKey);
        if (properties != null) {
            Object sub = properties.get("subColumnName");
            return sub instanceof List ? (List<PhysicalFieldExtDto>) sub : new ArrayList<>();
        }
        if (MapUtils.isEmpty(subColumnNames) || CollectionUtils.isEmpty(subColumnNames.get(componentKey))) {
            return new ArrayList<>();
        }
        List<PhysicalFieldExtDto> list = new ArrayList<>();
        for (Map<String, Object> map : subColumnNames.get(componentKey)) {
            if (map != null && map.get("suffix") != null) {
                list.add(JSON.parseObject(JSON.toJSONString(map), PhysicalFieldExtDto.class));
            }
        }
        return list;
    }

    private static FormTableField subColumn(FormTableField field, String columnName, String type, int len, int scale) {
        FormTableField sub = field.clone();
        sub.setId(null);
        sub.setColumnName(columnName);
        sub.setColumnType(type);
        sub.setTypeLen(len);
        sub.setScale(scale);
        return sub;
    }

    // ---- rows read from the physical tables ----
    // A row of a query over a form's main table and its sub tables (FormTableDataDao) holds the
    // main row's id, form_data_id and data_index, its columns under their column names, and for each
    // sub table joined the sub row's id, data_index and columns under <subFormId>_<name>. A query
    // of one table holds its columns under their column names.

    /** The sub form id of a field, null for a field of the main form. */
    public static Long subFormIdOf(FormTableField field) {
        FormField formField = field.getFormField();
        return formField == null || formField.getSubForm() == null ? null : formField.getSubForm().getId();
    }

    /** The key of a field's value in a row: the column name, on sub tables after &lt;subFormId&gt;_. */
    public static String columnKey(FormTableField field) {
        Long subFormId = subFormIdOf(field);
        return subFormId == null ? field.getColumnName() : subFormId + "_" + field.getColumnName();
    }

    private static Long toLong(Object value) {
        if (value == null || "".equals(value.toString().trim())) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.valueOf(new java.math.BigDecimal(value.toString().trim()).longValue());
    }

    /**
     * The fields with the name of their table in tempContent: a field of a table's form (the sub form
     * for sub-form fields, else the form) takes that table's name; others keep theirs.
     */
    public static List<FormTableField> getFieldColumnName(List<FormTableField> fields, List<FormTable> tables) {
        if (fields == null || tables == null) {
            return fields;
        }
        for (FormTableField field : fields) {
            FormField formField = field.getFormField();
            if (formField == null) {
                continue;
            }
            Long formId = formField.getSubForm() != null ? formField.getSubForm().getId()
                    : formField.getForm() != null ? formField.getForm().getId() : null;
            for (FormTable table : tables) {
                Long tableFormId = table.getForm() != null && table.getForm().getId() != null ? table.getForm().getId() : table.getId();
                if (formId != null && formId.equals(tableFormId)) {
                    field.setTempContent(table.getTableName());
                    break;
                }
            }
        }
        return fields;
    }

    /** The row ids in the rows: the main rows' id and the ids of the rows of the given sub forms. */
    public static Set<Long> listDataRowIds(List<Map<String, Object>> rows, Collection<?> subFormIds) {
        Set<Long> rowIds = new LinkedHashSet<>();
        if (rows == null) {
            return rowIds;
        }
        for (Map<String, Object> row : rows) {
            if (row == null) {
                continue;
            }
            rowIds.add(toLong(row.get("id")));
            if (subFormIds != null) {
                for (Object subFormId : subFormIds) {
                    rowIds.add(toLong(row.get(subFormId + "_id")));
                }
            }
        }
        rowIds.remove(null);
        return rowIds;
    }

    /** Each form data gets the details of its rows (form_data_id equal to its id), see changeDataType. */
    public static void changeFormDataListType(List<Map<String, Object>> rows, List<FormData> formDatas, List<FormTableField> fields,
            List<Long> subFormIds, List<FormTableDataRedundancy> redundancies) {
        if (formDatas == null) {
            return;
        }
        for (FormData formData : formDatas) {
            List<Map<String, Object>> own = new ArrayList<>();
            if (rows != null) {
                for (Map<String, Object> row : rows) {
                    Long formDataId = toLong(row.get("form_data_id"));
                    if (formDataId == null || formData.getId() == null || formDataId.equals(formData.getId())) {
                        own.add(row);
                    }
                }
            }
            changeDataType(own, formData, fields, subFormIds, redundancies);
        }
    }

    /**
     * Adds to the form data the details (cells) of the rows: one per field and row (a main row once
     * however many sub rows it is joined with), with the row id, data index, content and, from the
     * redundancy records of the row and field, the chosen options.
     */
    public static void changeDataType(List<Map<String, Object>> rows, FormData formData, List<FormTableField> fields,
            List<Long> subFormIds, List<FormTableDataRedundancy> redundancies) {
        if (formData.getDataDetails() == null) {
            formData.setDataDetails(new ArrayList<>());
        }
        if (rows == null || fields == null) {
            return;
        }
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, Object> row : rows) {
            for (FormTableField field : fields) {
                Long subFormId = subFormIdOf(field);
                if (subFormId != null && subFormIds != null && !subFormIds.contains(subFormId)) {
                    continue;
                }
                String prefix = subFormId == null ? "" : subFormId + "_";
                Long rowId = toLong(row.get(prefix + "id"));
                String key = columnKey(field);
                if (rowId == null || field.getFormField() == null || !row.containsKey(key)
                        || !seen.add(rowId + ":" + field.getFormField().getId())) {
                    continue;
                }
                Object dataIndex = row.get(prefix + "data_index");
                formData.getDataDetails().add(toDetail(field, rowId, dataIndex == null ? null : toLong(dataIndex), row, key, redundancies, formData));
            }
        }
    }

    /**
     * The rows of one table in the form's new format: per row its "id" and, under each field id, the
     * field's detail (fields of other tables, by tempContent, are left out).
     */
    public static List<Map<String, Object>> changeDataToNewFormat(List<Map<String, Object>> rows, List<FormTableField> fields,
            List<FormTableDataRedundancy> redundancies, String tableName, FormData formData) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (rows == null) {
            return result;
        }
        for (Map<String, Object> row : rows) {
            Map<String, Object> rowData = new LinkedHashMap<>();
            Long rowId = toLong(row.get("id"));
            rowData.put("id", rowId == null ? "" : rowId.toString());
            if (fields != null) {
                for (FormTableField field : fields) {
                    if (field.getFormField() == null || field.getFormField().getId() == null || !row.containsKey(field.getColumnName())
                            || (field.getTempContent() != null && tableName != null && !tableName.equalsIgnoreCase(field.getTempContent()))) {
                        continue;
                    }
                    rowData.putIfAbsent(field.getFormField().getId().toString(),
                            toDetail(field, rowId, toLong(row.get("data_index")), row, field.getColumnName(), redundancies, formData));
                }
            }
            result.add(rowData);
        }
        return result;
    }

    private static FormDataDetail toDetail(FormTableField field, Long rowId, Long dataIndex, Map<String, Object> row, String key,
            List<FormTableDataRedundancy> redundancies, FormData formData) {
        Object value = row.get(key);
        FormDataDetail detail = new FormDataDetail();
        detail.setRowId(rowId);
        // The record by its id and form, as the stored details name theirs (the record itself holds the details).
        if (formData != null) {
            FormData owner = new FormData(formData.getId());
            owner.setForm(formData.getForm());
            detail.setFormData(owner);
        }
        detail.setFormField(field.getFormField());
        detail.setSubForm(field.getFormField().getSubForm());
        detail.setDataIndex(dataIndex);
        // A number column's value reads as the number saved, without the column's padding zeros (12, not 12.000000000000000).
        String content = value == null ? null : value instanceof Date
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value)
                : value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value.toString();
        detail.setContent(content);
        // A position's coordinates and a money value's kind, from the columns beside its own (<column>_long, _lat, _cur).
        if (ComponentType.PositionComponent.name().equalsIgnoreCase(field.getFormField().getComponentKey())) {
            detail.setLongitude(row.get(key + "_long") == null ? null : Double.valueOf(row.get(key + "_long").toString()));
            detail.setLatitude(row.get(key + "_lat") == null ? null : Double.valueOf(row.get(key + "_lat").toString()));
        } else if (ComponentType.Money.name().equalsIgnoreCase(field.getFormField().getComponentKey()) && row.get(key + "_cur") != null) {
            detail.setType(FieldDescribeType.valueOf(row.get(key + "_cur").toString()));
        }
        List<FormDataOption> options = new ArrayList<>();
        if (redundancies != null) {
            for (FormTableDataRedundancy redundancy : redundancies) {
                if (redundancy.getFormTable() != null && Objects.equals(rowId, redundancy.getFormTable().getId())
                        && redundancy.getField() != null && Objects.equals(field.getFormField().getId(), redundancy.getField().getId())) {
                    FormDataOption option = new FormDataOption();
                    option.setOptionId(redundancy.getTargetId());
                    option.setContent(redundancy.getContent());
                    options.add(option);
                }
            }
        }
        if (!options.isEmpty()) {
            detail.setDataOptions(options);
        }
        return detail;
    }

    /** Whether a column type holds a date or time (DATE, DATETIME, TIMESTAMP). */
    private static boolean isDateColumn(FormTableField field) {
        String type = field == null || field.getColumnType() == null ? "" : field.getColumnType().toUpperCase(Locale.ROOT);
        return type.startsWith("DATE") || type.startsWith("TIMESTAMP");
    }

    /**
     * The content as the field's column stores it: a time in milliseconds given to a date column
     * becomes its text (yyyy-MM-dd for DATE, else yyyy-MM-dd HH:mm:ss); other content stays.
     */
    public static String longDateToDateTimeStr(FormTableField field, String content) {
        if (content == null || !isDateColumn(field) || !isNumeric(content.trim())) {
            return content;
        }
        String pattern = "DATE".equalsIgnoreCase(field.getColumnType().trim()) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(content.trim())));
    }

    /** A detail (cell) as a column value: its id, field, content, new content and chosen options. */
    public static void formDataDetailToFormTableColumnData(FormDataDetail detail, FormTableColumnData columnData) {
        columnData.setId(detail.getId());
        columnData.setFormField(detail.getFormField());
        columnData.setContent(detail.getContent());
        columnData.setNewContent(detail.getNewContent());
        if (detail.getDataOptions() != null && !detail.getDataOptions().isEmpty()) {
            List<String> selectionIds = new ArrayList<>();
            detail.getDataOptions().forEach(option -> selectionIds.add(option.getOptionId()));
            columnData.setSelectionIds(selectionIds);
        }
    }

    /**
     * Fits a value to its column: a time in milliseconds for a date column becomes its text, a blank
     * value of a column that is no text becomes null; a text longer than a VARCHAR/CHAR column's
     * length is refused (FormTableFieldException 213).
     */
    public static void checkFieldLength(FormTableColumnData columnData, FormTableField field) {
        if (columnData == null || field == null) {
            return;
        }
        String type = field.getColumnType() == null ? "VARCHAR" : field.getColumnType().toUpperCase(Locale.ROOT);
        String content = longDateToDateTimeStr(field, columnData.getContent());
        boolean text = type.contains("CHAR") || type.contains("TEXT") || type.contains("CLOB");
        if (!text && content != null && content.trim().isEmpty()) {
            content = null;
        }
        columnData.setContent(content);
        if (content != null && (type.equals("VARCHAR") || type.equals("CHAR")) && field.getTypeLen() > 0
                && content.length() > field.getTypeLen()) {
            throw new FormTableFieldException(213);
        }
    }

    /** Fits each row's values to their columns (checkFieldLength), the field of a value found by its id. */
    public static void checkFieldData(FormDataPhysical formData) {
        if (formData == null || formData.getDataDetailPhysical() == null) {
            return;
        }
        for (FormTableDynamic row : formData.getDataDetailPhysical()) {
            if (row == null || row.getColumnDataList() == null || row.getFieldResList() == null) {
                continue;
            }
            for (FormTableColumnData columnData : row.getColumnDataList()) {
                for (FormTableField field : row.getFieldResList()) {
                    if (columnData.getFormField() != null && field.getFormField() != null
                            && Objects.equals(columnData.getFormField().getId(), field.getFormField().getId())) {
                        checkFieldLength(columnData, field);
                        break;
                    }
                }
            }
        }
    }

    /** Old money kinds and the ISO kinds new forms keep them as. */
    private static final Map<FieldDescribeType, FieldDescribeType> NEW_MONEY_TYPES = new EnumMap<>(FieldDescribeType.class);

    static {
        NEW_MONEY_TYPES.put(FieldDescribeType.RMB, FieldDescribeType.CNY);
        NEW_MONEY_TYPES.put(FieldDescribeType.DOLLAR, FieldDescribeType.USD);
        NEW_MONEY_TYPES.put(FieldDescribeType.YEN, FieldDescribeType.JPY);
        NEW_MONEY_TYPES.put(FieldDescribeType.EURO, FieldDescribeType.EUR);
        NEW_MONEY_TYPES.put(FieldDescribeType.HK, FieldDescribeType.HKD);
        NEW_MONEY_TYPES.put(FieldDescribeType.TAIWAN, FieldDescribeType.TWD);
        NEW_MONEY_TYPES.put(FieldDescribeType.SINGAPORE, FieldDescribeType.SGD);
        NEW_MONEY_TYPES.put(FieldDescribeType.POUND, FieldDescribeType.GBP);
        NEW_MONEY_TYPES.put(FieldDescribeType.KPW, FieldDescribeType.KRW);
    }

    /** On a new form, a money value of an old kind (RMB, DOLLAR, ...) takes its ISO kind (CNY, USD, ...). */
    public static void coverMoneyOldTypeToNewTypeByNewForm(List<FormDataDetail> details, boolean newForm) {
        if (!newForm || details == null) {
            return;
        }
        for (FormDataDetail detail : details) {
            if (detail != null && detail.getType() != null && NEW_MONEY_TYPES.containsKey(detail.getType())) {
                detail.setType(NEW_MONEY_TYPES.get(detail.getType()));
            }
        }
    }

    /**
     * A number as text without trailing zeros ("12.50" gives "12.5", "3.00" gives "3"); with a
     * number of decimals, rounded half up to exactly that many. Text that is no number is kept.
     */
    public static String cleanTailZero(String content, Integer decimals) {
        if (content == null || content.trim().isEmpty()) {
            return content;
        }
        try {
            BigDecimal number = new BigDecimal(content.trim());
            if (decimals != null && decimals >= 0) {
                return number.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
            }
            String plain = number.stripTrailingZeros().toPlainString();
            return "-0".equals(plain) ? "0" : plain;
        } catch (NumberFormatException e) {
            return content;
        }
    }

    /** A date as "yyyy-MM-dd HH:mm:ss": given as milliseconds, or as a date with or without a time. */
    public static String getCompleteDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return date;
        }
        String value = date.trim();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (value.matches("-?\\d{9,}")) {
            return format.format(new Date(Long.parseLong(value)));
        }
        try {
            return format.format(DateUtils.parseDate(value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy"));
        } catch (ParseException e) {
            return value;
        }
    }

    /** The day the given number of days after the date's day ("yyyy-MM-dd"); text that is no date is kept. */
    public static String getNextDate(String date, int days) {
        if (date == null || date.trim().isEmpty()) {
            return date;
        }
        try {
            Date day = DateUtils.parseDate(date.trim(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            return new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.addDays(DateUtils.truncate(day, Calendar.DATE), days));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The whole text of a CLOB value. */
    public static String getClobData(Clob clob) {
        if (clob == null) {
            return "";
        }
        try {
            long length = clob.length();
            return length == 0 ? "" : clob.getSubString(1, (int) length);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rows read from the physical tables (columns as "ft{n}{column}") as statistics rows: each
     * field's value under "c_{field id}" beside id, form_data, form_data_id and data_index.
     */
    public static void changeFormDataToStatStyle(List<Map<String, String>> rows, List<FormTableField> fields, List<FormTable> tables) {
        if (rows == null || fields == null) {
            return;
        }
        for (Map<String, String> row : rows) {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, String> entry : row.entrySet()) {
                String key = entry.getKey();
                if (!key.matches("(?i)ft\\d+.*")) {
                    continue;
                }
                String column = key.replaceFirst("(?i)^ft\\d+\\.?", "");
                for (FormTableField field : fields) {
                    if (field.getFormField() == null || field.getFormField().getId() == null || field.getColumnName() == null) {
                        continue;
                    }
                    String fieldColumn = field.getColumnName().replaceFirst("(?i)^ft\\d+\\.?", "");
                    if (fieldColumn.equalsIgnoreCase(column)) {
                        values.putIfAbsent("c_" + field.getFormField().getId(), entry.getValue());
                    }
                }
            }
            row.putAll(values);
        }
    }

    /** Patterns a stored time or date-time is read in, most precise first. */
    private static final String[] TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"};

    /**
     * A time (or date-time) text given in the pattern asked for, e.g. "09:05:30" as "HH:mm" gives
     * "09:05"; text that reads as none of the known patterns, or a blank pattern, is given back as
     * it is.
     */
    public static String getFormatTime(String content, String format) {
        if (content == null || content.trim().isEmpty() || format == null || format.trim().isEmpty()) {
            return content;
        }
        for (String pattern : TIME_PATTERNS) {
            SimpleDateFormat parser = new SimpleDateFormat(pattern);
            parser.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            java.util.Date date = parser.parse(content.trim(), position);
            if (date != null && position.getIndex() == content.trim().length()) {
                return new SimpleDateFormat(format).format(date);
            }
        }
        return content;
    }

    /** The texts of a detail's chosen options, joined by commas in their order (options without text left out). */
    public static String joinOptionContent(List<FormDataOption> dataOptions) {
        if (dataOptions == null || dataOptions.isEmpty()) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        for (FormDataOption option : dataOptions) {
            if (option == null || option.getContent() == null) {
                continue;
            }
            if (content.length() > 0) {
                content.append(",");
            }
            content.append(option.getContent());
        }
        return content.toString();
    }

    /**
     * A field option as the field's JSON lists it: its id (selectionId), parent, name, order, other
     * and default marks, score, style, extra, value key, repeat mark and target; the archive mark
     * only when asked for. A copied field's options keep no ids of the source (the caller clears
     * the option's id; the parent's is left out too).
     */
    public static com.alibaba.fastjson.JSONObject optionToJson(com.zalmevel.common.form.metadata.option.FieldOption option,
                                                               boolean needArchive, boolean copyField) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (option == null) {
            return json;
        }
        json.put("selectionId", option.getId() == null ? null : String.valueOf(option.getId()));
        if (option.getParent() != null && option.getParent().getId() != null && !copyField) {
            json.put("parent", String.valueOf(option.getParent().getId()));
        }
        json.put("name", option.getName());
        json.put("order", option.getOrder());
        json.put("other", option.isOther());
        json.put("score", option.getScore());
        // The style is kept as text and listed as the JSON object an option component reads.
        json.put("styleConfig", StringUtils.isBlank(option.getStyleConfig()) ? null : JSON.parseObject(option.getStyleConfig()));
        json.put("extra", StringUtils.isBlank(option.getExtra()) ? null : JSON.parseObject(option.getExtra()));
        json.put("valueKey", option.getValueKey());
        json.put("defOption", option.getDefOption());
        json.put("isRepeat", option.getIsRepeat());
        json.put("targetId", option.getTargetId());
        if (needArchive) {
            json.put("archive", option.getArchive());
        }
        return json;
    }

    /** Reserved words of the databases the tables may live in (a column may not take one of these names). */
    private static final Map<String, String[]> DATABASE_KEYS = new LinkedHashMap<>();

    static {
        String common = "add,all,alter,and,as,asc,between,by,case,check,column,constraint,create,cross,current_date,current_time,"
                + "current_timestamp,current_user,default,delete,desc,distinct,drop,else,end,exists,false,for,foreign,from,grant,group,"
                + "having,in,inner,insert,intersect,into,is,join,left,like,not,null,on,or,order,outer,primary,references,right,select,"
                + "set,table,then,to,true,union,unique,update,user,using,values,when,where,with";
        DATABASE_KEYS.put("mysql", (common + ",key,keys,index,limit,range,rank,read,write,show,desc,describe,div,mod,regexp,rlike,"
                + "interval,lock,long,match,option,procedure,release,rename,replace,require,return,schema,signal,sql,status,trigger,"
                + "usage,varchar,int,integer,double,float,decimal,char,text,blob,date,time,condition,cursor,declare,leave,loop,repeat")
                .split(","));
        DATABASE_KEYS.put("oracle", (common + ",access,audit,cluster,comment,compress,connect,current,date,decimal,exclusive,file,"
                + "float,identified,immediate,increment,index,initial,integer,level,lock,long,maxextents,minus,mlslabel,mode,modify,"
                + "noaudit,nocompress,nowait,number,of,offline,online,option,pctfree,prior,privileges,public,raw,rename,resource,"
                + "revoke,row,rowid,rownum,rows,session,share,size,smallint,start,successful,synonym,sysdate,trigger,uid,validate,"
                + "varchar,varchar2,view,whenever").split(","));
        DATABASE_KEYS.put("sqlserver", (common + ",backup,begin,break,browse,bulk,cascade,checkpoint,close,clustered,commit,compute,"
                + "contains,continue,convert,cursor,database,dbcc,deallocate,declare,deny,disk,distributed,double,dump,errlvl,escape,"
                + "except,exec,execute,exit,external,fetch,file,fillfactor,freetext,full,function,goto,holdlock,identity,if,index,"
                + "kill,key,lineno,load,merge,national,nocheck,nonclustered,of,off,offsets,open,option,over,percent,pivot,plan,"
                + "precision,print,proc,procedure,public,raiserror,read,readtext,reconfigure,replication,restore,restrict,return,"
                + "revert,revoke,rollback,rowcount,rule,save,schema,session_user,setuser,shutdown,some,statistics,system_user,"
                + "textsize,top,tran,transaction,trigger,truncate,tsequal,unpivot,updatetext,use,view,waitfor,while,writetext")
                .split(","));
        DATABASE_KEYS.put("postgresql", (common + ",analyse,analyze,any,array,asymmetric,both,cast,collate,current_catalog,"
                + "current_role,current_schema,deferrable,do,except,fetch,initially,lateral,leading,limit,localtime,localtimestamp,"
                + "offset,only,placing,returning,session_user,some,symmetric,trailing,variadic,window").split(","));
    }

    /**
     * Reserved words no column may be named: of all the databases for "all", of the database named
     * (mysql, oracle, sqlserver, postgresql), of the database in use for anything else.
     */
    public static String[] getDatabaseKeys(String database) {
        if ("all".equalsIgnoreCase(database)) {
            Set<String> keys = new LinkedHashSet<>();
            DATABASE_KEYS.values().forEach(words -> keys.addAll(java.util.Arrays.asList(words)));
            return keys.toArray(new String[0]);
        }
        String[] keys = DATABASE_KEYS.get(database == null ? null : database.toLowerCase(Locale.ROOT));
        if (keys == null) {
            keys = DATABASE_KEYS.getOrDefault(DB_ID == null ? "mysql" : DB_ID.toLowerCase(Locale.ROOT), DATABASE_KEYS.get("mysql"));
        }
        return keys.clone();
    }

    /** A time in milliseconds as text in the pattern given (e.g. yyyy-MM-dd). */
    public static String getLongToDate(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * The values of a record as the rows of its physical tables: one row per form (the main form's
     * at index 0, each sub-form's per data index), each value in the column of its field (a position
     * in its column with its &lt;column&gt;_long and _lat columns, a money value's kind in &lt;column&gt;_cur). A row takes the row id its values
     * carry, else the one stored for its form and index (tableFormDataIndex: form_id, data_index,
     * row_id). Values of fields that have no column are left out. The component maps are not read:
     * each value's columns follow from its field in fieldMap.
     */
    public static void formDataToTableDataBySimpleFormField(FormData formData, FormDataPhysical physical, Map<Long, SimpleFormField> fieldMap,
            List<Map<String, Object>> tableFormDataIndex, Map<String, List<Map<String, Object>>> componentPropertyMap,
            Map<String, Object> componentCategoryMap) {
        Long mainFormId = formData.getForm().getId();
        Map<String, FormTableDynamic> rows = new LinkedHashMap<>();
        List<FormDataDetail> details = formData.getDataDetails() == null ? new ArrayList<>() : formData.getDataDetails();
        for (FormDataDetail detail : details) {
            SimpleFormField field = detail.getFormField() == null ? null : fieldMap.get(detail.getFormField().getId());
            if (field == null || StringUtils.isBlank(field.getColumnName())) {
                continue;
            }
            Long rowFormId = field.getSubFormId() != null && field.getSubFormId() > 0 ? field.getSubFormId() : mainFormId;
            double dataIndex = rowFormId.equals(mainFormId) || detail.getDataIndex() == null ? 0 : detail.getDataIndex();
            FormTableDynamic row = rows.computeIfAbsent(rowFormId + "_" + dataIndex, key -> newRow(formData, rowFormId, dataIndex, tableFormDataIndex));
            if (row.getId() == null && detail.getRowId() != null) {
                row.setId(detail.getRowId());
            }
            FormTableField tableField = new FormTableField(detail.getFormField());
            tableField.setColumnName(field.getColumnName());
            tableField.setColumnType(field.getColumnType());
            tableField.setTypeLen(field.getTypeLen() == null ? 0 : field.getTypeLen());
            tableField.setFormTableId(field.getFormTableId());
            if (ComponentType.PositionComponent.name().equalsIgnoreCase(field.getComponentKey())) {
                addColumn(row, tableField, field.getColumnName(), detail, detail.getContent());
                addColumn(row, tableField, field.getColumnName() + "_long", detail, detail.getLongitude() == null ? null : detail.getLongitude().toString());
                addColumn(row, tableField, field.getColumnName() + "_lat", detail, detail.getLatitude() == null ? null : detail.getLatitude().toString());
            } else {
                String content = detail.getContent();
                if (detail.getDataOptions() != null && !detail.getDataOptions().isEmpty()) {
                    // Picked options: their ids in the column, their texts kept beside the row (read back as its options).
                    List<String> optionIds = new ArrayList<>();
                    for (FormDataOption option : detail.getDataOptions()) {
                        optionIds.add(option.getOptionId());
                        FormTableDataRedundancy redundancy = new FormTableDataRedundancy();
                        redundancy.setId(IdGenerator.generate());
                        redundancy.setFormTable(row);
                        redundancy.setField(detail.getFormField());
                        redundancy.setTargetId(option.getOptionId());
                        redundancy.setContent(option.getContent());
                        redundancy.setTenantKey(formData.getTenantKey());
                        row.getReddRes().add(redundancy);
                    }
                    if (StringUtils.isBlank(content)) {
                        content = String.join(",", optionIds);
                    }
                }
                addColumn(row, tableField, field.getColumnName(), detail, content);
                if (ComponentType.Money.name().equalsIgnoreCase(field.getComponentKey())) {
                    addColumn(row, tableField, field.getColumnName() + "_cur", detail, detail.getType() == null ? null : detail.getType().name());
                }
            }
        }
        physical.setDataDetailPhysical(new ArrayList<>(rows.values()));
    }

    private static FormTableDynamic newRow(FormData formData, Long rowFormId, double dataIndex, List<Map<String, Object>> tableFormDataIndex) {
        FormTableDynamic row = new FormTableDynamic();
        FormData rowData = new FormData();
        rowData.setId(formData.getId());
        rowData.setForm(new Form(rowFormId));
        row.setFormData(rowData);
        row.setDataIndex(dataIndex);
        row.setTenantKey(formData.getTenantKey());
        row.setColumnDataList(new ArrayList<>());
        row.setFieldResList(new ArrayList<>());
        row.setReddRes(new ArrayList<>());
        if (tableFormDataIndex != null) {
            for (Map<String, Object> index : tableFormDataIndex) {
                if (index.get("row_id") != null && String.valueOf(rowFormId).equals(String.valueOf(index.get("form_id")))
                        && index.get("data_index") != null && Double.parseDouble(index.get("data_index").toString()) == dataIndex) {
                    row.setId(Long.parseLong(index.get("row_id").toString()));
                    break;
                }
            }
        }
        // A main row not stored yet is inserted under the record's id (its tempId), as the record's details name it.
        if (row.getId() == null && formData.getForm() != null && rowFormId.equals(formData.getForm().getId())) {
            row.setTempId(formData.getId());
        }
        return row;
    }

    private static void addColumn(FormTableDynamic row, FormTableField tableField, String columnName, FormDataDetail detail, String content) {
        FormTableColumnData columnData = new FormTableColumnData();
        formDataDetailToFormTableColumnData(detail, columnData);
        columnData.setColumnName(columnName);
        columnData.setContent(content);
        row.getColumnDataList().add(columnData);
        FormTableField column = tableField.clone();
        column.setColumnName(columnName);
        row.getFieldResList().add(column);
    }
}
