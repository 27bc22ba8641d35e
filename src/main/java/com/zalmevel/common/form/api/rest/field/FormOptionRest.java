package com.zalmevel.common.form.api.rest.field;

import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * The batch method keys its result by SearchRelateEntity, so looking up one entity's results
 * depends on that class's equals and hashCode.
 */
public interface  FormOptionRest {

    /**
     * 查询出所有字段选项的数据信息
     *
     * @param searchRelateEntity 查询实体
     * @param user 操作人
     * @return {@link Map< String, RelateData>}
     */
    Map<String, RelateData> getRelateDataInfo(SearchRelateEntity searchRelateEntity, SimpleEmployee user);

    /**
     * 查询出所有字段选项的数据信息(批量)
     *
     * @param searchRelateEntityList 查询实体列表
     * @param user 操作人
     * @return {@link Map< SearchRelateEntity, Map< String, RelateData>>}
     */
    Map<SearchRelateEntity, Map<String, RelateData>> getRelateDataInfoList(
            List<SearchRelateEntity> searchRelateEntityList, SimpleEmployee user);
}
