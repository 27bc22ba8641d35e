/*
 * Implements the form-layout REST contract in two groups: layout and layout-multiple calls that go
 * straight to the layout services, and logic-flow reference calls that go to LogicRefService. Two
 * of the logic calls do extra work. getComps(RemoteLogicRefObj) overlays each recognised
 * component's config with the latest field or detail-table config from FormFieldManageService, and
 * extendLogicRefObj replaces reference names with form layout names looked up by numeric id. The
 * Simple* methods call this class's own entity methods and convert the result to DTOs, so
 * overriding an entity method also changes its DTO twin. No state is kept between calls.
 */
package com.zalmevel.common.form.formapi.impl.rest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.layout.designer.FormEbuilderDesignerDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.designer.sdk.service.LogicRefService;
import com.zalmevel.logicflow.remote.base.entity.RemoteLogicLayoutEntity;
import com.zalmevel.logicflow.remote.base.vo.RemoteLogicLayout;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefComponent;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefObj;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 每个模块需要实现方法.getFormLayoutRest()
 **/
public abstract class FormLayoutRestImpl implements FormLayoutRest {
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private FormAPIService formAPIService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleApiService;
    @Resource
    private LogicRefService logicRefService;
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    @Resource
    private FormFieldManageService formFieldManageService;
    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;



    @Override
    public FormLayoutVersion updateCompsByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
        return formAPIService.updateCompsByInitDto(formInitDto, employee);
    }


    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        return formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
    }

    @Override
    public FormLayoutMultiple getRefFormLayoutMultiple(FormBuilderParam params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        Long refId = params.getRefId();
        // refId is mandatory and a null one raises FormException with a localised message, while a
        // null formId is passed through to the service unchanged.
        if (refId == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(244108L, "refId不能为空"));
        }
        return formLayoutMultipleService.getRefFormLayoutMultiple(formId, refId, employee);
    }


    @Override
    public FormLayoutVersion initLayoutByEditorSave(FormViewAttrParam params, SimpleEmployee employee) {
        return formLayoutService.initLayoutByEditorSave(params, employee);
    }


    @Override
    public FormLayoutMultiple copyFormLayoutMultipleByRefId(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        // Precondition: saveParam must carry a form and a target layout multiple, since both are
        // read directly here.
        Long formId = saveParam.getForm().getId();
        Long refId = saveParam.getRefId();
        if (refId == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(244108L, "refId不能为空"));
        }
        // The new layout's refId is the refIdMap entry for the source refId, and it stays null
        // when there is no map or no entry. For example, refId 7 with refIdMap {7: 70} gives
        // targetRefId 70.
        Long targetRefId = saveParam.getRefIdMap() != null ? saveParam.getRefIdMap().get(refId) : null;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getRefFormLayoutMultiple(formId, refId, employee);
        // The target carries only the caller's name and label, the mapped refId and the source's
        // refType; the rest of the copy is left to copyFormLayoutMultipleById.
        FormLayoutMultiple target = new FormLayoutMultiple();
        // Name and label have to be read from the caller's target before setTargetLayoutMultiple
        // below replaces it with the new object.
        target.setName(saveParam.getTargetLayoutMultiple().getName());
        target.setLabelObj(saveParam.getTargetLayoutMultiple().getLabelObj());
        target.setRefId(targetRefId);
        target.setRefType(formLayoutMultiple.getRefType());
        // saveParam is rewritten in place and then passed on, so after the call the caller's
        // object holds the source layout id, the new target and a layout-only designer param.
        saveParam.setSourceId(formLayoutMultiple.getId());
        saveParam.setTargetLayoutMultiple(target);
        saveParam.setDesignerParam(new FormDesignerParam.Builder().onlyLayout(true).build());
        return formLayoutMultipleApiService.copyFormLayoutMultipleById(saveParam, employee);
    }


    @Override
    public void save(RemoteLogicLayout logicLayout, RemoteLogicLayoutEntity layoutEntity, Long employeeId, String tenantKey) {
        logicRefService.save(logicLayout, layoutEntity, employeeId, tenantKey);
    }


    @Override
    public List<RemoteLogicRefComponent> getComps(String refId, Long employeeId, String tenantKey) {
        return logicRefService.getComps(refId, employeeId, tenantKey);
    }


    @Override
    public List<RemoteLogicRefComponent> getComps(RemoteLogicRefObj refObj, Long employeeId, String tenantKey) {
        // A missing reference or reference id returns null rather than an empty list. Without a
        // formId entry in the reference, the components come back exactly as LogicRefService
        // returned them.
        if (refObj == null || refObj.getId() == null) {
            return null;
        }
        List<RemoteLogicRefComponent> comps = logicRefService.getComps(refObj.getId(), employeeId, tenantKey);
        if (CollectionUtils.isNotEmpty(comps)) { // 用字段/明细表的最新配置补充组件配置
            if (refObj.get(new RemoteLogicRefObj.Key("formId", Long.class)) != null) {
                Long formId = refObj.get(new RemoteLogicRefObj.Key("formId", Long.class));
                List<Long> fieldIds = new ArrayList<>();
                // Keys of propertiesMap are the second way a component type is recognised; the map
                // is fetched once and shared by both passes below.
                Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
                // First pass collects the ids whose latest config should be fetched. Field ids and
                // detail-table sub-form ids go into one list, so the lookup below and the map it
                // returns treat them as a single key space.
                comps.forEach(comp -> {
                    if (comp == null || StringUtils.isEmpty(comp.getType())
                            || MapUtils.isEmpty(comp.getConfig())) {
                        return;
                    }
                    String type = comp.getType();
                    ComponentType componentKey = ComponentConfig.getComponentKey(type);
                    // Because && binds tighter than ||, a type qualifies either when it maps to a
                    // ComponentType that ComponentConfig.isComponent accepts, or when it is a key
                    // of propertiesMap on its own.
                    boolean flag = componentKey != null && ComponentConfig.isComponent(componentKey.name()) || propertiesMap.containsKey(comp.getType());
                    if (!flag) {
                        return;
                    }
                    Map<String, Object> config = comp.getConfig();
                    // Validator.isLong over the full long range guards the Long.valueOf on the
                    // value's string form. A component with a usable fieldId never contributes its
                    // subFormId, and only a DetailTable can contribute a subFormId.
                    if (FreeFormUtil.checkMapContainsValue(config, "fieldId") && Validator.isLong(config.get("fieldId").toString(), Long.MIN_VALUE, Long.MAX_VALUE)) {
                        // 获取组件中的字段
                        fieldIds.add(Long.valueOf(config.get("fieldId").toString()));
                    } else if ("DetailTable".equals(type) && FreeFormUtil.checkMapContainsValue(config, "subFormId") && Validator.isLong(config.get("subFormId").toString(), Long.MIN_VALUE, Long.MAX_VALUE)) {
                        // 获取组件中的明细表
                        fieldIds.add(Long.valueOf(config.get("subFormId").toString()));
                    }
                });
                if (CollectionUtils.isNotEmpty(fieldIds)) {
                    // The request is limited to the collected ids, asks for all fields with i18n,
                    // and turns off data counts, order properties, parent relations and settings.
                    FieldManageParam param = new FieldManageParam();
                    param.setFormId(formId);
                    param.setNeedAllFields(true);
                    param.setNeedDataCount(false);
                    param.setNeedI18N(true);
                    param.setNeedOrderProperties(false);
                    param.setNeedParentRel(false);
                    param.setSetting(false);
                    param.setFieldIds(fieldIds);
                    // The service expects a SimpleEmployee, but this method only receives an id
                    // and a tenant key, so a minimal employee carrying just those two values is
                    // built.
                    SimpleEmployee employee = new SimpleEmployee();
                    employee.setId(employeeId);
                    employee.setTenantKey(tenantKey);
                    Map<Long, JSONObject> fieldConfigMap = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
                    if (MapUtils.isNotEmpty(fieldConfigMap)) {
                        // Second pass applies the same filter as the first, so only components
                        // that could have contributed an id are merged, and each id is then looked
                        // up in the fetched map.
                        comps.forEach(comp -> {
                            if (comp == null || StringUtils.isEmpty(comp.getType())
                                    || MapUtils.isEmpty(comp.getConfig())) {
                                return;
                            }
                            String type = comp.getType();
                            ComponentType componentKey = ComponentConfig.getComponentKey(type);
                            boolean flag = componentKey != null && ComponentConfig.isComponent(componentKey.name()) || propertiesMap.containsKey(comp.getType());
                            if (!flag) {
                                return;
                            }
                            Map<String, Object> config = comp.getConfig();
                            // This fieldId test also requires the id to be in the fetched map.
                            // When it is not, a DetailTable falls through to its subFormId, which
                            // the first pass would not have used.
                            if (FreeFormUtil.checkMapContainsValue(config, "fieldId") && Validator.isLong(config.get("fieldId").toString(), Long.MIN_VALUE, Long.MAX_VALUE) && fieldConfigMap.containsKey(Long.valueOf(config.get("fieldId").toString()))) {
                                // 合并字段配置
                                JSONObject fieldConfig = fieldConfigMap.get(Long.valueOf(config.get("fieldId").toString()));
                                if (MapUtils.isNotEmpty(fieldConfig)) {
                                    // putAll lets fetched keys overwrite same-named ones and keeps
                                    // the rest. For example, {fieldId: "12", title: "old"} merged
                                    // with {title: "new", required: true} becomes {fieldId: "12",
                                    // title: "new", required: true}.
                                    config.putAll(fieldConfig);
                                    comp.setConfig(config);
                                }
                            } else if ("DetailTable".equals(type) && FreeFormUtil.checkMapContainsValue(config, "subFormId") && Validator.isLong(config.get("subFormId").toString(), Long.MIN_VALUE, Long.MAX_VALUE) && fieldConfigMap.containsKey(Long.valueOf(config.get("subFormId").toString()))) {
                                // 合并明细表配置
                                JSONObject subFormConfig = fieldConfigMap.get(Long.valueOf(config.get("subFormId").toString()));
                                if (MapUtils.isNotEmpty(subFormConfig)) {
                                    config.putAll(subFormConfig);
                                    comp.setConfig(config);
                                }
                            }
                        });
                    }
                }
            }
        }
        // The list from LogicRefService is returned with configs changed on the components where a
        // match was found.
        return comps;
    }


    @Override
    public void saveLogicEcode(String refId, Long ecodeId, int ecodeVersion, Timestamp timestamp, String tenantKey) {
        logicRefService.saveLogicEcode(refId, ecodeId, ecodeVersion, timestamp, tenantKey);
    }


    @Override
    public List<RemoteLogicRefObj> extendLogicRefObj(List<RemoteLogicRefObj> refObjList, String tenantKey, Long employeeId, boolean isCreate, boolean isQueryName) {
        List<RemoteLogicRefObj> refObjs = logicRefService.extendLogicRefObj(refObjList, tenantKey, employeeId, isCreate, isQueryName);
        // Name lookup runs only when isQueryName is true and the service returned references;
        // otherwise the service's list is returned as it is.
        if (isQueryName && CollectionUtils.isNotEmpty(refObjs)) {
            // A set drops duplicate ids, so each layout is queried once even when several
            // references share it.
            Set<Long> ebLayoutIds = new HashSet<>();
            for (RemoteLogicRefObj refObj : refObjs) {
                // 收集数字形式的ebLayoutId
                if ((refObj.getId() != null) && Validator.isLong(refObj.getId(), Long.MIN_VALUE, Long.MAX_VALUE)) {
                    ebLayoutIds.add(new Long(refObj.getId()));
                }
            }
            if (CollectionUtils.isNotEmpty(ebLayoutIds)) {
                SimpleEmployee employee = new SimpleEmployee();
                employee.setId(employeeId);
                employee.setTenantKey(tenantKey);
                List<FormEbuilderDesignerDto> designerDtoList = formEbuilderDesignerService.listLayoutNameByEbLayoutIds(new ArrayList<>(ebLayoutIds), employee);
                if (CollectionUtils.isNotEmpty(designerDtoList)) {
                    // Items without a layout id or with an empty layout name are left out, and if
                    // two items share a layout id the later one wins.
                    Map<Long, String> layoutNameMap = new HashMap<>(2);
                    designerDtoList.forEach(item -> {
                        if (item.getEbLayoutId() != null && StringUtils.isNotEmpty(item.getFormLayoutName()))  {
                            layoutNameMap.put(item.getEbLayoutId(), item.getFormLayoutName());
                        }
                    });
                    // 设置查询名称
                    if (MapUtils.isNotEmpty(layoutNameMap)) {
                        // Example: references with ids "501", "abc" and "501" give the query set
                        // {501}; if layout 501 is named "Main", both "501" references get that
                        // name and "abc" is untouched.
                        for (RemoteLogicRefObj refObj : refObjs) {
                            if (refObj.getId() != null && Validator.isLong(refObj.getId(), Long.MIN_VALUE, Long.MAX_VALUE) && layoutNameMap.containsKey(new Long(refObj.getId()))) {
                                refObj.setName(layoutNameMap.get(new Long(refObj.getId())));
                            }
                        }
                    }
                }
            }
        }
        return refObjs;
    }


    @Override
    public List<String> getBussinessKeyList() {
        return logicRefService.getBussinessKeyList();
    }

    @Override
    public FormLayoutVersionDto updateSimpleCompsByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
        // Goes through this class's updateCompsByInitDto and converts its result with
        // FormLayoutVersionDto.convertToDto.
        return FormLayoutVersionDto.convertToDto(updateCompsByInitDto(formInitDto, employee));
    }

    @Override
    public List<FormLayoutMultipleDto> listSimpleFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        List<FormLayoutMultiple> layoutMultiples = listFormLayoutMultipleByEntity(entity, employee);
        // An empty list is returned instead of null when nothing matches; otherwise each layout
        // multiple is converted with convertToDtoBuilder.
        if (CollectionUtils.isEmpty(layoutMultiples)) {
            return new ArrayList<>();
        }
        return layoutMultiples.stream().map(FormLayoutMultipleDto::convertToDtoBuilder).collect(Collectors.toList());
    }

    @Override
    public FormLayoutMultipleDto getSimpleRefFormLayoutMultiple(FormBuilderParam params, SimpleEmployee employee) {
        // Goes through getRefFormLayoutMultiple, so its refId check and FormException apply here
        // too.
        return FormLayoutMultipleDto.convertToDtoBuilder(getRefFormLayoutMultiple(params, employee));
    }

    @Override
    public FormLayoutVersionDto initSimpleLayoutByEditorSave(FormViewAttrParam params, SimpleEmployee employee) {
        return FormLayoutVersionDto.convertToDto(initLayoutByEditorSave(params, employee));
    }

    @Override
    public FormLayoutMultipleDto copySimpleFormLayoutMultipleByRefId(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
        // Goes through copyFormLayoutMultipleByRefId, so the same preconditions and the in-place
        // rewriting of saveParam apply.
        return FormLayoutMultipleDto.convertToDtoBuilder(copyFormLayoutMultipleByRefId(saveParam, employee));
    }

    @Override
    public FormLayoutVersion getLayoutById(Long layoutId, SimpleEmployee employee) {
        return formLayoutService.getById(layoutId, employee);
    }

    /**
     * havaSub is the layout service's containLayout flag.
     */
    @Override
    public Map<String, String> buildFormFieldDetailMap(FormLayoutVersion formLayout, Boolean havaSub, SimpleEmployee employee) {
        // The employee is not passed on, so the map depends only on the layout and the flag.
        return formLayoutService.buildFormFieldDetailMap(formLayout, havaSub);
    }

    @Override
    public Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion formLayout, Boolean havaSub, SimpleEmployee employee) {
        // As with the map above, the employee argument is ignored.
        return formLayoutService.buildOldFormFieldDetailLinkedMap(formLayout, havaSub);
    }

    /**
     * showHead is the layout service's needAllFields flag.
     */
    @Override
    public Map<String, String> buildPageLayoutConfigMap(Long formLayoutId, boolean showHead, SimpleEmployee employee) {
        return formLayoutService.buildPageLayoutConfigMap(formLayoutId, showHead, employee);
    }

    @Override
    public Map<Long, Long> layoutSubFieldId(Long sourceId, Long targetId, SimpleEmployee employee) {
        // Only the two ids reach the service; the employee argument is ignored.
        return formLayoutService.layoutSubFieldId(sourceId, targetId);
    }

    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> page, SimpleEmployee employee) {
        return formLayoutMultipleService.getFormLayoutMultiplePageByEntity(searchEntity, page, employee);
    }

}
