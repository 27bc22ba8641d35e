/*
 * Runs a recycle bin for form layouts. It lists trashed layouts and their forms, adds layouts to
 * the bin together with their already-deleted children, restores them, and marks them completely
 * deleted. Restore, complete deletion and the DTO page load trash records through pageFormLayouts,
 * change layout rows through FormLayoutMultipleService, and save trash rows with the inherited
 * batchInsert or batchUpdate. Each of these batch operations writes one trash log entry per
 * layout. The trash record's delete type is set to 0 on entry, 4 on restore and 2 on complete
 * deletion.
 */
package com.zalmevel.common.form.metadata.formtrash.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.formtrash.FormTrashDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.formtrash.FormLayoutTrash;
import com.zalmevel.common.form.metadata.formtrash.FormLayoutTrashDao;
import com.zalmevel.common.form.metadata.formtrash.FormLayoutTrashService;
import com.zalmevel.common.form.metadata.formtrash.log.FormTrashCommonUtil;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description:表单布局回收站service
 */
@Service("formLayoutTrashService")
public class FormLayoutTrashServiceImpl extends BaseOpenEntityService<FormLayoutTrash> implements FormLayoutTrashService {

    private static final Logger logger= LoggerFactory.getLogger(FormLayoutTrashServiceImpl.class);
    @Resource
    private FormService formService;
    /**
     * DAO behind both the inherited entity operations (through getEntityDao) and the custom paged
     * and batch queries in this class.
     */
    @Resource
    private FormLayoutTrashDao formLayoutTrashDao;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    /**
     * Used only by pageTrashConvertDto, to load every referenced employee in one query.
     */
    @Resource
    private HrmCommonEmployeeService commonEmployeeService;
    /**
     * Used only to supply the delete-type value written to layout rows during complete deletion.
     */
    @Resource
    private FormCommonBaseService formCommonBaseService;
    /**
     * Used only during restore, where the restored layouts' components are passed to
     * batchDeleteLayoutComps.
     */
    @Resource
    private LayoutComponentService layoutComponentService;

    /**
     * Supplies the layout trash DAO to the inherited base service.
     */
    @Override
    public EntityDao<FormLayoutTrash> getEntityDao() {
        return formLayoutTrashDao;
    }


    /**
     * Returns an empty page when checkParams reports a problem (returns true). Otherwise it
     * resolves the modules, lets the DAO fill the page and translates the form names for the
     * caller.
     */
    @Override
    public Page<Form> pageRelateForms(FormTrashParam formTrashParam, SimpleEmployee employee) {
        if (FormTrashCommonUtil.checkParams(formTrashParam, employee)){
            return new Page<>();
        }

        Page<Form> page = new Page<>(formTrashParam.getPageNo(), formTrashParam.getPageSize());
        // The tenant key always comes from the employee and overrides anything the caller put in
        // the parameter.
        formTrashParam.setTenantKey(employee.getTenantKey());
        // 查询所有组件涉及到的模块
        FormTrashCommonUtil.getRealFormModules(formTrashParam);
        // The DAO writes its results into the passed page rather than returning them.
        formLayoutTrashDao.pageRelateForms(formTrashParam, page);
        // 处理国际化翻译
        FormI18NUtils.dealFormI18n(page.getResult(), employee);
        return page;
    }

    /**
     * Shared loader for trash records. Restore, complete deletion and the DTO page all go through
     * it, so any change to its filtering or ordering affects all of them.
     */
    @Override
    public Page<FormLayoutTrash> pageFormLayouts(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // 参数非空校验
        if (FormTrashCommonUtil.checkParams(formTrashParam,employee)){
            return new Page<>();
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        // 构建排序方式(多字段排序)
        FormTrashCommonUtil.buildOrderData(formTrashParam);
        // Falls back to newest-first by creation time when buildOrderData leaves no order.
        if (StringUtils.isEmpty(formTrashParam.getTrashSearchEntity().getOrderData())) {
            formTrashParam.getTrashSearchEntity().setOrderData(" CREATE_TIME DESC ");
        }

        Page<FormLayoutTrash> page = new Page<>(formTrashParam.getPageNo(), formTrashParam.getPageSize());
        // 查询所有组件涉及到的模块
        FormTrashCommonUtil.getRealFormModules(formTrashParam);
        formLayoutTrashDao.pageFormLayouts(formTrashParam, page);
        return page;
    }

    @Override
    @Transactional
    public void batchAddFormLayouts(List<Long> layoutMultiIds, SimpleEmployee employee) {
        // Any exception is caught and logged at info level only, so the caller never sees a
        // failure.
        try {
            batchAddFormLayoutsByType(layoutMultiIds, "deleteTrash", employee);
        } catch (Exception e) {
            if(logger.isInfoEnabled()){
                logger.info("批量添加布局到回收站失败 batchAddFormLayouts error" + JSON.toJSONString(layoutMultiIds), e);
            }
        }
    }

    /**
     * 批量添加布局到回收站，不处理组件内容
     * @param layoutMultiIds 布局ID
     * @param operateType 操作类型
     * @param employee employee
     */
    private void batchAddFormLayoutsByType(List<Long> layoutMultiIds, String operateType,SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(layoutMultiIds)) {
            return;
        }
        // The form is taken from the first queried layout, so all ids in one call should belong to
        // one form. Every log entry below uses this form's id and name.
        List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleService.batchQuery(layoutMultiIds, employee);
        if (CollectionUtils.isEmpty(formLayoutMultiples)) {
            return;
        }
        Form form = formService.getById(formLayoutMultiples.get(0).getForm().getId(), employee);
        // Nothing is added when the form is missing or flagged deleted.
        if (form == null || form.isDelete()) {
            return;
        }
        // 查询所有子级
        FormLayoutMultipleSearchEntity childSearchEntity = new FormLayoutMultipleSearchEntity();
        // Children of the given layouts that already carry isDelete 1 are pulled in, so they enter
        // the bin along with their parents.
        childSearchEntity.setFormId(form.getId());
        childSearchEntity.setIsDelete(1);
        childSearchEntity.setParentIds(layoutMultiIds);
        List<FormLayoutMultiple> childMultipleList = formLayoutMultipleService.listEntityByParentIdList(childSearchEntity, employee);
        if (CollectionUtils.isNotEmpty(childMultipleList)) {
            formLayoutMultiples.addAll(childMultipleList);
        }
        // Layouts that already have a trash record are dropped, so a second call with the same ids
        // inserts nothing. Example: layouts 10 and 11, with a record already existing for 11,
        // leave only 10.
        List<FormLayoutTrash> layoutTrashes = batchQueryByLayoutIds(formLayoutMultiples.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);
        Set<Long> existIds = layoutTrashes.stream().map(t -> t.getLayout().getId()).collect(Collectors.toSet());
        // 过滤掉已存在的布局
        List<FormLayoutMultiple> filteredFormLayoutMultiples = formLayoutMultiples.stream().filter(formLayoutMultiple -> !existIds.contains(formLayoutMultiple.getId())).collect(Collectors.toList());
        // The list is refilled in place with the remaining layouts; the loop below iterates this
        // list.
        formLayoutMultiples.clear();
        formLayoutMultiples.addAll(filteredFormLayoutMultiples);
        List<FormLayoutTrash> formLayoutTrashes = new ArrayList<>();
        // 更新回收站信息
        for (FormLayoutMultiple formLayoutMultiple : formLayoutMultiples) {
            FormLayoutTrash formLayoutTrash = new FormLayoutTrash();
            // Each record gets a freshly generated id and deleteType 0. The creator is the acting
            // employee, whom pageTrashConvertDto later reports as the deleter.
            formLayoutTrash.setId(IdGenerator.generate());
            formLayoutTrash.setCreateTime(new Date());
            formLayoutTrash.setUpdateTime(new Date());
            formLayoutTrash.setCreator(employee);
            formLayoutTrash.setDeleteType(0);
            formLayoutTrash.setTenantKey(employee.getTenantKey());
            formLayoutTrash.setForm(formLayoutMultiple.getForm());
            formLayoutTrash.setLayout(formLayoutMultiple);
            formLayoutTrashes.add(formLayoutTrash);
            // 日志打印
            Map<String, String> formLayoutLogMap = new java.util.HashMap<>();
            formLayoutLogMap.put("formId", form.getId().toString());
            formLayoutLogMap.put("targetId", formLayoutMultiple.getId().toString());
            formLayoutLogMap.put("targetName", formLayoutMultiple.getName());
            formLayoutLogMap.put("groupName", "layout");
            formLayoutLogMap.put("operateType", operateType);
            formLayoutLogMap.put("interfaceName", "batchAddFormLayoutTrashs");
            formLayoutLogMap.put("sourceForm", form.getName());
            // Any layout type other than FLOW is logged as a table layout, and any terminal other
            // than PC as mobile.
            formLayoutLogMap.put("sourceType", formLayoutMultiple.getLayoutType() == LayoutType.FLOW ? "流式布局" : "表格式布局");
            formLayoutLogMap.put("sourceTerminal", formLayoutMultiple.getTerminalType() == TerminalType.PC ? "PC端布局" : "移动端布局");
            FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
        }
        // All new records are saved in a single batch insert after the loop.
        batchInsert(formLayoutTrashes, employee);
    }

    @Override
    @Transactional
    public List<FormLayoutTrash> batchRestoreFormLayouts(FormTrashParam formTrashParam, SimpleEmployee employee) {
        // Returns null, not an empty list, when the checks fail or no ids are given. An empty
        // query result is returned as is.
        if (FormTrashCommonUtil.checkParams(formTrashParam,employee)) {
            return null;
        }
        List<Long> ids = formTrashParam.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        // Page 1 with a page size equal to the id count lets one query return up to one record per
        // requested id. Example: 3 ids give pageSize 3.
        formTrashParam.setPageNo(1);
        formTrashParam.setPageSize(ids.size());
        Page<FormLayoutTrash> page = pageFormLayouts(formTrashParam, employee);
        List<FormLayoutTrash> result = page.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        // Layout ids of the whole batch, so a child can be restored together with its parent.
        List<Long> layoutIds = result.stream().map(t -> t.getLayout().getId()).collect(Collectors.toList());
        // 循环检查是否满足条件
        for (FormLayoutTrash formLayoutTrash : result) {
            Form form = formLayoutTrash.getForm();
            FormLayoutMultiple layout = formLayoutTrash.getLayout();
            // Only records whose form is null or has allcount 0 pass this check. Any other record
            // aborts the whole batch with a FormException before anything is written.
            if (form == null || form.getAllcount() == 0) {
                // 检查父级状态
                if (layout.getParentId() != null && layout.getParentId() != 0L && !layoutIds.contains(layout.getParentId())) {
                    String errorMessage = "【" + layout.getName() + "】" + SystemEnv.getHtmlLabelName(277898L, "所在父级已被删除，无法还原");
                    List<FormLayoutTrash> layoutTrashes = batchQueryByLayoutIds(Collections.singletonList(layout.getParentId()), employee);
                    if (CollectionUtils.isNotEmpty(layoutTrashes)) {
                        FormLayoutMultiple byId = formLayoutMultipleService.getById(layoutTrashes.get(0).getLayout().getId(), employee);
                        if (byId != null) {
                            formLayoutMultipleService.i18nFormLayoutMultipleTrans(Collections.singletonList(byId), false, employee);
                            errorMessage = errorMessage + SystemEnv.getHtmlLabelName(277899L, "请先还原父级") + "【" + byId.getName() + "】";
                        }

                        throw new FormException(errorMessage);
                    }
                }
                continue;
            }
            // 国际化某些字段
            FormI18NUtils.dealFormI18n(Collections.singletonList(form), employee);
            formLayoutMultipleService.i18nFormLayoutMultipleTrans(Collections.singletonList(layout), false, employee);
            // 表单都已被删除，无法还原布局
            String errorMessage = "【" + layout.getName() + "】" + SystemEnv.getHtmlLabelName(266447L, "所在表单已被删除，无法还原");
            // When allcount is exactly 1, the message also asks the user to restore the named form
            // first.
            if (form.getAllcount() == 1) {
                errorMessage = errorMessage + "," + SystemEnv.getHtmlLabelName(266448L, "请先还原表单") + "【" + form.getName() + "】";
            }
            throw new FormException(errorMessage);
        }
        // Groups layout ids by form id, skipping records without a form or layout. Example:
        // layouts 1 and 2 of form A and layout 3 of form B give {A:[1,2], B:[3]}.
        Map<Long, List<Long>> formIdMap = result.stream().filter(t -> t.getForm() != null).filter(t -> t.getLayout() != null).collect(Collectors.groupingBy(t -> t.getForm().getId(), Collectors.mapping(t -> t.getLayout().getId(), Collectors.toList())));
        // 批量还原布局
        formIdMap.keySet().forEach(formId -> {
            // For each form, its layouts get deleteType 0, their layout components go through
            // batchDeleteLayoutComps, and the form cache is evicted.
            formLayoutMultipleService.batchUpdateDeleteType(formIdMap.get(formId), 0, employee);
            FormCompsOperateParam param = new FormCompsOperateParam.Builder().formId(formId).multipleLayoutIds(formIdMap.get(formId)).build();
            layoutComponentService.batchDeleteLayoutComps(param, employee);
            formService.deleteFormCache(formId, employee);
        });
        // 更新回收站信息
        for (FormLayoutTrash formLayoutTrash : result) {
            // Records without a layout are still marked restored; only their log entry is skipped.
            FormLayoutMultiple formLayoutMultiple = formLayoutTrash.getLayout();
            if (formLayoutMultiple != null) {
                // 日志打印
                Map<String, String> formLayoutLogMap = new java.util.HashMap<>();
                formLayoutLogMap.put("formId", formLayoutTrash.getForm().getId().toString());
                formLayoutLogMap.put("targetId", formLayoutMultiple.getId().toString());
                formLayoutLogMap.put("targetName", formLayoutMultiple.getName());
                formLayoutLogMap.put("groupName", "layout");
                formLayoutLogMap.put("operateType", "restore");
                formLayoutLogMap.put("interfaceName", "batchRestoreFormLayoutTrash");
                formLayoutLogMap.put("sourceForm", formLayoutTrash.getForm().getName());
                formLayoutLogMap.put("sourceType", formLayoutMultiple.getLayoutType() == LayoutType.FLOW ? "流式布局" : "表格式布局");
                formLayoutLogMap.put("sourceTerminal", formLayoutMultiple.getTerminalType() == TerminalType.PC ? "PC端布局" : "移动端布局");
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
            // Trash records are kept, marked with deleteType 4, rather than removed.
            formLayoutTrash.setDeleteType(4);
            formLayoutTrash.setUpdateTime(new Date());
        }
        batchUpdate(result, employee);
        return result;
    }

    /**
     * Requires a form id or a form id list before the shared checks run, and throws instead of
     * returning null. An id list holding only 0 means process everything matching the filters;
     * otherwise only the given ids are processed.
     */
    @Override
    public List<FormLayoutTrash> batchCompletelyDeleteFormLayouts(FormTrashParam formTrashParam, SimpleEmployee employee) {
        if (formTrashParam.getTrashSearchEntity().getFormId() == null&&CollectionUtils.isEmpty(formTrashParam.getTrashSearchEntity().getFormIds())){
            throw new FormException(SystemEnv.getHtmlLabelName(181400L, "表单ID 不能为空"));
        }
        // 参数检查
        if (FormTrashCommonUtil.checkParams(formTrashParam,employee)) {
            return null;
        }
        // 参数检查
        List<Long> ids = formTrashParam.getIds();
        // No ids gives an empty list, while failed checks give null.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        formTrashParam.setTenantKey(employee.getTenantKey());
        // 简单处理多次循环
        List<FormLayoutTrash> result = new ArrayList<>();

        // ID为0时按条件循环删除，否则按ID分组删除
        if (ids.size() == 1 && ids.get(0) == 0L) {
            // Each round clears the id filter and re-reads page 1 at batch size. The loop stops
            // when a round finds nothing or after 1000 rounds, so ending early depends on the
            // query no longer returning already-processed records.
            for (int times = 0; times < 1000; times++) {
                formTrashParam.setIds(null);
                formTrashParam.setPageNo(1);
                formTrashParam.setPageSize(CommonUtils.getBatchSize());
                List<FormLayoutTrash> formLayoutTrashes = batchCompletelyDeleteTrashOnce(formTrashParam, employee);
                if (CollectionUtils.isEmpty(formLayoutTrashes)) {
                    return result;
                }
                result.addAll(formLayoutTrashes);
            }
            return result;
        }
        // Explicit ids are split into chunks of the batch size, each queried with a page of
        // exactly its size. Example: with a batch size of 100, 250 ids run as 100, 100 and 50. The
        // caller's parameter is mutated, so afterwards its ids hold the last chunk.
        Lists.partition(ids, CommonUtils.getBatchSize()).forEach(longs -> {
            formTrashParam.setIds(longs);
            formTrashParam.setPageNo(1);
            formTrashParam.setPageSize(longs.size());
            List<FormLayoutTrash> formLayoutTrashes = batchCompletelyDeleteTrashOnce(formTrashParam, employee);
            if (CollectionUtils.isNotEmpty(formLayoutTrashes)) {
                result.addAll(formLayoutTrashes);
            }
        });
        return result;
    }

    /**
     * Runs one round of complete deletion: it loads a page, widens it with deleted children, marks
     * the layout and trash rows, and logs each layout. It returns null when the checks fail or
     * nothing is found, which both callers treat as empty.
     */
    private List<FormLayoutTrash> batchCompletelyDeleteTrashOnce(FormTrashParam formTrashParam,SimpleEmployee employee) {
        // 参数检查
        if (FormTrashCommonUtil.checkParams(formTrashParam,employee)) {
            return null;
        }

        // 分页查询
        Page<FormLayoutTrash> page = pageFormLayouts(formTrashParam, employee);
        List<FormLayoutTrash> result = page.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return null;
        }
        // 查询所有子级
        FormLayoutMultipleSearchEntity childSearchEntity = new FormLayoutMultipleSearchEntity();
        // The child lookup uses the first record's form id, so one round is expected to cover a
        // single form.
        childSearchEntity.setFormId(result.get(0).getForm().getId());
        childSearchEntity.setIsDelete(1);
        childSearchEntity.setParentIds(result.stream().map(t -> t.getLayout().getId()).collect(Collectors.toList()));
        List<FormLayoutMultiple> childMultipleList = formLayoutMultipleService.listEntityByParentIdList(childSearchEntity, employee);
        if (CollectionUtils.isNotEmpty(childMultipleList)) {
            // 合并子级
            FormTrashParam childParam = new FormTrashParam();
            // Children are loaded as trash records through a separate parameter, filtered only by
            // their layout ids.
            childParam.setPageNo(1);
            childParam.setPageSize(childMultipleList.size());
            childParam.getTrashSearchEntity().setLayoutIds(childMultipleList.stream().map(IdEntity::getId).collect(Collectors.toList()));
            // Merging can repeat a layout already in the page. Deduplication keeps the first
            // record per layout id and rebuilds the list from a HashMap's values, so the
            // creation-time order is lost.
            result.addAll(pageFormLayouts(childParam, employee).getResult());
            // 合并后去重
            result = result.stream().collect(Collectors.collectingAndThen(Collectors.toMap(t -> t.getLayout().getId(), Function.identity(), (existing, replacement) -> existing), map -> new java.util.ArrayList<>(map.values())));
        }
        // 更新布局的删除类型
        List<Long> formLayoutMultiples = result.stream().map(FormLayoutTrash::getLayout).filter(Objects::nonNull).map(IdEntity::getId).collect(Collectors.toList());
        // Layout rows receive the delete type supplied by formCommonBaseService, while the trash
        // records below get deleteType 2.
        formLayoutMultipleService.batchUpdateDeleteType(formLayoutMultiples, formCommonBaseService.getFormFieldDeleteTypeByNacos(), employee);
        for (FormLayoutTrash formLayoutTrash : result) {
            formLayoutTrash.setDeleteType(2);
            formLayoutTrash.setUpdateTime(new Date());
            // The acting employee is stored as the complete deleter; pageTrashConvertDto later
            // swaps in the looked-up employee.
            formLayoutTrash.setCompleteDeleter(employee);
            FormLayoutMultiple formLayoutMultiple = formLayoutTrash.getLayout();
            if (formLayoutMultiple != null) {
                // 日志打印
                Map<String, String> formLayoutLogMap = new java.util.HashMap<>();
                formLayoutLogMap.put("formId", formLayoutTrash.getForm().getId().toString());
                formLayoutLogMap.put("targetId", formLayoutMultiple.getId().toString());
                formLayoutLogMap.put("targetName", formLayoutMultiple.getName());
                formLayoutLogMap.put("groupName", "layout");
                formLayoutLogMap.put("operateType", "realDelete");
                formLayoutLogMap.put("interfaceName", "batchCompletelyDeleteFormLayoutTrash");
                formLayoutLogMap.put("sourceForm", formLayoutTrash.getForm().getName());
                formLayoutLogMap.put("sourceType", formLayoutMultiple.getLayoutType() == LayoutType.FLOW ? "流式布局" : "表格式布局");
                formLayoutLogMap.put("sourceTerminal", formLayoutMultiple.getTerminalType() == TerminalType.PC ? "PC端布局" : "移动端布局");
                FormTrashCommonUtil.addFormTrashLog(formLayoutLogMap, employee);
            }
        }

        // All trash records, children included, are saved in one batch update after logging.
        batchUpdate(result, employee);
        return result;
    }

    @Override
    public Page<FormTrashDto> pageTrashConvertDto(FormTrashParam formTrashParam, SimpleEmployee employee) {
        if (FormTrashCommonUtil.checkParams(formTrashParam,employee)){
            return new Page<>();
        }
        // The DTO page is built separately. When no records are found, it is returned without any
        // paging info copied.
        Page<FormTrashDto> page = new Page<>();
        Page<FormLayoutTrash> formLayoutTrashPage = pageFormLayouts(formTrashParam, employee);
        List<FormLayoutTrash> result = formLayoutTrashPage.getResult();
        if (CollectionUtils.isEmpty(result)) {
            return page;
        }
        // Collects every referenced employee id (creator, complete deleter, form operator, layout
        // operator) into a set, so one query loads each person once.
        Set<Long> employeeIds = new HashSet<>();
        List<FormLayoutMultiple> formLayoutMultiples = new ArrayList<>();
        List<Form> formList = new ArrayList<>();
        for (FormLayoutTrash formLayoutTrash : result) {
            if (formLayoutTrash.getCreator() != null && formLayoutTrash.getCreator().getId() != null) {
                employeeIds.add(formLayoutTrash.getCreator().getId());
            }
            if (formLayoutTrash.getCompleteDeleter() != null && formLayoutTrash.getCompleteDeleter().getId() != null) {
                employeeIds.add(formLayoutTrash.getCompleteDeleter().getId());
            }
            if (formLayoutTrash.getForm() != null&& formLayoutTrash.getForm().getOperator()!=null&& formLayoutTrash.getForm().getOperator().getId()!=null) {
                employeeIds.add(formLayoutTrash.getForm().getOperator().getId());
            }
            if (formLayoutTrash.getLayout() != null&& formLayoutTrash.getLayout().getOperator()!=null&& formLayoutTrash.getLayout().getOperator().getId()!=null) {
                employeeIds.add(formLayoutTrash.getLayout().getOperator().getId());
            }
            if (formLayoutTrash.getForm() != null) {
                formList.add(formLayoutTrash.getForm());
            }
            if (formLayoutTrash.getLayout() != null) {
                formLayoutMultiples.add(formLayoutTrash.getLayout());
            }
        }
        // 国际化翻译
        FormI18NUtils.dealFormI18n(formList, employee);
        // Forms and layouts are translated in place before they are copied into the DTOs.
        formLayoutMultipleService.i18nFormLayoutMultipleTrans(formLayoutMultiples, false, employee);
        // 查询所有相关人员信息
        List<SimpleEmployee> employees = commonEmployeeService.queryByIds(new ArrayList<>(employeeIds), employee.getTenantKey());
        // Maps employees by id. Ids the query does not return keep their original objects in the
        // loop below.
        Map<Long, SimpleEmployee> employeeMap = FormUtils.listObjToMapKey(employees, Long.class,
                (item) -> item.getId());

        List<FormTrashDto> formTrashDtos = new ArrayList<>();
        for (FormLayoutTrash formLayoutTrash : result) {
            if (formLayoutTrash.getCreator() != null && formLayoutTrash.getCreator().getId() != null
                    && employeeMap.containsKey(formLayoutTrash.getCreator().getId())) {
                formLayoutTrash.setCreator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formLayoutTrash.getCreator().getId())));
            }
            if (formLayoutTrash.getCompleteDeleter() != null && formLayoutTrash.getCompleteDeleter().getId() != null
                    && employeeMap.containsKey(formLayoutTrash.getCompleteDeleter().getId())) {
                formLayoutTrash.setCompleteDeleter(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formLayoutTrash.getCompleteDeleter().getId())));
            }
            if (formLayoutTrash.getForm() != null&& formLayoutTrash.getForm().getOperator() != null && formLayoutTrash.getForm().getOperator().getId() != null
                    && employeeMap.containsKey(formLayoutTrash.getForm().getOperator().getId())) {
                formLayoutTrash.getForm().setOperator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formLayoutTrash.getForm().getOperator().getId())));
            }
            if (formLayoutTrash.getLayout() != null&& formLayoutTrash.getLayout().getOperator() != null && formLayoutTrash.getLayout().getOperator().getId() != null
                    && employeeMap.containsKey(formLayoutTrash.getLayout().getOperator().getId())) {
                formLayoutTrash.getLayout().setOperator(FormTrashCommonUtil.convertSimpleEmployee(employeeMap.get(formLayoutTrash.getLayout().getOperator().getId())));
            }

            FormTrashDto formTrashDto = new FormTrashDto();
            formTrashDto.setId(formLayoutTrash.getId());
            formTrashDto.setTenantKey(formLayoutTrash.getTenantKey());
            formTrashDto.setForm(formLayoutTrash.getForm());
            formTrashDto.setLayout(formLayoutTrash.getLayout());
            SimpleEmployee creator = formLayoutTrash.getCreator();
            // The DTO's delete time is the record's creation time, and its deleter is the record's
            // creator, not the complete deleter.
            formTrashDto.setDeleteTime(formLayoutTrash.getCreateTime());
            formTrashDto.setDeleter(FormUser.createFormUser(creator.getId(), creator.getTenantKey(), creator.getName()));
            formTrashDtos.add(formTrashDto);
        }
        page.setResult(formTrashDtos);
        // 设置分页信息
        page.setTotalCount(formLayoutTrashPage.getTotalCount());
        page.setPageNo(formLayoutTrashPage.getPageNo());
        page.setPageSize(formLayoutTrashPage.getPageSize());
        page.setAutoCount(formLayoutTrashPage.isAutoCount());
        page.setHasNext(formLayoutTrashPage.isHasNext());
        return page;
    }

    @Override
    public void batchDeleteByFormIds(List<Long> formIds,SimpleEmployee employee) {
        // An empty form id list is a no-op; otherwise the DAO deletes the trash records of those
        // forms directly.
        if (CollectionUtils.isEmpty(formIds)) {
            return;
        }
        formLayoutTrashDao.batchDeleteByFormIds(formIds,employee);
    }

    @Override
    public List<FormLayoutTrash> batchQueryByLayoutIds(List<Long> layoutIds,SimpleEmployee employee) {
        // Delegates to the inherited listPartitions, running the DAO query per id sublist. Empty
        // or null input returns a new empty list, never null.
        if(CollectionUtils.isNotEmpty(layoutIds)){
            return listPartitions(layoutIds, idList -> formLayoutTrashDao.batchQueryByLayoutIds(idList,employee));
        }
        return new ArrayList<>();
    }

    @Override
    public boolean queryNeedSyncHistory(Long formId,SimpleEmployee employee) {
        // A missing form id, employee, employee id or tenant key returns false without querying.
        if(formId==null||employee==null||employee.getId()==null||employee.getTenantKey()==null){
            return false;
        }
        // 查询是否存在需要同步的布局回收站信息
        List<FormLayoutTrash> formLayoutTrashes =formLayoutTrashDao.queryNeedSyncHistory(formId,employee);
        return CollectionUtils.isNotEmpty(formLayoutTrashes);
    }

    @Override
    public void syncHistoryToTrash(Long formId,SimpleEmployee employee) {
        if(formId==null||employee==null||employee.getId()==null||employee.getTenantKey()==null){
            return ;
        }
        // 布局回收站信息
        List<FormLayoutTrash> formLayoutTrashes =formLayoutTrashDao.queryNeedSyncHistory(formId,employee);
        if(CollectionUtils.isEmpty(formLayoutTrashes)){
            return ;
        }
        // The ids of the returned records go to batchAddFormLayoutsByType with operate type
        // syncTrash, which tags each log entry as a sync. Unlike batchAddFormLayouts, exceptions
        // here reach the caller.
        List<Long> layoutMultiIds = formLayoutTrashes.stream().map(FormLayoutTrash::getId).collect(Collectors.toList());
        batchAddFormLayoutsByType(layoutMultiIds, "syncTrash", employee);
    }
}
