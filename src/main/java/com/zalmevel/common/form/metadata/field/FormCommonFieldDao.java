/*
 * MyBatis mapper that reads a tenant's common fields, either by tenant key alone or by tenant key
 * and field name.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The tenant's common (template) fields.
 */
@Mapper
public interface FormCommonFieldDao extends EntityDao<FormCommonField> {

    List<FormCommonField> selectCommonFieldBytenantKey(@Param("tenantKey") String tenantKey);

    List<FormCommonField> selectCommonFieldByTenantkeyAndFieldName(@Param("tenantKey") String tenantKey,
                                                                   @Param("fieldName") String fieldName);
}
