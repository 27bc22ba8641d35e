/*
 * Applies a style template to a form's layout versions and copies layout versions together with
 * their related settings. initStyleLayoutByList works out the target version ids, copying whole
 * layout groups or only versioned layouts that hold fields. It logs the operation and sends those
 * ids in an asynchronous message. executeFormLayoutInitStyle rewrites each given version from the
 * template, by an Excel path or a flow path. batchCreateFormLayouts gives each source version a
 * new id, copies view, data, sub-form and style settings onto it through an old-to-new id map, and
 * persists everything in a fixed order. batchUpdateFormLayouts saves edited versions under their
 * existing ids, and both save paths record step timings in the form context.
 */
package com.zalmevel.common.form.layout.template.initstyle.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogOperateType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.layout.entity.FormLayoutInitStyleMessage;
import com.zalmevel.common.form.layout.template.async.FormLayoutISAsyncClient;
import com.zalmevel.common.form.layout.template.initstyle.FormLayoutInitStyleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.template.FormInitStyleParam;
import com.zalmevel.common.form.relate.FormRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 表单布局样式模板服务实现类
 *
 */
@Service("formLayoutInitStyleService")
public class FormLayoutInitStyleServiceImpl implements FormLayoutInitStyleService {
    /**
     * Used only by the catch block in initStyleLayoutByList, which logs failures of the
     * log-and-send step at info level.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutInitStyleServiceImpl.class);

    /**
     * Loads the form, copies its Excel formulas, and clears its cache after layouts change.
     */
    @Resource
    private FormService formService;
    @Resource
    private FormStyleService formStyleService;
    @Resource
    private FormDataService formDataService;
    @Resource
    private FormBaseSettingService formBaseSettingService;
    /**
     * Layout-version service: finds versions by id, inserts and updates them in batches, and
     * applies template updates to them.
     */
    @Resource
    private FormLayoutVersionService formLayoutService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    /**
     * Copies whole layout groups when initStyleLayoutByList is called with addLayout set.
     */
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleApiService;
    @Resource
    private LayoutComponentService layoutComponentService;
    @Resource
    private SubFormConfigService subFormConfigService;
    /**
     * Remote RPC service that records template operation logs; it is called inside the try block,
     * so a failure there does not fail initStyleLayoutByList.
     */
    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;
    /**
     * Sends the message that carries the target layout ids for asynchronous style application.
     */
    @Resource
    private FormLayoutISAsyncClient formLayoutISAsyncClient;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;
    /**
     * Pushes a version's page layouts to the designer SDK, using the version id as the page id.
     */
    @Resource
    private PageLayoutService pageLayoutService;

    /**
     * Chooses which layout versions receive the style, queues the work, and returns true whether
     * or not queuing succeeded. With addLayout set, every selected group is copied under the
     * caller's names and the ids of the copies are used. Otherwise each group's current version is
     * either styled in place or copied first. Example with versioning on: versions A (0 fields)
     * and B (5 fields) give layoutIds [A, B'], where B' is the new id returned by
     * batchCreateFormLayouts.
     */
    @Override
    public Boolean initStyleLayoutByList(FormInitStyleParam params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        boolean addLayout = params.getAddLayout();
        List<FormLayoutMultiple> multiples = params.getFormLayoutMultiples();
        // The form is needed for the versioning setting, the save parameter and the form name in
        // the log record.
        Form form = this.formService.getById(formId, employee);
        // Keyed by source group id; it supplies the names of the groups produced by the copy
        // branch.
        Map<Long, String> targetMultipleNames = new HashMap<>();
        List<Long> multipleLayoutIds = new ArrayList<>();
        for (FormLayoutMultiple multiple : multiples) {
            multipleLayoutIds.add(multiple.getId());
            targetMultipleNames.put(multiple.getId(), multiple.getName());
        }
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setLayoutIds(multipleLayoutIds);
        entity.setFilterPrint(false);
        entity.setIsDelete(0);
        // Reloads the selected groups for this form (isDelete 0, filterPrint false), so the
        // in-place branch works from their stored versionId values and not from what the caller
        // sent.
        List<FormLayoutMultiple> layoutMultiples = this.formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
        List<Long> layoutIds = new ArrayList<>();
        if (addLayout) {
            FormLayoutMultipleCopyParam param = new FormLayoutMultipleCopyParam();
            param.setFormId(formId);
            param.setSourceIds(multipleLayoutIds);
            param.setTargetMultipleNames(targetMultipleNames);
            // The ids returned by the copy service become the whole target list, and the in-place
            // rules below do not apply.
            layoutIds = this.formLayoutMultipleApiService.batchCopyFormLayoutMultiples(param, employee);
        } else {
            // Each group's versionId is a numeric string; Long.parseLong throws
            // NumberFormatException if it is not.
            List<Long> formLayoutIds = layoutMultiples.stream().map(layoutMultiple -> Long.parseLong(layoutMultiple.getVersionId())).collect(Collectors.toList());
            // 判断是否生成布局版本
            boolean generateLayoutVersion = this.formBaseSettingService.getGenerateLayoutVersion(form, employee);
            // 批量获取版本下的字段数量
            Map<Long, Long> fieldCountMap = formDataService.getCountByLayoutIds(formLayoutIds, employee);
            // Holds the versions that must be copied before they can be styled.
            List<Long> ids = new ArrayList<>();
            for (Long layoutId : formLayoutIds) {
                Long fieldCount = fieldCountMap.get(layoutId);
                // Versioning off, or a version whose count is 0, goes straight to layoutIds; only
                // versions that are versioned and hold fields are copied. Because of short-circuit
                // evaluation, the field count is read only when versioning is on.
                if (!generateLayoutVersion || fieldCount.equals(0L)) {
                    layoutIds.add(layoutId);
                } else {
                    ids.add(layoutId);
                }
            }
            // 未开启版本或无字段的直接应用表单布局样式
            // 已开启版本且有字段的复制版本
            if (!CollectionUtils.isEmpty(ids)) {
                FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam();
                saveParam.setForm(form);
                // These loaded versions are changed in place by batchCreateFormLayouts and
                // inserted under new ids.
                List<FormLayoutVersion> formLayouts = this.formLayoutService.findFormLayoutIds(ids);
                saveParam.setFormLayouts(formLayouts);
                // An empty relate map makes batchCreateFormLayouts copy view, data, sub-form and
                // style settings only from the stored rows of the source versions.
                saveParam.setRelateConfigMap(new HashMap<>());
                // New ids are appended after the in-place ids, so in-place versions come first in
                // layoutIds.
                layoutIds.addAll(batchCreateFormLayouts(saveParam, employee));
            }
        }
        try {
            // The log record lists the layout groups the caller picked, not the resolved version
            // ids.
            FormInitStyleParam recordLogParam = new FormInitStyleParam.Builder().module(params.getModule()).formName(form.getName()).addLayout(params.getAddLayout()).initStyleLayouts(params.getFormLayoutMultiples()).layoutType(params.getLayoutType())
                    .styleTemplateType(params.getStyleTemplateType()).styleTemplateId(params.getStyleTemplateId()).build();
            this.remoteLayoutTemplateService.addTemplateOperateLog(LayoutTemplateLogOperateType.INITSTYLE, recordLogParam, employee);
            FormLayoutInitStyleMessage message = new FormLayoutInitStyleMessage();
            // A fresh SimpleEmployee holding only the id and tenant key goes into the message, so
            // the caller's other employee fields stay out of it.
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployee.setId(employee.getId());
            simpleEmployee.setTenantKey(employee.getTenantKey());
            message.setEmployee(simpleEmployee);
            // Carries the resolved layoutIds, both copied and in-place, that the receiver should
            // style.
            FormInitStyleParam initStyleParam = new FormInitStyleParam.Builder().module(params.getModule()).formId(formId).formLayoutIds(layoutIds).layoutType(params.getLayoutType()).styleTemplateType(params.getStyleTemplateType())
                    .styleTemplateId(params.getStyleTemplateId()).build();
            message.setInitStyleParams(initStyleParam);
            this.formLayoutISAsyncClient.sendMsg(message);
        } catch (Throwable e) {
            // Catching Throwable keeps the method returning true when logging or sending fails;
            // layout copies already made above are not undone.
            logger.info("异步复制表单处理异常：{}", e.getMessage(), e);
        }

        return true;
    }

    /**
     * Applies the template to each supplied layout version. For EXCEL layouts, the page components
     * are processed first and the version is updated from the template. Its page layouts are then
     * pushed to the designer service with revert and copy off and the code check skipped. Every
     * other layout type goes through the flow template update. The form cache is cleared only when
     * at least one version was supplied, so an empty or null list changes nothing.
     */
    @Override
    public void executeFormLayoutInitStyle(FormInitStyleParam initStyleParams, SimpleEmployee employee) {
        List<FormLayoutVersion> layouts = initStyleParams.getFormLayoutVersions();
        LayoutType type = initStyleParams.getLayoutType();
        // Built once and shared by every layout in the loop, because module, form, type and
        // template are the same for all of them.
        FormViewAttrParam params = new FormViewAttrParam.Builder().module(initStyleParams.getModule()).formId(initStyleParams.getFormId()).layoutType(initStyleParams.getLayoutType()).styleTemplateType(initStyleParams.getStyleTemplateType())
                .styleTemplateId(initStyleParams.getStyleTemplateId()).build();
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(layouts)) {
            for (FormLayoutVersion layout : layouts) {
                if (LayoutType.EXCEL.equals(type)) {
                    // Runs before both the template update and the designer push, so both see the
                    // processed page components.
                    FormLayoutCompUtil.processTemplateComps(layout.getPageLayouts());
                    this.formLayoutService.updateByLayoutTemplate(type, layout, params,employee);
                    PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
                    // The layout version id also serves as the designer page id.
                    updateDto.setPageId(layout.getId());
                    updateDto.setPageLayouts(layout.getPageLayouts());
                    updateDto.setRevert(false);
                    updateDto.setTenantKey(employee.getTenantKey());
                    updateDto.setUserId(employee.getId());
                    updateDto.setCopy(false);
                    updateDto.setIgnoreECodeCheck(true);
                    this.pageLayoutService.updateLayouts(updateDto);
                } else {
                    this.formLayoutService.updateByFlowLayoutTemplate(type, layout, params,employee);
                }
            }
            this.formService.deleteFormCache(initStyleParams.getFormId(), employee);
        }
    }

    /**
     * Copies the given layout versions to new ids with their related settings and returns the new
     * ids in input order. buildLayoutMultipleMap must run first, because it reads each version's
     * group id and gathers its page layouts before buildConfigMap replaces the version ids.
     * Inserts then follow a fixed order: versions, view links, data links, sub-forms and styles,
     * after which the layout groups are updated to point at the new versions. Each step is skipped
     * when its list is empty. The caller's FormLayoutVersion objects are changed in place.
     */
    @Override
    public List<Long> batchCreateFormLayouts(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        Form form = saveParam.getForm();
        // Expects a context entry for this form; its cost-time map receives a timing for each step
        // below.
        FormContextParam formContextParam = FormContext.get(form.getId());
        Map<String, String> costTime = formContextParam.getCostTime();
        long startTime = System.currentTimeMillis();

        List<FormViewRelateConfig> targetAddViewConfigList = new ArrayList<>();
        List<FormDataRelateConfig> targetDataConfigList = new ArrayList<>();
        List<SubFormConfig> targetSubFormConfigList = new ArrayList<>();
        List<FormStyle> targetFormStyleList = new ArrayList<>();
        // Keyed by old version id; LinkedHashMap keeps the input order of the versions for
        // modifyAndCreateWithComps.
        Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap = new LinkedHashMap<>();
        List<Long> newFormLayoutIds = new ArrayList<>();

        List<FormLayoutVersion> formLayouts = saveParam.getFormLayouts();
        Map<Long, List<FormRelateConfig>> relateConfigMap = saveParam.getRelateConfigMap();
        // Filled by buildLayoutMultipleMap with the same PageLayoutEntity objects that
        // buildConfigMap later re-points to the new page ids.
        List<PageLayoutEntity> pageLayoutEntityList = new ArrayList<>();

        List<FormLayoutMultiple> formLayoutMultiples = buildLayoutMultipleMap(form, formLayouts, pageLayoutEntityList, employee);
        // formLayouts是原直接更新列表，直接原对象更新
        this.buildConfigMap(form, formLayouts, newFormLayoutIds, targetAddViewConfigList, targetDataConfigList, targetSubFormConfigList, targetFormStyleList, formLayoutMultiples, pageLayoutEntityMap, relateConfigMap, employee);
        // This timing also covers buildLayoutMultipleMap, because startTime was taken before it
        // ran.
        FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "buildConfigMap");

        // 更新表单相关信息 表单-版本
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(formLayouts)) {
            startTime = System.currentTimeMillis();
            // formLayouts now carry the new ids set by buildConfigMap, so this inserts copies and
            // does not overwrite the sources.
            this.formLayoutService.batchInsert(formLayouts, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "batchInsertFormLayouts");
        }

        // 表单-视图关联
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetAddViewConfigList)) {
            startTime = System.currentTimeMillis();
            this.formViewRelateConfigService.batchInsert(targetAddViewConfigList, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "batchInsertFormViewRelateConfig");
        }

        // 表单-数据关联
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetDataConfigList)) {
            startTime = System.currentTimeMillis();
            this.formDataRelateConfigService.batchInsert(targetDataConfigList, employee);

            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "batchInsertFormDataRelateConfig");
        }

        // 子表关联
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetSubFormConfigList)) {
            startTime = System.currentTimeMillis();
            this.subFormConfigService.batchInsert(targetSubFormConfigList, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "batchInsertSubFormConfig");
        }

        // 表单样式
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetFormStyleList)) {
            startTime = System.currentTimeMillis();
            this.formStyleService.batchInsert(targetFormStyleList, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "batchInsertFormStyle");
        }

        // 表单布局组
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(formLayoutMultiples)) {
            startTime = System.currentTimeMillis();
            // buildConfigMap set each group's versionId to its new version id, so this update
            // switches each group over to its copy.
            this.formLayoutMultipleService.batchUpdate(formLayoutMultiples, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "batchUpdateFormLayoutMultiple");
        }

        // 移除itemId item configId config信息
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(pageLayoutEntityList)) {
            startTime = System.currentTimeMillis();
            // Receives the page layouts after their page ids were rewritten to the new version
            // ids.
            this.layoutComponentService.removeConfigAttr(form.getId(), pageLayoutEntityList, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "removeConfigAttr");
        }

        // 新版版布局组件更新
        if (!pageLayoutEntityMap.isEmpty()) {
            startTime = System.currentTimeMillis();
            // Map keys are the old version ids, while each entity's pageId already holds the new
            // one.
            this.layoutComponentService.modifyAndCreateWithComps(pageLayoutEntityMap, true);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchCreateFormLayouts", "modifyAndCreateWithComps");
        }

        // Same order as the input versions, because buildConfigMap appends one id per version as
        // it loops.
        return newFormLayoutIds;
    }

    /**
     * 构造布局相关关联表的数据
     *
     * @param formLayoutVersions     目标表单版本集合
     * @param newFormLayoutIds       新建布局版本id集合
     * @param targetAddViewConfigList    根据目标布局id更新的外部链接信息
     * @param targetDataConfigList   根据目标布局id更新的关联字段信息
     * @param targetSubFormConfigList    根据目标布局id更新的关联子表信息
     */
    private void buildConfigMap(Form form, List<FormLayoutVersion> formLayoutVersions, List<Long> newFormLayoutIds, List<FormViewRelateConfig> targetAddViewConfigList,
                                List<FormDataRelateConfig> targetDataConfigList, List<SubFormConfig> targetSubFormConfigList, List<FormStyle> targetFormStyleList,
                                List<FormLayoutMultiple> formLayoutMultiples, Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap,
                                Map<Long, List<FormRelateConfig>> relateConfigMap, SimpleEmployee employee) {
        // 原目标id对应的新版本集合map
        Map<Long, Set<Long>> versionIdMap = new HashMap<>(16);
        // Indexes the loaded groups by id so each version can find its own group; when two
        // versions share a group, the group ends up pointing at whichever version is processed
        // last.
        Map<Long, FormLayoutMultiple> formLayoutMultipleMap = new HashMap<>();
        for (FormLayoutMultiple formLayoutMultiple : formLayoutMultiples) {
            formLayoutMultipleMap.put(formLayoutMultiple.getId(), formLayoutMultiple);
        }
        // formLayoutVersions是原直接更新列表，直接原对象更新
        List<Long> sourceVersionIdList = new ArrayList<>();
        // Each version gets exactly one new id, so every set in versionIdMap has one element, and
        // the copy helpers loop over these sets. Example: versions 10 and 11 give {10→{n1},
        // 11→{n2}} and newFormLayoutIds [n1, n2].
        for (FormLayoutVersion formLayout : formLayoutVersions) {
            // Read before setId below, because the old id is the key for versionIdMap,
            // pageLayoutEntityMap and relateConfigMap.
            Long oldLayoutId = formLayout.getId();
            sourceVersionIdList.add(oldLayoutId);
            Long newLayoutId = IdGenerator.generate();
            newFormLayoutIds.add(newLayoutId);
            Set<Long> newVersionIds = new HashSet<>();
            newVersionIds.add(newLayoutId);
            versionIdMap.put(oldLayoutId, newVersionIds);
            Long multipleLayoutId = Long.parseLong(formLayout.getMultipleLayoutId());
            formLayout.setId(newLayoutId);
            formLayout.setCreateTime(new Date());
            formLayout.setOperator(employee);
            formLayout.setForm(form);
            formLayout.setTenantKey(employee.getTenantKey());
            // The group must be among those loaded for this form and not deleted; otherwise the
            // lookup returns null.
            FormLayoutMultiple formLayoutMultiple = formLayoutMultipleMap.get(multipleLayoutId);
            formLayoutMultiple.setVersionId(formLayout.getId().toString());
            formLayout.setFormLayoutMultiple(formLayoutMultiple);
            // 布局组件更新
            List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
            if (pageLayouts != null && pageLayouts.size() > 0) {
                for (PageLayoutEntity pageLayout : pageLayouts) {
                    // Re-points each component to the new version id, which is also its designer
                    // page id.
                    pageLayout.setPageId(formLayout.getId());
                    pageLayout.setTenantKey(employee.getTenantKey());
                    pageLayout.setCreator(employee.getId());
                }
                pageLayoutEntityMap.put(oldLayoutId, pageLayouts);
            }
            // 找到对应关联信息更新目标表单id和新布局版本id
            if (relateConfigMap.containsKey(oldLayoutId)) {
                // Supplied configs are moved onto the new version id and their view entries go to
                // the add list; the update list passed here is discarded.
                this.buildExternalRelateConfigs(relateConfigMap.get(oldLayoutId), newLayoutId, targetAddViewConfigList, new ArrayList<>(), targetDataConfigList, targetSubFormConfigList);
            }
        }
        // 构建外部链接配置
        if (CollectionUtils.isEmpty(targetAddViewConfigList)) {
            this.buildFormViewRelateConfig(sourceVersionIdList, targetAddViewConfigList, versionIdMap, employee);
        }
        // 构建关联字段配置
        this.buildFormDataRelateConfig(sourceVersionIdList, form, targetDataConfigList, versionIdMap, employee);
        // 构建子表配置
        this.buildSubFormConfig(sourceVersionIdList, targetSubFormConfigList, versionIdMap, employee);
        // 构建样式配置（包含表单布局样式框布局样式）
        this.buildFormStyle(sourceVersionIdList, targetFormStyleList, versionIdMap, employee);
    }

    /**
     * 构造表单布局关联外部链接配置
     * @param relateConfigs             修改的表单范围表单关联配置
     * @param newLayoutId               新生成的布局id
     * @param targetAddViewConfigList   新建的目标布局id对应的视图关联信息
     * @param targetUpdateViewConfigList  更新的目标布局id对应的视图关联信息
     * @param targetDataConfigList      目标布局id对应的表单关联字段信息
     * @param targetSubFormConfigList   目标布局id对应的子表信息
     */
    private void buildExternalRelateConfigs(List<FormRelateConfig> relateConfigs, Long newLayoutId, List<FormViewRelateConfig> targetAddViewConfigList,
                                            List<FormViewRelateConfig> targetUpdateViewConfigList, List<FormDataRelateConfig> targetDataConfigList,
                                            List<SubFormConfig> targetSubFormConfigList) {
        // Sorts supplied configs into the insert or update lists and changes them in place. With
        // newLayoutId set, every view, data and sub-form config is re-pointed to it, and view
        // configs get a fresh id for insert. With null, data and sub-form configs keep their
        // version id; a view config without an id is given one and inserted, and one with an id is
        // queued for update. Data and sub-form configs always go to the insert lists. A null or
        // empty list does nothing.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(relateConfigs)) {
            for (FormRelateConfig relateConfig : relateConfigs) {
                FormViewRelateConfig viewRelateConfig = relateConfig.getViewRelateConfig();
                if (viewRelateConfig != null) {
                    // 如果是新版本则需要另生成版本对应的，旧版本直接更新，否则新增
                    if (newLayoutId != null) {
                        viewRelateConfig.setLayoutVersionId(newLayoutId);
                        viewRelateConfig.setId(IdGenerator.generate());
                        targetAddViewConfigList.add(viewRelateConfig);
                    } else {
                        if (viewRelateConfig.getId() == null) {
                            viewRelateConfig.setId(IdGenerator.generate());
                            targetAddViewConfigList.add(viewRelateConfig);
                        } else {
                            targetUpdateViewConfigList.add(viewRelateConfig);
                        }
                    }
                }

                if (relateConfig.getDataRelateConfig() != null) {
                    if (newLayoutId != null) {
                        relateConfig.getDataRelateConfig().setLayoutVersionId(newLayoutId);
                    }
                    targetDataConfigList.add(relateConfig.getDataRelateConfig());
                }
                if (relateConfig.getSubFormConfig() != null) {
                    if (newLayoutId != null) {
                        relateConfig.getSubFormConfig().setLayoutVersionId(newLayoutId);
                    }
                    targetSubFormConfigList.add(relateConfig.getSubFormConfig());
                }
            }
        }
    }

    /**
     * 构造样式配置（包含表单布局样式框布局样式）
     *
     * @param sourceVersionIdList    变更的布局版本ID
     * @param targetFormStyleList    变更的表单范围表单样式配置、框布局样式配置
     * @param versionIdMap           源布局id对应的新布局id集合
     */
    @Override
    public void buildFormStyle(List<Long> sourceVersionIdList, List<FormStyle> targetFormStyleList, Map<Long, Set<Long>> versionIdMap, SimpleEmployee employee) {
        // Loads the styles of the source versions by their old ids and makes one copy for each new
        // id mapped from a style's layout id; styles with a null or unmapped layout id are
        // skipped. Copies are shallow, since Spring BeanUtils copies property references. Each
        // copy gets a fresh id and the caller's tenant, and its update time is cleared. Nothing is
        // written here; the caller inserts the list.
        List<FormStyle> sourceFormStyleList = this.formStyleService.batchQueryByLayoutIds(sourceVersionIdList, employee);
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourceFormStyleList)) {
            sourceFormStyleList.forEach(style -> {
                Long oldLayoutId = style.getLayoutId();
                if (oldLayoutId != null && versionIdMap.containsKey(oldLayoutId)) {
                    Set<Long> newVersionIdSet = versionIdMap.get(oldLayoutId);
                    // 每张新布局版本都复制一份样式
                    for (Long versionId : newVersionIdSet) {
                        FormStyle targetStyle = new FormStyle();
                        BeanUtils.copyProperties(style, targetStyle);
                        targetStyle.setId(IdGenerator.generate());
                        targetStyle.setTenantKey(employee.getTenantKey());
                        targetStyle.setUpdateTime(null);
                        targetStyle.setLayoutId(versionId);
                        // 将样式中的旧布局版本id替换为新布局版本id
                        FormLayoutUtil.replaceFormStyleLayoutId(targetStyle, oldLayoutId, versionId);
                        targetFormStyleList.add(targetStyle);
                    }
                }
            });
        }
    }

    /**
     * 构造子表关联配置
     *
     * @param sourceVersionIdList    变更的布局版本ID
     * @param targetSubFormConfigList    变更的布局版本对应的子表配置
     * @param versionIdMap           源布局id对应的新布局id集合
     */
    @Override
    public void buildSubFormConfig(List<Long> sourceVersionIdList, List<SubFormConfig> targetSubFormConfigList, Map<Long, Set<Long>> versionIdMap, SimpleEmployee employee) {
        // Copies each stored sub-form config whose version is a key of versionIdMap, once per
        // mapped new id. The fastjson round trip makes a deep copy, so changing a copy never
        // touches the source object. Each copy gets a fresh id, the caller as creator and tenant,
        // the current time as create time, and a cleared update time.
        List<SubFormConfig> sourceSubFormConfigList = this.subFormConfigService.listByVersionIdList(sourceVersionIdList, 0, employee);
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourceSubFormConfigList)) {
            sourceSubFormConfigList.forEach(config -> {
                if (versionIdMap.containsKey(config.getLayoutVersionId())) {
                    Set<Long> newVersionId = versionIdMap.get(config.getLayoutVersionId());
                    for (Long versionId : newVersionId) {
                        SubFormConfig copyConfig = JSONObject.parseObject(JSON.toJSONString(config), SubFormConfig.class);
                        copyConfig.setId(IdGenerator.generate());
                        copyConfig.setCreator(employee);
                        copyConfig.setTenantKey(employee.getTenantKey());
                        copyConfig.setCreateTime(new Date());
                        copyConfig.setUpdateTime(null);
                        copyConfig.setLayoutVersionId(versionId);
                        targetSubFormConfigList.add(copyConfig);
                    }
                }
            });
        }
    }

    /**
     * 构造表单数据关联配置
     *
     * @param sourceVersionIdList    变更的布局版本ID
     * @param form                   变更的表单信息
     * @param targetDataConfigList   变更的布局版本对应的数据关联配置
     * @param versionIdMap           源布局id对应的新布局id集合
     */
    @Override
    public void buildFormDataRelateConfig(List<Long> sourceVersionIdList, Form form, List<FormDataRelateConfig> targetDataConfigList, Map<Long, Set<Long>> versionIdMap, SimpleEmployee employee) {
        // Copies the stored data-link configs of the source versions the same way as the sub-form
        // case, and also collects their formula ids. Those formulas are copied within the same
        // form, with old and new entity both set to this form. Every config in
        // targetDataConfigList whose expressId is a key of the returned map is then re-pointed.
        // Example: a copy with expressId 7 and a result map {7 → formula with id 12} ends with
        // expressId 12. This pass also covers entries added earlier from supplied configs.
        List<FormDataRelateConfig> sourceDataConfigList = this.formDataRelateConfigService.listByVersionIdList(sourceVersionIdList, employee);
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourceDataConfigList)) {
            List<Long> sourceFormulaIds = new ArrayList<Long>();
            sourceDataConfigList.forEach(dataConfig -> {
                if (versionIdMap.containsKey(dataConfig.getLayoutVersionId())) {
                    // Formula ids are collected once per source config, not once per copy, so each
                    // formula is copied only once.
                    if (dataConfig.getExpressId() != null && StringUtils.isNotEmpty(dataConfig.getExpressId().toString())) {
                        sourceFormulaIds.add(dataConfig.getExpressId());
                    }
                    Set<Long> newVersionId = versionIdMap.get(dataConfig.getLayoutVersionId());
                    for (Long versionId : newVersionId) {
                        FormDataRelateConfig copyConfig = JSONObject.parseObject(JSON.toJSONString(dataConfig), FormDataRelateConfig.class);
                        copyConfig.setId(IdGenerator.generate());
                        copyConfig.setOperator(employee);
                        copyConfig.setTenantKey(employee.getTenantKey());
                        copyConfig.setOperator(employee);
                        copyConfig.setCreateTime(new Date());
                        copyConfig.setUpdateTime(null);
                        copyConfig.setLayoutVersionId(versionId);
                        targetDataConfigList.add(copyConfig);
                    }
                }
            });
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourceFormulaIds)) {
                // 复制公式
                ExportExcelConfig excelConfig = new ExportExcelConfig();
                excelConfig.setOldEntityId(form.getId().toString());
                excelConfig.setOldEntityName(form.getName());
                excelConfig.setSourceUser(form.getOperator());
                excelConfig.setNewEntityId(form.getId().toString());
                excelConfig.setNewEntityName(form.getName());
                // The form's module must be non-null; its enum name is sent as the entity module.
                excelConfig.setEntityModule((form.getModule()).name());
                excelConfig.setCurrUser(employee);
                excelConfig.setFormulaIds(sourceFormulaIds);
                Map<Long, ExpressFormula> formulaMap = this.formService.copyExcelFormula(excelConfig);
                if (MapUtils.isNotEmpty(formulaMap)) {
                    targetDataConfigList.forEach(dataConfig -> {
                        if (dataConfig.getExpressId() != null && formulaMap.containsKey(dataConfig.getExpressId())) {
                            ExpressFormula formula = formulaMap.get(dataConfig.getExpressId());
                            dataConfig.setExpressId(formula.getId());
                        }
                    });
                }
            }
        }
    }

    /**
     * 构造表单视图关联配置
     *
     * @param sourceVersionIdList    变更的布局版本ID
     * @param targetViewConfigList   变更的布局版本对应的视图关联配置
     * @param versionIdMap           源布局id对应的新布局id集合
     */
    @Override
    public void buildFormViewRelateConfig(List<Long> sourceVersionIdList, List<FormViewRelateConfig> targetViewConfigList, Map<Long, Set<Long>> versionIdMap, SimpleEmployee employee) {
        // Copies the stored view-link configs of the source versions once per mapped new id, with
        // the same JSON deep copy and field reset as the other builders. Configs whose version is
        // not a key of versionIdMap are dropped.
        List<FormViewRelateConfig> sourceViewConfigList = this.formViewRelateConfigService.listByVersionIdList(sourceVersionIdList, employee);
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourceViewConfigList)) {
            sourceViewConfigList.forEach(viewConfig -> {
                if (versionIdMap.containsKey(viewConfig.getLayoutVersionId())) {
                    Set<Long> newVersionId = versionIdMap.get(viewConfig.getLayoutVersionId());
                    for (Long versionId : newVersionId) {
                        FormViewRelateConfig copyConfig = JSONObject.parseObject(JSON.toJSONString(viewConfig), FormViewRelateConfig.class);
                        copyConfig.setId(IdGenerator.generate());
                        copyConfig.setOperator(employee);
                        copyConfig.setTenantKey(employee.getTenantKey());
                        copyConfig.setCreateTime(new Date());
                        copyConfig.setUpdateTime(null);
                        copyConfig.setLayoutVersionId(versionId);
                        targetViewConfigList.add(copyConfig);
                    }
                }
            });
        }
    }

    /**
     * Saves edited layout versions under their existing ids and then rewrites their view links
     * from the supplied relate configs. View links of every key version are deleted first.
     * Supplied view configs without an id are then inserted, and those with an id are
     * batch-updated. Data and sub-form configs from the map are inserted as they are. Page layouts
     * are pushed to the designer one version at a time, and the form cache is cleared last.
     */
    @Override
    public void batchUpdateFormLayouts(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        Form form = saveParam.getForm();
        FormContextParam formContextParam = FormContext.get(form.getId());
        Map<String, String> costTime = formContextParam.getCostTime();
        long startTime = System.currentTimeMillis();
        // formLayouts是原直接更新列表，直接原对象更新
        List<FormLayoutVersion> formLayouts = saveParam.getFormLayouts();
        List<PageLayoutEntity> pageLayoutEntityList = new ArrayList<>();

        // Also collects every version's page layouts into pageLayoutEntityList, which
        // removeConfigAttr uses below.
        List<FormLayoutMultiple> formLayoutMultiples = buildLayoutMultipleMap(form, formLayouts, pageLayoutEntityList, employee);
        // 更新表单相关信息 表单-版本
        this.formLayoutService.batchUpdate(formLayouts,employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "batchUpdateFormLayouts");
        startTime = System.currentTimeMillis();
        List<FormViewRelateConfig> targetAddViewConfigList = new ArrayList<>();
        List<FormViewRelateConfig> targetUpdateViewConfigList = new ArrayList<>();
        List<FormDataRelateConfig> targetDataConfigList = new ArrayList<>();
        List<SubFormConfig> targetSubFormConfigList = new ArrayList<>();
        Map<Long, List<FormRelateConfig>> relateConfigMap = saveParam.getRelateConfigMap();

        if (relateConfigMap != null && !relateConfigMap.isEmpty()) {
            // Keys are version ids; their stored view links are deleted before the supplied view
            // configs are sorted and written.
            this.formViewRelateConfigService.batchDeleteByVersionIds(new ArrayList<>(relateConfigMap.keySet()), employee);
            // 根据表单布局获取需要新增的外部链接信息 targetAddViewConfigList、targetUpdateViewConfigList、targetDataConfigList和targetSubFormConfigList是直接更新
            for (Map.Entry<Long, List<FormRelateConfig>> entry : relateConfigMap.entrySet()) {
                // A null newLayoutId keeps every config on its current version and sends view
                // configs that already have an id to the update list.
                this.buildExternalRelateConfigs(entry.getValue(), null, targetAddViewConfigList, targetUpdateViewConfigList, targetDataConfigList, targetSubFormConfigList);
            }
        }
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetAddViewConfigList)) {
            this.formViewRelateConfigService.batchInsert(targetAddViewConfigList, employee);
        }
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetUpdateViewConfigList)) {
            this.formViewRelateConfigService.batchUpdate(targetUpdateViewConfigList, employee);
        }
        FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "batchProcessViewRelateConfig");

        // 表单-数据关联
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetDataConfigList)) {
            startTime = System.currentTimeMillis();
            this.formDataRelateConfigService.batchInsert(targetDataConfigList,employee);

            FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "batchInsertFormDataRelateConfig");
        }

        // 子表关联
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(targetSubFormConfigList)) {
            startTime = System.currentTimeMillis();
            this.subFormConfigService.batchInsert(targetSubFormConfigList,employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "batchInsertSubFormConfig");
        }

        // 表单布局组
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(formLayoutMultiples)) {
            startTime = System.currentTimeMillis();
            this.formLayoutMultipleService.batchUpdate(formLayoutMultiples,employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "batchUpdateFormLayoutMultiple");
        }

        // 移除itemId item configId config信息
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(pageLayoutEntityList)) {
            startTime = System.currentTimeMillis();
            this.layoutComponentService.removeConfigAttr(form.getId(), pageLayoutEntityList,employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "removeConfigAttr");
        }

        // 新版版布局组件更新
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(formLayouts)) {
            // Each version with page layouts gets its own designer call; versions without any are
            // skipped.
            for (FormLayoutVersion formLayoutVersion : formLayouts) {
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(formLayoutVersion.getPageLayouts())) {
                    startTime = System.currentTimeMillis();
                    PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
                    updateDto.setPageId(formLayoutVersion.getId());
                    updateDto.setPageLayouts(formLayoutVersion.getPageLayouts());
                    updateDto.setRevert(false);
                    updateDto.setTenantKey(employee.getTenantKey());
                    updateDto.setUserId(employee.getId());
                    updateDto.setCopy(false);
                    updateDto.setIgnoreECodeCheck(true);
                    this.pageLayoutService.updateLayouts(updateDto);
                    FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateFormLayouts", "updatePageLayouts");
                }
            }
        }
        // Runs unconditionally, unlike executeFormLayoutInitStyle, which clears the cache only
        // when layouts were given.
        this.formService.deleteFormCache(form.getId(), employee);
    }

    /**
     * 返回布局组信息并收集布局组id和布局对应的组件信息
     */
    private List<FormLayoutMultiple> buildLayoutMultipleMap(Form form, List<FormLayoutVersion> formLayoutVersions, List<PageLayoutEntity> pageLayoutEntityList, SimpleEmployee employee) {
        // Collects each version's numeric group id and its page layouts, then loads those groups
        // for the form with isDelete 0 and filterPrint false. The returned list can hold fewer
        // groups than there are versions when several versions share one group or a group is not
        // found.
        List<Long> multipleLayoutIds = new ArrayList<>();
        for (FormLayoutVersion formLayout : formLayoutVersions) {
            multipleLayoutIds.add(Long.parseLong(formLayout.getMultipleLayoutId()));
            pageLayoutEntityList.addAll(formLayout.getPageLayouts());
        }
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(form.getId());
        entity.setLayoutIds(multipleLayoutIds);
        entity.setFilterPrint(false);
        entity.setIsDelete(0);
        return this.formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
    }
}
