package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FieldGroupIcon;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Container;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.constant.LayoutTemplateConstants;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.entity.TransObject;
import com.zalmevel.common.form.util.i18n.FormI18nUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {
    /**
     * Container-like types that isSupportType never accepts as field components. A repeated entry
     * has no effect on contains.
     */
    private static final List<String> notProcessType = Arrays.asList("DetailTable","TabControl","Collapse","SubTable", "Frame", "Editor","TabControl", "MultiColumn", "ColumnTwo", "ColumnThree","SubLayout");
    @Resource
    private com.zalmevel.common.form.layout.component.LayoutComponentService formLayoutComponentService;
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /**
     * 去掉一级折叠组件及其容器，将其中的组件挂到ROOT下
     */
    private List<LayoutComponentEntity> clearFoldComps(FormViewAttrParam params, List<LayoutComponentEntity> comps) {
        if (BooleanUtils.isTrue(params.getClearFoldComp())) {
            // Keyed by nodeId, so a repeated nodeId keeps its first position but holds the later
            // entity. Components without a flow nodeId never enter this map and are therefore left
            // out of the result.
            Map<String, LayoutComponentEntity> compMap = new LinkedHashMap<>();
            Map<String, List<String>> compRelationMap = new HashMap<>();
            Set<String> foldNodeIds = new HashSet<>();
            for (LayoutComponentEntity comp : comps) {
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW,comp);
                if (componentConfig != null && componentConfig.getFlow() != null && StringUtils.isNotEmpty(componentConfig.getFlow().getNodeId())) {
                    String nodeId = componentConfig.getFlow().getNodeId();
                    compMap.put(nodeId, comp);
                    //parent,node
                    String parent = componentConfig.getFlow().getParent();
                    if (com.zalmevel.common.form.util.StringUtils.isNotEmpty(parent)) {
                        List<String> child = new ArrayList<>();
                        if (compRelationMap.containsKey(parent)) {
                            child = compRelationMap.get(parent);
                        }
                        child.add(nodeId);
                        compRelationMap.put(parent, child);
                    }
                    //fold
                    if ("Collapse".equals(comp.getType()) && componentConfig.getFlow().getParent() != null && "ROOT".equals(componentConfig.getFlow().getParent())) {
                        foldNodeIds.add(nodeId);
                    }
                }
            }
            List<LayoutComponentEntity> newComps = new ArrayList<>();
            //一级折叠组件下的容器
            Set<String> containerNodeIds = new HashSet<>();
            List<String> childNodeIds = compRelationMap.get("ROOT");
            if (CollectionUtils.isNotEmpty(childNodeIds)) {
                for (String childNodeId : childNodeIds) {
                    if (compMap.containsKey(childNodeId) && foldNodeIds.contains(childNodeId)) {
                        List<String> childContainerIds = compRelationMap.get(childNodeId);
                        if (childContainerIds != null) {
                            containerNodeIds.addAll(childContainerIds);
                        }
                    }
                }
            }

            if (MapUtils.isNotEmpty(compMap)) {
                for (Map.Entry<String, LayoutComponentEntity> entry : compMap.entrySet()) {
                    String nodeId = entry.getKey();
                    LayoutComponentEntity comp = entry.getValue();
                    // Top-level folds and their direct containers are dropped. Everything else is
                    // kept in first-seen nodeId order.
                    if (!foldNodeIds.contains(nodeId) && !containerNodeIds.contains(nodeId)) {
                        Map<String, Object> compConfigMap = comp.getConfigMap();
                        if (MapUtils.isNotEmpty(compConfigMap) && compConfigMap.containsKey("flow")) {

                            Map<String, Object> flowMap = (Map<String, Object>) compConfigMap.get("flow");
                            if (FreeFormUtil.checkMapContainsValue(flowMap, "parent")) {
                                // Only direct children of a removed container move to ROOT. Deeper
                                // descendants keep their parent, because that parent survives.
                                if (containerNodeIds.contains(String.valueOf(flowMap.get("parent")))) {
                                    flowMap.put("parent", "ROOT");
                                    compConfigMap.put("flow", flowMap);
                                    comp.setConfigMap(compConfigMap);
                                }
                            }

                            newComps.add(comp);
                        }
                    }
                }
            }
            return newComps;
        }
        // With clearing off, the list is returned untouched.
        return comps;
    }

    private boolean isSupportType(JSONObject configObject, LayoutComponentEntity comp, boolean supportSystemFields) {
        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW,comp);
        // When system fields are allowed, the listed system types pass without the fieldId and
        // ROOT checks.
        if (supportSystemFields && supportSystemFieldType.contains(comp.getType())) {
            return true;
        }
        // Otherwise the component must be a valid form component, not a container type, carry a
        // fieldId, and sit directly under ROOT.
        return formLayoutComponentService.isValidFormComponent(configObject, comp.getType()) && !notProcessType.contains(comp.getType()) && configObject.containsKey("fieldId") &&
                componentConfig != null && componentConfig.getFlow() != null && StringUtils.isNotEmpty(componentConfig.getFlow().getParent()) && "ROOT".equals(componentConfig.getFlow().getParent());
    }

    private void closeCompStyle(LayoutComponentEntity comp) {
        // config is held as a JSON string, so it is parsed here and written back as a string.
        JSONObject configObject = JSONObject.parseObject(comp.getConfig());
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "styles")) {
            JSONArray styles = JSON.parseArray(configObject.getString("styles"));
            for (int j = 0; j < styles.size(); j++) {
                if (styles.get(j) != null) {
                    // The round trip turns each entry into a JSONObject. Null entries are left in
                    // place.
                    JSONObject styleObj = JSON.parseObject(JSON.toJSONString(styles.get(j)));
                    // useCustom is switched off only where it already holds a value. Styles
                    // without it are left as they are.
                    if (FreeFormUtil.checkValueIsNotEmpty(styleObj, "useCustom")) {
                        styleObj.put("useCustom", false);
                    }
                    styles.set(j, styleObj);
                }
            }
            configObject.put("styles", styles);
            comp.setConfig(JSONObject.toJSONString(configObject));
        }
    }

    private void buildComponentGroupList(String groupId, Map<String, Integer> groupIndex, Map<String, List<LayoutComponentEntity>> groupMap, List<Map<String, List<LayoutComponentEntity>>> componentGroupList) {
        HashMap<String, List<LayoutComponentEntity>> saveMap = new HashMap<>();
        // This copy is a snapshot, so later changes to groupMap do not reach entries already in
        // the list. The component lists inside it are still shared.
        saveMap.putAll(groupMap);
        // Ungrouped "-1" batches are always appended and never merged, so several of them may
        // appear in the list.
        if ("-1".equals(groupId)) {
            componentGroupList.add(saveMap);
        } else {
            if (groupIndex.containsKey(groupId)) {
                int index = groupIndex.get(groupId);
                //替换
                componentGroupList.set(index, saveMap);
            } else {
                // The first non "-1" occurrence of a group id fixes its slot, and later calls
                // replace that slot, so groups keep the order in which they were first seen. For
                // the ids A, -1, A the list ends as [latest A map, -1 map].
                groupIndex.put(groupId, componentGroupList.size());
                componentGroupList.add(saveMap);
            }
        }
    }

    /**
     * 构造分组
     */
    private List<LayoutComponentEntity> generateGroupComps(String groupId, List<LayoutComponentEntity> groupComps, Map<String, FormField> panelFieldMap, Map<String, FormFieldGroup> fieldGroupMap, SimpleEmployee employee) {
        List<LayoutComponentEntity> result = new ArrayList<>();
        String groupNodeId = "";
        // This id is generated before the fold and container exist because three places must carry
        // the same value: the fold's linkedNodes, each child's parent, and the container's nodeId.
        String containerNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
        ArrayList<String> containerNodes = new ArrayList<>();
        //处理分组
        Fold fold = new Fold();
        if (fieldGroupMap.containsKey(groupId)) {
            FormFieldGroup fieldGroup = fieldGroupMap.get(groupId);
            FormField panelField = panelFieldMap.get(String.valueOf(fieldGroup.getRefFieldId()));
            if (panelField != null && StringUtils.isNotEmpty(panelField.getOtherProperties())) {
                String otherProperties = panelField.getOtherProperties();
                // The fold is replaced only when the panel field has stored properties. A known
                // group whose panel field is missing or has no properties keeps a default Fold
                // with no name or title.
                fold = (Fold) FormLayoutUtil.parseComponent(JSON.parseObject(otherProperties));
                if (fold != null) {
                    // -1 marks a panel field that has no group.
                    fold.setGroupId(String.valueOf(panelField.getGroup() != null ? panelField.getGroup().getId() : -1));
                    if (StringUtils.isNotEmpty(fieldGroup.getIcon())) {
                        FieldGroupIcon groupIcon = JSON.parseObject(fieldGroup.getIcon(), FieldGroupIcon.class);
                        fold.setGroupIcon(groupIcon);
                    }
                    if (MapUtils.isNotEmpty(fold.getLabelObj())) {
                        TransObject transObject = new TransObject(fold, JSON.toJSONString(fold.getLabelObj()));
                        Map<String, String> transProperties = new HashMap<>();
                        transProperties.put("describe", "title");
                        FreeFormUtil.setTranslateValue(transObject, transProperties, "update name error", employee);
                    }
                }
            }
        } else {
            // Groups missing from fieldGroupMap get the generic group label as both name and
            // title.
            fold.setName(SystemEnv.getHtmlLabelName(119783, "分组"));
            fold.setTitle(SystemEnv.getHtmlLabelName(119783, "分组"));

        }

        FormCompsInitParam groupParam = new FormCompsInitParam.Builder().components(Collections.singletonList(fold)).layoutType(LayoutType.FLOW).build();
        LayoutComponentEntity group = formLayoutMultipleAPIService.initComponent(groupParam, employee).get(0);
        Map<String, Object> configMap = group.getConfigMap();
        if (MapUtils.isNotEmpty(configMap) && configMap.containsKey("flow")) {
            Map<String, Object> flowMap = (Map<String, Object>) configMap.get("flow");
            groupNodeId = String.valueOf(flowMap.get("nodeId"));
            Map<String, String> linkedNodes = new HashMap<>();
            // Slot "0" links the fold to its single container.
            linkedNodes.put("0", containerNodeId);
            flowMap.put("linkedNodes", linkedNodes);
            configMap.put("flow", flowMap);
            group.setConfigMap(configMap);
        }
        //修正parent
        for (LayoutComponentEntity layoutComponent : groupComps) {
            Map<String, Object> compConfigMap = layoutComponent.getConfigMap();
            if (MapUtils.isNotEmpty(compConfigMap) && compConfigMap.containsKey("flow")) {
                Map<String, Object> flowMap = (Map<String, Object>) compConfigMap.get("flow");

                // Children without a nodeId are still returned, but they are neither reparented
                // nor listed in the container's nodes.
                if (FreeFormUtil.checkMapContainsValue(flowMap, "nodeId")) {
                    containerNodes.add(String.valueOf(flowMap.get("nodeId")));
                    //修正parent
                    flowMap.put("parent", containerNodeId);
                    compConfigMap.put("flow", flowMap);
                    layoutComponent.setConfigMap(compConfigMap);
                }
            }
        }
        //处理container
        Container container = new Container();
        FormCompsInitParam containerParam = new FormCompsInitParam.Builder().components(Collections.singletonList(container)).layoutType(LayoutType.FLOW).build();
        LayoutComponentEntity containerComp = formLayoutMultipleAPIService.initComponent(containerParam, employee).get(0);
        Map<String, Object> containerMap = containerComp.getConfigMap();
        if (MapUtils.isNotEmpty(containerMap) && containerMap.containsKey("flow")) {
            Map<String, Object> flowMap = (Map<String, Object>) containerMap.get("flow");
            // The generated nodeId is overwritten with containerNodeId so it matches linkedNodes
            // and the children's parent. If the fold config has no flow, groupNodeId stays empty
            // and so does the container's parent.
            flowMap.put("nodeId", containerNodeId);
            flowMap.put("parent", groupNodeId);
            flowMap.put("nodes", containerNodes);

            containerMap.put("flow", flowMap);
            containerComp.setConfigMap(containerMap);
        }

        //分组-》container-》组件
        result.add(group);
        result.add(containerComp);
        result.addAll(groupComps);
        return result;
    }

    /**
     * 处理i18n
     */
    private void processFormLayoutI18n(FormLayoutVersion layout, SimpleEmployee employee) {
        List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
        Map<String, Long> compsLabelIdMap = LayoutTemplateConstants.getCompsLabelIdMap();
        List<Long> labelIds = new ArrayList<>(compsLabelIdMap.values());
        Map<String, String> transValues = FormI18nUtil.getTransValues(labelIds, "fail to get i18n",
                employee);
        Map<String, String> compI18nMap = new HashMap<>();

        for (Map.Entry<String, Long> compsLabelIdEntry : compsLabelIdMap.entrySet()) {
            // Only labels that received a translation enter the map. Any text without one keeps
            // its stored value.
            if (transValues.containsKey(String.valueOf(compsLabelIdEntry.getValue()))) {
                compI18nMap.put(compsLabelIdEntry.getKey(), transValues.get(String.valueOf(compsLabelIdEntry.getValue())));
            }
        }
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            for (PageLayoutEntity pageLayout : pageLayouts) {
                List<LayoutComponentEntity> comps = pageLayout.getComps();
                for (LayoutComponentEntity comp : comps) {
                    Map<String, Object> configMap = comp.getConfigMap();
                    // 处理select
                    if ("Select".equals(comp.getType())
                            || "MultiSelect".equals(comp.getType())
                            || "RadioBox".equals(comp.getType())
                            || "CheckBox".equals(comp.getType())
                            || "Matrix".equals(comp.getType())) {
                        parseOptionListI18n(configMap, compI18nMap, "selects");
                        parseOptionListI18n(configMap, compI18nMap, "options");
                        parseOptionListI18n(configMap, compI18nMap, "children");
                        parseOptionListI18n(configMap, compI18nMap, "checkBoxs");
                    }
                    // 处理段落文本
                    if ("Paragraph".equals(comp.getType())) {
                        if (FreeFormUtil.checkMapContainsValue(configMap, "content")
                                && compI18nMap.containsKey(String.valueOf(configMap.get("content")))) {
                            configMap.put("content", compI18nMap.get(String.valueOf(configMap.get("content"))));
                        }
                    }
                    // 处理select placeholder
                    if ("Select".equals(comp.getType())) {
                        // The Select placeholder is always rebuilt, replacing any stored value.
                        configMap.put("placeholder", SystemEnv.getHtmlLabelName(119614, "请选择") + " " + ComponentType.Select.getDescription(true));
                    }
                    // Collapse and DetailTable keep their names and only get them translated. All
                    // other types have name and title replaced by the type description.
                    if ("Collapse".equals(comp.getType()) || "DetailTable".equals(comp.getType())) {
                        replaceNameAndTitle(configMap, compI18nMap);
                    } else {
                        //处理重命名，使用组件描述
                        if (FreeFormUtil.checkMapContainsValue(configMap, "componentKey")) {
                            // componentKey must name a ComponentType constant, or Enum.valueOf
                            // throws IllegalArgumentException.
                            String description = Enum.valueOf(ComponentType.class, String.valueOf(configMap.get("componentKey"))).getDescription(true);
                            configMap.put("title", description);
                            configMap.put("name", description);
                        }
                    }

                    comp.setConfigMap(configMap);
                }
            }
        }
    }

    /**
     * A missing key or an empty list leaves configMap unchanged.
     */
    private void parseOptionListI18n(Map<String, Object> configMap, Map<String, String> compI18nMap, String key) {
        if (FreeFormUtil.checkMapContainsValue(configMap, key)) {
            List<Map<String, Object>> configs = (List<Map<String, Object>>) configMap.get(key);
            if (CollectionUtils.isNotEmpty(configs)) {
                for (Map<String, Object> config : configs) {
                    replaceNameAndTitle(config, compI18nMap);
                    // Recursion lets nested option trees of any depth be translated.
                    if (FreeFormUtil.checkMapContainsValue(config, "children")) {
                        parseOptionListI18n(config, compI18nMap, "children");
                    }
                }
                configMap.put(key, configs);
            }
        }
    }

    private void replaceNameAndTitle(Map<String, Object> configMap, Map<String, String> compI18nMap) {
        // A value is replaced only when it equals a key of compI18nMap exactly.
        if (FreeFormUtil.checkMapContainsValue(configMap, "title")
                && compI18nMap.containsKey(String.valueOf(configMap.get("title")))) {
            configMap.put("title", compI18nMap.get(String.valueOf(configMap.get("title"))));
        }
        if (FreeFormUtil.checkMapContainsValue(configMap, "name")
                && compI18nMap.containsKey(String.valueOf(configMap.get("name")))) {
            configMap.put("name", compI18nMap.get(String.valueOf(configMap.get("name"))));
        }
    }

}
