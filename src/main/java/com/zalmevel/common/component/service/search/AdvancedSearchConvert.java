package com.zalmevel.common.component.service.search;

import com.zalmevel.common.component.entity.search.SnapsEntity;

/**
 * 高级搜索条件转换
 */
public interface AdvancedSearchConvert {

    /**
     * 转换数据
     *
     * @param snapsEntity
     * @return
     */
    public String convert(SnapsEntity snapsEntity);

}
