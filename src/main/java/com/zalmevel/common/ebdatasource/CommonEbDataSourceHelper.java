package com.zalmevel.common.ebdatasource;

import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;

import java.util.List;

/**
 * eb数据源辅助接口
 */
public interface CommonEbDataSourceHelper {

    /**
     * 获取全部表格信息
     *
     * @return
     */
    List<LogicTable> getAllTables();
}
