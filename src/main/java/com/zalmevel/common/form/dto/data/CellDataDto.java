/*
 * Represents one form cell value: its text content, optional money type and coordinates, an option
 * list, nested cells keyed by string, and the field type. The static toCellData builds a cell from
 * one row map, choosing between a composite-field lookup by field_id and a plain column lookup by
 * key.
 */
package com.zalmevel.common.form.dto.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * @Description 单元格对象
 */
public class CellDataDto implements Serializable {
    private static final long serialVersionUID = -5697877118884955066L;

    /**
     * 单元格内容
     */
    private String content;

    /**
     * 金额字段的币种
     */
    private String moneyType;

    /**
     * 地理位置
     */
    private String latitude;
    private String longitude;

    /**
     * 单元格的选项，比如选择框，多选框，多选浏览框，多选附件
     */
    private List<CellDataOptionDto> dataOptions;

    /**
     * 当前单元格中的字段有可能是明细表类型，这里也支持数据openapi能直接把明细表数据往里写进来
     * 只有辅助型字段才允许有
     */
    private Map<String, CellDataDto> childDatas;

    /**
     * 单元格的字段类型
     */
    private String fieldType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CellDataOptionDto> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(List<CellDataOptionDto> dataOptions) {
        this.dataOptions = dataOptions;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * These accessors expose childDatas under the name subDataDetails, so bean-based serializers
     * use that name rather than childDatas.
     */
    public Map<String, CellDataDto> getSubDataDetails() {
        return childDatas;
    }

    public void setSubDataDetails(Map<String, CellDataDto> childDatas) {
        this.childDatas = childDatas;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * 将map对象转为resultCellData对象
     * @param column 带有数据的map对象
     * @param key 表数据表column
     * @param fieldId 字段id
     * @param fieldType 字段的Type Code
     * @return resultCellData
     */
    public static CellDataDto toCellData(Map<String, Object> column,
                                         String key, Long fieldId, String fieldType) {
        // This fresh cell is returned even when no branch matches, so callers get a non-null cell
        // whose content and fieldType are null rather than a null result.
        CellDataDto cell = new CellDataDto();

        // 判断map为空
        if (MapUtils.isEmpty(column)) {
            // MapUtils.isEmpty treats a null map as empty too, so a null column returns the empty
            // cell instead of throwing.
            return cell;
        }

        // 处理复合型字段，field_id不为空才是基于field_id进行取值
        if (column.containsKey("field_id") && column.get("field_id") != null) {
            // field_id is read through toString, so a Long, an Integer or a numeric String all
            // parse, while a non-numeric value throws NumberFormatException; for example field_id
            // "12" with content 5 and fieldId 12 gives content "5".
            Long fId = Long.parseLong(column.get("field_id").toString());
            // On a mismatch, or when fieldId is null, the cell stays empty, because the key branch
            // is not tried once field_id is present.
            if (fId.equals(fieldId)) {
                // getOrDefault yields "" only when the content key is absent; a content key mapped
                // to null leaves the content null.
                Object content = column.getOrDefault("content", "");
                cell.setContent(content == null ? null : content.toString());
                cell.setFieldType(fieldType);
            }
        } else if (column.containsKey(key) && column.get(key) != null) { // 处理非复合字段 field_id为空取值到对应字段
            // map的content的object有可能是INT 或者 long
            cell.setContent(column.get(key).toString());
            cell.setFieldType(fieldType);
        }

        return cell;
    }
}
