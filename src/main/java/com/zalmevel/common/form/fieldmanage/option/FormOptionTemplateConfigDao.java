/*
 * MyBatis mapper for FormOptionTemplateConfig. It adds lookup and delete by field and listing by
 * form to the inherited EntityDao operations, and each of these takes a tenantKey.
 */
package com.zalmevel.common.form.fieldmanage.option;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormOptionTemplateConfigDao extends EntityDao<FormOptionTemplateConfig> {
    FormOptionTemplateConfig getByFieldId(@Param("fieldId") Long fieldId, @Param("tenantKey") String tenantKey);

    void deleteByFieldId(@Param("fieldId") Long fieldId, @Param("tenantKey") String tenantKey);

    List<FormOptionTemplateConfig> listByFormId(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);
}
