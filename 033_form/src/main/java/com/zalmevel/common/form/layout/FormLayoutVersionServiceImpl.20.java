package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds form layout versions from style templates, including flow templates and component
 * grouping.
 */
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    /**
     * Shared logger; template failures are logged at info level.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;

    @RpcReference
    private RemoteFlowLayoutTemplateService remoteFlowLayoutTemplateService;
    @Resource
    private FormService formService;
    @Resource
    private LayoutComponentService layoutComponentService;
    @Resource
    private FormFieldGroupService formFieldGroupService;
    @Autowired
    private FormFieldService formFieldService;

    /**
     * Applies the chosen style template to the layout carried by params. The layout is changed in
     * place and returned.
     */
    private FormLayoutVersion generateLayoutByTemplate(FormViewAttrParam params, Map<String, String> costTime, Boolean cost, SimpleEmployee employee) {
        FormLayoutVersion layout = params.getFormLayout();
        if ("FLOW".equals(params.getLayoutType().name())) {
            // The FLOW branch changes the layout only for styleTemplateType 0. Otherwise the
            // layout is returned as given.
            if (params.getStyleTemplateType() == 0) {
                for (PageLayoutEntity pageLayoutEntity : layout.getPageLayouts()) {
                    // Page ids are set to the layout id before the template is fetched.
                    pageLayoutEntity.setPageId(layout.getId());
                }
                long startTime = System.currentTimeMillis();
                FlowTemplateEntity flowTemplateEntity = remoteFlowLayoutTemplateService.getById(params.getStyleTemplateId(), employee);
                // Timing is recorded only when costTime is non-empty. initTemplateLayout passes
                // null, so nothing is recorded there.
                if (MapUtils.isNotEmpty(costTime)) {
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] remoteFlowLayoutTemplateService.getById cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
                // A missing flow template stops generation with a FormException.
                if (flowTemplateEntity == null) {
                    throw new FormException(SystemEnv.getHtmlLabelName(303585L, "样式模板不存在"));
                }

                startTime = System.currentTimeMillis();
                // An existing layout name is kept, and the template name fills in only an empty
                // one.
                if (StringUtils.isEmpty(layout.getName())) {
                    layout.setName(flowTemplateEntity.getTemplateName());
                }
                String styleJson = flowTemplateEntity.getStyleJson();
                // A blank style JSON leaves the layout's current form style in place.
                if (StringUtils.isNotBlank(styleJson)) {
                    FormStyle formStyle = JSON.parseObject(styleJson, FormStyle.class);
                    formStyle.setLayoutId(layout.getId());
                    formStyle.setTenantKey(employee.getTenantKey());
                    layout.setFormStyle(formStyle);
                }
                for (PageLayoutEntity pageLayoutEntity : layout.getPageLayouts()) {
                    // clientType 0 maps to PC, and any other value maps to MOBILE.
                    pageLayoutEntity.setTerminalType(flowTemplateEntity.getClientType() == 0 ? TerminalType.PC : TerminalType.MOBILE);
                }
                if (MapUtils.isNotEmpty(costTime)) {
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] handleFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
            }
        } else {
            // PC is used unless an advanced template supplies a terminal type.
            TerminalType terminalType = TerminalType.PC;
            if (params.getStyleTemplateType() == 1) {
                // Any failure while applying the advanced template is logged and skipped, and
                // generation continues. Name, page ids and style may be partly updated, and
                // terminalType stays PC unless the template was read first.
                try {
                    Long styleTemplateId = params.getStyleTemplateId();
                    long startTime = System.currentTimeMillis();
                    TemplateAdvancedDto dto = remoteLayoutTemplateService.getTemplateAdvancedData(styleTemplateId, params.getModule().toString(), employee);
                    if (MapUtils.isNotEmpty(costTime)) {
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] getTemplateAdvancedData cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                    startTime = System.currentTimeMillis();
                    terminalType = dto.getTerminalType();
                    if (StringUtils.isEmpty(layout.getName())) {
                        layout.setName(dto.getTemplateName());
                    }
                    List<PageLayoutEntity> pageLayoutEntityList = layout.getPageLayouts();
                    for (PageLayoutEntity pageLayoutEntity : pageLayoutEntityList) {
                        pageLayoutEntity.setPageId(dto.getId());
                        pageLayoutEntity.setTerminalType(dto.getTerminalType());
                    }
                    updateAdvancedStyle(dto, layout, true, false, employee);
                    if (MapUtils.isNotEmpty(costTime)) {
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] handleFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                } catch (Exception e) {
                    logger.info("样式模板sourceCode引用异常，不影响接口运行");
                }

            }

            FormLayoutVersion version = params.getFormLayout();

            // load the full form when only its id is known
            if(params.getMultipleLayoutId() != null) {
                // The form is loaded only for a multiple-layout request whose form has an id but
                // no name.
                if(version.getForm() != null && version.getForm().getId() != null && StringUtils.isEmpty(version.getForm().getName())){
                    Form form = formService.getById(version.getForm().getId(), employee);
                    layout.setForm(form);
                }
            }

            // This runs on the layout held by params before params is sent for remote generation.
            FormLayoutCompUtil.processTemplateComps(layout.getPageLayouts());
            long startTime = System.currentTimeMillis();
            List<PageLayoutEntity> pageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(params, employee);
            if (MapUtils.isNotEmpty(costTime)) {
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] generateLayoutByTemplate cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            }
            startTime = System.currentTimeMillis();
            // The generated pages replace the list changed above, so page ids and terminal types
            // set earlier are dropped. The terminal type is applied again below.
            layout.setPageLayouts(pageLayouts);
            // the layout takes the page id of the first generated page
            layout.setId(CollectionUtils.isNotEmpty(pageLayouts)?pageLayouts.get(0).getPageId():layout.getId());

            for (PageLayoutEntity pageLayoutEntity : layout.getPageLayouts()) {
                pageLayoutEntity.setTerminalType(terminalType);
            }
            if (MapUtils.isNotEmpty(costTime)) {
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] resetFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            }
        }
        return layout;
    }

    /**
     * Returns null when params has no layout. FLOW layouts first have their components rebuilt and
     * filled, then the layout goes through template generation without timing.
     */
    private FormLayoutVersion initTemplateLayout(FormViewAttrParam params, Boolean cost, SimpleEmployee employee){
        FormLayoutVersion layout = params.getFormLayout();

        if(layout == null){
            return null;
        }

        if(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(params.getLayoutType())){
            List<LayoutComponentEntity> comps = buildCompsByLayout(layout, params, employee);
            layoutComponentService.fillProperty(comps, FreeFormUtil.convertToBelongModule(params.getModule()), employee.getId(), employee.getTenantKey());
            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            // Only the first page is rebuilt. The result replaces every page of the layout.
            List<PageLayoutEntity> newPageLayouts = buildPageLayout(params, pageLayouts.get(0), null, layout.getId(), pageLayouts.get(0).getLayoutType(), pageLayouts.get(0).getTerminalType(), comps, false, null, employee);
            layout.setPageLayouts(newPageLayouts);
            params.setFormLayout(layout);
        }

        return generateLayoutByTemplate(params, null, cost, employee);
    }

    private List<LayoutComponentEntity> buildCompsByLayout(FormLayoutVersion formLayout, FormViewAttrParam params, SimpleEmployee employee) {
        List<LayoutComponentEntity> processResult = new ArrayList<>();
        Integer initMode = params.getInitMode();
        // Only the first page layout is read, so the layout must have at least one page.
        PageLayoutEntity pageLayout = formLayout.getPageLayouts().get(0);
        List<LayoutComponentEntity> comps = pageLayout.getComps();
        // With no components the result is an empty list.
        if (CollectionUtils.isNotEmpty(comps)) {
            List<Map<String, List<LayoutComponentEntity>>> componentGroupList = new ArrayList<>();
            Map<String, Integer> groupIndex = new LinkedHashMap<>();
            Map<String, FormFieldGroup> fieldGroupMap = new LinkedHashMap<>();
            Map<Long, Long> fieldIdGroupIdMap = new HashMap<>();
            List<Long> inLayoutFieldIds = new ArrayList<>();

            // Field groups are loaded only for mode 3. fieldIdGroupIdMap and fieldGroupMap stay
            // empty otherwise.
            if (initMode != null && initMode == 3) {
                List<FormFieldGroup> fieldGroupList = formFieldGroupService.getFieldGroupList(params.getFormId(), employee);
                formFieldGroupService.buildPanelGroupAndProcessOldData(params.getFormId(), fieldGroupList, null, fieldIdGroupIdMap, fieldGroupMap, employee);
            }

            List<LayoutComponentEntity> newComps = clearFoldComps(params, comps);
            Map<String, List<LayoutComponentEntity>> groupMap = new LinkedHashMap<>();
            // The snapshot is empty unless the mode-3 call above filled fieldIdGroupIdMap.
            List<Long> groupFieldIds = new ArrayList<>(fieldIdGroupIdMap.keySet());
            if (CollectionUtils.isNotEmpty(newComps)) {
                for (LayoutComponentEntity comp : newComps) {
                    JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                    if (BooleanUtils.isTrue(params.getCloseCompStyle())) {
                        closeCompStyle(comp);
                    }

                    if (initMode != null && initMode == 2) {
                        processResult.add(comp);
                    }

                    if (initMode != null && initMode == 3) {
                        if (isSupportType(configObject, comp, false)) {
                            inLayoutFieldIds.add(configObject.getLong("fieldId"));
                        }
                        // a group already placed as a Collapse component is not generated again
                        if ("Collapse".equals(comp.getType()) && configObject.containsKey("fieldId") && groupFieldIds.contains(configObject.getLong("fieldId"))) {
                            fieldGroupMap.remove(String.valueOf(fieldIdGroupIdMap.get(configObject.getLong("fieldId"))));
                        }
                    }

                    if (initMode != null && initMode == 4) {
                        // The group count is required only in mode 4. It is checked inside the
                        // loop, so a layout with no components left after clearFoldComps never
                        // throws.
                        if (params.getGroupNum() == null) {
                            throw new FormException(SystemEnv.getHtmlLabelName(291469L, "随机分组数量未指定"));
                        }
                        String groupId;
                        if (isSupportType(configObject, comp, true)) {
                            // A new random group starts when no group is open, when the open entry
                            // is the ungrouped "-1" key, or when the open group already holds
                            // groupNum components. With groupNum 2 and supported components A, B,
                            // C, the groups are [A, B] and [C]. An unsupported component in
                            // between opens a "-1" entry, so the next supported component starts a
                            // fresh group.
                            if (!groupMap.isEmpty() && !"-1".equals(new ArrayList<>(groupMap.keySet()).get(0)) && new ArrayList<>(groupMap.values()).get(0).size() != params.getGroupNum()) {
                                List<LayoutComponentEntity> components = new ArrayList<>(groupMap.values()).get(0);
                                components.add(comp);
                                groupId = new ArrayList<>(groupMap.keySet()).get(0);
                                groupMap.put(groupId, components);
                            } else {
                                groupMap = new LinkedHashMap<>();
                                groupId = String.valueOf(IdGenerator.generate());
                                List<LayoutComponentEntity> components = new ArrayList<>();
                                components.add(comp);
                                groupMap.put(groupId, components);
                            }
                        } else {
                            // ungrouped components are kept under the key "-1"
                            groupId = "-1";
                            groupMap = new LinkedHashMap<>();
                            List<LayoutComponentEntity> components = new ArrayList<>();
                            components.add(comp);
                            groupMap.put(groupId, components);
                        }
                        this.buildComponentGroupList(groupId, groupIndex, groupMap, componentGroupList);
                    }
                }
                Map<String, FormField> panelFieldMap = new HashMap<>();
                // The mode-3 regrouping runs only when the group lookup produced field-to-group
                // pairs. Layout fields and group fields are loaded in one query. If that query
                // finds nothing, componentGroupList stays empty and the components pass through
                // unchanged.
                if (initMode != null && initMode == 3 && MapUtils.isNotEmpty(fieldIdGroupIdMap)) {
                    List<Long> groupFieldIdList = new ArrayList<>(fieldIdGroupIdMap.keySet());
                    if (CollectionUtils.isNotEmpty(groupFieldIdList)) {
                        List<Long> resultIdlist = new ArrayList<>();
                        resultIdlist.addAll(inLayoutFieldIds);
                        resultIdlist.addAll(groupFieldIdList);
                        Map<Long, FormField> fieldMap = new HashMap<>();
                        if (CollectionUtils.isNotEmpty(resultIdlist)) {
                            FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
                            fieldEntity.setFormId(params.getFormId());
                            fieldEntity.setFieldIds(resultIdlist);
                            fieldEntity.setIsDelete(0);
                            fieldEntity.setNeedOtherProperties(true);
                            fieldEntity.setContainsPanel(true);
                            fieldEntity.setContainsComplex(true);
                            List<FormField> formFields = formFieldService.listBySearchEntity(fieldEntity, employee);
                            if (CollectionUtils.isNotEmpty(formFields)) {
                                for (FormField field : formFields) {
                                    fieldMap.put(field.getId(), field);
                                }
                            }
                        }

                        if (MapUtils.isNotEmpty(fieldMap)) {
                            for (LayoutComponentEntity comp : newComps) {
                                String groupId;
                                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                                // A component joins a field group only if its fieldId is numeric,
                                // was collected in the first pass and was returned by the field
                                // query. Validator.isLong is checked before getLong, so a
                                // non-numeric fieldId falls to the ungrouped branch instead of
                                // failing. Every other component gets its own "-1" entry.
                                if (configObject.containsKey("fieldId") && Validator.isLong(configObject.getString("fieldId"), Long.MIN_VALUE, Long.MAX_VALUE) && inLayoutFieldIds.contains(configObject.getLong("fieldId")) && fieldMap.containsKey(configObject.getLong("fieldId"))) {
                                    FormField field = fieldMap.get(configObject.getLong("fieldId"));
                                    // A field with no group, or with group id -1, counts as
                                    // ungrouped.
                                    if (field.getGroup() != null && field.getGroup().getId() != -1) {
                                        groupId = String.valueOf(field.getGroup().getId());
                                    } else {
                                        groupId = "-1";
                                    }
                                    List<LayoutComponentEntity> components;
                                    // Later members of a group already seen are appended to that
                                    // group's list, found through groupIndex, instead of opening
                                    // another entry.
                                    if (groupIndex.containsKey(groupId)) {
                                        Integer index = groupIndex.get(groupId);
                                        groupMap = componentGroupList.get(index);
                                        components = new ArrayList<>(groupMap.values()).get(0);
                                    } else {
                                        groupMap = new LinkedHashMap<>();
                                        components = new ArrayList<>();
                                    }
                                    components.add(comp);
                                    groupMap.put(groupId, components);
                                } else {
                                    groupId = "-1";
                                    groupMap = new LinkedHashMap<>();
                                    List<LayoutComponentEntity> components = new ArrayList<>();
                                    components.add(comp);
                                    groupMap.put(groupId, components);
                                }
                                this.buildComponentGroupList(groupId, groupIndex, groupMap, componentGroupList);
                            }
                            // Panel fields are keyed by the string form of the group field id, and
                            // only fields the query returned are included.
                            for (Long groupFieldId : groupFieldIdList) {
                                if (fieldMap.containsKey(groupFieldId)) {
                                    panelFieldMap.put(String.valueOf(groupFieldId), fieldMap.get(groupFieldId));
                                }
                            }
                        }
                    }
                }
                // Modes 3 and 4 build the result from componentGroupList. "-1" entries are copied
                // as they are, and every other group goes through generateGroupComps. If no group
                // was built, newComps is returned unchanged. Mode 2 already filled the result in
                // the loop, and any other initMode returns an empty list.
                if (initMode != null && (initMode == 3 || initMode == 4)) {
                    if (CollectionUtils.isNotEmpty(componentGroupList)) {
                        for (Map<String, List<LayoutComponentEntity>> componentGroup : componentGroupList) {
                            String groupKey = new ArrayList<>(componentGroup.keySet()).get(0);
                            if ("-1".equals(groupKey)) {
                                processResult.addAll(componentGroup.get(groupKey));
                            } else {
                                List<LayoutComponentEntity> result = this.generateGroupComps(groupKey, componentGroup.get(groupKey), panelFieldMap, fieldGroupMap, employee);
                                processResult.addAll(result);
                            }
                        }
                    } else {
                        processResult.addAll(newComps);
                    }
                }
            }
        }
        return processResult;
    }

}
