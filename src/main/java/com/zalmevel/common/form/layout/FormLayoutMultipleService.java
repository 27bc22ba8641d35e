/*
 * Declares the service contract for FormLayoutMultiple records with Long ids, on top of the
 * generic BaseService operations and BaseDefaultInterface. Lookups return single entities, lists,
 * DTO lists, a map of DTO lists, or Page wrappers. Most queries are driven either by ids or by a
 * FormLayoutMultipleSearchEntity. Almost every method takes the acting SimpleEmployee;
 * updateLayoutType, batchUpdateRefId and batchUpdateRefIdByParam are the only ones that do not.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleUpdateParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * The type arguments bind BaseService's inherited operations to FormLayoutMultiple as the entity
 * and Long as its id type.
 */
public interface FormLayoutMultipleService extends BaseService<FormLayoutMultiple, Long>, BaseDefaultInterface {

    FormLayoutMultiple getByIdI18n(Long id, SimpleEmployee employee);
    FormLayoutMultiple i18n(FormLayoutMultiple formLayoutMultiple, SimpleEmployee employee);
    /**
     * Returns entities, while listByEntity further down takes the same search entity and returns
     * FormLayoutMultipleDto instead.
     */
    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity searchEntity, SimpleEmployee employee);
    List<FormLayoutMultiple> listDefaultByFormIds(List<Long> formIds, SimpleEmployee employee);
    void updateIsDefault(FormLayoutMultiple layoutMultiple, SimpleEmployee employee);
    void updateVersionId(Long id, Long versionId, SimpleEmployee employee);
    /**
     * The Page passed in is typed the same as the Page returned, so callers pass a page of
     * FormLayoutMultiple here.
     */
    Page<FormLayoutMultiple> getFormLayoutMultiplePage(Long formId, String multipleName, Page<FormLayoutMultiple> page, SimpleEmployee employee);
    FormLayoutMultiple getByFormIdAndMultipleLayoutId(Long formId, Long multipleLayoutId, SimpleEmployee employee);
    FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee);
    void updateLayoutType(FormLayoutMultiple layoutMultiple);
    /**
     * Overload of the two-argument getDefaultByFormId that adds a TerminalType and a boxed Boolean
     * isTemp, so isTemp may be passed as null.
     */
    FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType, Boolean isTemp, SimpleEmployee employee);
    void updateIsDelete(Long id, Integer isDelete, SimpleEmployee employee);
    void updateIsDeleteByFormTableId(Long formTableId, Integer isDelete, SimpleEmployee employee);
    Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> page, SimpleEmployee employee);
    /**
     * The only paged query with a DTO element type, so its Page argument must be a Page of
     * FormLayoutMultipleDto.
     */
    Page<FormLayoutMultipleDto> getPageByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultipleDto> page, SimpleEmployee employee);
    Page<FormLayoutMultiple> pageLayoutMultipleByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> page, SimpleEmployee employee);
    List<FormLayoutMultiple> listEntityByParentIdList(FormLayoutMultipleSearchEntity searchEntity,SimpleEmployee employee);
    List<FormLayoutMultipleDto> listByParentIdList(FormLayoutMultipleSearchEntity searchEntity, SimpleEmployee employee);
    /**
     * Returns bare Long ids rather than entities, taking one originLayoutId together with a list
     * of form ids.
     */
    List<Long> listSubLayoutIdByParentIdList(Long originLayoutId, List<Long> subFormId, SimpleEmployee employee);
    List<FormLayoutMultiple> listSimpleByIdList(Long originLayoutId, List<Long> deletedId, SimpleEmployee employee);
    void batchUpdateIsDelete(List<Long> ids, Integer isDelete, SimpleEmployee employee);
    void batchUpdateIsDeleteDuringConvertForm(List<Long> ids, Integer isDelete, SimpleEmployee employee);
    FormLayoutMultiple getFormLayoutMultiple(FormLayoutMultipleDto formLayoutMultipleDto, SimpleEmployee employee);
    /**
     * Marked as an override, so this signature must keep matching the batchInsert declared in
     * BaseService.
     */
    @Override
    void batchInsert(List<FormLayoutMultiple> formLayoutMultipleList, SimpleEmployee employee);
    /**
     * Same override constraint as batchInsert above, here for BaseService's batchUpdate.
     */
    @Override
    void batchUpdate(List<FormLayoutMultiple> formLayoutMultipleList, SimpleEmployee employee);
    FormLayoutMultiple getRefFormLayoutMultiple(Long refId, Long refFormId, SimpleEmployee employee);
    FormLayoutMultiple getByVersionId(Long id, SimpleEmployee employee);
    void deleteByRefIdAndType(Long refId, String types, SimpleEmployee employee);
    List<FormLayoutMultiple> batchQuery(List<Long> ids, SimpleEmployee employee);
    /**
     * The employee parameter is named loginUser here, unlike the employee or user names used
     * elsewhere.
     */
    List<FormLayoutMultiple> batchQueryNoI18n(List<Long> ids,SimpleEmployee loginUser);
    /**
     * Takes a Map keyed and valued by Long and no SimpleEmployee.
     */
    void batchUpdateRefId(Map<Long, Long> map);
    /**
     * List-of-param counterpart of batchUpdateRefId, also without an employee.
     */
    void batchUpdateRefIdByParam(List<FormLayoutMultipleUpdateParam> param);
    void updateRefId(Long id, Long refId, SimpleEmployee employee);
    void updateRefIdById(Long refId, Long newRefId, SimpleEmployee employee);
    void updateCreatorAndOperator(List<Long> ids, SimpleEmployee employee, Map<String, Object> map);
    /**
     * isPrint is a boxed Boolean, so it can be null as well as true or false.
     */
    void i18nFormLayoutMultipleTrans(List<FormLayoutMultiple> FormLayoutMultiples, Boolean isPrint, SimpleEmployee employee);
    void batchUpdateDeleteType(List<Long> collect, int i, SimpleEmployee employee);
    void batchUpdateIsNotDefault(Long formId, List<Long> idList, SimpleEmployee employee);
    List<FormLayoutMultipleDto> listByEntity(FormLayoutMultipleSearchEntity searchEntity, SimpleEmployee employee);
    /**
     * Groups FormLayoutMultipleDto lists under Long keys, built from the same search entity type
     * that listByEntity uses.
     */
    Map<Long, List<FormLayoutMultipleDto>> getMapByEntity(FormLayoutMultipleSearchEntity searchEntity, SimpleEmployee employee);
    void updateDeleteTypeByFormId(Long existForm, int deleteOrigin, SimpleEmployee employee);
}
