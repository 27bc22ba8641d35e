package com.zalmevel.common.form.layout.component.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.excellayout.enums.ColumnType;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormLayoutVersionService formLayoutService;

    @Resource
    private PageLayoutService pageLayoutService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * 查询表单中已删除的多端布局ids（结果缓存在表单布局的redis hash中）
     *
     * @param formId   表单ID
     * @param employee 当前用户
     * @return 多端布局ids
     */
    @Override
    public List<Long> queryDeleteFormLayoutMultipleIds(Long formId, SimpleEmployee employee) {
        List<Long> deleteMultipleLayoutIds;
        Object[] paramList = {};
        // The key carries no parameters. The form id lives in the hash name, so each form has one
        // entry.
        String key = new RedisCacheKey("LayoutComponentServiceImpl", "queryDeleteFormLayoutMultipleIds", paramList).toString();
        deleteMultipleLayoutIds = (List<Long>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // An empty cached list counts as a miss, so forms with no deleted layouts hit the database
        // on every call.
        if (CollectionUtils.isEmpty(deleteMultipleLayoutIds)) {
            FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity.Builder()
                    .formId(formId)
                    .deleteStatusList(Arrays.asList(1, 2, 3))
                    .filterChild(false).build();
            List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleService.listFormLayoutMultipleByEntity(searchEntity, employee);
            if (CollectionUtils.isNotEmpty(formLayoutMultiples)) {
                deleteMultipleLayoutIds = formLayoutMultiples.stream().map(IdEntity::getId).collect(Collectors.toList());
            }
            // The result is written back even when nothing matched. In that case it is the null or
            // empty value just read from the cache.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, deleteMultipleLayoutIds, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        return deleteMultipleLayoutIds;
    }


    @Override
    @Deprecated
    public Boolean isValidFormComponent(JSONObject configObject) {
        return null;
    }

    @Override
    public Boolean isValidFormComponent(JSONObject configObject, String ebType) {
        // A component is valid if the layout check accepts its config. Failing that, it is valid
        // if ebType is a known key in the component property map.
        if (FormLayoutUtil.isValidComponent(configObject)) {
            return true;
        }
        Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
        // ebType 在组件属性配置中存在时也视为有效组件
        return StringUtils.isNotEmpty(ebType) && propertiesMap.containsKey(ebType);
    }

    /**
     * 自动添加组件到布局中
     *
     * @param operateParam 布局编辑对象
     * @param employee     当前用户
     * @return 添加组件后的页面布局
     */
    @Override
    public List<PageLayoutEntity> addCompsToLayout(FormCompsOperateParam operateParam, SimpleEmployee employee) {
        List<PageLayoutEntity> pageLayouts = operateParam.getPageLayouts();
        List<LayoutComponentEntity> comps = operateParam.getComps();
        // Nothing to add: the layouts come back as given, which may be null.
        if (CollectionUtils.isEmpty(pageLayouts) || CollectionUtils.isEmpty(comps)) {
            return pageLayouts;
        }
        // Missing settings default to one column with titles generated.
        Integer colNum = operateParam.getColNum() == null ? 1 : operateParam.getColNum();
        Boolean generateTitle = operateParam.getGenerateTitle() == null ? true : operateParam.getGenerateTitle();
        List<Map<String, Object>> addCompCells = new ArrayList<>();
        List<WorkSheetRow> addCompRows = new ArrayList<>();
        List<WorkSheetColumn> addCompColumns = new ArrayList<>();
        Map<String, ComponentConfigFlowDto> addCompPositionMap = new HashMap<>();
        List<Integer> addCompMoveFromRowAndCol = new ArrayList<>();
        for (PageLayoutEntity pageLayout : pageLayouts) {
            calculateAddMap(operateParam, pageLayout, comps, colNum, generateTitle, addCompCells, addCompRows,
                    addCompColumns, addCompPositionMap, addCompMoveFromRowAndCol);
            // The root and sheet names are fixed to ROOT and Sheet1, the same sheet
            // calculateAddMap reads.
            processExcelAddCompsReplaceMap(operateParam, pageLayout, new HashMap<>(), Arrays.asList("ROOT", "Sheet1"),
                    addCompCells, addCompMoveFromRowAndCol,
                    addCompRows, addCompColumns, new ArrayList<>(), addCompPositionMap, new HashMap<>(),
                    new HashMap<>(), new HashMap<>(), new HashMap<>());
        }
        return pageLayouts;
    }

    /**
     * 组装需要添加组件的布局信息
     *
     * @param operateParam        布局编辑对象
     * @param pageLayout          已存在布局信息
     * @param addLayoutComps      新增布局组件列表
     * @param colNum              列数
     * @param generateTitle       生成标题
     * @param addCompCells        新布局要添加的组件
     * @param addCompRows         新布局要添加的行
     * @param addCompColumns      新布局要添加的列
     * @param addCompPositionMap  新布局组件位置
     * @param addCompMoveFromRowAndCol 移动组件坐标
     */
    private void calculateAddMap(FormCompsOperateParam operateParam, PageLayoutEntity pageLayout,
                                                      List<LayoutComponentEntity> addLayoutComps, Integer colNum, Boolean generateTitle,
                                                      List<Map<String, Object>> addCompCells, List<WorkSheetRow> addCompRows,
                                                      List<WorkSheetColumn> addCompColumns, Map<String, ComponentConfigFlowDto> addCompPositionMap,
                                                      List<Integer> addCompMoveFromRowAndCol) {
        // Starts at -1 so that on an empty sheet the first added row is row 0.
        int maxCompsRow = -1;
        // With titles the sheet column count doubles, so colNum 2 gives 4 columns.
        int realColNum = generateTitle ? colNum * 2 : colNum;
        Map<String, WorkSheetSpan> oldSpanMap = new HashMap<>();
        Map<String, Object> configMap = pageLayout.getConfigMap();
        Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
        Map<String, Object> sheet1 = FormLayoutSheetUtil.getMapValue(configWorkbook, "Sheet1");
        List<Map<String, Object>> workSheetSpans = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(sheet1, "spans");
        for (Map<String, Object> span : workSheetSpans) {
            if (MapUtils.isNotEmpty(span)) {
                String spanGson = FormLayoutSheetUtil.getGson().toJson(span);
                WorkSheetSpan sheetSpan = FormLayoutSheetUtil.getGson().fromJson(spanGson, WorkSheetSpan.class);
                oldSpanMap.put(sheetSpan.getRow() + "_" + sheetSpan.getCol(), sheetSpan);
                // A span's last row is row + rowCount - 1, so a span at row 3 with rowCount 2
                // occupies rows 3 and 4.
                maxCompsRow = Math.max(sheetSpan.getRow() + sheetSpan.getRowCount() - 1, maxCompsRow);
            }
        }

        List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(sheet1, "cells");
        if (CollectionUtils.isNotEmpty(workSheetCells)) {
            for (Map<String, Object> cellMap : workSheetCells) {
                if (cellMap != null && cellMap.containsKey("col") && cellMap.containsKey("row")) {
                    // row and col must print as plain integers. A value such as 3.0 would make
                    // parseInt throw.
                    int row = Integer.parseInt(cellMap.get("row").toString());
                    int col = Integer.parseInt(cellMap.get("col").toString());

                    // A cell that starts a merged span counts down to the span's bottom row. Any
                    // other cell counts only its own row.
                    int rowCount = oldSpanMap.containsKey(row + "_" + col) ? oldSpanMap.get(row + "_" + col).getRowCount() : 1;
                    maxCompsRow = Math.max(row + rowCount - 1, maxCompsRow);
                }
            }
        }
        // The titled list replaces the request's comps and is what gets positioned below. This
        // must run before addRowCount is computed, because it can change the list size.
        if (generateTitle) {
            addLayoutComps = formLayoutService.addTitleComps(addLayoutComps);
            operateParam.setComps(addLayoutComps);
        }
        // Rounds up to whole rows, so 7 components over 4 columns give (7-1)/4+1 = 2 rows. Java
        // division truncates toward zero, so a list of size 0 would still give one row.
        int addRowCount = (addLayoutComps.size() - 1) / realColNum + 1;
        // Records where the moved block starts: the last occupied row and column 0.
        addCompMoveFromRowAndCol.add(maxCompsRow);
        addCompMoveFromRowAndCol.add(0);
        for (int i = 0; i < addRowCount; i++) {
            WorkSheetRow workSheetRow = new WorkSheetRow();
            workSheetRow.setSize(30F);
            workSheetRow.setVisible(true);
            addCompRows.add(workSheetRow);
        }
        int columnCount = sheet1.containsKey("columnCount") ? Integer.parseInt(sheet1.get("columnCount").toString()) : 0;
        // Columns are only appended when the sheet has fewer than realColNum. Existing columns are
        // never removed.
        if (realColNum > columnCount) {
            int addCoulumn = realColNum - columnCount;
            for (int i = 0; i < addCoulumn; i++) {
                WorkSheetColumn workSheetColumn = new WorkSheetColumn();
                workSheetColumn.setSize(180F);
                workSheetColumn.setVisible(true);
                workSheetColumn.setType(ColumnType.fixed);
                addCompColumns.add(workSheetColumn);
            }
        }

        for (int index = 0; index < addLayoutComps.size(); index++) {
            LayoutComponentEntity addLayoutComp = addLayoutComps.get(index);
            // Components fill row by row, starting just under the lowest occupied row. With
            // maxCompsRow 4 and realColNum 2, index 3 lands at row 6, col 1.
            int generateRow = index / realColNum + maxCompsRow + 1;
            int generateCol = index % realColNum;
            Map<String, Object> workSheetCell = new HashMap<>();
            workSheetCell.put("row", generateRow);
            workSheetCell.put("col", generateCol);
            Map<String, Object> cellStyle = new HashMap<>();
            cellStyle.put("allowOverflow", false);
            cellStyle.put("comId", addLayoutComp.getId());
            cellStyle.put("type", addLayoutComp.getType());
            workSheetCell.put("style", cellStyle);
            addCompCells.add(workSheetCell);

            ComponentConfigFlowDto configFlowDto = new ComponentConfigFlowDto();
            // The node id is the first 10 characters of a UUID that starts with a letter.
            String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
            configFlowDto.setRow(generateRow);
            configFlowDto.setCol(generateCol);
            configFlowDto.setNodeId(generateNodeId);
            configFlowDto.setParent("ROOT");
            configFlowDto.setNodes(new ArrayList<>());
            configFlowDto.setLinkedNodes(new JSONObject());
            // Positions are keyed by component id, so a repeated id keeps only its last position.
            addCompPositionMap.put(addLayoutComp.getId(), configFlowDto);
        }
    }

    @Override
    public void batchDeleteLayoutComps(FormCompsOperateParam operateParam, SimpleEmployee employee) {
        List<String> deleteFieldIds;
        // Explicit field ids take precedence. The form's deleted fields are only queried when none
        // are given.
        if (CollectionUtils.isNotEmpty(operateParam.getFieldIds())) {
            deleteFieldIds = operateParam.getFieldIds();
        } else {
            deleteFieldIds = queryDeleteFormFieldIds(operateParam.getFormId(), employee);
        }
        List<Long> deleteLayoutMultipleIds = queryDeleteFormLayoutMultipleIds(operateParam.getFormId(), employee);
        List<Long> multipleLayoutIds = operateParam.getMultipleLayoutIds();
        // Returns early when no target layouts are given, or when there are neither fields nor
        // layouts to delete.
        if (CollectionUtils.isEmpty(multipleLayoutIds) || (CollectionUtils.isEmpty(deleteFieldIds) &&
                CollectionUtils.isEmpty(deleteLayoutMultipleIds))) {
            return;
        }
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listSimpleByIdList(operateParam.getFormId(), multipleLayoutIds, employee);
        if (CollectionUtils.isEmpty(layoutMultipleList)) {
            return;
        }
        for (FormLayoutMultiple layoutMultiple : layoutMultipleList) {
            // versionId must be numeric text, or Long.parseLong throws NumberFormatException.
            List<PageLayoutEntity> sourcePageLayouts = pageLayoutService.listLayoutByPageId(Long.parseLong(layoutMultiple.getVersionId()), employee.getTenantKey(), employee.getId());
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourcePageLayouts)) {
                // operateParam is reused and overwritten for each layout. The same
                // sourcePageLayouts list passed in here is the one saved after operateLayoutComps.
                operateParam.setFormLayout(new FormLayoutVersion.Builder()
                        .pageLayouts(sourcePageLayouts).build());
                operateParam.setType(FormCompsOperateParam.DELETE_COMPS);
                operateParam.setFieldIds(deleteFieldIds);
                operateParam.setDeleteMultipleLayoutIds(deleteLayoutMultipleIds);
                operateLayoutComps(operateParam, employee);
                pageLayoutService.updateLayouts(Long.parseLong(layoutMultiple.getVersionId()), sourcePageLayouts, false, employee.getTenantKey(), employee.getId(), false , null);
            }
        }
    }
}
