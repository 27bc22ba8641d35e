/*
 * Keeps a recycle bin of deleted form fields, panels, complex fields and detail tables
 * (sub-forms), stored as FormFieldTrash rows. Rows are written when items are deleted
 * (batchAddFormFields, batchAddSubForms) or backfilled from history (syncHistoryToTrash), and each
 * row gets deleteType 0. Listing methods fill in the tenant key, ordering and component filters on
 * the caller's FormTrashParam before the DAO fills a Page in place. Restore and complete deletion
 * hand the real work to the field-manage, sub-form and form-table services, set deleteType 4 or 2
 * on the rows, save them with batchUpdate and evict form caches. Every add, restore and delete
 * also writes one operation-log map per item through FormTrashCommonUtil.addFormTrashLog.
 */
package com.zalmevel.common.form.metadata.formtrash.impl;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.formtrash.FormTrashDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formtrash.FieldTrashInstaller;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrash;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashDao;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashService;
import com.zalmevel.common.form.metadata.formtrash.log.FormTrashCommonUtil;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.FormTableI18nUtil;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字段垃圾桶 接口实现
 */
@Service("formFieldTrashService")
public class FormFieldTrashServiceImpl extends BaseOpenEntityService<FormFieldTrash> implements FormFieldTrashService {
    private static final Logger logger = LoggerFactory.getLogger(FormFieldTrashServiceImpl.class);
    @Resource
    private FormService formService;
    @Resource
    private SubFormService subFormService;
    @Resource
    private FormTableService formTableService;
    @Resource
    private FormFieldService formFieldService;
    /**
     * DAO for the trash rows, both for the custom queries below and as the base-class DAO returned
     * by getEntityDao.
     */
    @Resource
    private FormFieldTrashDao formFieldTrashDao;
    @Resource
    private PanelFieldService panelFieldService;
    @Resource
    private ComplexFieldService complexFieldService;
    @Resource
    private FormCommonBaseService formCommonBaseService;
    @Resource
    private HrmCommonEmployeeService commonEmployeeService;
    @Resource
    private FormFieldManageBaseService formFieldManageBaseService;
    /**
     * Gives the layouts that reference a field; complete deletion is refused for a field found
     * there.
     */
    @Autowired
    private FormLayoutMultipleService  formLayoutMultipleService;

    /**
     * Hands the trash DAO to BaseOpenEntityService; batchInsert and batchUpdate, called below
     * without a qualifier, come from that base class.
     */
    public EntityDao<FormFieldTrash> getEntityDao() {
        return formFieldTrashDao;
    }

    /**
     * Lists the forms that have trash rows, one page at a time, with form names localised for the
     * employee.
     */
    @Override
    public Page<Form> pageRelateForms(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // When checkParams reports true the query is skipped and an empty Page is returned rather
        // than null.
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)) {
            return new Page<>();
        }
        Page<Form> page = new Page<>(formTrashParam.getPageNo(),formTrashParam.getPageSize());
        // The tenant key always comes from the employee and overwrites any value the caller put on
        // the param.
        formTrashParam.setTenantKey(employee.getTenantKey());
        // Called for its effect on formTrashParam (its return value is ignored), so it has to run
        // before the DAO reads the param.
        FormTrashCommonUtil.getRealFormModules(formTrashParam);
        // The DAO's return value is not used; results and counts are read back from page, which
        // the DAO fills.
        formFieldTrashDao.pageRelateForms(formTrashParam, page);

        //国际化处理
        FormI18NUtils.dealFormI18n(page.getResult(), employee);

        return page;
    }

    /**
     * Lists the source tables of trash rows, meaning main forms and detail tables, as Form objects
     * in the caller's page. The trash query pages with the caller's pageNo and pageSize, and each
     * row's sourceFormId decides whether it stands for its main form or for a detail table.
     */
    @Override
    public Page<Form> pageSourceForms(FormTrashParam formTrashParam, Page<Form> page, SimpleEmployee employee) {
        // For rejected params the caller's page comes back unchanged, not an empty one.
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)) {
            return page;
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        // A separate Page is needed because the DAO returns trash rows, not forms; only its counts
        // are copied back into the caller's page.
        Page<FormFieldTrash> formFieldTrashPage = new Page<>(page.getPageNo(), page.getPageSize());
        FormTrashCommonUtil.getRealFormModules(formTrashParam);
        formFieldTrashDao.pagSourceForms(formTrashParam, formFieldTrashPage);

        List<FormFieldTrash> result = formFieldTrashPage.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return page;
        }

        // 主表和主表对应的子表 id列表
        List<Form> formList = new ArrayList<>(result.size());
        // 子表id列表
        List<Long> subFormIds = new ArrayList<>(result.size());

        for (FormFieldTrash formFieldTrash : result) {
            // Rows missing a form or a sourceFormId are dropped, so the result can be shorter than
            // the DAO page while totalCount still counts them.
            if (formFieldTrash.getForm() == null || formFieldTrash.getSourceFormId() == null) {
                continue;
            }
            // A row whose sourceFormId equals its form id belongs to the main form: form 10 with
            // sourceFormId 10 adds form 10, while sourceFormId 25 adds 25 to the detail-table
            // lookup.
            if (Objects.equals(formFieldTrash.getSourceFormId(), formFieldTrash.getForm().getId())) {
                formList.add(formFieldTrash.getForm());
            } else {
                // 明细表的id单独放在一个列表
                subFormIds.add(formFieldTrash.getSourceFormId());
            }
        }

        //国际化处理
        FormI18NUtils.dealFormI18n(formList, employee);
        // 明细表查询 、国际化处理、通过SubForm赋予Form属性
        List<SubForm> subFormList = subFormService.listSubFormByIds(subFormIds, employee);
        // Detail-table titles are localised before conversion, so the Form names built below are
        // already translated.
        if (CollectionUtils.isNotEmpty(subFormList)) {
            FormI18NUtils.dealSubFormI18n(subFormList, employee);
            for (SubForm subForm : subFormList) {
                // Only id and name are set, so callers get a bare Form for each detail table,
                // listed after all main forms.
                Form form = new Form();
                form.setId(subForm.getId());
                form.setName(subForm.getTitle());
                formList.add(form);
            }
        }

        // 回填page
        page.setResult(formList);
        // 回填必要的其他属性
        page.setTotalCount(formFieldTrashPage.getTotalCount());
        page.setAutoCount(formFieldTrashPage.isAutoCount());
        page.setHasNext(formFieldTrashPage.isHasNext());

        return page;
    }

    /**
     * Pages the trash rows matching the param's search entity; restore, complete deletion and the
     * DTO listing all build on it.
     */
    @Override
    public Page<FormFieldTrash> pageFormFields(FormTrashParam formTrashParam, SimpleEmployee employee) {
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)) {
            return new Page<>();
        }
        formTrashParam.setTenantKey(employee.getTenantKey());

        // Both helpers rewrite the param in place; the default order below is applied only if
        // buildOrderData left the order empty.
        FormTrashCommonUtil.buildOrderData(formTrashParam);
        FormTrashCommonUtil.typeToComponentKey(formTrashParam);
        if (StringUtils.isEmpty(formTrashParam.getTrashSearchEntity().getOrderData())) {
            // Newest trash rows first when no order was asked for.
            formTrashParam.getTrashSearchEntity().setOrderData(" CREATE_TIME DESC ");
        }
        Page<FormFieldTrash> page = new Page<>(formTrashParam.getPageNo(),formTrashParam.getPageSize());
        FormTrashCommonUtil.getRealFormModules(formTrashParam);
        formFieldTrashDao.pageFormFields(formTrashParam, page);
        return page;
    }

    @Override
    @Transactional
    public void batchAddFormFields(Long formId, List<Long> fieldIdList, SimpleEmployee employee) {
        // Any failure is logged at info level and rethrown, so callers learn that the trash rows
        // were not written.
        try {
            // The list is copied because batchAddFormFieldsByType removes ids from the list it is
            // given and appends to it, which would change the caller's list or fail on an
            // immutable one; null stays null and is treated as empty.
            batchAddFormFieldsByType(formId,fieldIdList == null ? null : new ArrayList<>(fieldIdList),employee,"deleteTrash");
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("批量添加字段到回收站失败 batchAddFormFields" + JSON.toJSONString(fieldIdList), e);
            }
            throw e;
        }
    }

    /**
     * 历史数据 更新回收站
     * @param formId
     * @param employee
     */
    @Override
    @Transactional
    public void syncHistoryToTrash(Long formId, SimpleEmployee employee){
        // Without a form id or a fully identified employee nothing is synced.
        if (formId == null || employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            return ;
        }
        // 查询历史条数
        List<FormFieldTrash> formFieldTrashes = formFieldTrashDao.queryNeedSyncHistory(formId, employee.getTenantKey());
        if (CollectionUtils.isEmpty(formFieldTrashes)) {
            return;
        }
        // 对于明细表的数据 不需要排除掉 在明细表中的字段 逻辑会自动添加 所以不排除掉 避免遗漏
        // 对于非明细表字段的 添加
        List<FormFieldTrash> fieldTrashes = formFieldTrashes.stream().filter(t -> !"sub_form".equals(t.getForm().getName())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(fieldTrashes)) {
            List<Long> fieldIdList = fieldTrashes.stream().map(FormFieldTrash::getId).collect(Collectors.toList());
            // The "syncTrash" operate type only changes what the log records; the rows written are
            // the same as for a delete.
            batchAddFormFieldsByType(formId, fieldIdList, employee,"syncTrash");
        }
        List<FormFieldTrash> subFormTrashes = formFieldTrashes.stream().filter(t -> "sub_form".equals(t.getForm().getName())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(subFormTrashes)) {
            List<Long> fieldIdList = subFormTrashes.stream().map(FormFieldTrash::getId).collect(Collectors.toList());
            // Rows marked "sub_form" are added as detail tables; these are not filtered out of the
            // field path above, so both paths see their own share only.
            batchAddSubFormsByType(fieldIdList,"syncTrash", employee);
        }
    }

    /**
     * 批量添加字段信息到 field_trash回收站
     *
     * @param formId
     * @param fieldIdList
     * @param employee
     */
    private void batchAddFormFieldsByType(Long formId, List<Long> fieldIdList, SimpleEmployee employee,String operateType) {
        // A null or empty list adds nothing.
        if (CollectionUtils.isEmpty(fieldIdList)) {
            return;
        }
        // The form has to exist for the employee; its id and name go into every log entry.
        Form form = formService.getById(formId, employee);
        if (form == null) {
            return;
        }
        // Example: ids [1, 2, 3] with 2 already in this form's trash leave [1, 3] to add.
        List<FormFieldTrash> hasFormFieldTrashes = formFieldTrashDao.listByFieldIds(formId, fieldIdList, employee);
        if (CollectionUtils.isNotEmpty(hasFormFieldTrashes)) {
            // 过滤 已经在垃圾桶的字段
            List<Long> existFieldIdList = hasFormFieldTrashes.stream().map(t -> t.getField().getId()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(existFieldIdList)) {
                fieldIdList.removeAll(existFieldIdList);
            }
        }
        // Nothing more to do when every id was already in the trash.
        if (CollectionUtils.isEmpty(fieldIdList)) {
            return;
        }
        // Map<明细表id,明细表name> 已删除的明细表也需要
        Map<Long, String> subFormNameMap = new HashMap<>();
        // Titles keyed by detail-table id, used only for each log entry's sourceTerminal.
        List<SubForm> subFormListByFormId = subFormService.getSubFormListbyFormId(formId, null, employee);
        if (CollectionUtils.isNotEmpty(subFormListByFormId)) {
            subFormListByFormId.forEach(subForm -> {
                String previousName = subFormNameMap.put(subForm.getId(), subForm.getTitle());
            });
        }

        // One timestamp shared by every row of the batch, used as both create and update time.
        Date date = new Date();
        List<FormFieldTrash> formFieldTrashes = new ArrayList<>();

        // The second argument 1 is passed through as is; fields that come back drive the
        // plain-field rows below.
        List<FormField> formFields = formFieldService.getFieldByIds(fieldIdList, 1, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            for (FormField formField : formFields) {
                // A field inside a complex field gets no row of its own; the complex field's id is
                // appended to fieldIdList instead, so the complex-field lookup below, which reads
                // the same list, picks up the parent. Example: field 7 under complex field 40 adds
                // 40 and writes no row for 7.
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                    fieldIdList.add(formField.getComplexField().getId());
                    continue;
                }
                FormFieldTrash formFieldTrash = new FormFieldTrash();
                // A freshly trashed row has deleteType 0; restore later sets 4 and complete
                // deletion sets 2.
                formFieldTrash.setId(IdGenerator.generate());
                formFieldTrash.setDeleteType(0);
                formFieldTrash.setCreateTime(date);
                formFieldTrash.setUpdateTime(date);
                formFieldTrash.setCreator(employee);
                formFieldTrash.setTenantKey(employee.getTenantKey());
                formFieldTrash.setForm(formField.getForm());
                formFieldTrash.setField(formField);
                // The detail-table id when the field sits in a detail table, otherwise the form
                // id; other methods compare this with the form id to tell main-form rows from
                // detail-table rows.
                formFieldTrash.setSourceFormId(formField.getSubForm() == null ? formField.getFormId() : formField.getSubForm().getId());
                formFieldTrashes.add(formFieldTrash);

                // Log entry keys shared by all trash operations; targetId and targetName identify
                // the item.
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", form.getId().toString());
                formLayoutLogMap.put("targetId", formField.getId().toString());
                formLayoutLogMap.put("targetName", formField.getTitle());
                formLayoutLogMap.put("groupName", "field");
                formLayoutLogMap.put("operateType",operateType);
                formLayoutLogMap.put("interfaceName","batchAddFormFieldTrashs");
                formLayoutLogMap.put("sourceForm", form.getName());
                // Taken from the component config when the field has a type, otherwise from the
                // componentKey enum name; ComponentType.valueOf throws for a key that is not a
                // constant name, which stops the batch before the insert.
                formLayoutLogMap.put("sourceType", StringUtils.isNotEmpty(formField.getType())
                    ? ComponentConfig.getComponentKey(formField.getType()).getDescription()
                    : ComponentType.valueOf(formField.getComponentKey()).getDescription());
                // Falls back to the main-table label when sourceFormId is not one of this form's
                // detail tables.
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"主表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }
        // 查询面板
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setIsDelete(1);
        entity.setFormId(formId);
        entity.setFieldIdList(fieldIdList);
        List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(panelFields)) {
            List<Long> collect = panelFields.stream().map(IdEntity::getId).collect(Collectors.toList());
            // Panels already in the trash are removed so no second row is written for them.
            hasFormFieldTrashes = formFieldTrashDao.listByFieldIds(formId, collect, employee);
            if (CollectionUtils.isNotEmpty(hasFormFieldTrashes)) {
                List<Long> existFieldIdList = hasFormFieldTrashes.stream().map(t -> t.getField().getId()).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(existFieldIdList)) {
                    panelFields.removeIf(t -> existFieldIdList.contains(t.getId()));
                }
            }
            for (PanelField panelField : panelFields) {
                FormFieldTrash formFieldTrash = new FormFieldTrash();
                formFieldTrash.setId(IdGenerator.generate());
                formFieldTrash.setDeleteType(0);
                formFieldTrash.setCreateTime(date);
                formFieldTrash.setUpdateTime(date);
                formFieldTrash.setCreator(employee);
                formFieldTrash.setTenantKey(employee.getTenantKey());
                // The form holds only its id and the field holds the panel id, so the panel's id
                // is stored as the row's field id.
                formFieldTrash.setForm(new Form(formId));
                formFieldTrash.setField(new FormField(panelField.getId()));
                formFieldTrash.setSourceFormId(formId);
                // 判断是否明细表面板
                if (StringUtils.isNotEmpty(panelField.getOtherProperties())
                    && JSONObject.parseObject(panelField.getOtherProperties()).containsKey("subFormId")) {
                    formFieldTrash.setSourceFormId(JSONObject.parseObject(panelField.getOtherProperties()).getLongValue("subFormId"));
                }
                formFieldTrashes.add(formFieldTrash);
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", form.getId().toString());
                formLayoutLogMap.put("targetId", panelField.getId().toString());
                formLayoutLogMap.put("targetName", panelField.getTitle());
                formLayoutLogMap.put("groupName", "field");
                formLayoutLogMap.put("operateType",operateType);
                formLayoutLogMap.put("interfaceName","batchAddFormFieldTrashs");
                formLayoutLogMap.put("sourceForm", form.getName());
                // Panels always take their sourceType from componentKey, with the same valueOf
                // rule as for fields.
                formLayoutLogMap.put("sourceType", ComponentType.valueOf(panelField.getComponentKey()).getDescription());
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"主表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }
        // 查询组合字段
        List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(complexFields)) {
            List<Long> collect = complexFields.stream().map(IdEntity::getId).collect(Collectors.toList());
            hasFormFieldTrashes = formFieldTrashDao.listByFieldIds(formId, collect, employee);
            if (CollectionUtils.isNotEmpty(hasFormFieldTrashes)) {
                List<Long> existFieldIdList = hasFormFieldTrashes.stream().map(t -> t.getField().getId()).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(existFieldIdList)) {
                    complexFields.removeIf(t -> existFieldIdList.contains(t.getId()));
                }
            }
            for (ComplexField complexField : complexFields) {
                FormFieldTrash formFieldTrash = new FormFieldTrash();
                formFieldTrash.setId(IdGenerator.generate());
                formFieldTrash.setDeleteType(0);
                formFieldTrash.setCreateTime(date);
                formFieldTrash.setUpdateTime(date);
                formFieldTrash.setCreator(employee);
                formFieldTrash.setTenantKey(employee.getTenantKey());
                formFieldTrash.setForm(new Form(formId));
                formFieldTrash.setField(new FormField(complexField.getId()));
                formFieldTrash.setSourceFormId(formId);
                // 判断是否明细表组合字段
                if (StringUtils.isNotEmpty(complexField.getOtherProperties())
                    && JSONObject.parseObject(complexField.getOtherProperties()).containsKey("subFormId")) {
                    formFieldTrash.setSourceFormId(JSONObject.parseObject(complexField.getOtherProperties()).getLongValue("subFormId"));
                }
                formFieldTrashes.add(formFieldTrash);
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", form.getId().toString());
                formLayoutLogMap.put("targetId", complexField.getId().toString());
                formLayoutLogMap.put("targetName", complexField.getTitle());
                formLayoutLogMap.put("groupName", "field");
                formLayoutLogMap.put("operateType",operateType);
                formLayoutLogMap.put("interfaceName","batchAddFormFieldTrashs");
                formLayoutLogMap.put("sourceForm", form.getName());
                formLayoutLogMap.put("sourceType", ComponentType.valueOf(complexField.getComponentKey()).getDescription());
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"主表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }

        // All rows go in with a single batchInsert, so an exception earlier in the method leaves
        // no trash rows written.
        if (CollectionUtils.isNotEmpty(formFieldTrashes)) {
            batchInsert(formFieldTrashes, employee);
        }
    }

    @Override
    @Transactional
    public void batchAddSubForms(List<Long> subFormIds, SimpleEmployee employee) {
        // Any failure is logged at info level and rethrown, so callers learn that the trash rows
        // were not written.
        try {
            // "deleteTrash" marks these log entries as coming from a normal delete.
            batchAddSubFormsByType(subFormIds,"deleteTrash",employee);
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("批量添加明细表到回收站失败 batchAddSubForms" + JSON.toJSONString(subFormIds), e);
            }
            throw e;
        }
    }

    /**
     * Writes one trash row per detail table not yet in the trash. It is also called by
     * syncHistoryToTrash with "syncTrash".
     */
    public void batchAddSubFormsByType(List<Long> subFormIds,String operateType, SimpleEmployee employee){
        // Unknown or empty ids give no sub-forms and nothing is added.
        List<SubForm> subForms = subFormService.listSubFormByIds(subFormIds, employee);
        if (CollectionUtils.isEmpty(subForms)) {
            return;
        }
        Date date = new Date();
        List<FormFieldTrash> formFieldTrashes = new ArrayList<>();
        // The parent form is taken from the first sub-form only, so the dedupe query and every log
        // entry use that form for all ids given.
        Form form = formService.getById(subForms.get(0).getForm().getId(), employee);
        if (form == null) {
            return;
        }

        // Detail-table rows store the sub-form id as the field id, so existing rows are found with
        // the same field-id query.
        List<FormFieldTrash> hasSubFormTrashes = formFieldTrashDao.listByFieldIds(form.getId(), subFormIds, employee);
        if (CollectionUtils.isNotEmpty(hasSubFormTrashes)) {
            List<Long> hasSubFormTrasheIds = hasSubFormTrashes.stream().map(t -> t.getField().getId()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(hasSubFormTrasheIds)) {
                subForms.removeIf(t -> hasSubFormTrasheIds.contains(t.getId()));
            }
        }
        for (SubForm subForm : subForms) {
            FormFieldTrash formFieldTrash = new FormFieldTrash();
            formFieldTrash.setId(IdGenerator.generate());
            formFieldTrash.setDeleteType(0);
            formFieldTrash.setCreateTime(date);
            formFieldTrash.setUpdateTime(date);
            formFieldTrash.setCreator(employee);
            formFieldTrash.setTenantKey(employee.getTenantKey());
            formFieldTrash.setForm(subForm.getForm());
            // The field id and the sourceFormId both hold the sub-form id, while the form is the
            // parent; listings and restore rely on this layout.
            formFieldTrash.setField(new FormField(subForm.getId()));
            formFieldTrash.setSourceFormId(subForm.getId());
            formFieldTrashes.add(formFieldTrash);

            Map<String, String> formLayoutLogMap = new HashMap<>();
            formLayoutLogMap.put("formId", form.getId().toString());
            formLayoutLogMap.put("targetId", subForm.getId().toString());
            formLayoutLogMap.put("targetName", subForm.getTitle());
            formLayoutLogMap.put("groupName", "subForm");
            formLayoutLogMap.put("operateType",operateType);
            formLayoutLogMap.put("interfaceName","batchAddSubForms");
            formLayoutLogMap.put("sourceForm", form.getName());
            formLayoutLogMap.put("sourceType", "明细表");
            formLayoutLogMap.put("sourceTerminal", subForm.getTitle());
            FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);

        }
        if (CollectionUtils.isNotEmpty(formFieldTrashes)) {
            batchInsert(formFieldTrashes, employee);
        }
    }

    /**
     * 批量还原回收站中的字段和明细表
     *
     * @param formTrashParam
     * @param employee
     * @return
     */
    @Override
    public List<FormFieldTrash> batchRestoreFormFields(FormTrashParam formTrashParam, SimpleEmployee employee) {
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)) {
            // Rejected params and an empty id list both return null, while ids that match no rows
            // return the empty page result.
            return null;
        }
        List<Long> ids = formTrashParam.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        // Page 1 with the page size set to the id count fetches every requested row in one page.
        formTrashParam.setPageNo(1);
        formTrashParam.setPageSize(ids.size());
        Page<FormFieldTrash> page = pageFormFields(formTrashParam, employee);
        List<FormFieldTrash> result = page.getResult();

        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        // 校验所在表单
        for (FormFieldTrash formFieldTrash : result) {
            Form form = formFieldTrash.getForm();
            // Rows with no form, or with allcount 0, pass; any other row aborts the whole restore
            // with a FormException.
            if (form == null || form.getAllcount() == 0) {
                continue;
            }
            FormField field = formFieldTrash.getField();
            // Titles are localised first so the error message shows translated names.
            FormI18NUtils.dealFormI18n(Collections.singletonList(form), employee);
            FormI18NUtils.dealFieldI18n(Collections.singletonList(field), employee);
            String errorMessage = "【" + field.getTitle() + "】" + SystemEnv.getHtmlLabelName(266447L, "所在表单已被删除，无法还原");
            // With allcount 1 the message also asks to restore the named form first.
            if (form.getAllcount() == 1) {
                errorMessage +=
                    "," + SystemEnv.getHtmlLabelName(266448L, "请先还原表单") + "【" + form.getName() + "】";
            }
            throw new FormException(errorMessage);
        }
        // Rows without a field add no id to the checks below.
        List<Long> fieldIds = result.stream().map(FormFieldTrash::getField).filter(Objects::nonNull)
            .map(IdEntity::getId).collect(Collectors.toList());
        FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
        formFieldSearchEntity.setFieldIdList(fieldIds);
        formFieldSearchEntity.setNeedOtherProperties(true);
        List<FormField> fieldByIds = formFieldService.listBySearchEntity(formFieldSearchEntity, employee);
        if (fieldByIds == null) {
            fieldByIds = new ArrayList<>();
        }
        // 复杂字段比较特殊 需要关联查出 组件型字段
        List<FormField> formFields = formFieldService.listComplexFieldByIds(fieldIds,1, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            formFields = formFields.stream()
                .filter(t -> t.getSubForm() != null && t.getComplexField() != null).collect(Collectors.toList());

            if (CollectionUtils.isNotEmpty(formFields)) {
                List<Long> collect = formFields.stream().map(t -> t.getComplexField().getId()).distinct()
                    .collect(Collectors.toList());
                List<ComplexField> complexFields = complexFieldService.queryByIds(collect);
                if (CollectionUtils.isNotEmpty(complexFields)) {
                    Map<Long,ComplexField> complexFieldMap = complexFields.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
                    for (FormField formField : formFields) {
                        if (complexFieldMap.containsKey(formField.getComplexField().getId())) {
                            ComplexField complexField = complexFieldMap.get(formField.getComplexField().getId());
                            formField.setTitle(complexField.getTitle());
                            formField.setOtherProperties(complexField.getOtherProperties());
                            fieldByIds.add(formField);
                        }
                    }
                }
            }
        }

        // A field whose detail table is itself marked deleted stops the restore, and the message
        // names both the field and the detail table.
        for (FormField formField : fieldByIds) {
            // 对明细表下字段进行校验
            if (formField.getSubForm() == null || !formField.getSubForm().isDelete()) {
                continue;
            }
            FormI18NUtils.dealSubFormI18n(Collections.singletonList(formField.getSubForm()), employee);
            FormI18NUtils.dealFieldI18n(Collections.singletonList(formField), employee);
            String errorMessage = "【" + formField.getTitle() + "】" + SystemEnv.getHtmlLabelName(265247L, "所在明细表");
            errorMessage += "【" + formField.getSubForm().getTitle() + "】";
            errorMessage += SystemEnv.getHtmlLabelName(266852L, "已被删除，无法还原");
            throw new FormException(errorMessage);
        }
        // Map<明细表id,明细表name> 已删除的明细表也需要
        Map<Long, String> subFormNameMap = new HashMap<>();
        // sourceFormIds include main-form ids, which match no sub-form and so fall back to the
        // default label in the logs.
        List<Long> subFormIds = result.stream().map(FormFieldTrash::getSourceFormId).distinct().collect(Collectors.toList());
        List<SubForm> subForms = subFormService.listSubFormByIds(subFormIds,employee);
        if (CollectionUtils.isNotEmpty(subForms)) {
            for (SubForm subForm : subForms) {
                subFormNameMap.put(subForm.getId(),subForm.getTitle());
            }
        }


        // 明细表单独拆分出来
        List<FormFieldTrash> subFormFieldTrash = result.stream().filter(formFieldTrash1 -> formFieldTrash1.getField() != null
            && ComponentType.DataTable.name().equals(formFieldTrash1.getField().getComponentKey())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(subFormFieldTrash)) {
        // 明细表分组存储 <formId,subFormId>
        Map<Long, List<Long>> subFormGroupMap = subFormFieldTrash.stream()
            .collect(Collectors.groupingBy(t -> t.getForm().getId(),
                Collectors.mapping(t -> t.getField().getId(),Collectors.toList())));
            for (Long formId : subFormGroupMap.keySet()) {
                subFormService.batchRestoreSubForms(formId, subFormGroupMap.get(formId), employee);
            }
            for (FormFieldTrash formFieldTrash : subFormFieldTrash) {
                // 修改删除状态
                formFieldTrash.setDeleteType(4);
                FormField formField = formFieldTrash.getField();
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", formFieldTrash.getForm().getId().toString());
                formLayoutLogMap.put("targetId", formField.getId().toString());
                formLayoutLogMap.put("targetName", formField.getTitle());
                formLayoutLogMap.put("groupName", "subForm");
                formLayoutLogMap.put("operateType","restore");
                formLayoutLogMap.put("interfaceName","batchRestoreFormFields");
                formLayoutLogMap.put("sourceForm", formFieldTrash.getForm().getName());
                formLayoutLogMap.put("sourceType", "明细表");
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"明细表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }

        // 非明细表字段单独拆分出来
        List<FormFieldTrash> dataTableFormFieldTrash = result.stream().filter(formFieldTrash1 -> formFieldTrash1.getField() != null
            && !ComponentType.DataTable.name().equals(formFieldTrash1.getField().getComponentKey())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(dataTableFormFieldTrash)) {
            Map<Long, List<Long>> formAndFieldIds = dataTableFormFieldTrash.stream().collect(
                Collectors.groupingBy(t -> t.getForm().getId(), Collectors.mapping(t -> t.getField().getId(), Collectors.toList())));
            //批量还原字段
            for (Long formId : formAndFieldIds.keySet()) {
                formFieldManageBaseService.batchRestoreFormFields(formId, formAndFieldIds.get(formId), employee);
            }
            // 提取字段的逻辑表名列表，批量还原已删除逻辑表
           Set<Long>  formTableIds = new HashSet<>();
            for (FormFieldTrash tableFormFieldTrash : dataTableFormFieldTrash) {
                if (tableFormFieldTrash.getField() != null
                    && StringUtils.isNotEmpty(tableFormFieldTrash.getField().getOtherProperties())
                    && tableFormFieldTrash.getField().getOtherProperties().contains("formTableId")) {
                    String string = JSONObject.parseObject(tableFormFieldTrash.getField().getOtherProperties())
                        .getString("formTableId");
                    formTableIds.add(Long.parseLong(string));
                }
            }
            List<FormTable> formTables = formTableService.listFormTableByIds(new ArrayList<>(formTableIds), employee);
            if (CollectionUtils.isNotEmpty(formTables)) {
                for (FormTable formTable : formTables) {
                    // 已删除的明细表逻辑表 需要修改物理表名
                    if (formTable.getTableType() == FormTableType.SUBSIDIARY &&  formTable.getDeleteState() !=0 ) {
                        String newTableName = "ft_" + System.currentTimeMillis() + RandomUtil.randomString(8);
                        formTableService.changePhysicalTableName(formTable, newTableName, 0,employee);
                    }
                }
            }
            for (FormFieldTrash formFieldTrash : dataTableFormFieldTrash) {
                // 修改删除状态
                formFieldTrash.setDeleteType(4);
                FormField formField = formFieldTrash.getField();
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", formFieldTrash.getForm().getId().toString());
                formLayoutLogMap.put("targetId", formField.getId().toString());
                formLayoutLogMap.put("targetName", formField.getTitle());
                formLayoutLogMap.put("groupName", "field");
                formLayoutLogMap.put("operateType","restore");
                formLayoutLogMap.put("interfaceName","batchRestoreFormFields");
                formLayoutLogMap.put("sourceForm", formFieldTrash.getForm().getName());
                formLayoutLogMap.put("sourceType",StringUtils.isNotEmpty(formField.getType())
                    ? ComponentConfig.getComponentKey(formField.getType()).getDescription()
                    : ComponentType.valueOf(formField.getComponentKey()).getDescription());
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"主表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }

        //修改还原状态
        batchUpdate(result, employee);
        // The cache is evicted after the status update, for the formId in the search entity, or
        // for each restored row's form when only a list of form ids was given.
        if (formTrashParam.getTrashSearchEntity().getFormId() != null) {
            formService.deleteFormCache(formTrashParam.getTrashSearchEntity().getFormId(), employee);
        } else {
            result.stream().filter(t -> t.getForm() != null).map(t -> t.getForm().getId()).distinct()
                .forEach(id -> formService.deleteFormCache(id, employee));
        }

        return result;
    }

    /**
     * Completely deletes trash rows, in batches, and returns every row handled. A single id 0
     * selects every row matching the search entity; any other list is split into chunks of the
     * configured batch size.
     */
    @Override
    public List<FormFieldTrash> batchCompletelyDeleteFormFields(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // A form id or a form-id list is required, and this check runs before checkParams.
        if (formTrashParam.getTrashSearchEntity().getFormId()==null && CollectionUtils.isEmpty(formTrashParam.getTrashSearchEntity().getFormIds())) {
            throw new FormException(SystemEnv.getHtmlLabelName(181400L,"表单ID 不能为空"));
        }
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)) {
            return null;
        }
        List<Long> ids = formTrashParam.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        List<FormFieldTrash> result = new ArrayList<>();
        // The loop always reads page 1, so it relies on handled rows no longer matching the query;
        // it ends on the first empty pass or after 1000 passes.
        if (ids.size() ==1 && ids.get(0)==0) {
            for (int times = 0; times < 1000; times++) {
                formTrashParam.setIds(null);
                formTrashParam.setPageNo(1);
                formTrashParam.setPageSize(CommonUtils.getBatchSize());
                List<FormFieldTrash> formLayoutTrashes = batchCompletelyDeleteTrashOnce(formTrashParam, employee);
                if (CollectionUtils.isEmpty(formLayoutTrashes)) {
                    break;
                }
                result.addAll(formLayoutTrashes);
            }
        } else {
            // Example: 1200 ids with a batch size of 500 run three passes of 500, 500 and 200,
            // each fetched as a single page.
            Lists.partition(ids, CommonUtils.getBatchSize()).forEach(longs -> {
                formTrashParam.setIds(longs);
                formTrashParam.setPageNo(1);
                formTrashParam.setPageSize(longs.size());
                List<FormFieldTrash> formLayoutTrashes = batchCompletelyDeleteTrashOnce(formTrashParam, employee);
                if (CollectionUtils.isNotEmpty(formLayoutTrashes)) {
                    result.addAll(formLayoutTrashes);
                }
            });
        }
        if (formTrashParam.getTrashSearchEntity().getFormId() != null) {
            formService.deleteFormCache(formTrashParam.getTrashSearchEntity().getFormId(), employee);
        } else {
            // Every returned row needs a form here for its cache to be evicted.
            result.stream().map(t -> t.getForm().getId()).distinct()
                .forEach(id -> formService.deleteFormCache(id, employee));
        }
        return result;
    }

    /**
     * 明细表字段 要独立删除 合并删除时分页查询
     *
     * @param formTrashParam
     * @param employee
     * @return
     */
    private List<FormFieldTrash> batchCompletelyDeleteTrashOnce(FormTrashParam formTrashParam, SimpleEmployee employee) {
        Page<FormFieldTrash> page = pageFormFields(formTrashParam, employee);
        List<FormFieldTrash> result = page.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }

        //移除时过滤。布局引用不可删
        List<Long> fieldIds = new ArrayList<>();
        for (FormFieldTrash formFieldTrash : result) {
            // Every row on the page needs a field, since its id is read without a check.
            fieldIds.add(formFieldTrash.getField().getId());
        }
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFieldIds(fieldIds);
        // The layout lookup runs for the formId of the search entity, or for each form on the page
        // when only a list of form ids was given.
        List<Long> layoutFormIds = formTrashParam.getTrashSearchEntity().getFormId() != null
            ? Collections.singletonList(formTrashParam.getTrashSearchEntity().getFormId())
            : result.stream().map(t -> t.getForm().getId()).distinct().collect(Collectors.toList());
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity  = new HashMap<>();
        for (Long layoutFormId : layoutFormIds) {
            entity.setFormId(layoutFormId);
            // The map is keyed by ids that are compared with field ids below; results for several
            // forms are merged into one map.
            Map<Long, List<FormLayoutMultipleDto>> layoutMap = formLayoutMultipleService.getMapByEntity(entity, employee);
            if (MapUtils.isNotEmpty(layoutMap)) {
                mapByEntity.putAll(layoutMap);
            }
        }
        if (MapUtils.isNotEmpty(mapByEntity)) {
            List<Long> latyoutFieldIdList = new ArrayList<>(mapByEntity.keySet());
            //不能删除
            Long checkId = latyoutFieldIdList.get(0);

            FormFieldTrash checkField = result.stream().filter(formFieldTrash1 -> formFieldTrash1.getField().getId().equals(checkId)).findAny().orElseGet(null);
            if (checkField!=null) {
                if (ComponentType.DataTable.name().equalsIgnoreCase(checkField.getField().getComponentKey())) {
                   throw new FormException(SystemEnv.getHtmlLabelName(231895L, "明细表") + " " + checkField.getField().getTitle() + SystemEnv.getHtmlLabelName(293957L, "已被布局引用，不允许删除"));
                } else {
                   throw new FormException(SystemEnv.getHtmlLabelName(240881L, "字段") + " " + checkField.getField().getTitle() + SystemEnv.getHtmlLabelName(293957L, "已被布局引用，不允许删除"));
                }
            }
        }

        // Map<明细表id,明细表name> 已删除的明细表也需要
        Map<Long, String> subFormNameMap = new HashMap<>();
        List<Long> subFormIds = result.stream().map(FormFieldTrash::getSourceFormId).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(subFormIds)) {
            List<SubForm> subForms = subFormService.listSubFormByIds(subFormIds,employee);
            if (CollectionUtils.isNotEmpty(subForms)) {
                for (SubForm subForm : subForms) {
                    subFormNameMap.put(subForm.getId(),subForm.getTitle());
                }
            }
        }

        // Detail tables on this page, found by the DataTable component key.
        List<FormFieldTrash> subFormFieldTrash = result.stream().filter(formFieldTrash1 -> formFieldTrash1.getField() != null)
            .filter(formFieldTrash1 -> ComponentType.DataTable.name().equals(formFieldTrash1.getField().getComponentKey()))
            .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(subFormFieldTrash)) {
            // 将明细表里的字段查询出来和非明细表的字段查询结果合并
            List<String> originalSourceForms = formTrashParam.getTrashSearchEntity().getSourceForms();
            List<String> sourceForms = originalSourceForms == null ? new ArrayList<>() : new ArrayList<>(originalSourceForms);
            // Example: detail tables 25 and 26 on the page add "25" and "26" to the sourceForms
            // filter, so the query below returns their columns too.
            sourceForms.addAll(subFormFieldTrash.stream().map(t -> t.getSourceFormId().toString()).distinct().collect(Collectors.toList()));
            // The changes to ids and pageSize are made on the caller's param object and stay on it
            // after this method returns. sourceForms is put back before returning.
            formTrashParam.getTrashSearchEntity().setSourceForms(sourceForms);
            formTrashParam.setIds(null);
            int pageNo = 1;
            formTrashParam.setPageSize(CommonUtils.getBatchSize());
            // Reads every page of the widened query, up to 1000 pages, adding each to the page's
            // rows.
            for (int times = 0; times < 1000; times++) {
                formTrashParam.setPageNo(pageNo);
                List<FormFieldTrash> resultBySourceSubFormId = pageFormFields(formTrashParam, employee).getResult();
                if (CollectionUtils.isEmpty(resultBySourceSubFormId)) {
                    break;
                }
                pageNo++;
                result.addAll(resultBySourceSubFormId);
            }
            // distinct relies on FormFieldTrash equality to drop rows that came back from both
            // queries.
            result = result.stream().distinct().collect(Collectors.toList());
            formTrashParam.getTrashSearchEntity().setSourceForms(originalSourceForms);
        }

        // 非明细表字段单独拆分出来
        List<FormFieldTrash> dataTableFormFieldTrash = result.stream().filter(formFieldTrash1 -> formFieldTrash1.getField() != null
            && !ComponentType.DataTable.name().equals(formFieldTrash1.getField().getComponentKey())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(dataTableFormFieldTrash)) {
            Map<Long, List<Long>> formAndFieldIds = dataTableFormFieldTrash.stream().collect(
                Collectors.groupingBy(t -> t.getForm().getId(), Collectors.mapping(t -> t.getField().getId(), Collectors.toList())));
            // 批量完全删除字段
            for (Long formId : formAndFieldIds.keySet()) {
                formFieldManageBaseService.batchCompletelyDeleteFormFields(formId, formAndFieldIds.get(formId), employee);
            }
            for (FormFieldTrash formFieldTrash : dataTableFormFieldTrash) {
                FormField formField = formFieldTrash.getField();
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", formFieldTrash.getForm().getId().toString());
                formLayoutLogMap.put("targetId", formField.getId().toString());
                formLayoutLogMap.put("targetName", formField.getTitle());
                formLayoutLogMap.put("groupName", "field");
                formLayoutLogMap.put("operateType","realDelete");
                formLayoutLogMap.put("interfaceName","batchCompletelyDeleteFormFieldTrash");
                formLayoutLogMap.put("sourceForm", formFieldTrash.getForm().getName());
                formLayoutLogMap.put("sourceType", StringUtils.isNotEmpty(formField.getType())
                    ? ComponentConfig.getComponentKey(formField.getType()).getDescription()
                    : ComponentType.valueOf(formField.getComponentKey()).getDescription());
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"主表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }

        // 明细表要单独拆分处理
        subFormFieldTrash = result.stream().filter(formFieldTrash1 -> formFieldTrash1.getField() != null)
            .filter(formFieldTrash1 -> ComponentType.DataTable.name().equals(formFieldTrash1.getField().getComponentKey()))
            .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(subFormFieldTrash)) {
            // 明细表分组存储 <formId,subFormId>
            Map<Long, List<Long>> subFormGroupMap = subFormFieldTrash.stream()
                    .collect(Collectors.groupingBy(t -> t.getForm().getId(),
                            Collectors.mapping(t -> t.getField().getId(),Collectors.toList())));
            for (Long formId : subFormGroupMap.keySet()) {
                List<Long> subFormGroupIds = subFormGroupMap.get(formId);
                // 批量切换明细表的逻辑表名和业务表dataKey
                Map<Long,String> subFormIdAndTableName = new HashMap<>(subFormGroupIds.size());
                for (Long subFormGroupId : subFormGroupIds) {
                    subFormIdAndTableName.put(subFormGroupId,formTableService.getNewTableName());
                }
                List<SubForm> subForms = subFormService.listSubFormByIds(subFormGroupIds, employee);
                if (CollectionUtils.isNotEmpty(subForms)) {
                    for (SubForm subForm : subForms) {
                        // Writes the new name into dataKey and, when the JSON properties are
                        // present, into their dataKey and tableName. They are saved with
                        // batchUpdate before the detail tables are completely deleted.
                        subForm.setDataKey(subFormIdAndTableName.get(subForm.getId()));
                        if (StringUtils.isNotEmpty(subForm.getOtherProperties())) {
                            JSONObject otherProperties = JSONObject.parseObject(subForm.getOtherProperties());
                            otherProperties.put("dataKey",subFormIdAndTableName.get(subForm.getId()));
                            otherProperties.put("tableName",subFormIdAndTableName.get(subForm.getId()));
                            subForm.setOtherProperties(otherProperties.toJSONString());
                        }
                    }
                    subFormService.batchUpdate(subForms, employee);
                    subFormService.batchCompletelyDeleteSubForms(formId, subFormGroupIds, employee);
                }
                // 开始真正的物理删除
                List<FormTable> byFormIds = formTableService.getByFormIds(subFormGroupIds, employee);
                if (CollectionUtils.isNotEmpty(byFormIds)) {
                    // 按删除方式修改物理表名
                    for (FormTable formTable : byFormIds) {
                        formTableService.changePhysicalTableNameByDeleteType(formTable,subFormIdAndTableName.get(formTable.getForm().getId()),
                            formCommonBaseService.getFormFieldDeleteTypeByNacos(),employee);
                    }
                }
            }
            for (FormFieldTrash formFieldTrash : subFormFieldTrash) {
                FormField formField = formFieldTrash.getField();
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", formFieldTrash.getForm().getId().toString());
                formLayoutLogMap.put("targetId", formField.getId().toString());
                formLayoutLogMap.put("targetName", formField.getTitle());
                formLayoutLogMap.put("groupName", "subForm");
                formLayoutLogMap.put("operateType","realDelete");
                formLayoutLogMap.put("interfaceName","batchCompletelyDeleteFormFieldTrash");
                formLayoutLogMap.put("sourceForm", formFieldTrash.getForm().getName());
                formLayoutLogMap.put("sourceType", "明细表");
                formLayoutLogMap.put("sourceTerminal",subFormNameMap.getOrDefault(formFieldTrash.getSourceFormId(),"明细表"));
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }

        // 更新完全删除标志
        for (FormFieldTrash formFieldTrash : result) {
            // Marks every row on the page, pulled-in columns included; batchUpdate below saves it.
            formFieldTrash.setDeleteType(2);
            formFieldTrash.setCompleteDeleter(employee);
        }
        // 批量更新
        batchUpdate(result, employee);

        return result;
    }



    /**
     * 通过trash的分页结果转易于前端交互的格式
     *
     * @param formTrashParam
     * @param employee
     * @return
     */
    @Override
    public Page<FormTrashDto> pageTrashConvertDto(FormTrashParam formTrashParam, SimpleEmployee employee) {
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)) {
            return new Page<>();
        }
        // The empty result page carries no counts or paging values.
        Page<FormTrashDto> page = new Page<>();
        Page<FormFieldTrash> formFieldTrashPage = pageFormFields(formTrashParam, employee);
        List<FormFieldTrash> result = formFieldTrashPage.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return page;
        }

        /**
         * 数据转换
         */
        Set<Long> employeeIds = new HashSet<>();
        Set<Long> subFormList = new HashSet<>();
        List<Form> formList = new ArrayList<>();
        List<FormField> formFieldList = new ArrayList<>();
        List<Long> formTableIds = new ArrayList<>();
        for (FormFieldTrash formFieldTrash : result) {
            if (formFieldTrash.getCreator() != null && formFieldTrash.getCreator().getId() != null) {
                employeeIds.add(formFieldTrash.getCreator().getId());
            }
            if (formFieldTrash.getCompleteDeleter() != null && formFieldTrash.getCompleteDeleter().getId() != null) {
                employeeIds.add(formFieldTrash.getCompleteDeleter().getId());
            }
            Form form = formFieldTrash.getForm();
            if (form != null) {
                formList.add(form);
                if (form.getOperator() != null) {
                    employeeIds.add(form.getOperator().getId());
                }
            }
            FormField field = formFieldTrash.getField();
            if (field != null) {
                formFieldList.add(field);
                if (field.getOperator() != null) {
                    employeeIds.add(field.getOperator().getId());
                }
                // Outside the main form, a field's describe holds a form-table id; Long.valueOf
                // throws if it is not numeric.
                if (StringUtils.isNotEmpty(field.getDescribe())
                    && !(form != null && Objects.equals(form.getId(), formFieldTrash.getSourceFormId()))) {
                    formTableIds.add(Long.valueOf(field.getDescribe()));
                }
            }
            if (formFieldTrash.getSourceFormId() != null) {
                subFormList.add(formFieldTrash.getSourceFormId());
            }
        }

        // 普通表（属于明细表子表）
        Map<Long, FormTable> formTablesMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formTableIds)) {
            List<FormTable> formTables = formTableService.listFormTableByIds(formTableIds, employee);
            if (CollectionUtils.isNotEmpty(formTables)) {
                // 过滤掉非明细表的普通表
                formTables = formTables.stream().filter(t -> t.getTableType() == FormTableType.SUBSIDIARY)
                    .collect(Collectors.toList());
                // 国际化处理
                FormTableI18nUtil.dealFormTableI18n(formTables, employee);
                formTablesMap = FormUtils.listObjToMapKey(formTables, Long.class, IdEntity::getId);
            }
        }

        List<SubForm> subForms = subFormService.listSubFormByIds(new ArrayList<>(subFormList), employee);
        FormI18NUtils.dealSubFormI18n(subForms, employee);
        FormI18NUtils.dealFormI18n(formList, employee);
        FormI18NUtils.dealFieldI18n(formFieldList, employee);
        Map<Long, SubForm> subFormMap = FormUtils.listObjToMapKey(subForms, Long.class, IdEntity::getId);

        List<SimpleEmployee> employees = commonEmployeeService.queryByIds(new ArrayList<>(employeeIds), employee.getTenantKey());
        Map<Long,SimpleEmployee> employeeMap = FormUtils.listObjToMapKey(employees, Long.class, IdEntity::getId);

        List<FormTrashDto> formTrashDtos = new ArrayList<>();
        for (FormFieldTrash formFieldTrash : result) {
            if (formFieldTrash.getCreator() != null && formFieldTrash.getCreator().getId() != null) {
                if (employeeMap.containsKey(formFieldTrash.getCreator().getId())) {
                    // Each employee reference is replaced by the loaded employee, converted by
                    // convertSimpleEmployee; ids that were not loaded keep the original object.
                    formFieldTrash.setCreator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formFieldTrash.getCreator().getId())));
                }
            }
            if (formFieldTrash.getCompleteDeleter() != null && formFieldTrash.getCompleteDeleter().getId() != null) {
                if (employeeMap.containsKey(formFieldTrash.getCompleteDeleter().getId())) {
                    formFieldTrash.setCompleteDeleter(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formFieldTrash.getCompleteDeleter().getId())));
                }
            }
            if (formFieldTrash.getForm() != null && formFieldTrash.getForm().getOperator() != null && formFieldTrash.getForm().getOperator().getId() != null) {
                if (employeeMap.containsKey(formFieldTrash.getForm().getOperator().getId())) {
                    formFieldTrash.getForm().setOperator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formFieldTrash.getForm().getOperator().getId())));
                }
            }
            if (formFieldTrash.getField() != null && formFieldTrash.getField().getOperator() != null && formFieldTrash.getField().getOperator().getId() != null) {
                if (employeeMap.containsKey(formFieldTrash.getField().getOperator().getId())) {
                    formFieldTrash.getField().setOperator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formFieldTrash.getField().getOperator().getId())));
                }
            }
            FormTrashDto formTrashDto = new FormTrashDto();
            formTrashDto.setId(formFieldTrash.getId());
            formTrashDto.setTenantKey(formFieldTrash.getTenantKey());
            formTrashDto.setForm(formFieldTrash.getForm());
            formTrashDto.setField(formFieldTrash.getField());
            SimpleEmployee creator = formFieldTrash.getCreator();
            // Every row needs a creator here, since its id is read without a check. The row's
            // creator and create time stand for the deleter and the delete time, because the row
            // is created at deletion.
            formTrashDto.setDeleter(FormUser.createFormUser(creator.getId(), creator.getTenantKey(), creator.getUsername()));
            formTrashDto.setDeleteTime(formFieldTrash.getCreateTime());

            // Source name: the main-table label when the row belongs to the main form; "main
            // label.tableName" when describe points at a subsidiary table; otherwise the
            // detail-table title. Example: sourceFormId 25 with an empty describe gives the title
            // of detail table 25, and no match leaves it null.
            if (formFieldTrash.getForm() != null && Objects.equals(formFieldTrash.getForm().getId(), formFieldTrash.getSourceFormId())) {
                formTrashDto.setSourceFormName(SystemEnv.getHtmlLabelName(120391L, "主表"));
            } else if (StringUtils.isNotEmpty(formFieldTrash.getField().getDescribe()) && formTablesMap.containsKey(Long.valueOf(formFieldTrash.getField().getDescribe()))) {
                formTrashDto.setSourceFormName(SystemEnv.getHtmlLabelName(120391L, "主表") + "." + formTablesMap.get(Long.valueOf(formFieldTrash.getField().getDescribe())).getTableName());
            } else if (formFieldTrash.getSourceFormId() != null && subFormMap.containsKey(formFieldTrash.getSourceFormId())) {
                formTrashDto.setSourceFormName(subFormMap.get(formFieldTrash.getSourceFormId()).getTitle());
            }
            if (formTrashDto.getField() != null) {
                FormField field = formTrashDto.getField();
                if (StringUtils.isNotBlank(field.getOtherProperties())) {
                    // For complex components, dataKey and columnName are copied out of the JSON
                    // before it is cleared.
                    if (ComponentConfig.isComPlexComponent(field.getComponentKey())) {
                        JSONObject otherProperties = JSONObject.parseObject(field.getOtherProperties());
                        // 给 DataKey赋值
                        field.setDataKey(otherProperties.getString("dataKey"));
                        // 给 ColumnName 赋值
                        field.setColumnName(otherProperties.getString("columnName"));
                    }
                }
                // 减少字段传输大小 置空 json
                field.setOtherProperties("{}");
                formTrashDto.setField(field);
            }
            formTrashDtos.add(formTrashDto);
        }

        //回填page
        page.setResult(formTrashDtos);
        page.setHasNext(formFieldTrashPage.isHasNext());
        page.setAutoCount(formFieldTrashPage.isAutoCount());
        page.setTotalCount(formFieldTrashPage.getTotalCount());
        page.setPageNo(formFieldTrashPage.getPageNo());
        page.setPageSize(formFieldTrashPage.getPageSize());

        return page;
    }

    /**
     * Removes the trash rows of the given forms in one DAO call; a null or empty list does
     * nothing.
     */
    @Override
    public void batchDeleteByFormIds(List<Long> formIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formIds)) {
            return;
        }
        formFieldTrashDao.batchDeleteByFormIds(formIds, employee);
    }

    /**
     * 判断表单下是否需要同步字段垃圾桶中的数据
     *
     * @param formId
     * @param employee
     * @return
     */
    @Override
    public boolean queryNeedSyncHistory(Long formId, SimpleEmployee employee) {
        // Uses the same guard and query as syncHistoryToTrash, so true means a sync would find
        // rows to add.
        if (formId == null || employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            return false;
        }
        // 查询历史条数
        List<FormFieldTrash> formFieldTrashes = formFieldTrashDao.queryNeedSyncHistory(formId, employee.getTenantKey());
        if (CollectionUtils.isEmpty(formFieldTrashes)) {
            return false;
        }
        return true;
    }

    /**
     * 初始化查询所有历史
     * @param formIds
     * @param employee
     * @return
     */
    @Override
    public Map<String, List<FieldTrashInstaller>> queryNeedSyncHistoryForInstaller(List<Long> formIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formIds)) {
            // Returns the shared immutable empty map, so callers must not add to the result.
            return MapUtils.EMPTY_MAP;
        }
        // The id list is split by the inherited listPartitions and the DAO runs once per
        // partition; the cast requires each partition to be an ArrayList.
        List<FieldTrashInstaller> fieldTrashInstallers = listPartitions(new ArrayList<>(formIds),
                                                                        partition -> formFieldTrashDao.queryNeedSyncHistoryForInstaller(
                                                                                (ArrayList<Long>) partition, employee.getTenantKey()));
        if (CollectionUtils.isEmpty(fieldTrashInstallers)) {
            return MapUtils.EMPTY_MAP;
        }
        // Groups the rows by table name; Collectors.groupingBy throws on a null table name.
        return fieldTrashInstallers.stream().collect(Collectors.groupingBy(FieldTrashInstaller::getTableName));
    }
}
