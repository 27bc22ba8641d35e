package com.zalmevel.common.form.physical.util;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
            "form_data_id", "tenant_key", "data_index", "is_delete"};

    /** The prefix of generated table names. */
    public static final String TABLE_NAME_PREFIX = "ft_";

    /** Prefixes of the columns a position or money field adds to its own (see getFormTablePositionFields). */
    private static final String[] SUB_COLUMN_PREFIXES = {"addr_", "longitude_", "latitude_", "currency_", "esot_"};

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

    /** Whether a column is one a position or money field adds beside its own (addr_, longitude_, ...). */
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
     * The columns of the fields as stored: a position field is kept in addr_&lt;column&gt; with its
     * longitude_&lt;column&gt; and latitude_&lt;column&gt;; with needCurrency a money field also has its
     * currency_&lt;column&gt;. Other fields stay as they are.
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
                FormTableField address = field.clone();
                address.setColumnName("addr_" + columnName);
                result.add(address);
                result.add(subColumn(field, "longitude_" + columnName, "DOUBLE", 9, 6));
                result.add(subColumn(field, "latitude_" + columnName, "DOUBLE", 9, 6));
                continue;
            }
            result.add(field);
            if (Boolean.TRUE.equals(needCurrency) && columnName != null && !isSubColumnName(columnName)
                    && ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                result.add(subColumn(field, "currency_" + columnName, "VARCHAR", 64, 0));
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
}
