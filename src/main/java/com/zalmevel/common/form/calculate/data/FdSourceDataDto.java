/*
 * Holds source detail records in two parts: records without a table id, and table records keyed
 * first by table id and then by row id. toDataAndTable builds this shape from a flat list, and
 * toList flattens it back with the main records first. The main part and the table part are kept
 * as separate fields, and both conversions read or fill both of them.
 */
package com.zalmevel.common.form.calculate.data;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.util.list.FormListTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FdSourceDataDto extends FormBaseRefParam {
	
	private static final long serialVersionUID = -2753523169631947216L;

	private List<FdSourceDetailDto> mainDatas;

    private Map<String, Map<String, List<FdSourceDetailDto>>> tableDatas;

    /**
     * Starts with empty, non-null containers, while the two-argument constructor stores the given
     * references exactly as passed, including null.
     */
    public FdSourceDataDto() {
        this.mainDatas = new ArrayList<>();
        this.tableDatas = new HashMap<>();
    }

    public FdSourceDataDto(List<FdSourceDetailDto> mainDatas, Map<String, Map<String, List<FdSourceDetailDto>>> tableDatas) {
        this.mainDatas = mainDatas;
        this.tableDatas = tableDatas;
    }

    public List<FdSourceDetailDto> getMainDatas() {
        return mainDatas;
    }

    public void setMainDatas(List<FdSourceDetailDto> mainDatas) {
        this.mainDatas = mainDatas;
    }

    public Map<String, Map<String, List<FdSourceDetailDto>>> getTableDatas() {
        return tableDatas;
    }

    public void setTableDatas(Map<String, Map<String, List<FdSourceDetailDto>>> tableDatas) {
        this.tableDatas = tableDatas;
    }

    /**
     * Skips any null level (main list, table map, per-table map or row list), and appends table
     * rows in the maps' iteration order.
     */
    public List<FdSourceDetailDto> toList() {
        List<FdSourceDetailDto> resultList = new ArrayList<>();
        if (Objects.nonNull(this.mainDatas)) {
            resultList.addAll(this.mainDatas);
        }
        if (Objects.nonNull(this.tableDatas)) {
            for (Map.Entry<String, Map<String, List<FdSourceDetailDto>>> tableData : this.tableDatas.entrySet()) {
                if (Objects.nonNull(tableData.getValue())) {
                    for (Map.Entry<String, List<FdSourceDetailDto>> rowData : tableData.getValue().entrySet()) {
                        if (Objects.nonNull(rowData.getValue())) {
                            resultList.addAll(rowData.getValue());
                        }
                    }
                }
            }
        }
        return resultList;
    }

    public static FdSourceDataDto toData(List<FdSourceDetailDto> detailDtoList) {
        return toDataAndTable(detailDtoList, null);
    }

    public static FdSourceDataDto toDataAndTable(List<FdSourceDetailDto> detailDtoList, List<String> tableIds) {
        // The mapper yields the record only when its table id is null and yields null for table
        // records, which the next line handles.
        List<FdSourceDetailDto> mainDatas = FormListTool.listObjToList(detailDtoList, detailDto -> Objects.isNull(detailDto.getTableId()) ? detailDto : null);
        Map<String, List<FdSourceDetailDto>> tableGroup = FormListTool.listObjToMapGroup(detailDtoList, FdSourceDetailDto::getTableId, detailDto -> Objects.nonNull(detailDto.getTableId()) ? detailDto : null);
        // Seeds one empty row map per requested table id, so a requested table with no records
        // still appears in the result.
        Map<String, Map<String, List<FdSourceDetailDto>>> tableDatas = FormListTool.listObjToMapKey(tableIds, tableId -> tableId, tableId -> new HashMap<>());
        // putAll runs after the seeding so grouped data replaces the empty map under the same
        // table id, e.g. tableIds [A, B] with records only in A leave A filled and B as an empty
        // map.
        tableDatas.putAll(FormListTool.listObjToMapKey(new ArrayList<>(tableGroup.entrySet()), Map.Entry::getKey, entry -> FormListTool.listObjToMapGroup(entry.getValue(), FdSourceDetailDto::getRowId, detailDto -> Objects.nonNull(detailDto.getRowId()) ? detailDto : null)));
        return new FdSourceDataDto(mainDatas, tableDatas);
    }
}
