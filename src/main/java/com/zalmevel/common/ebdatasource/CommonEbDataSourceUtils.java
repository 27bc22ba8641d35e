/*
 * Supplies data-source metadata for the crm and market modules. It resolves a module's table list
 * from a Spring bean, filters and pages that list by name, and looks tables up by id. It also
 * builds LogicTable and LogicField objects in layers: the basic field overload sets the id, type
 * and text and marks the field as main. The richer overloads add browser parameters and JSON field
 * config for dictionary, form and time fields. Dictionary fields whose table id is not found in
 * scrmTableIds are switched to the related-browser type.
 */
package com.zalmevel.common.ebdatasource;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Enums;
import com.google.common.collect.Maps;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;
import com.zalmevel.ebuilder.datasource.api.enums.FieldType;
import com.zalmevel.ebuilder.datasource.api.util.DataSourceSpringContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

public class CommonEbDataSourceUtils {

    /**
     * Table ids are separated by commas and semicolons, but callers test membership with
     * String.contains. Any tableId that occurs as a substring counts as a match, and the
     * separators play no part in the check.
     */
    private static final String scrmTableIds = "4627781296970600601,4627781296970600602,4627781296970600603,4627781296970600604,4627781296970600605,4627781296970600606,4627781296970600607,4627781296970600608,4627781296970600609,4627781296970600610,4627781296970600611,4627781296970600612,4627781296970600613,4627781296970600614,4627781296970600615,4627781296970600616,4627781296970600617,4627781296970600618,8494845523559165776,8494845523559165777,8494845523559165778,8494845523559166681,8494845523559166680;4627781296970601301,4627781296970601302,4627781296970601303,4627781296970601304;8494845523559165679,8494845523559165680,8494845523559165681;8494845523559165673,4627781296970600901,8494845523559165674,8494845523559165675,8494845523559165676,4627781296970600902,8494845523559165677,8494845523559165678";
    
    /**
     * Returns one 1-based page of the tables whose display text contains name. Example: 25
     * matches, pageNo 3 and pageSize 10 give startIndex 20 and endIndex 30. The end is clipped to
     * 25, so records 20 to 24 are returned with a total of 25. A page past the end keeps the total
     * but sets no records.
     */
    public static Page<LogicTable> getAllTables(String module, String name, Integer pageNo, Integer pageSize) {
        List<LogicTable> logicTableList = getAllTables(module);
        // 分页数据收集器
        Page<LogicTable> page = new Page<>(pageNo, pageSize, true);
        List<LogicTable> resLogicTables = new ArrayList<>();
        // 按表名称筛选
        if (null != logicTableList && logicTableList.size() > 0) {
            if (StringUtils.isNotBlank(name)) {
                for (LogicTable table : logicTableList) {
                    if (StringUtils.isNotBlank(table.getTableText()) && table.getTableText().contains(name)) {
                        resLogicTables.add(table);
                    }
                }
            } else {
                // With no name filter the module's own list is used, so the page records are a
                // subList view backed by that list.
                resLogicTables = logicTableList;
            }
        }
        if (resLogicTables.size() > 0) {
            page.setTotal(resLogicTables.size());
            int tableLength = resLogicTables.size();
            // pageNo and pageSize are unboxed here, so null values throw. A pageNo below 1 gives a
            // negative startIndex, which subList rejects.
            int startIndex = (pageNo - 1) * pageSize;
            int endIndex = startIndex + pageSize;
            if (startIndex < tableLength) {
                if (endIndex < tableLength) {
                    page.setRecords(resLogicTables.subList(startIndex, endIndex));
                } else {
                    page.setRecords(resLogicTables.subList(startIndex, tableLength));
                }
            }
        } else {
            page.setTotal(0L);
        }
        return page;
    }

    /**
     * Resolves the module's source by bean name. crm uses the helper bean and market uses the
     * service bean marketEbDataSourceService. Any other module, including null, yields null.
     */
    public static List<LogicTable> getAllTables(String module) {
        if ("crm".equals(module)) {
            // 获取crm的helper bean
            String beanNames = "crmEbDataSourceHelper";
            CommonEbDataSourceHelper helper = (CommonEbDataSourceHelper) DataSourceSpringContext.getApplicationContext().getBean(beanNames);
            return helper.getAllTables();
        } else if ("market".equals(module)) {
            // 获取service方法
            String serviceName = module + "EbDataSourceService";
            CommonEbDataSourceService dataSourceService = (CommonEbDataSourceService) DataSourceSpringContext.getApplicationContext().getBean(serviceName);
            return dataSourceService.getAllTables();
        }
        return null;
    }

    /**
     * Scans the module's tables linearly by id and returns null when the module is unknown or no
     * table matches. tableId must be non-null because equals is called on it.
     */
    public static LogicTable getTableById(String module, String tableId) {
        List<LogicTable> logicTableList = getAllTables(module);

        if (null != logicTableList && logicTableList.size() > 0) {
            for (LogicTable table : logicTableList) {
                if (tableId.equals(table.getId())) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * 支持动态拼装tableId和tableName
     *
     * @param tableId
     * @param tableName
     * @return
     */
    public static LogicTable generateLogicTable(String tableId, String tableName) {
        return generateLogicTable(tableId, tableName, false);
    }

    /**
     * The table gets an empty physical table name, tableType 2 and update 0. The two-argument
     * overload passes false for gdBySelf.
     */
    public static LogicTable generateLogicTable(String tableId, String tableName, boolean gdBySelf) {
        LogicTable logicTable = new LogicTable();
        logicTable.setId(tableId);
        logicTable.setTable("");
        logicTable.setTableText(tableName);
        logicTable.setTableType(2);
        logicTable.setGdBySelf(gdBySelf);
        logicTable.setUpdate(0);
        return logicTable;
    }

    /**
     * 生成LogicField
     *
     * @param tableId   逻辑表id
     * @param field     字段名
     * @param fieldType 字段类型
     * @param fieldText 字段文本
     * @return
     */
    public static LogicField generateField(String tableId, String field, FieldType fieldType, String fieldText) {
        return generateField(tableId, null, field, fieldType, fieldText);
    }

    /**
     * 生成LogicField
     *
     * @param tableId   逻辑表id
     * @param fieldId   字段id
     * @param field     字段名
     * @param fieldType 字段类型
     * @param fieldText 字段文本
     * @return
     */
    public static LogicField generateField(String tableId, String fieldId, String field, FieldType fieldType, String fieldText) {
        // Every generated field is marked as a main field. fieldId may be null, which is what the
        // four-argument overload passes.
        LogicField f = new LogicField();
        f.setId(fieldId);
        f.setTableId(tableId);
        f.setField(field);
        f.setFieldType(fieldType);
        f.setFieldText(fieldText);
        f.setMainField(true);
        return f;
    }

    /**
     * 生成LogicField
     *
     * @param tableId      逻辑表id
     * @param fieldId      字段id
     * @param field        字段名
     * @param fieldType    字段类型
     * @param fieldText    字段文本
     * @param propertyType 数据字典类型
     * @return
     */
    public static LogicField generateField(String tableId, String fieldId, String field, FieldType fieldType, String fieldText, String propertyType) {
        // Only DATASOURCE fields with a non-blank propertyType get browser settings; any other
        // input comes back as the basic field.
        LogicField f = generateField(tableId, fieldId, field, fieldType, fieldText);

        // 浏览框附加参数
        if (fieldType == FieldType.DATASOURCE && StringUtils.isNotBlank(propertyType)) {
            // 非scrm表改用关联浏览框
            if (!scrmTableIds.contains(tableId)) {
                // The type is switched after the base field is built, so the returned field
                // carries RELATEBROWSER even though this branch was chosen for DATASOURCE.
                f.setFieldType(FieldType.RELATEBROWSER);
            }
            Map<String, Object> browserParamMap = new HashMap<>();
            browserParamMap.put("module", "crm");
            browserParamMap.put("type", "dictionary");
            // One params map instance is stored under three keys, so a change made through one key
            // shows under all three. customParams holds its JSON text instead.
            Map<String, String> params = new HashMap<>();
            params.put("propertyType", propertyType);
            browserParamMap.put("propParams", params);
            browserParamMap.put("commonParams", params);
            browserParamMap.put("addDataParams", params);
            browserParamMap.put("customParams", JSON.toJSONString(params));
            f.setBrowserParams(browserParamMap);
            // 浏览框附加配置项
            Map<String, Object> fieldConfigs = Maps.newHashMap();
            // Here sourceModule is the literal text propertyType, whereas the map-based overload
            // stores the propertyType value taken from dsConfigs.
            fieldConfigs.put("sourceModule", "propertyType");
            f.setFieldConfig(JSON.toJSONString(fieldConfigs));
        }
        return f;

    }

    /**
     * 生成LogicField
     *
     * @param tableId  逻辑表id
     * @param fieldMap 字段扩展结构参数
     * @return
     */
    public static LogicField generateField(String tableId, Map<String, Object> fieldMap) {
        // Returns null for an empty map, for any blank id, type, dbName or content, or when the
        // upper-cased type names no FieldType constant. Values are cast to String, so a non-string
        // entry throws ClassCastException.
        if (CollectionUtils.isEmpty(fieldMap)) {
            return null;
        }
        String id = (String) fieldMap.get("id");
        String type = (String) fieldMap.get("type");
        String dbName = (String) fieldMap.get("dbName");
        String content = (String) fieldMap.get("content");
        // 这4个参数不能少
        if (StringUtils.isBlank(id) || StringUtils.isBlank(dbName) || StringUtils.isBlank(content) || StringUtils.isBlank(type)) {
            return null;
        }
        // Enums.getIfPresent gives an absent Optional for unknown names instead of throwing. For
        // example, the type datasource resolves to DATASOURCE.
        FieldType fieldType = Enums.getIfPresent(FieldType.class, type.toUpperCase()).orNull();
        if (fieldType == null) {
            return null;
        }
        LogicField f = generateField(tableId, id, dbName, fieldType, content);
        if (fieldType == FieldType.DATASOURCE) {
            // dsConfigs is optional. Without it, a DATASOURCE field still gets the module and type
            // browser parameters, but no propertyType params and no field config.
            Map<String, Object> dsConfigs = (Map<String, Object>) fieldMap.get("dsConfigs");
            // 非scrm表改用关联浏览框
            if (!scrmTableIds.contains(tableId)) {
                f.setFieldType(FieldType.RELATEBROWSER);
            }
            Map<String, Object> browserParamMap = new HashMap<>();
            browserParamMap.put("module", "crm");
            browserParamMap.put("type", "dictionary");
            if (!CollectionUtils.isEmpty(dsConfigs)) {
                // 浏览框附加配置项
                Map<String, Object> fieldConfigs = Maps.newHashMap();
                fieldConfigs.put("sourceModule", dsConfigs.get("propertyType"));
                f.setFieldConfig(JSON.toJSONString(fieldConfigs));
                Map<String, String> params = new HashMap<>();
                // String concatenation turns a missing propertyType into the text null rather than
                // failing.
                params.put("propertyType", dsConfigs.get("propertyType") + "");
                browserParamMap.put("propParams", params);
                browserParamMap.put("commonParams", params);
                browserParamMap.put("addDataParams", params);
                browserParamMap.put("customParams", JSON.toJSONString(params));
            }
            f.setBrowserParams(browserParamMap);
        } else if (fieldType == FieldType.FORMCOMPONENT) {
            // FORMCOMPONENT fields copy sformId into fieldConfig only when it is non-blank.
            String sformId = (String) fieldMap.get("sformId");
            if (StringUtils.isNotBlank(sformId)) {
                // 表单组件附加配置项
                Map<String, Object> fieldConfigs = Maps.newHashMap();
                fieldConfigs.put("sformId", sformId);
                f.setFieldConfig(JSON.toJSONString(fieldConfigs));
            }
        } else if (fieldType == FieldType.TIMECOMPONENT) {
            // TIMECOMPONENT fields take their format entry as the format config, again only when
            // it is non-blank.
            String sformId = (String) fieldMap.get("format");
            if (StringUtils.isNotBlank(sformId)) {
                // 时间组件附加配置项
                Map<String, Object> fieldConfigs = Maps.newHashMap();
                fieldConfigs.put("format", sformId);
                f.setFieldConfig(JSON.toJSONString(fieldConfigs));
            }
        }

        return f;

    }
}
