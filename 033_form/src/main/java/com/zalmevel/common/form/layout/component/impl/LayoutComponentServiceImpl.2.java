package com.zalmevel.common.form.layout.component.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

/**
 * Adds and deletes form layout components in flow and Excel layouts. Results are written into
 * caller-supplied maps keyed by layout id, and only layouts that actually changed are put into
 * formLayoutVersionMap.
 */
@AopClass
@Service
public class LayoutComponentServiceImpl implements LayoutComponentService {

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /**
     * Maps an operation type to its interface name: 1 add, 2 delete, 3 reposition. Any other value
     * gives an empty string.
     */
    private String getInterfaceName(int type) {
        if (type == 1) {
            return "addComps";
        } else if (type == 2) {
            return "deleteComps";
        } else if (type == 3) {
            return "operateCompsPositions";
        }
        return "";
    }

    /**
     * Maps a position code to a localized label relative to the selected field: 0 above, 1 below,
     * 2 left, 3 right. Any other code gives an empty string.
     */
    private String getPosition(int position) {
        if (position == 0) {
            return SystemEnv.getHtmlLabelName(270427L, "所选字段上方");
        } else if (position == 1) {
            return SystemEnv.getHtmlLabelName(270428L, "所选字段下方");
        } else if (position == 2) {
            return SystemEnv.getHtmlLabelName(270429L, "所选字段左侧");
        } else if (position == 3) {
            return SystemEnv.getHtmlLabelName(270430L, "所选字段右侧");
        }
        return "";
    }

    /**
     * 构建需要添加的组件
     */
    private void buildComps(Map<String, String> costTime,
                            LayoutType layoutType,
                            FormCompsOperateParam operateParam,
                            Map<Long, String> fieldConfigMap,
                            Map<String, String> fieldIdNodeIdMap,
                            Map<String, LayoutComponentEntity> compsMap,
                            SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        // 先判断新增的字段有没有已经存在在布局里的，如果有存在的则不需要新增。
        if (CollectionUtils.isNotEmpty(operateParam.getFieldIds())) {
            List<String> fieldIds = operateParam.getFieldIds();
            HashMap<Integer, LayoutComponentEntity> comps = new HashMap<>();
            // 如果没有找到的components字段id,需要额外操作
            Map<String, Integer> notInLayoutFieldIdMap = new HashMap<>();
            for (int i = 0; i < fieldIds.size(); i++) {
                String fieldId = fieldIds.get(i);
                // 没有该字段的部分需要后置生成。
                if (fieldIdNodeIdMap.isEmpty() || !fieldIdNodeIdMap.containsKey(fieldId)) {
                    // This map is keyed by fieldId, so if an id repeats in fieldIds only its last
                    // index is kept. The earlier indexes of a repeated missing field stay null in
                    // the result.
                    notInLayoutFieldIdMap.put(fieldId, i);
                } else {
                    if (compsMap.isEmpty() || !compsMap.containsKey(fieldIdNodeIdMap.get(fieldId))) {
                        notInLayoutFieldIdMap.put(fieldId, i);
                    } else {
                        String nodeId = fieldIdNodeIdMap.get(fieldId);
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        comps.put(i, component);
                    }
                }
            }
            if (MapUtils.isNotEmpty(notInLayoutFieldIdMap)) {
                // 如果布局组件里没有具体的字段，则需要构建组件配置项
                if (!fieldConfigMap.isEmpty()) {
                    List<Component> components = new ArrayList<>();
                    for (String fieldId : notInLayoutFieldIdMap.keySet()) {
                        // Field ids must be numeric. parseLong runs outside the try block, so a
                        // non-numeric id throws out of buildComps instead of skipping that field.
                        if (fieldConfigMap.containsKey(Long.parseLong(fieldId))) {
                            String otherProperties = fieldConfigMap.get(Long.parseLong(fieldId));
                            JSONObject compConfig = JSONObject.parseObject(otherProperties);
                            if (compConfig.containsKey("componentKey")) {
                                // A failure while mapping one field's config onto its component
                                // class skips only that field, and its index stays null in the
                                // result.
                                try {
                                    String componentKey = compConfig.getString("componentKey");
                                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                                    if (c == null) {
                                        // 查不到类型进行特殊处理，直接用通用组件
                                        c = Component.class;
                                        LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
                                        layoutComponent.setId(Util.getUUIDStartsWithLetter());
                                        Component component = buildComponent(layoutType, compConfig, c, fieldId);
                                        JSONObject componentConfig = JSONObject.parseObject(JSON.toJSONString(component));
                                        // The stored config is laid over the generic component's
                                        // serialized form. Any key it carries (flow, excel, layout
                                        // and others) replaces the values reset in buildComponent.
                                        componentConfig.putAll(compConfig);
                                        layoutComponent.setConfig(JSON.toJSONString(componentConfig));
                                        layoutComponent.setType(compConfig.getString("type"));
                                        if (notInLayoutFieldIdMap.containsKey(fieldId)) {
                                            comps.put(notInLayoutFieldIdMap.get(fieldId), layoutComponent);
                                        }
                                    } else {
                                        Component comp = (Component) JSON.toJavaObject(compConfig, c);
                                        // 交给后续统一初始化
                                        components.add(comp);
                                    }
                                } catch (Exception e) {
                                    // 无法构建的组件跳过
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(components)) {
                        FormCompsInitParam initParams = new FormCompsInitParam();
                        initParams.setComponents(components);
                        initParams.setLayoutType(layoutType);
                        List<LayoutComponentEntity> componentEntityList = formLayoutMultipleAPIService.initLayoutComponent(initParams, employee).getComps();
                        if (CollectionUtils.isNotEmpty(componentEntityList)) {
                            // 按fieldId放回原有位置
                            for (LayoutComponentEntity comp : componentEntityList) {
                                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                                String fieldId = configObject.getString("fieldId");
                                if (notInLayoutFieldIdMap.containsKey(fieldId)) {
                                    comps.put(notInLayoutFieldIdMap.get(fieldId), comp);
                                }
                            }
                        }
                    }
                }
            }
            // 根据原有字段顺序进行拼接返回
            List<LayoutComponentEntity> componentResult = new ArrayList<>();
            // The result always has one entry per element of fieldIds, in the same order. An index
            // that got no component (build failed, no config, unknown key) holds null, so callers
            // must accept null entries.
            for (int i = 0; i < fieldIds.size(); i++) {
                componentResult.add(comps.get(Integer.valueOf(i)));
            }
            operateParam.setComps(componentResult);
        }
        // The cost is recorded even when fieldIds is empty; in that case operateParam's comps are
        // left unchanged.
        FormLayoutUtil.addCostTime(costTime, startTime, "buildComps", "");
    }

    /**
     * Maps the config onto class c, then resets its placement so the component starts under ROOT
     * at row 0, col 0 with no child or linked nodes. The component is bound to the field through
     * associatedId.
     */
    private Component buildComponent(LayoutType layoutType, JSONObject config, Class<?> c, String fieldId) {
        Component component = (Component) JSON.toJavaObject(config, c);
        // 无配置的组件，重置其中的布局配置
        LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
        // Keeping the first 10 characters preserves the generated id's leading letter.
        layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        layoutTypeConfig.setNodes(new ArrayList<>());
        layoutTypeConfig.setLinkedNodes(new HashMap<>(16));
        layoutTypeConfig.setIsCanvas(Boolean.FALSE);
        layoutTypeConfig.setParent("ROOT");
        layoutTypeConfig.setCol(0);
        layoutTypeConfig.setRow(0);
        // Only EXCEL gets an excel placement; every other layout type gets a flow placement.
        if (LayoutType.EXCEL.equals(layoutType)) {
            component.setExcel(layoutTypeConfig);
        } else {
            component.setFlow(layoutTypeConfig);
        }
        component.setAssociatedId(fieldId);
        component.setLayout(new LayoutConfig());
        return component;
    }

    /**
     * 1.获取添加的组件的节点id 和 组件 , 提前获取到对应的fieldId， 和对应的PageLayoutEntity
     * 2.节点id写入到对应的操作组件layout的linkedNodes里面
     */
    private void addCompsToFlowLayout(Map<String, String> costTime,
                                      Form form, FormLayoutVersion formLayout,
                                      int pageIndex, PageLayoutEntity pageLayout,
                                      LinkedHashMap<String, LayoutComponentEntity> compsMap,
                                      Map<String, String> fieldIdNodeIdMap,
                                      LinkedHashMap<String, ComponentConfigDto> nodeRelationMap,
                                      HashMap<String, List<String>> parentNodeMap,
                                      FormLayoutMultiple formLayoutMultiple,
                                      FormCompsOperateParam operateParam,
                                      Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps,
                                      Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                      Map<Long, FormLayoutVersion> formLayoutVersionMap,
                                      SimpleEmployee employee) {
        Long layoutId = formLayout.getId();
        // 存储新增的组件
        List<LayoutComponentEntity> addFormLayoutComps = new ArrayList<>();
        // 过滤需要新增的字段到布局里作为新增组件
        long startTime = System.currentTimeMillis();
        processComponentsFiledId(form.getId(),
            formLayoutMultiple.getLayoutType(),
            pageLayout.getComps(),
            compsMap,
            fieldIdNodeIdMap,
            nodeRelationMap,
            parentNodeMap,
            operateParam.getComps(),
            addFormLayoutComps);
        FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToFlowLayout", "processComponentsFiledId");

        // When processComponentsFiledId finds nothing to add, the layout is left out of every
        // output map, so it is not saved.
        if (addFormLayoutComps.isEmpty()) {
            return;
        }
        startTime = System.currentTimeMillis();
        // 判断需要插入的组件的相对位置并且获取相对位置序列码
        Map<String, Integer> showOrderMap = new LinkedHashMap<>();
        // This is a deep copy through JSON. The copy is what gets positioned and recorded as the
        // added components for this layout.
        List<LayoutComponentEntity> copyAddComps = JSONArray.parseArray(JSON.toJSONString(addFormLayoutComps), LayoutComponentEntity.class);
        List<LayoutComponentEntity> processedComps = addCompsToFlowLayout(operateParam.getFieldId(), operateParam.getPosition(), fieldIdNodeIdMap, nodeRelationMap, compsMap, showOrderMap, copyAddComps, employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToFlowLayout","addCompsToFlowLayout");
        pageLayout.setComps(processedComps);
        addFormLayoutCompMaps.put(layoutId, copyAddComps);
        viewRelateShowOrderMap.put(layoutId, showOrderMap);
        formLayout.setForm(form);
        // The modified page is written back into its slot so the layout stored below carries the
        // new component list.
        formLayout.getPageLayouts().set(pageIndex, pageLayout);
        // 保存整个FormLayout，以便后续更新
        formLayoutVersionMap.put(layoutId, formLayout);
    }

    /**
     * 提取需要删除的节点，并连带删除所属容器布局组件下的相关组件，再重建页面布局的组件列表
     */
    private void deleteCompsToFlowLayout(Map<String, String> costTime,
                                         FormLayoutVersion formLayout,
                                         int pageIndex, PageLayoutEntity pageLayout,
                                         Map<String, String> aggregateFieldIdMap,
                                         LinkedHashMap<String, LayoutComponentEntity> compsMap,
                                         Map<String, String> fieldIdNodeIdMap,
                                         LinkedHashMap<String, ComponentConfigDto> nodeRelationMap,
                                         HashMap<String, List<String>> parentNodeMap,
                                         FormCompsOperateParam operateParam,
                                         Map<Long, Set<String>> deleteFormLayoutCompMaps,
                                         Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                         Map<Long, FormLayoutVersion> formLayoutVersionMap,
                                         boolean clearConfigMap,
                                         Set<String> removeNodeIds,
                                         Set<String> removeFieldIds) {
        Long layoutId = formLayout.getId();
        Map<String, Integer> showOrderMap = new HashMap<>();
        long startTime = System.currentTimeMillis();
        // 确定需要删除的连带删除节点
        buildDeleteCompsToFlowLayout(operateParam, fieldIdNodeIdMap, nodeRelationMap, aggregateFieldIdMap, compsMap, removeNodeIds, removeFieldIds);
        FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToFlowLayout", "buildDeleteCompsToFlowLayout");
        // With nothing to remove, the layout is left out of every output map and its page keeps
        // its current component list.
        if (removeNodeIds.isEmpty()) {
            return;
        }
        startTime = System.currentTimeMillis();
        List<LayoutComponentEntity> comps = new ArrayList<>();
        LinkedHashMap<String, LayoutComponentEntity> updateCompsMap = new LinkedHashMap<>();
        // 从ROOT开始递归删除组件
        recursiveDeleteCompsToFlowLayout("ROOT", compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
        // 构建新的flowlayout
        if (!updateCompsMap.isEmpty()) {
            // updateCompsMap is a LinkedHashMap, so the rebuilt comps list keeps the order in
            // which the walk from ROOT kept the components.
            for (String key : updateCompsMap.keySet()) {
                LayoutComponentEntity layoutComponentEntity = updateCompsMap.get(key);
                // 复制一份新的组件，避免引用原有对象
                LayoutComponentEntity newComp = JSONObject.parseObject(JSON.toJSONString(layoutComponentEntity), LayoutComponentEntity.class, Feature.OrderedField);
                comps.add(newComp);
            }
        }
        pageLayout.setComps(comps);
        FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToFlowLayout", "recursiveDeleteCompsToFlowLayout");
        // Pruning the lookup maps must come after the recursive rebuild, because that walk still
        // reads compsMap, nodeRelationMap and parentNodeMap for the removed nodes.
        if (clearConfigMap) {
            startTime = System.currentTimeMillis();
            // 进行对应的删除节点切断工作
            deleteFlowMapComp(removeNodeIds, removeFieldIds, fieldIdNodeIdMap, compsMap, nodeRelationMap, parentNodeMap);
            FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToFlowLayout", "deleteFlowMapComp");
        }
        // The removeFieldIds set passed in by the caller is stored as is. For deletions the show
        // order map stays empty.
        deleteFormLayoutCompMaps.put(layoutId, removeFieldIds);
        viewRelateShowOrderMap.put(layoutId, showOrderMap);
        formLayout.getPageLayouts().set(pageIndex, pageLayout);
        // 保存整个FormLayout，以便后续更新
        formLayoutVersionMap.put(layoutId, formLayout);
    }

    /**
     * 1.新增 Excel 布局的组件
     * 2.根据Flow 布局里获取的row和col属性确定插入位置
     */
    private void addCompsToExcelLayout(Map<String, String> costTime,
                                       FormLayoutVersion formLayout,
                                       int pageIndex, PageLayoutEntity pageLayout,
                                       Map<String, String> fieldIdNodeIdMap,
                                       Map<String, LayoutComponentEntity> compsMap,
                                       Map<String, ComponentConfigDto> componentConfigMap,
                                       Map<String, ComponentConfigDto> compTitlePositionMap,
                                       FormCompsOperateParam operateParam,
                                       Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps,
                                       Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                       Map<Long, FormLayoutVersion> formLayoutVersionMap) {
        long startTime = System.currentTimeMillis();
        // 存储新增的组件
        List<LayoutComponentEntity> addFormLayoutComps = new ArrayList<>();
        List<LayoutComponentEntity> appendComps = operateParam.getComps();
        if (CollectionUtils.isNotEmpty(appendComps)) {
            for (LayoutComponentEntity appendComp: appendComps) {
                String appendCompConfig = appendComp.getConfig();
                JSONObject configObject = JSONObject.parseObject(appendCompConfig);
                // 屏蔽
                configObject.remove("flow");
                if (!configObject.containsKey("excel")) {
                    // 组件不带excel的属性时补充默认的excel配置
                    JSONObject excelObject = new JSONObject();
                    String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
                    excelObject.put("nodeId", generateNodeId);
                    excelObject.put("parent", "ROOT");
                    excelObject.put("linkedNodes", new JSONObject());
                    excelObject.put("nodes", new ArrayList<>());
                    excelObject.put("row", 0);
                    excelObject.put("col", 0);
                    configObject.put("excel", excelObject);
                }
                processAddLayoutComps(appendComp, fieldIdNodeIdMap, addFormLayoutComps);
            }
        }
        // The preparation cost is recorded even when the method returns early below.
        FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "prepareAddComps");
        // 插入操作
        if (StringUtils.isBlank(operateParam.getFieldId()) || !componentConfigMap.containsKey(operateParam.getFieldId())) {
            return;
        }
        if (addFormLayoutComps.isEmpty()) {
            return;
        }
        startTime = System.currentTimeMillis();
        // 存储每个容器布局组件的单元格属性信息，key -> 行;value -> (key ->列; value -> 单元格属性信息)
        Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap = new HashMap<>();
        // 存储每个容器布局组件的合并内容信息，key -> 行;value -> (key ->列; value -> 合并信息)
        Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap = new HashMap<>();
        // 存储每个容器布局组件的每行的行高，key -> 行; value -> 行信息
        Map<Integer, WorkSheetRow> compRowMap = new LinkedHashMap<>();
        // 存储每个容器布局组件的每列的列宽，key -> 列; value -> 列信息
        Map<Integer, WorkSheetColumn> compColumnMap = new LinkedHashMap<>();
        // 目标容器布局组件行列位置
        List<Integer> locationPosition = new ArrayList<>();
        // 存放父id
        List<String> parentIds = new ArrayList<>();
        // The default target is the first sheet of ROOT. It is replaced below when the target
        // field's flow parent is a component in compsMap.
        String parentNodeId = "ROOT";
        // 默认只处理一个Sheet表格，ROOT默认Sheet1
        String parentSheetId = "Sheet1";
        parentIds.add(parentNodeId);
        parentIds.add(parentSheetId);
        // 复制一份新增组件，防止对象引用
        List<LayoutComponentEntity> copyAddComps = JSONArray.parseArray(JSON.toJSONString(addFormLayoutComps), LayoutComponentEntity.class);
        if (StringUtils.isNotEmpty(operateParam.getFieldId())) {
            ComponentConfigDto componentConfig = componentConfigMap.get(operateParam.getFieldId());
            if (compsMap.containsKey(componentConfig.getFlow().getParent())) {
                parentIds = findCustomLocationSheet(componentConfig, compsMap);
            }
        }
        // 解析每一个容器布局组件，生成对应组件的单元格信息
        parseExcelLayoutSheetConfigMap(pageLayout, parentIds, compsMap, compWorkSheetCellMap, compWorkSheetSpanMap, compRowMap, compColumnMap);
        if (StringUtils.isNotEmpty(operateParam.getFieldId())) {
            ComponentConfigDto componentConfig = componentConfigMap.get(operateParam.getFieldId());
            // 判断是否需要添加默认标题，-1 表示不需要
            Integer titlePosition = findNeedAddTitle(operateParam.getFieldId(), componentConfig, compTitlePositionMap, compsMap, compWorkSheetSpanMap);
            // From here on operateParam carries the generated list, titles included, and the later
            // steps read their components from it.
            List<LayoutComponentEntity> addLayoutComps = generateExcelAddComps(addFormLayoutComps, titlePosition != -1);
            operateParam.setComps(addLayoutComps);
            // If no components are generated, the layout is left out of every output map and is
            // not saved.
            if (CollectionUtils.isNotEmpty(addLayoutComps)) {
                ComponentConfigDto componentConfig1 = componentConfigMap.get(operateParam.getFieldId());
                // 原目标表格位置的计算
                locationPosition.add(componentConfig1.getFlow().getRow());
                locationPosition.add(componentConfig1.getFlow().getCol());
                // locationPosition holds [row, col] of the target field. When a title is added it
                // becomes [row, col, titleRow, titleCol]; for example, a target at row 4 col 2
                // with its title at row 4 col 1 gives [4, 2, 4, 1].
                if (titlePosition != -1) {
                    ComponentConfigDto titleComponentConfig = compTitlePositionMap.get(operateParam.getFieldId());
                    int titleRow = titleComponentConfig.getFlow().getRow();
                    int titleCol = titleComponentConfig.getFlow().getCol();
                    // 目标标题位置的计算
                    locationPosition.add(titleRow);
                    locationPosition.add(titleCol);
                }
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "prepareWorkbookMap");
                List<Map<String, Object>> addCompCells = new ArrayList<>();
                List<WorkSheetRow> addCompRows = new ArrayList<>();
                List<WorkSheetColumn> addCompColumns = new ArrayList<>();
                List<WorkSheetSpan> addCompSpans = new ArrayList<>();
                Map<String, ComponentConfigFlowDto> addCompPositionMap = new HashMap<>();
                List<Integer> addCompMoveFromRowAndCol = new ArrayList<>();
                Map<String, String> positionReplaceMap = new HashMap<>();
                Map<String, WorkSheetSpan> spanReplaceMap = new HashMap<>();
                Map<String, Integer> showOrderMap = new LinkedHashMap<>();
                // 存储父组件和子组件的转换关系，转换关系用于修复转换之后的内容排序
                Map<String, String> excelTableReplaceMap = new HashMap<>();
                startTime = System.currentTimeMillis();
                buildExcelLayoutAddCompsReplaceMap(operateParam, compRowMap, compColumnMap, compsMap, parentIds, titlePosition, locationPosition, addLayoutComps,
                    addCompCells, addCompRows, addCompColumns, addCompSpans, addCompPositionMap, addCompMoveFromRowAndCol,
                    compWorkSheetCellMap, compWorkSheetSpanMap, positionReplaceMap, spanReplaceMap, excelTableReplaceMap);
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "buildExcelLayoutAddCompsReplaceMap");
                // 根据新的内容和定位信息更新容器布局组件的布局信息
                startTime = System.currentTimeMillis();
                Map<String, List<ComponentConfigFlowDto>> parentNodeMap = new HashMap<>();
                processExcelAddCompsReplaceMap(operateParam,
                    pageLayout,
                    compsMap,
                    parentIds,
                    addCompCells,
                    addCompMoveFromRowAndCol,
                    addCompRows,
                    addCompColumns,
                    addCompSpans,
                    addCompPositionMap,
                    positionReplaceMap,
                    spanReplaceMap,
                    parentNodeMap,
                    excelTableReplaceMap);
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "processExcelAddCompsReplaceMap");
                startTime = System.currentTimeMillis();
                // parentNodeMap is only filled by processExcelAddCompsReplaceMap, so show orders
                // can be computed only after that call.
                parseNodesShowOrder(parentNodeMap, compsMap, showOrderMap);
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "parseNodesShowOrder");
                viewRelateShowOrderMap.put(formLayout.getId(), showOrderMap);
                addFormLayoutCompMaps.put(formLayout.getId(), copyAddComps);
                formLayout.getPageLayouts().set(pageIndex, pageLayout);
                // 保存整个FormLayout，以便后续更新
                formLayoutVersionMap.put(formLayout.getId(), formLayout);
            }
        }
    }
}
