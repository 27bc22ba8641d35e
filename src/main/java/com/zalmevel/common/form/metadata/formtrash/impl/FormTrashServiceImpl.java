/*
 * Keeps a recycle bin of forms: it adds forms to the bin, pages through entries, restores them and
 * purges them for good. pageForms, restore, purge and DTO paging first call
 * FormTrashCommonUtil.checkParams, and they read trash rows through pageForms, which sets the
 * tenant key, the order and the modules on the param before the DAO fills the page. Each entry's
 * state lives in deleteType: 0 when added, 4 after restore, 2 after a complete delete. Every
 * change writes a log entry through FormTrashCommonUtil.addFormTrashLog and is saved through the
 * inherited batchInsert or batchUpdate. Purging runs in batches of CommonUtils.getBatchSize, and
 * each batch re-queries the bin before it deletes forms, fields and layout parts.
 */
package com.zalmevel.common.form.metadata.formtrash.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.formtrash.FormTrashDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashService;
import com.zalmevel.common.form.metadata.formtrash.FormLayoutTrashService;
import com.zalmevel.common.form.metadata.formtrash.FormTrash;
import com.zalmevel.common.form.metadata.formtrash.FormTrashDao;
import com.zalmevel.common.form.metadata.formtrash.FormTrashService;
import com.zalmevel.common.form.metadata.formtrash.log.FormTrashCommonUtil;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as the Spring bean "formTrashService"; getEntityDao hands formTrashDao to the
 * BaseOpenEntityService base class, whose batchInsert and batchUpdate this class uses.
 */
@Service("formTrashService")
public class FormTrashServiceImpl extends BaseOpenEntityService<FormTrash> implements FormTrashService {

    private static final Logger logger = LoggerFactory.getLogger(FormTrashServiceImpl.class);

    @Resource
    private FormTrashDao formTrashDao;

    @Resource
    private FormService formService;

    @Resource
    private SubFormService subFormService;

    @Resource
    private FormTableService formTableService;

    @Resource
    private HrmCommonEmployeeService commonEmployeeService;

    @Resource
    @Qualifier("formFieldTrashService")
    private FormFieldTrashService formFieldTrashService;

    @Resource
    private FormLayoutTrashService formLayoutTrashService;


    @Override
    public EntityDao<FormTrash> getEntityDao() {
        return formTrashDao;
    }

    @Override
    public Page<FormTrash> pageForms(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // 检查参数
        Boolean checkFail = FormTrashCommonUtil.checkParams(formTrashParam, employee);
        if (checkFail) {
            return new Page<>();
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        // 处理排序
        FormTrashCommonUtil.buildOrderData(formTrashParam);
        // CREATE_TIME DESC is used only when buildOrderData leaves the order blank.
        if (StringUtils.isBlank(formTrashParam.getTrashSearchEntity().getOrderData())) {
            formTrashParam.getTrashSearchEntity().setOrderData(" CREATE_TIME DESC ");
        }
        // Page number and size come from the param; restore and purge set page 1 and a size equal
        // to their id count, so one page holds every requested row.
        Page<FormTrash> page = new Page<FormTrash>(formTrashParam.getPageNo(), formTrashParam.getPageSize());
        // 处理模块
        FormTrashCommonUtil.getRealFormModules(formTrashParam);
        // The DAO writes its rows into the page passed in rather than returning them, so callers
        // read page.getResult.
        formTrashDao.pageFormTrashs(formTrashParam, page);
        return page;
    }

    @Override
    @Transactional
    public void batchAddForms(List<Long> formIds, SimpleEmployee employee) {
        // 批量获取待删除的表单信息
        List<Form> formList = formService.batchQueryForms(formIds, true);
        if (CollectionUtils.isEmpty(formList)) {
            return;
        }
        try {

            // 根据formId获取回收站信息,去重
            List<FormTrash> formTrashs = formTrashDao.listByFormIds(formList.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);

            // 回收站已存在的要去除 ，防止重复插入
            if (CollectionUtils.isNotEmpty(formTrashs)) {
                // Maps each existing bin entry to its form id; for example, formIds [1,2,3] with
                // form 2 already in the bin leaves formIds as [1,3].
                List<Long> collect = formTrashs.stream().map(t -> t.getForm().getId()).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(collect)) {
                    formIds.removeAll(collect);
                }
            }

            // When every form is already in the bin, nothing is inserted or logged.
            if (CollectionUtils.isEmpty(formIds)) {
                return;
            }
            // If the employee has no tenant, it takes the first loaded form's tenant; this changes
            // the employee object the caller passed in.
            if (StringUtils.isEmpty(employee.getTenantKey())) {
                employee.setTenantKey(formList.get(0).getTenantKey());
            }
            List<FormTrash> formTrashList = new ArrayList<>();
            // Loops over the forms that loaded rather than the raw ids, so an id with no loaded
            // form gets no entry.
            for (Form form : formList) {
                // 已在回收站中的表单跳过
                if (!formIds.contains(form.getId())) {
                    continue;
                }
                FormTrash formTrash = new FormTrash();
                formTrash.setId(IdGenerator.generate());
                formTrash.setCreateTime(new Date());
                formTrash.setUpdateTime(new Date());
                formTrash.setCreator(employee);
                // 0 marks a fresh bin entry; restore later sets 4 and a purge sets 2.
                formTrash.setDeleteType(0);
                formTrash.setTenantKey(employee.getTenantKey());
                formTrash.setForm(form);
                formTrashList.add(formTrash);

                // Every log map in this class has this shape; only operateType and interfaceName
                // differ between add, restore and purge.
                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", form.getId().toString());
                formLayoutLogMap.put("targetId", form.getId().toString());
                formLayoutLogMap.put("targetName", form.getName());
                formLayoutLogMap.put("groupName", "form");
                formLayoutLogMap.put("operateType", "deleteTrash");
                formLayoutLogMap.put("interfaceName", "batchAddFormTrashByList");
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }

            // All new rows go in one insert after the loop, so a failure while building them
            // leaves nothing inserted.
            batchInsert(formTrashList, employee);

        } catch (Exception e) {
            // Only logs the id list and rethrows; the try body throws no checked exception, so the
            // rethrow needs no throws clause and the transaction sees the original runtime
            // exception.
            logger.error("批量添加表单到回收站失败 batchAddForms error" + JSON.toJSONString(formIds), e);
            throw e;
        }

    }


    @Override
    public List<FormTrash> batchRestoreForms(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // 检查参数
        Boolean checkFail = FormTrashCommonUtil.checkParams(formTrashParam, employee);
        if (checkFail) {
            return null;
        }

        int size = 0;
        // The page size comes from the trash ids when present, else from the search entity's form
        // ids.
        if (CollectionUtils.isNotEmpty(formTrashParam.getIds())) {
            size = formTrashParam.getIds().size();
        } else if (CollectionUtils.isNotEmpty(formTrashParam.getTrashSearchEntity().getFormIds())) {
            size = formTrashParam.getTrashSearchEntity().getFormIds().size();
        }
        if (size == 0) {
            return null;
        }


        formTrashParam.setTenantKey(employee.getTenantKey());
        // One page sized to the request, e.g. 3 ids gives pageNo 1 and pageSize 3, so every
        // selected row is fetched in a single query.
        formTrashParam.setPageNo(1);
        formTrashParam.setPageSize(size);

        // 获取待恢复的回收站数据
        Page<FormTrash> page = pageForms(formTrashParam, employee);
        List<FormTrash> formTrashList = page.getResult();

        if (CollectionUtils.isEmpty(formTrashList)) {
            return null;
        }

        List<Long> formTableIds = new ArrayList<>();
        for (FormTrash formTrash : formTrashList) {
            Form form = formTrash.getForm();
            if (form != null) {
                // Adds a suffix of the localized label plus the form id, e.g. form 42 named Leave
                // becomes Leave(<label>42); the contains check stops a second restore from adding
                // it twice.
                String newName = "(" + SystemEnv.getHtmlLabelName(265303L, "恢复") + form.getId() + ")";
                if (!form.getName().contains(newName)) {
                    form.setName(form.getName() + newName);
                }
                form.setTenantKey(employee.getTenantKey());
                // The limit is applied after the suffix is added, so a long name can lose the end
                // of its suffix.
                if (StringUtils.isNotEmpty(form.getName()) && form.getName().length() > 100) {
                    form.setName(form.getName().substring(0, 100));
                }
                // The form row is restored before its table ids are gathered, one form at a time.
                formService.recoveryForm(form);
                // 注意判断是否为物理表 若是，则将所有物理表单状态恢复
                if (form.isPhysicalTable()) {
                    formTableIds.add(form.getId());
                }

                // 获取该表单的附属表单并恢复
                List<SubForm> subFormList = subFormService.getSubFormListbyFormId(form.getId(), 0, employee);
                formTableIds.addAll(subFormList.stream().map(IdEntity::getId).collect(Collectors.toList()));
            }
        }

        // One batched call restores the tables of all forms gathered above, scoped to the
        // employee's tenant.
        if (CollectionUtils.isNotEmpty(formTableIds)) {
            formTableService.batchRestoreByFormIds(formTableIds, employee.getTenantKey());
        }

        // 将回收站中的状态修改为4(已恢复）
        for (FormTrash trash : formTrashList) {
            trash.setDeleteType(4);
            Form form = trash.getForm();
            if (form != null) {

                Map<String, String> formLayoutLogMap = new HashMap<>();
                formLayoutLogMap.put("formId", form.getId().toString());
                formLayoutLogMap.put("targetId", form.getId().toString());
                formLayoutLogMap.put("targetName", form.getName());
                formLayoutLogMap.put("groupName", "form");
                formLayoutLogMap.put("operateType", "restore");
                formLayoutLogMap.put("interfaceName", "batchRestoreFormTrash");
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }
        batchUpdate(formTrashList, employee);
        return formTrashList;
    }


    @Override
    public List<FormTrash> batchCompletelyDeleteForms(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // 检查参数
        Boolean checkFail = FormTrashCommonUtil.checkParams(formTrashParam, employee);
        if (checkFail) {
            return null;
        }

        List<Long> ids = formTrashParam.getIds();

        // 若id空，代表该页无待删除表单
        if (CollectionUtils.isEmpty(ids) && CollectionUtils.isEmpty(formTrashParam.getTrashSearchEntity().getFormIds())) {
            return new ArrayList<>();
        }

        List<FormTrash> formTrasheList = new ArrayList<>();
        formTrashParam.setTenantKey(employee.getTenantKey());
        // 全部清空
        if (ids != null && ids.size() == 1 && ids.get(0) == 0) {
            // Each pass reads page 1 again and stops only on an empty result, so the loop ends
            // only if rows marked 2 by the last pass no longer match this param's query.
            while (true) {
                // Both id filters are cleared so the query is not limited to the 0 signal.
                formTrashParam.setIds(null);
                formTrashParam.getTrashSearchEntity().setFormIds(null);
                formTrashParam.setPageNo(1);
                formTrashParam.setPageSize(CommonUtils.getBatchSize());

                List<FormTrash> formTrashes = batchCompletelyDeleteFormTrashOnce(formTrashParam, employee);
                if (CollectionUtils.isEmpty(formTrashes)) {
                    break;
                }
                formTrasheList.addAll(formTrashes);
            }

        } else {
            List<FormTrashParam> params = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(formTrashParam.getIds())) {
                // Lists.partition splits e.g. 250 ids at batch size 100 into 100, 100 and 50; each
                // slice gets its own serialized deep copy, so setting ids on one clone leaves the
                // others alone.
                List<List<Long>> partition = Lists.partition(formTrashParam.getIds(), CommonUtils.getBatchSize());
                for (List<Long> longs : partition) {
                    FormTrashParam clone = SerializationUtils.clone(formTrashParam);
                    clone.setIds(longs);
                    params.add(clone);
                }
            } else if (CollectionUtils.isNotEmpty(formTrashParam.getTrashSearchEntity().getFormIds())) {
                // With no trash ids the form ids are split instead, and each clone's search entity
                // gets its slice.
                List<List<Long>> partition = Lists.partition(formTrashParam.getTrashSearchEntity().getFormIds(),CommonUtils.getBatchSize());
                for (List<Long> longs : partition) {
                    FormTrashParam clone = SerializationUtils.clone(formTrashParam);
                    clone.getTrashSearchEntity().setFormIds(longs);
                    params.add(clone);
                }
            }
            for (FormTrashParam param : params) {
                param.setPageNo(1);
                // Page 1 sized to the slice returns the whole batch in one query.
                param.setPageSize(CollectionUtils.isNotEmpty(param.getIds()) ? param.getIds().size() : param.getTrashSearchEntity().getFormIds().size());
                List<FormTrash> formTrashes = batchCompletelyDeleteFormTrashOnce(param, employee);
                if (CollectionUtils.isNotEmpty(formTrashes)) {
                    formTrasheList.addAll(formTrashes);
                }

            }
        }

       return formTrasheList;
    }

    /**
     * Purges one page of bin rows: it gathers their distinct form ids, deletes the forms, their
     * fields and their layout parts, then marks each row 2 with the deleter and saves them; the
     * page result it returns, empty or not, drives the caller's loop.
     */
    private List<FormTrash> batchCompletelyDeleteFormTrashOnce(FormTrashParam formTrashParam, SimpleEmployee employee) {
        Page<FormTrash> page = this.pageForms(formTrashParam, employee);
        List<FormTrash> formTrashList = page.getResult();
        Set<Long> formIds = new HashSet<>();
        if (CollectionUtils.isNotEmpty(formTrashList)) {
            // The Set removes repeats when several bin rows point to the same form.
            formIds.addAll(formTrashList.stream().map(t -> t.getForm().getId()).collect(Collectors.toList()));
        }

        // Deletes happen in a fixed order: forms first, then fields, then layout parts; nothing is
        // deleted when the page is empty.
        if (CollectionUtils.isNotEmpty(formIds)) {
            // 删除表单
            formService.batchCompletelyDeleteForms(new ArrayList<>(formIds), employee);
            // 删除表单字段
            formFieldTrashService.batchDeleteByFormIds(new ArrayList<>(formIds), employee);
            //删除 表单布局组件
            formLayoutTrashService.batchDeleteByFormIds(new ArrayList<>(formIds), employee);
        }

        if (CollectionUtils.isNotEmpty(formTrashList)) {
            for (FormTrash formTrash : formTrashList) {
                // 2 marks a complete delete, and the purging employee is stored as
                // completeDeleter.
                formTrash.setDeleteType(2);
                formTrash.setCompleteDeleter(employee);
                Form form = formTrash.getForm();
                if (form != null) {
                    Map<String, String> formLayoutLogMap = new HashMap<>();
                    formLayoutLogMap.put("formId", form.getId().toString());
                    formLayoutLogMap.put("targetId", form.getId().toString());
                    formLayoutLogMap.put("targetName", form.getName());
                    formLayoutLogMap.put("groupName", "form");
                    formLayoutLogMap.put("operateType", "realDelete");
                    formLayoutLogMap.put("interfaceName", "batchCompletelyDeleteFormTrash");
                    FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
                }
            }
            // 修改回收站状态为'完全删除'
            batchUpdate(formTrashList, employee);
        }

        // Returns the same list that was just marked and updated.
        return page.getResult();
    }

    @Override
    public Page<FormTrashDto> pageTrashConvertDto(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // 检查参数
        Boolean checkFail = FormTrashCommonUtil.checkParams(formTrashParam, employee);
        if (checkFail) {
            return null;
        }
        Page<FormTrashDto> page = new Page<>();
        Page<FormTrash> formTrashPage = pageForms(formTrashParam, employee);
        List<FormTrash> result = formTrashPage.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return page;
        }
        // convert employee 拆装
        Set<Long> employeeIds = new HashSet<>();
        List<Form> formList = new ArrayList<>();
        for (FormTrash formTrash : result) {
            if (formTrash.getCreator() != null && formTrash.getCreator().getId() != null) {
                employeeIds.add(formTrash.getCreator().getId());
            }
            if (formTrash.getCompleteDeleter() != null && formTrash.getCompleteDeleter().getId() != null) {
                employeeIds.add(formTrash.getCompleteDeleter().getId());
            }

            if (formTrash.getForm() != null) {
                formList.add(formTrash.getForm());
                if (formTrash.getForm().getOperator() != null && formTrash.getForm().getOperator().getId() != null) {
                    employeeIds.add(formTrash.getForm().getOperator().getId());
                }
            }
        }
        // dealFormI18n gets the same Form objects the trash rows hold, so whatever it sets shows
        // up in the DTOs.
        FormI18NUtils.dealFormI18n(formList, employee);
        List<SimpleEmployee> employees = commonEmployeeService.queryByIds(new ArrayList<>(employeeIds), employee.getTenantKey());
        // Ids the query did not return keep their original employee reference in the loop below.
        Map<Long, SimpleEmployee> employeeMap = FormUtils.listObjToMapKey(employees, Long.class, item -> item.getId());
        List<FormTrashDto> formTrashDtoList = new ArrayList<>();

        for (FormTrash formTrash : result) {
            if (formTrash.getCreator() != null && formTrash.getCreator().getId() != null && employeeMap.containsKey(formTrash.getCreator().getId())) {
                formTrash.setCreator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formTrash.getCreator().getId())));
            }
            if (formTrash.getCompleteDeleter() != null && formTrash.getCompleteDeleter().getId() != null && employeeMap.containsKey(formTrash.getCompleteDeleter().getId())) {
                formTrash.setCompleteDeleter(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formTrash.getCompleteDeleter().getId())));
            }
            if (formTrash.getForm() != null && formTrash.getForm().getOperator() != null && formTrash.getForm().getOperator().getId() != null && employeeMap.containsKey(formTrash.getForm().getOperator().getId())) {
                formTrash.getForm().setOperator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formTrash.getForm().getOperator().getId())));
            }

            FormTrashDto formTrashDto = new FormTrashDto();
            formTrashDto.setId(formTrash.getId());
            formTrashDto.setTenantKey(formTrash.getTenantKey());

            // The DTO's deleter is the entry's creator (whoever moved the form to the bin), and
            // its delete time is the entry's create time.
            SimpleEmployee creator = formTrash.getCreator();

            formTrashDto.setDeleter(FormUser.createFormUser(creator.getId(), formTrash.getTenantKey(), creator.getUsername()));
            formTrashDto.setDeleteTime(formTrash.getCreateTime());
            formTrashDto.setForm(formTrash.getForm());
            formTrashDtoList.add(formTrashDto);
        }
        // Paging fields are copied from the source page so the DTO page reports the same totals
        // and position.
        page.setResult(formTrashDtoList);
        page.setHasNext(formTrashPage.isHasNext());
        page.setAutoCount(formTrashPage.isAutoCount());
        page.setTotalCount(formTrashPage.getTotalCount());
        page.setPageNo(formTrashPage.getPageNo());
        page.setPageSize(formTrashPage.getPageSize());
        return page;
    }

}
