/*
 * Serves the layout management screen: listing a form's layouts with their child layouts and field
 * permissions, creating or copying a layout, editing, setting or clearing the default, and single
 * or batch deletion. Every public method checks the caller's right for its action through the
 * authentication service and returns that service's message as a failure when the check fails.
 * Calls that change one or more layouts also confirm that the layout belongs to the form being
 * checked, then clear the form cache so later reads see the change. Deletion is logical: it sets a
 * delete flag instead of removing rows.
 */
package com.zalmevel.common.form.layout.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.auth.FormAuthenticationService;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.auth.FormAuthenticationDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.enums.auth.FormAuthenticationEnum;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.log.FormLayoutLogUtil;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.layout.manage.FormLayoutManageService;
import com.zalmevel.common.form.layout.manage.dto.FormLayoutManageDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.formtrash.FormLayoutTrashService;
import com.zalmevel.common.form.param.FormLayoutMultipleParam;
import com.zalmevel.common.form.param.auth.FormAuthenticationParam;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 多布局管理
 *
 */
@Service("formLayoutManageService")
public class FormLayoutManageServiceImpl implements FormLayoutManageService {

    /**
     * 表单多布局服务前缀
     */
    private static final String FORM_LAYOUT_MULTIPLE_SERVICE_NAME = "FormLayoutMultipleService";

    /**
     * Loads forms, checks whether a form is new, and clears the form cache after each layout
     * change.
     */
    @Resource
    private FormService formService;

    /**
     * Reads, updates, flags as deleted and finds child or default layouts; the list page itself
     * comes from a service looked up by module.
     */
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormCommonService formCommonService;

    /**
     * Does the actual create and copy work for save.
     */
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleApiService;

    @Resource
    private FormSysConfigService formSysConfigService;

    /**
     * Gives the permission verdict used by every public method before it reads or changes
     * anything.
     */
    @Resource
    private FormAuthenticationService formAuthenticationService;

    @Resource
    private FormLayoutTrashService formLayoutTrashService;

    @Resource
    private FormItemPermissionInternalService formItemPermissionInternalService;

    /**
     * Returns the form and one page of its layouts, each with its direct children and with
     * permission settings for all of them; when formId is null, only the permission check runs and
     * the returned dto is empty apart from the empty costTime map.
     */
    @Override
    public WeaResult<FormLayoutManageDto> list(FormLayoutMultipleParam params, SimpleEmployee user) {
        ModuleSource module = params.getModule();
        Long formId = params.getFormId();

        WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(new FormAuthenticationParam(module,
                formId, FormAuthenticationEnum.FORM_LAYOUT_MANAGE_SELECT_LIST, params.getCustomParam()), user);
        if (!authentication.isStatus()) {
            //无权限，返回错误信息
            return WeaResult.fail(authentication.getMsg(),true);
        }

        FormLayoutManageDto dto = new FormLayoutManageDto();
        if (formId != null) {
            int pageNo = params.getPageNo();
            int pageSize = params.getPageSize();
            Page<FormLayoutMultipleDto> formLayoutMultiplePage = new Page<>(pageNo, pageSize);

            // The search entity from the request is narrowed to this form and to rows not flagged
            // as deleted, so any filters the caller sent are kept alongside these.
            FormLayoutMultipleSearchEntity layoutMultipleParam = params.getLayoutMultipleParam();
            layoutMultipleParam.setFormId(formId);
            layoutMultipleParam.setIsDelete(0);
            layoutMultipleParam.setCustomParam(params.getCustomParam());

            Form form = (Form) formService.getById(formId, user);

            // The paging service is looked up through SpringContext using the module name and the
            // service-name constant, so each module may answer this query with its own
            // implementation, unlike the later calls, which use the injected service.
            formLayoutMultiplePage = SpringContext.getRealService(params.getModule().name(),
                    FORM_LAYOUT_MULTIPLE_SERVICE_NAME, FormLayoutMultipleService.class).getPageByEntity(
                    layoutMultipleParam,
                    formLayoutMultiplePage,
                    user);

            //所有布局ID集合
            Set<Long> allLayoutIds = new LinkedHashSet<>();
            //所有系统类型的布局集合
            Set<Long> allSysLayoutIds = new LinkedHashSet<>();


            Map<String, FormItemPermissionConfig> permissionConfig = new HashMap<>();
            // Children and permissions are only looked up when the page has rows; for an empty
            // page the dto still gets the form and the empty page, but no permission map.
            if (formLayoutMultiplePage != null && CollectionUtils.isNotEmpty(formLayoutMultiplePage.getResult())) {

                List<FormLayoutMultipleDto> pageResult = formLayoutMultiplePage.getResult();
                Set<Long> multipleIdSet = new HashSet<>();
                List<Long> versionIds = new ArrayList<>();
                // LinkedHashSet keeps ids in first-seen order and drops duplicates, so a layout
                // that shows up both on the page and as a child is sent once to the permission
                // lookup.
                pageResult.forEach(item -> {
                    multipleIdSet.add(item.getId());
                    allLayoutIds.add(item.getId());
                    if (item.getIsSys()) {
                        allSysLayoutIds.add(item.getId());
                    }
                    // Long.parseLong throws NumberFormatException on a missing or non-numeric
                    // version id, which stops the whole listing.
                    versionIds.add(Long.parseLong(item.getVersionId()));
                });
                formLayoutMultiplePage.setResult(pageResult);

                // 查询子布局并挂到对应的父布局下
                FormLayoutMultipleSearchEntity childSearchEntity = new FormLayoutMultipleSearchEntity();
                childSearchEntity.setFormId(formId);
                childSearchEntity.setIsDelete(0);
                // Children are fetched only for the layouts on this page and only one level down;
                // a child's own children are not fetched here.
                childSearchEntity.setParentIds(new ArrayList<>(multipleIdSet));

                List<FormLayoutMultipleDto> childMultipleList = formLayoutMultipleService.listByParentIdList(childSearchEntity, user);
                if (CollectionUtils.isNotEmpty(childMultipleList)) {
                    Map<Long, List<FormLayoutMultipleDto>> childGroupMap = new HashMap<>(8);
                    childMultipleList.forEach(item -> {
                        Long parentId = item.getParentId();
                        // Groups children by parent id, keeping the order the child query
                        // returned; e.g. children A and B of parent 5 and C of parent 7 give 5 to
                        // [A, B] and 7 to [C].
                        List<FormLayoutMultipleDto> childGroupList = childGroupMap.containsKey(parentId) ? childGroupMap.get(parentId) : new ArrayList<>();
                        childGroupList.add(item);
                        childGroupMap.put(parentId, childGroupList);
                        allLayoutIds.add(item.getId());
                        if (item.getIsSys()) {
                            allSysLayoutIds.add(item.getId());
                        }
                    });
                    // Only parents that have at least one child are marked as parents; others keep
                    // whatever isParent value they already held.
                    pageResult.forEach(item -> {
                        Long multipleId = item.getId();
                        if (childGroupMap.containsKey(multipleId)) {
                            item.setIsParent(true);
                            item.setChildren(childGroupMap.get(multipleId));
                        }
                    });
                }

                //设置权限信息
                FormItemPermissionParam permissionParam = new FormItemPermissionParam.Builder()
                        .module(module.name())
                        .formId(formId)
                        .itemIdLis(new ArrayList<>(allLayoutIds))
                        .sysItemIdLis(new ArrayList<>(allSysLayoutIds))
                        .customParam(params.getCustomParam())
                        .build();

                // The permission lookup gets every page and child id, plus the subset flagged as
                // system layouts, and returns settings keyed by string.
                permissionConfig = formItemPermissionInternalService.mapByParam(permissionParam, user);
            }
            // The permission map is only attached when it has entries, so an empty result leaves
            // itemPermissionConfig null rather than empty.
            if (MapUtils.isNotEmpty(permissionConfig)) {
                dto.setItemPermissionConfig(permissionConfig);
            }
            dto.setForm(FormDto.convertToDtoLayoutManage(form));
            dto.setFormLayoutMultiplePage(formLayoutMultiplePage);
        }

        return WeaResult.success(dto);
    }

    /**
     * Creates a layout, either as a copy of the layout named by sourceId or as a new layout with
     * an initial layout set up, and returns it in the dto.
     */
    @Override
    public WeaResult<FormLayoutManageDto> save(FormLayoutMultipleParam params, SimpleEmployee user) {
        ModuleSource module = params.getModule();
        Long formId = params.getFormId();

        WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(new FormAuthenticationParam(module,
                formId, FormAuthenticationEnum.FORM_LAYOUT_MANAGE_CREATE, params.getCustomParam()), user);
        if (!authentication.isStatus()) {
            //无权限，返回错误信息
            return WeaResult.fail(authentication.getMsg(),true);
        }

        FormLayoutManageDto dto = new FormLayoutManageDto();
        Long sourceId = params.getSourceId();
        FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
        // 从设计版本创建布局
        FormDesignerParam param = params.getDesignerParam();
        // A designer parameter links the new layout to its reference id and type; without one
        // those fields keep whatever the request carried.
        if (param != null) {
            formLayoutMultiple.setRefId(param.getRefId());
            formLayoutMultiple.setRefType(param.getRefType());
        }
        //是否是系统类型布局
        formLayoutMultiple.setIsSys(formSysConfigService.getSystemLayoutTypeConfig(module.name(), new FormSystemConfigParam.Builder()
                .formId(formId).customParam(params.getCustomParam()).build(), user));

        String msg;
        // When sourceId is given the request's layout serves as the copy target, flagged with
        // sourceType false; otherwise a new layout is created for a Form that carries only the id
        // and module from the request.
        if (sourceId != null) {
            formLayoutMultiple.setSourceType(false);
            formLayoutMultiple = formLayoutMultipleApiService.copyFormLayoutMultipleById(new FormLayoutMultipleSaveParam.Builder()
                    .sourceId(sourceId)
                    .targetLayoutMultiple(formLayoutMultiple)
                    .customParams(params.getCustomParam())
                    .module(module)
                    .build(), user);
            // Labels are read by id, with the given Chinese text used as the default.
            msg = SystemEnv.getHtmlLabelName(107971, "复制布局成功");
        } else {
            Form form = new Form();
            form.setId(params.getFormId());
            form.setModule(module);
            formLayoutMultiple = formLayoutMultipleApiService.createFormLayoutMultipleAndInitFormLayout(
                    formLayoutMultiple, form, user);
            msg = SystemEnv.getHtmlLabelName(244600, "创建布局成功");
        }
        // The dto holds the object returned by the create or copy call, not the request's object.
        dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToManage(formLayoutMultiple));
        return WeaResult.success(dto, msg);
    }

    /**
     * Saves changes to an existing layout, writes its name and description back into their default
     * translations, logs the edit and clears the form cache.
     */
    @Override
    public WeaResult<FormLayoutManageDto> update(FormLayoutMultipleParam params, SimpleEmployee user) {
        FormLayoutManageDto dto = new FormLayoutManageDto();
        FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
        // A null id and the id -1 are both treated as missing.
        if (formLayoutMultiple == null || formLayoutMultiple.getId() == null || "-1".equalsIgnoreCase(formLayoutMultiple.getId().toString())) {
            //布局ID不能为空
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }
        // The stored layout is read before permission is checked because the form id used for the
        // check comes from it, not from the request; a missing layout or one without a form gets
        // the same missing-id message.
        FormLayoutMultiple old = (FormLayoutMultiple) formLayoutMultipleService.getById(formLayoutMultiple.getId(), user);
        if (old == null || old.getForm() == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }

        ModuleSource module = params.getModule();
        Long formId = old.getForm().getId();

        WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(new FormAuthenticationParam(module,
                formId, FormAuthenticationEnum.FORM_LAYOUT_MANAGE_UPDATE, params.getCustomParam()), user);
        if (!authentication.isStatus()) {
            //无权限，返回错误信息
            return WeaResult.fail(authentication.getMsg(),true);
        }

        // The current user is recorded as operator before saving; the log afterwards gets both the
        // stored copy read earlier and the edited object, so it can record the before and after
        // states.
        formLayoutMultiple.setOperator(user);
        formLayoutMultipleService.update(formLayoutMultiple);
        //编辑覆盖多语言
        updateFormLayoutMultipleLabel(formLayoutMultiple, module, formId, user);
        //添加编辑日志
        FormLayoutLogUtil.addFormLayoutMultipleLog(
                old.getForm().getId(),
                formLayoutMultiple.getId().toString(),
                formLayoutMultiple.getName(),
                InterfaceNameEnum.LAYOUT_MANAGER_EDIT.getInterfaceName(),
                "update",
                "更新",
                old,
                formLayoutMultiple,
                user);

        formService.deleteFormCache(formId, user);

        dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToManage(formLayoutMultiple));
        String msg = SystemEnv.getHtmlLabelName(107967, "编辑布局成功");
        return WeaResult.success(dto, msg);
    }

    /**
     * 更新表单布局多语言
     *
     * @param formLayoutMultiple 表单布局
     * @param module             模块
     * @param formId             表单ID
     * @param user               用户
     */
    private void updateFormLayoutMultipleLabel(FormLayoutMultiple formLayoutMultiple, ModuleSource module, Long formId, SimpleEmployee user) {
        // labelObj is a JSON object mapping the field names name and describe to label ids; for
        // example {"name":12,"describe":34} makes label 12 default to the new name and label 34 to
        // the new description.
        if (StringUtils.isNotEmpty(formLayoutMultiple.getLabelObj())) {
            Map<Long, String> defaultLabelData = new HashMap<>(2);
            JSONObject labelObj = JSONObject.parseObject(formLayoutMultiple.getLabelObj());
            // Keys other than name and describe are ignored, and when neither is present no
            // translation update is sent.
            if (labelObj != null && !labelObj.isEmpty()) {
                if (labelObj.containsKey("name")) {
                    String newVal = formLayoutMultiple.getName();
                    defaultLabelData.put(labelObj.getLong("name"), newVal);
                }
                if (labelObj.containsKey("describe")) {
                    String newVal = formLayoutMultiple.getDescribe();
                    defaultLabelData.put(labelObj.getLong("describe"), newVal);
                }
            }
            if (MapUtils.isNotEmpty(defaultLabelData)) {
                formCommonService.updateI18nDefaultValue(defaultLabelData, module.name(), formId, user);
            }
        }
    }

    /**
     * Sets or clears the default flag on a layout, taking the form id from the request's layout,
     * and picks the success message from that flag.
     */
    @Override
    public WeaResult<FormLayoutManageDto> updateDefault(FormLayoutMultipleParam params, SimpleEmployee user) {
        FormLayoutManageDto dto = new FormLayoutManageDto();
        FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
        if (formLayoutMultiple == null || formLayoutMultiple.getId() == null || "-1".equalsIgnoreCase(formLayoutMultiple.getId().toString())) {
            //布局ID不能为空
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }
        ModuleSource module = params.getModule();
        Long formId = formLayoutMultiple.getForm().getId();

        WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(new FormAuthenticationParam(module,
                formId, FormAuthenticationEnum.FORM_LAYOUT_MANAGE_UPDATE, params.getCustomParam()), user);
        if (!authentication.isStatus()) {
            //无权限，返回错误信息
            return WeaResult.fail(authentication.getMsg(),true);
        }
        // After the permission check on the given form, this confirms the stored layout really
        // belongs to that form, so the permission checked is the one that applies.
        if (!isLayoutOfForm(formLayoutMultiple.getId(), formId, user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }
        formLayoutMultipleService.updateIsDefault(formLayoutMultiple, user);

        dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToManage(formLayoutMultiple));
        String msg;
        // The message follows the isDefault value the request sent, which is the value just passed
        // to updateIsDefault.
        if (formLayoutMultiple.isDefault()) {
            msg = SystemEnv.getHtmlLabelName(107980, "设置默认成功");
        } else {
            msg = SystemEnv.getHtmlLabelName(142307, "清除默认成功");
        }

        formService.deleteFormCache(formId, user);

        return WeaResult.success(dto, msg);
    }

    /**
     * Flags one layout as deleted after checking permission and that the layout belongs to the
     * form.
     */
    @Override
    public WeaResult<FormLayoutManageDto> delete(FormLayoutMultipleParam params, SimpleEmployee user) {
        FormLayoutManageDto dto = new FormLayoutManageDto();

        Long layoutMultiId = params.getLayoutMultiId();
        if (layoutMultiId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }
        Long formId = params.getFormId();
        ModuleSource module = params.getModule();

        WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(new FormAuthenticationParam(module,
                formId, FormAuthenticationEnum.FORM_LAYOUT_MANAGE_DELETE, params.getCustomParam()), user);
        if (!authentication.isStatus()) {
            //无权限，返回错误信息
            return WeaResult.fail(authentication.getMsg(),true);
        }

        if (!isLayoutOfForm(layoutMultiId, formId, user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }

        // Only forms that checkNewForm reports as not new protect their default layout from
        // deletion; for new forms the default may be deleted.
        boolean newForm = formService.checkNewForm(formId, user);
        if (!newForm) {
            FormLayoutMultiple defaultFormLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, user);
            if (defaultFormLayoutMultiple != null && layoutMultiId.equals(defaultFormLayoutMultiple.getId())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(244479, "自定义默认布局不允许删除"),true);
            }
        }

        // The value 1 is the same flag that list filters out with setIsDelete(0), so the deleted
        // layout disappears from listings.
        formLayoutMultipleService.updateIsDelete(layoutMultiId, 1, user);

        formService.deleteFormCache(formId, user);

        String msg = SystemEnv.getHtmlLabelName(244542, "删除布局成功");
        return WeaResult.success(dto, msg);
    }

    /**
     * Flags several layouts as deleted together, rejecting the whole batch if any id is
     * unsuitable.
     */
    @Override
    public WeaResult<FormLayoutManageDto> batchDelete(FormLayoutMultipleParam params, SimpleEmployee user) {
        FormLayoutManageDto dto = new FormLayoutManageDto();

        List<Long> layoutMultiIds = params.getLayoutMultiIds();
        if (CollectionUtils.isEmpty(layoutMultiIds)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
        }

        Long formId = params.getFormId();
        ModuleSource module = params.getModule();

        WeaResult<FormAuthenticationDto> authentication = formAuthenticationService.authentication(new FormAuthenticationParam(module,
                formId, FormAuthenticationEnum.FORM_LAYOUT_MANAGE_DELETE, params.getCustomParam()), user);
        if (!authentication.isStatus()) {
            //无权限，返回错误信息
            return WeaResult.fail(authentication.getMsg(),true);
        }

        // Every id is checked before any row is touched, so one null id or one layout from another
        // form makes the whole call fail with nothing deleted.
        for (Long layoutMultiId : layoutMultiIds) {
            if (layoutMultiId == null || !isLayoutOfForm(layoutMultiId, formId, user)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(244601, "布局Id不能为空"),true);
            }
        }

        boolean newForm = formService.checkNewForm(formId, user);
        if (!newForm) {
            // As in delete, the default layout of a form that is not new may not be part of the
            // batch; a single match rejects all ids.
            FormLayoutMultiple defaultFormLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, user);
            if (defaultFormLayoutMultiple != null && layoutMultiIds.contains(defaultFormLayoutMultiple.getId())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(244478, "批量选择的布局包含自定义默认布局，不允许删除，请重新选择"), true);
            }
        }

        // 逻辑删除布局记录
        formLayoutMultipleService.batchUpdateIsDelete(layoutMultiIds, 1, user);

        // The cache is cleared once for the whole batch, after all flags are written.
        formService.deleteFormCache(formId, user);

        String msg = SystemEnv.getHtmlLabelName(244544, "批量删除布局成功");
        return WeaResult.success(dto, msg);
    }

    /**
     * 判断布局是否属于指定表单
     *
     * @param layoutMultiId 布局ID
     * @param formId        表单ID
     * @param user          用户
     * @return 是否属于该表单
     */
    private boolean isLayoutOfForm(Long layoutMultiId, Long formId, SimpleEmployee user) {
        // Objects.equals makes a null formId match only a layout whose form id is also null; a
        // missing layout or one without a form never matches.
        FormLayoutMultiple layout = (FormLayoutMultiple) formLayoutMultipleService.getById(layoutMultiId, user);
        return layout != null && layout.getForm() != null && Objects.equals(formId, layout.getForm().getId());
    }
}
