/*
 * Builds a row of cell values keyed by field id from raw column maps and a field list, and carries
 * that row with its id and row index. The id is written as a JSON string by both Jackson and
 * fastjson. getDataDetails/setDataDetails and getCellDatas/setCellDatas read and write the same
 * map, so a value set through one pair is what the other returns.
 */
package com.zalmevel.common.form.dto.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.field.FormFieldDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class RowDataDto implements Serializable {
	private static final long serialVersionUID = 5667717195923381182L;


	//主键tableRowId
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long id;
	//行号
	private Long rowIndex;

	/**
	 * 单元格信息 ，键为字段id
	 */
	private Map<String, CellDataDto> cellDatas ;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Map<String, CellDataDto> getDataDetails() {
		return cellDatas;
	}

	public void setDataDetails(Map<String, CellDataDto> cellDatas) {
		this.cellDatas = cellDatas;
	}

	public Long getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(Long rowIndex) {
		this.rowIndex = rowIndex;
	}

	public Map<String, CellDataDto> getCellDatas() {
		return cellDatas;
	}

	public void setCellDatas(Map<String, CellDataDto> cellDatas) {
		this.cellDatas = cellDatas;
	}

	/**
	 * Returns a fresh instance with null id, index and cell map when either list is null or empty.
	 * Otherwise every field is checked against every raw map, and a later matching map replaces
	 * the earlier cell stored under that field's id.
	 */
	public static RowDataDto toRowData(Long rowId, Long dataIndex, List<Map<String, Object>> rowData,  List<FormFieldDto> formFieldDtos) {
		if(!CollectionUtils.isEmpty(rowData) && !CollectionUtils.isEmpty(formFieldDtos)){
			RowDataDto rowDataDto = new RowDataDto();
			rowDataDto.setId(rowId);
			rowDataDto.setRowIndex(dataIndex);

			Map<String, CellDataDto> cellDatas = new HashMap<>();
			CellDataDto cellDataDto;
			for(FormFieldDto formFieldDto : formFieldDtos){
				Long fieldId = formFieldDto.getFieldId();
				// getComponentKey() must return non-null here, or the toString call throws a
				// NullPointerException.
				String componentKey = formFieldDto.getComponentKey().toString();
				String columnName = formFieldDto.getColumnName();
				for(Map<String, Object> cellData: rowData){
					// A map with a non-null field_id is matched only by id, and parsing throws
					// NumberFormatException if that text is not a whole number. Only maps without
					// it fall back to the column name. E.g. field 7 with column amount:
					// {field_id:"7"} matches, {amount:5} also matches and overwrites key "7", and
					// {field_id:"8", amount:5} matches nothing.
					if(fieldId != null && cellData.containsKey("field_id")&& cellData.get("field_id") != null){
						Long fId = Long.parseLong(cellData.get("field_id").toString());
						if(fId.equals(fieldId)){
							cellDataDto = CellDataDto.toCellData(cellData, columnName, fieldId, componentKey);
							cellDatas.put(fieldId.toString(),cellDataDto);
						}
					}else if(fieldId != null && StringUtils.isNotBlank(columnName) && cellData.containsKey(columnName) && cellData.get(columnName) != null){
						cellDataDto = CellDataDto.toCellData(cellData, columnName, fieldId, componentKey);
						cellDatas.put(fieldId.toString(),cellDataDto);
					}
				}
			}

			rowDataDto.setCellDatas(cellDatas);
			return rowDataDto;
		}
		return new RowDataDto();
	}

}
