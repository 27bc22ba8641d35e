package com.zalmevel.common.form.stat.domain.search;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The custom SQL a data source adds to its query over a form: extra select items ("fieldList"),
 * extra joined tables ("tableMontage") and extra conditions ("searchSql").
 */
public final class CustomSqlInformationUtil {

    public static final String FIELD_LIST = "fieldList";
    public static final String TABLE_MONTAGE = "tableMontage";
    public static final String SEARCH_SQL = "searchSql";

    private CustomSqlInformationUtil() {
    }

    /** ", items" after the select list, or nothing. */
    public static String handleCustomSqlFieldList(Map<String, String> customSqlInformation) {
        String fields = value(customSqlInformation, FIELD_LIST);
        return fields.isEmpty() ? "" : ", " + fields + " ";
    }

    /** The joins after the form's tables, or nothing. */
    public static String handleCustomSqlTableMontage(Map<String, String> customSqlInformation) {
        String tables = value(customSqlInformation, TABLE_MONTAGE);
        return tables.isEmpty() ? "" : " " + tables + " ";
    }

    /** The conditions, after WHERE when none was written yet, else after AND; or nothing. */
    public static String handleCustomSqlSearchSql(Map<String, String> customSqlInformation, boolean needWhere) {
        String search = value(customSqlInformation, SEARCH_SQL);
        if (search.isEmpty()) {
            return "";
        }
        return (needWhere ? " WHERE " : " AND ") + "(" + search + ") ";
    }

    private static String value(Map<String, String> customSqlInformation, String key) {
        if (customSqlInformation == null) {
            return "";
        }
        return StringUtils.trimToEmpty(customSqlInformation.get(key));
    }
}
