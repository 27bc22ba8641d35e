/*
 * MyBatis mapper for file and attachment field setting rows, with lookups by form, field or a
 * parameter object and batch and single-row writes.
 */
package com.zalmevel.common.form.setting.attachment.dao;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>描述：文件或附件字段设置 dao层</p>
 */
@Mapper
public interface FormAttachmentConfigDao {

    @Deprecated
    FormAttachmentConfig queryCommonByFormId(@Param("formId") Long formId,
                                             @Param("configType") int configType,
                                             @Param("fieldId") Long fieldId,
                                             @Param("tenantKey") String tenantKey);

    @Deprecated
    List<FormAttachmentConfig> queryAttachFieldsByFormId(@Param("formId") Long formId,
                                                         @Param("tenantKey") String tenantKey);

    @Deprecated
    FormAttachmentConfig queryByFieldId(@Param("fieldId") Long fieldId);

    List<FormAttachmentConfig> getConfigByParam(
            @Param("param") FormAttachmentParam param,
            @Param("tenantKey") String tenantKey);

    /**
     * The list is bound under the name entities, and the returned int is the row count MyBatis
     * reports.
     */
    int insertBatch(@Param("entities") List<FormAttachmentConfig> formAttachmentConfigList);

    /**
     * With a single unannotated entity, the mapped SQL reads its properties directly by property
     * name.
     */
    int update(FormAttachmentConfig entity);

    int updateBatch(FormAttachmentConfig entity);

    int updateTypeById(FormAttachmentConfig entity);
}
