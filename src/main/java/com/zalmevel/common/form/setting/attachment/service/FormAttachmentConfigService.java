/*
 * Declares the service contract for form attachment settings: reading configs by form id,
 * reference id, module or relate key, building WeaForm views of them, returning per-field config
 * maps for running forms, and saving, copying and batch-updating configs. Most methods take a
 * FormAttachmentParam plus a SimpleEmployee for the acting user, and the interface also inherits
 * whatever BaseDefaultInterface declares. Several methods share a signature and differ only by
 * name, so callers must pick the right one by name.
 */
package com.zalmevel.common.form.setting.attachment.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.attachment.dto.FormFolderConfigDto;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @Description: 表单配置-附件配置 服务类
 */
public interface FormAttachmentConfigService extends BaseDefaultInterface {

    /**
     * 获取附件表单
     * @param formId
     * @param refId
     * @param dataId
     * @param attachField
     * @param employee
     * @return
     */
    WeaForm getAttachForm(Long formId,String refId,Long dataId,String attachField,SimpleEmployee employee);
    /**
     * 获取附件配置
     * @param formId
     * @param module
     * @param relateKey
     * @param employee
     * @return
     */
    FormAttachmentConfig getCommonByFormId(Long formId, int module, Long relateKey,SimpleEmployee employee);

    /**
     * Takes only the form id and user, unlike getCommonByFormId, which also narrows by module and
     * relateKey; it yields one config, while getAttachList takes the same inputs and yields a
     * list.
     */
    FormAttachmentConfig queryByFormId(Long formId, SimpleEmployee employee);

    List<FormAttachmentConfig> getAttachList(Long formId, SimpleEmployee employee);

    /**
     * Same parameter and return type as getFolderList below; both map a tree id to BrowserEntity
     * items, and nothing in the signatures tells them apart.
     */
    List<BrowserEntity> getForderList(Long treeId);


    List<BrowserEntity> getFolderList(Long treeId);

    /**
     * Keyed by workflow id rather than form id, and the result is an untyped map, so callers must
     * know which keys the implementation fills.
     */
    Map<String, Object> getResultDto(Long workflowId, SimpleEmployee employee);

    /**
     * 查询运行中表单的附件配置
     * @return Map key fieldName 字段名     value 附件配置
     * refId,formId类型必填
     */
    Map<String, FormAttachmentConfig> queryRunAttachConfig(String refOid, Long formId, SimpleEmployee simpleEmployee);

    /**
     * Builds the WeaForm from a single param object, where getAttachForm takes form id, ref id,
     * data id and field as separate arguments.
     */
    WeaForm getWeaFormAndData(FormAttachmentParam formAttachmentParam, SimpleEmployee employee);

    List<FormAttachmentConfig> listConfigDetailByParam(FormAttachmentParam formAttachmentParam, SimpleEmployee employee);

    /**
     * 根据refOid获取配置，如果没有，获取formId下默认配置
     * @return
     */
    FormAttachmentConfig getConfigByParam(FormAttachmentParam formAttachmentParam,SimpleEmployee employee);

    /**
     * 根据formId获取配置
     * @param formAttachmentParam
     * @param employee
     * @return
     */
    List<FormAttachmentConfig> getConfigListByParam(FormAttachmentParam formAttachmentParam, SimpleEmployee employee);
    /**
     * 根据refOid获取配置，不查詢字段配置
     * @return
     */
    FormAttachmentConfig getConfigAndDetailsByParam(FormAttachmentParam formAttachmentParam,SimpleEmployee employee);

    /**
     * 根据refOid获取配置，如果没有，获取formId下默认配置
     * @return
     */
    @Deprecated
    FormAttachmentConfig getConfigByRefOrForm(FormAttachmentParam formAttachmentParam,SimpleEmployee employee);
    /**
     * 查询运行中表单的附件配置
     * @param formAttachmentParam
     * @param simpleEmployee
     * @return Map key fieldName 字段名     value 附件配置
     */
    Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam formAttachmentParam, SimpleEmployee simpleEmployee);
    /**
     * 查询运行中表单的附件配置
     * @param formAttachmentParam
     * @param simpleEmployee
     * @return Map key fieldName 字段名     value 附件配置
     */
    Map<String, FormAttachConfigDto> queryRunAttachConfigByCache(FormAttachmentParam formAttachmentParam, SimpleEmployee simpleEmployee);
    /**
     * 新增或者修改 删除原来的配置 再insert
     * @param formAttachment
     * @param employee
     * @return
     */
    Integer insertOrUpdateAttachmentForm(FormAttachmentConfig formAttachment, SimpleEmployee employee);

    /**
     * Shares the exact signature of insertOrUpdateAttachmentForm, so the Integer it returns and
     * its effect come only from the implementation.
     */
    Integer insertOrUpdateAttachmentFormList(FormAttachmentConfig formAttachment, SimpleEmployee employee);

    /**
     * 保存附件配置 先删除原来的配置
     * @param formAttachmentParam
     * @param newConfigList
     * @param simpleEmployee
     */
    void saveAttachmentForms(FormAttachmentParam formAttachmentParam, List<FormAttachmentConfig> newConfigList, SimpleEmployee simpleEmployee);

    /**
     * Same signature as the single-config copyConfig in FormAttachmentConfigCopyService; it
     * returns one copied config rather than copying a list.
     */
    FormAttachmentConfig copyConfig(FormAttachmentParam formAttachmentParam,SimpleEmployee employee);

    List<FormAttachmentConfig> getConfigByRefAndForm(FormAttachmentParam formAttachmentParam, SimpleEmployee employee);

    /**
     * Folder configs are built from both the param and the given form data detail rows, not from
     * the param alone.
     */
    List<FormFolderConfigDto> queryFolderConfigByParam(FormAttachmentParam param, List<FormDataDetail> list, SimpleEmployee employee);

    List<FormAttachmentConfig> queryFormAttachmentConfigByParam(FormAttachmentParam formAttachmentParam, SimpleEmployee simpleEmployee);

    /**
     * Reports the outcome as a WeaResult wrapping a String, unlike the insert methods, which
     * return an Integer.
     */
    WeaResult<String> batchUpdateFormAttachmentConfig(FormAttachmentParam formAttachmentParam, FormAttachmentConfig formAttachmentConfig, SimpleEmployee simpleEmployee);


}
