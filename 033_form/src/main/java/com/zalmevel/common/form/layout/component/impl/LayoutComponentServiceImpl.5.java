package com.zalmevel.common.form.layout.component.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {

	/**
	 * 解析表单，处理新增组件后同步到表单中的方法
	 *
	 * @param operateParam         表单+节点参数
	 * @param pageLayout           表单
	 * @param compsMap             组件集合
	 * @param parentIds            父sourceType + nodeId、父Sheet+parentNodeId
	 * @param addCompCells         新增组件的cells
	 * @param addCompMoveFromRowAndCol 新增组件的移动的那一行、列
	 * @param addCompRows          新增组件的 row
	 * @param addCompColumns       新增组件的 column
	 * @param addCompSpans         新增组件的 spans
	 * @param addCompPositionMap   新增组件的表格配置的映射Map/key=nodeId
	 * @param positionReplaceMap   sheet页cell替换后的映射Map  /key : oldRow_oldCol /value : newRow_newCol
	 * @param spanReplaceMap       表格位置替换后的映射
	 * @param parentNodeMap        父节点、子节点映射
	 * @param excelTableReplaceMap 表格类型替换后的映射
	 */
	private void processExcelAddCompsReplaceMap(FormCompsOperateParam operateParam, PageLayoutEntity pageLayout, Map<String, LayoutComponentEntity> compsMap,
												List<String> parentIds, List<Map<String, Object>> addCompCells, List<Integer> addCompMoveFromRowAndCol, List<WorkSheetRow> addCompRows,
												List<WorkSheetColumn> addCompColumns, List<WorkSheetSpan> addCompSpans, Map<String, ComponentConfigFlowDto> addCompPositionMap,
												Map<String, String> positionReplaceMap, Map<String, WorkSheetSpan> spanReplaceMap, Map<String, List<ComponentConfigFlowDto>> parentNodeMap,
												Map<String, String> excelTableReplaceMap) {
		// 父Sheet页
		String parentSheetId = parentIds.get(1);
		for (LayoutComponentEntity component : pageLayout.getComps()) {
			Map<String, Object> configMap = component.getConfigMap();
			Map<String, Object> excel = FormLayoutSheetUtil.getMapValue(configMap, "excel");
			String parentNodeId = parentIds.get(0);
			// Only components whose excel.parent equals the target node are moved. A missing row
			// or col becomes -1, so the lookup key is "-1_-1" and normally matches nothing.
			if (excel.containsKey("parent") && excel.get("parent").equals(parentNodeId)) {
				// 获取原先的位置信息
				int row = -1;
				if (excel.containsKey("row")) {
					row = Integer.parseInt(excel.get("row").toString());
				}

				int col = -1;
				if (excel.containsKey("col")) {
					col = Integer.parseInt(excel.get("col").toString());
				}

				// positionReplaceMap keys and values are both in the form "row_col". parsePosition
				// yields the row at index 0 and the column at index 1.
				if (positionReplaceMap.containsKey(row + "_" + col)) {
					String position = positionReplaceMap.get(row + "_" + col);
					List<Integer> positionList = FormLayoutSheetUtil.parsePosition(position);
					if (CollectionUtils.isNotEmpty(positionList)) {
						int newRow = positionList.get(0);
						int newCol = positionList.get(1);
						excel.put("row", newRow);
						excel.put("col", newCol);
					}
				}
				// 重新放入
				configMap.put("excel", excel);
			}
			ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
			if (componentConfig == null) {
				continue;
			}
			if (componentConfig.getFlow().getNodeId().equals(parentNodeId)
				&& "MultiContent".equals(component.getType())) {
				List<List<Object>> newMultiCells = new ArrayList<>();
				List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
				String name = "";
				if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
					// addCompMoveFromRowAndCol holds the insert row at index 0 and the insert
					// column at index 1.
					int moveFromRow = addCompMoveFromRowAndCol.get(0);

					// New cells are spliced in just before the multiCells entry at index
					// moveFromRow, so the title lists names in display order. For example, with
					// existing values A and B, moveFromRow 1 and one new cell C, the cells become
					// A, C, B and the title becomes "A;C;B;".
					for (int i = 0; i < multiCells.size(); i++) {
						List<Object> multiCell = multiCells.get(i);
						if (i == moveFromRow) {
							name = buildMultiCells(addCompCells, newMultiCells, name);
						}
						if (CollectionUtils.isNotEmpty(multiCell)) {
							Object object = multiCell.get(0);
							if (object != null && object instanceof Map) {
								// 获取txt
								if (MapUtils.isNotEmpty((Map) object) && ((Map) object).containsKey("value")) {
									String multiName = ((Map) object).get("value").toString();
									name = name + multiName + ";";
								}
							}
						}
						newMultiCells.add(multiCell);
					}
					// When moveFromRow is at or past the end of multiCells, the loop never reached
					// it, so the new cells are appended at the end instead.
					if (moveFromRow >= multiCells.size()) {
						name = buildMultiCells(addCompCells, newMultiCells, name);
					}

					ComponentConfigFlowDto multiCellExcel = componentConfig.getFlow();
					multiCellExcel.setMultiCells(newMultiCells);
					configMap.put("title", name);
					// excel is replaced here with the flow object itself, carrying the new
					// multiCells, rather than with a map.
					configMap.put("excel", multiCellExcel);
				}
			}
			// 包含 子表的节点
			if (MapUtils.isNotEmpty(excelTableReplaceMap) && componentConfig.getFlow().getNodeId().equals(parentNodeId)
				&& "DetailTable".equals(component.getType())) {
				List<JSONObject> excelTable = componentConfig.getFlow().getExcelTable();
				if (CollectionUtils.isNotEmpty(excelTable)) {
					for (JSONObject jsonObject : excelTable) {
						// 获取每个子表的类型
						String type = jsonObject.getString("type");

						// Detail tables are matched by their type string, not by position. A type
						// that is absent from excelTableReplaceMap keeps its row and col.
						if (excelTableReplaceMap.containsKey(type)) {
							String position = excelTableReplaceMap.get(type);
							List<Integer> positionList = FormLayoutSheetUtil.parsePosition(position);
							if (CollectionUtils.isNotEmpty(positionList)) {
								int newRow = positionList.get(0);
								int newCol = positionList.get(1);
								jsonObject.put("row", newRow);
								jsonObject.put("col", newCol);
							}
						}
					}
					ComponentConfigFlowDto subFormExcel = componentConfig.getFlow();
					subFormExcel.setExcelTable(excelTable);
					// 把位置信息 添加到subCompEntity 的configMap中
					configMap.put("excel", subFormExcel);
				}
			}
			// Every component with a parseable config is registered, not only the shifted ones, so
			// parentNodeMap covers the whole layout for the later show-order pass.
			buildParentNodeMap(parentNodeMap, componentConfig.getFlow());
			component.setConfigMap(configMap);
		}
		// 新增的组件
		List<LayoutComponentEntity> addLayoutComps = operateParam.getComps();
		for (LayoutComponentEntity component : addLayoutComps) {
			ComponentConfigFlowDto configFlowDto = addCompPositionMap.get(component.getId());
			Map<String, Object> excel = FormLayoutSheetUtil.parsePosition(configFlowDto);
			Map<String, Object> configMap = component.getConfigMap();
			configMap.put("excel", excel);
			component.setConfigMap(configMap);
			// 构建父节点、子节点关系的映射
			buildParentNodeMap(parentNodeMap, configFlowDto);

			compsMap.put(configFlowDto.getNodeId(), component);
		}
		// New components are appended only after the loop above, so their positions are never run
		// through positionReplaceMap.
		pageLayout.getComps().addAll(addLayoutComps);

		// 分为两种情况：
		// 1 当前新增的组件是添加到当前主体内容的表格中，此时需要更新cells、row等
		// 2 当前新增的组件是添加到当前主体内容中的MultiContent表格中，此时需更新MultiContent中的multiCells节点，并不需要更新cells等
		String nodeId = parentIds.get(0);
		LayoutComponentEntity component = compsMap.get(nodeId);
		// 代表添加到MultiContent的表格中，直接返回
		if (component != null && "MultiContent".equals(component.getType())) {
			return;
		}

		Map<String, Object> configMap = pageLayout.getConfigMap();
		Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
		Map<String, Object> addSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, parentSheetId);
		// sheetPr 的 rowCount 和columnCount的修改
		int rowCount = addSheet.containsKey("rowCount") ? Integer.parseInt(addSheet.get("rowCount").toString()) : 30;
		rowCount = rowCount + addCompRows.size();
		addSheet.put("rowCount", rowCount);
		int columnCount = addSheet.containsKey("columnCount") ? Integer.parseInt(addSheet.get("columnCount").toString()) : 20;
		columnCount = columnCount + addCompColumns.size();
		addSheet.put("columnCount", columnCount);
		// 检查相关的行和列，是否需要增加相对应的rowCount或columnCount,如果有需要增加并需要对于的CellRange的位置信息是否变化
		processWorkbookCount(addSheet, addCompMoveFromRowAndCol, addCompRows, addCompColumns);

		// 修改cells
		List<Map<String, Object>> workSheetCells = (List) FormLayoutSheetUtil.getObj(addSheet, "cells");
		if (CollectionUtils.isNotEmpty(workSheetCells)) {
			// 遍历每一个， 修改row col
			for (int i = 0; i < workSheetCells.size(); i++) {
				// 更新位置
				Map<String, Object> cell = workSheetCells.get(i);
				// Cells without row or col get -1 and fall through to be kept unchanged.
				int row = cell.containsKey("row") ? Integer.parseInt(cell.get("row").toString()) : -1;
				int col = cell.containsKey("col") ? Integer.parseInt(cell.get("col").toString()) : -1;
				// 判断一下 在不在需要修改的范围内
				if (positionReplaceMap.containsKey(row + "_" + col)) {
					String position = positionReplaceMap.get(row + "_" + col);
					List<Integer> positionList = FormLayoutSheetUtil.parsePosition(position);
					if (CollectionUtils.isNotEmpty(positionList)) {
						int newRow = positionList.get(0);
						int newCol = positionList.get(1);
						cell.put("row", newRow);
						cell.put("col", newCol);
					}
				}
				workSheetCells.set(i, cell);

			}
		} else {
			// A sheet with no cells still receives the new cells through this fresh list.
			workSheetCells = new ArrayList<>();
		}
		if (CollectionUtils.isNotEmpty(addCompCells)) {
			workSheetCells.addAll(addCompCells);
		}
		addSheet.put("cells", workSheetCells);

		List<Map<String, Object>> workSheetSpans = (List) FormLayoutSheetUtil.getObj(addSheet, "spans");
		// 存新的
		List<WorkSheetSpan> newSpans = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(workSheetSpans)) {
			for (int i = 0; i < workSheetSpans.size(); i++) {
				WorkSheetSpan workSheetSpan = new WorkSheetSpan();
				// 更新位置
				Map<String, Object> span = workSheetSpans.get(i);
				// Every existing span must carry row and col. Spans that have no replacement must
				// also carry rowCount and colCount.
				int row = Integer.parseInt(span.get("row").toString());
				int col = Integer.parseInt(span.get("col").toString());
				workSheetSpan.setRow(row);
				workSheetSpan.setCol(col);

				if (spanReplaceMap.containsKey(row + "_" + col)) {
					WorkSheetSpan newSpan = spanReplaceMap.get(row + "_" + col);
					if (newSpan != null) {
						workSheetSpan = newSpan;
					}
				} else {
					int spanRowCount = Integer.parseInt(span.get("rowCount").toString());
					workSheetSpan.setRowCount(spanRowCount);
					int spanColCount = Integer.parseInt(span.get("colCount").toString());
					workSheetSpan.setColCount(spanColCount);
				}
				newSpans.add(workSheetSpan);
			}
			// The new spans always follow the rewritten existing ones.
			newSpans.addAll(addCompSpans);
			addSheet.put("spans", newSpans);
		}

		configWorkbook.put(parentSheetId, addSheet);
		configMap.put("workbook", configWorkbook);

		pageLayout.setConfigMap(configMap);
	}

	/**
	 * 新增组件到MultiCell中的拼接处理
	 *
	 * @param addCompCells  新增组件的cells
	 * @param newMultiCells 新的multiCells
	 * @param name          已拼接的名称
	 * @return 拼接新增组件后的名称
	 */
	private String buildMultiCells(List<Map<String, Object>> addCompCells, List<List<Object>> newMultiCells, String name) {
		//  新增组件的cells  默认不换行， 默认生成一个单行的multiCells
		List<List<Object>> addCompList = new ArrayList<>();
		StringBuilder nameBuilder = new StringBuilder(name);
		// Each new cell is wrapped as [cell, false], which makes one single-line multiCells entry.
		// Every cell must have a non-null value, because that value is added to the name.
		for (Map<String, Object> addCompCell : addCompCells) {
			List<Object> addComp = new ArrayList<>();
			addComp.add(addCompCell);
			addComp.add(false);
			addCompList.add(addComp);

			// 增加 name
			nameBuilder.append(addCompCell.get("value").toString()).append(";");
		}
		name = nameBuilder.toString();

		newMultiCells.addAll(addCompList);
		return name;
	}

	/**
	 * 构建父节点、子节点关系的映射
	 *
	 * @param parentNodeMap   集合
	 * @param configFlowDto   节点配置
	 */
	private void buildParentNodeMap(Map<String, List<ComponentConfigFlowDto>> parentNodeMap, ComponentConfigFlowDto configFlowDto) {
		// Children are grouped under their parent id in the order they are registered. That order
		// is the sibling order later used when sorting.
		String parent = configFlowDto.getParent();
		List<ComponentConfigFlowDto> child = new ArrayList<>();
		if (parentNodeMap.containsKey(parent)) {
			child = parentNodeMap.get(parent);
		}
		child.add(configFlowDto);
		parentNodeMap.put(parent, child);
	}

	/**
	 * 解析parentNodeMap 中的 ComponentConfigFlowDto 修改 showOrder
	 *
	 * @param parentNodeMap 父节点、子节点的关系
	 */
	public void parseNodesShowOrder(Map<String, List<ComponentConfigFlowDto>> parentNodeMap, Map<String, LayoutComponentEntity> compsMap, Map<String, Integer> showOrderMap) {

		Map<String, List<String>> sortedNodes = new LinkedHashMap<>();
		// The traversal starts from the "ROOT" key. Nodes not reachable from it get no show order.
		FormLayoutCompUtil.parseRelationToSortNodes(sortedNodes, parentNodeMap, compsMap, new HashSet<>(), "ROOT");

		parseSortNode(sortedNodes, compsMap, showOrderMap, "ROOT");
	}

	/**
	 * 遍历所有节点，修改ComponentConfigDto中ComponentConfigFlowDto的showOrder值
	 */
	private void parseSortNode(Map<String, List<String>> sortedNodes, Map<String, LayoutComponentEntity> compsMap,
							   Map<String, Integer> showOrderMap, String currentParentNode) {
		// A parent with no entry in sortedNodes is a leaf, so the recursion stops here.
		if (!sortedNodes.containsKey(currentParentNode)) {
			return;
		}
		List<String> childNodes = sortedNodes.get(currentParentNode);
		for (String childNode : childNodes) {
			// 需要递归到 组件中， 修改showOrder值
			LayoutComponentEntity component = compsMap.get(childNode);
			String fieldKey = parseFieldKey(JSONObject.parseObject(component.getConfig()), component.getType());
			// Orders are handed out depth-first from ROOT, as 0, 1, 2 and so on. Because size() is
			// read before put, a fieldKey that repeats keeps the count at that point rather than
			// taking a new slot.
			showOrderMap.put(fieldKey, showOrderMap.size());

			// 对于有子节点的组件， 进行递归    如果组件进行了调整，这里还需要修改
			String type = component.getType();
			// Only these container types are walked into. A child of any other type gets no order
			// of its own, even if sortedNodes lists children for it.
			if ("DetailTable".equals(type) || "MultiContent".equals(type)
				|| "Collapse".equals(type) || "TabControl".equals(type)) {
				parseSortNode(sortedNodes, compsMap, showOrderMap, childNode);
			}
		}
	}

	/**
	 * 检查相关的行和列，是否需要增加相对应的rowCount或columnCount,如果有需要增加并需要对于的CellRange的位置信息是否变化
	 */
	@SuppressWarnings("unchecked")
	private void processWorkbookCount(Map<String, Object> addSheet, List<Integer> addCompMoveFromRowAndCol, List<WorkSheetRow> addCompRows, List<WorkSheetColumn> addCompColumns) {
		int moveFromRow = addCompMoveFromRowAndCol.get(0);
		int moveFromCol = addCompMoveFromRowAndCol.get(1);
		// 变量：增加的是rowCount或columnCount，修改的是CellRange的位置，
		Gson gson = new Gson();
		// 如果有的话 ，需要注意row column 还有 浮动对象的位置信息
		List<Map<String, Object>> workSheetFloatingObjects = (List) FormLayoutSheetUtil.getObj(addSheet, "floatingObjects");
		// row
		if (CollectionUtils.isNotEmpty(addCompRows)) {
			List<WorkSheetRow> workSheetRowList = new ArrayList<>();
			List<Map<String, Object>> workSheetRows = (List) FormLayoutSheetUtil.getObj(addSheet, "rows");
			for (int i = 0; i < workSheetRows.size(); i++) {
				// Rows are rebuilt in order, with the new rows inserted before index moveFromRow.
				// If moveFromRow is past the end, they are appended after the loop.
				if (i == moveFromRow) {
					workSheetRowList.addAll(addCompRows);
				}
				Map<String, Object> row = workSheetRows.get(i);
				// 如若不copy，则对于原先的map修改的时候 他是改一个引用  所以后期改workNode不生效 所以需要复制
				// map -> Json
				String rowGson = gson.toJson(row);
				// json->object
				WorkSheetRow sheetRow = FormLayoutSheetUtil.getGson().fromJson(rowGson, WorkSheetRow.class);

				workSheetRowList.add(sheetRow);
			}
			if (moveFromRow >= workSheetRows.size()) {
				workSheetRowList.addAll(addCompRows);
			}
			// 设置回去
			addSheet.put("rows", workSheetRowList);
			// floatingObjectsList
			if (CollectionUtils.isNotEmpty(workSheetFloatingObjects)) {
				for (Map<String, Object> workSheetFloatingObject : workSheetFloatingObjects) {
					// 判断浮动对象 是不是增加的行 在在自己的范围内 只需要修改最后的位置，和高度
					if (!(workSheetFloatingObject == null || workSheetFloatingObject.isEmpty())) {

						int startRow = Integer.parseInt(workSheetFloatingObject.get("startRow").toString());
						int endRow = Integer.parseInt(workSheetFloatingObject.get("endRow").toString());
						// 代表增加行在浮动对象中间
						if (startRow < moveFromRow && endRow > moveFromRow) {
							endRow = endRow + addCompRows.size();
							workSheetFloatingObject.put("endRow", endRow);
							// 同时需要将高度修改
							float height = Float.parseFloat(workSheetFloatingObject.get("height").toString());
							float addHeight = 0;
							for (WorkSheetRow workSheetRow : addCompRows) {
								addHeight += workSheetRow.getSize();
							}
							height += addHeight;
							workSheetFloatingObject.put("height", height);
						}
					}
				}
			}
		}
		// column
		if (CollectionUtils.isNotEmpty(addCompColumns)) {
			List<WorkSheetColumn> workSheetColumnList = new ArrayList<>();
			List<Map<String, Object>> workSheetColumns = (List) FormLayoutSheetUtil.getObj(addSheet, "columns");
			for (int i = 0; i < workSheetColumns.size(); i++) {
				if (i == moveFromCol) {
					workSheetColumnList.addAll(addCompColumns);
				}
				Map<String, Object> column = workSheetColumns.get(i);
				// 如若不copy，则对于原先的map修改的时候 他是改一个引用  所以后期改workNode不生效 所以需要复制

				// map -> Json
				String columnGson = gson.toJson(column);
				// json->object
				WorkSheetColumn sheetColumn = FormLayoutSheetUtil.getGson().fromJson(columnGson, WorkSheetColumn.class);

				workSheetColumnList.add(sheetColumn);
			}
			if (moveFromCol >= workSheetColumns.size()) {
				workSheetColumnList.addAll(addCompColumns);
			}
			addSheet.put("columns", workSheetColumnList);
			// floatingObjectsList
			if (CollectionUtils.isNotEmpty(workSheetFloatingObjects)) {
				for (Map<String, Object> workSheetFloatingObject : workSheetFloatingObjects) {
					// 判断浮动对象 是不是增加的列 是不是在自己的范围内 只需要修改最后的位置，和宽度
					if (!(workSheetFloatingObject == null || workSheetFloatingObject.isEmpty())) {

						int startColumn = Integer.parseInt(workSheetFloatingObject.get("startColumn").toString());
						int endColumn = Integer.parseInt(workSheetFloatingObject.get("endColumn").toString());
						// 代表增加列在浮动对象中间
						if (startColumn < moveFromCol && endColumn > moveFromCol) {
							endColumn = endColumn + addCompColumns.size();
							workSheetFloatingObject.put("endColumn", endColumn);
							// 同时需要将宽度修改
							float width = Float.parseFloat(workSheetFloatingObject.get("width").toString());
							float addWidth = 0;
							for (WorkSheetColumn workSheetColumn : addCompColumns) {
								addWidth += workSheetColumn.getSize();
							}
							width += addWidth;
							workSheetFloatingObject.put("width", width);
						}
					}
				}
			}
		}

		// floatingObjects is written back after both the row and column adjustments, because both
		// passes edit the same maps in place.
		addSheet.put("floatingObjects", workSheetFloatingObjects);
	}
}
