/*
 * MyBatis mapper for field layout records, adding to EntityDao lookups by field, layout, form,
 * field type and lists of field or layout ids.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FieldLayoutDao extends EntityDao<FieldLayout> {

    FieldLayout getByFieldAndLayout(@Param("fieldId") Long fieldId, @Param("layoutId") Long layoutId);

    List<FieldLayout> getDetailsByLayoutId(Long layoutId);

    FieldLayout getNewByFieldId(Long fieldId);

    @MapKey("fieldId")
    Map<Long, FieldLayout> getNewByFieldIds(@Param("fieldIds") List<Long> fieldId);

    @MapKey("fieldId")
    Map<Long, FieldLayout> getNewByFieldIdsAndTenantkey(@Param("fieldIds") List<Long> fieldId, @Param("tenantKey") String tenantKey);

    List<FieldLayout> getByTypeAndLayout(@Param("fieldType") String fieldType, @Param("layoutId") Long layoutId);

    List<FieldLayout> getFieldLayoutListByFormId(@Param("formId") Long formId);

    void updateStatusByFieldId(@Param("fieldId") Long fieldId);

    List<FieldLayout> listByVersionIdList(@Param("layoutIdList") List<Long> layoutIdList, @Param("employee") SimpleEmployee employee);
}
