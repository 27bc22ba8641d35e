/*
 * MyBatis mapper used for forms not stored in physical tables, routed through the FormDataSharding
 * converter. Its query turns sub-form row ids into rows that FormDataBaseServiceImpl reads by the
 * form_data_id and row_id keys.
 */
package com.zalmevel.common.form.data.dao;

import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataDetailBaseDao {

    /**
     * 根据rowId获取DataId
     * @param rowIds
     * @param subFormId
     * @param employee
     * @return
     */
    List<Map<String,Object>> listDataIdByRowIds(@Param("rowIds") List<Long> rowIds, @Param("subFormId") Long subFormId,
                                                @Param("employee") SimpleEmployee employee);
}
