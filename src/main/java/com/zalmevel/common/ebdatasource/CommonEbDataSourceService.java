package com.zalmevel.common.ebdatasource;

import com.zalmevel.ebuilder.datasource.api.dto.FieldOptionQueryDto;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.DynamicParamDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用eb数据源service
 */
public interface CommonEbDataSourceService {
    /**
     * 获取全部表格信息
     *
     * @return
     */
    List<LogicTable> getAllTables();

    /**
     * 获取某张表字段信息
     *
     * @param tableId
     * @return
     */
    List<LogicField> getFields(String tableId);

    /**
     * 获取某个字段的选项
     *
     * @param fieldOptionQueryDto
     * @param fieldId
     * @return
     */
    List<FieldOption> getFieldOptions(FieldOptionQueryDto fieldOptionQueryDto, String fieldId);

    /**
     * 根据tableId和过滤条件 获取sql
     *
     * @param dynamicParamDto
     * @param tableId
     * @return
     */
    String getSql(DynamicParamDto dynamicParamDto, String tableId);

    /**
     * 根据tableId和过滤条件以及分组字段 获取sql
     *
     * @param dynamicParamDto
     * @param fieldIds
     * @param tableId
     * @return
     */
    String getSql(DynamicParamDto dynamicParamDto, Set<String> fieldIds, String tableId);

    /**
     * 列表查询 (可自定义实现)
     *
     * @param queryDto
     * @return
     */
    default Map<String, Object> getListData(QueryDto queryDto) {
        // Default returns null, so implementations override only the queries they support and
        // callers must handle null.
        return null;
    }

    /**
     * 列表总数查询
     *
     * @param queryDto
     * @return
     */
    default Map<String, Object> getCountData(QueryDto queryDto) {
        // Null unless overridden, like getListData.
        return null;
    }

    /**
     * 获取图表数据
     *
     * @param queryDto
     * @return
     */
    default List<Map<String, Object>> getChartData(QueryDto queryDto) {
        // Null unless overridden; callers must not assume an empty list.
        return null;
    }

    /**
     * 取数后对datas中数据进行处理
     * @param datas 待处理数据
     * @param tableId 表id
     * @return
     */
    List<Map<String, Object>> processDatas(List<Map<String, Object>> datas, String tableId);

    /**
     * 取数后对datas中数据进行处理
     * @param datas 待处理数据
     * @param tableId 表id
     * @param isCustomQuery 是否自定义查询列表数据
     * @return
     */
    default List<Map<String, Object>> processDatas(List<Map<String, Object>> datas, String tableId, boolean isCustomQuery) {
        // Only the two-argument processDatas is required; this variant yields null unless
        // overridden.
        return null;
    }
}
