package com.zalmevel.common.formula.core.bean.paramSetting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 参数映射表: a table of parameter definitions (tableId) and the table of their value mappings
 * (mappingTableId), with the parameters (each with its formula) and the ids of those to delete.
 */
public class ParamMappingBean extends ParamTableEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long tableId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long mappingTableId;

    private List<ParamBean> tableData;

    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> deleteIds;

    public ParamMappingBean() {
        super();
    }

    /** The table's fields, its id also as tableId. */
    public ParamMappingBean(ParamTableEntity paramTableEntity) {
        super();
        if (paramTableEntity != null) {
            BeanUtils.copyProperties(paramTableEntity, this);
            this.tableId = paramTableEntity.getId();
        }
    }

    public Long getTableId() { return tableId; }
    public void setTableId(Long tableId) { this.tableId = tableId; }
    public Long getMappingTableId() { return mappingTableId; }
    public void setMappingTableId(Long mappingTableId) { this.mappingTableId = mappingTableId; }
    public List<ParamBean> getTableData() { return tableData; }
    public void setTableData(List<ParamBean> tableData) { this.tableData = tableData; }
    public List<Long> getDeleteIds() { return deleteIds; }
    public void setDeleteIds(List<Long> deleteIds) { this.deleteIds = deleteIds; }
}
