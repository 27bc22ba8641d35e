package com.zalmevel.common.formula.core.bean.paramSetting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 参数设置表: one table of parameter definitions (its row in esb_param_table, tableId being that
 * row's id) with its parameters and the ids of those to delete.
 */
public class ParamSettingBean extends ParamTableEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long tableId;

    private List<ParamBean> tableData;

    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> deleteIds;

    public ParamSettingBean() {
        super();
    }

    /** The table's fields, its id also as tableId. */
    public ParamSettingBean(ParamTableEntity paramTableEntity) {
        super();
        if (paramTableEntity != null) {
            BeanUtils.copyProperties(paramTableEntity, this);
            this.tableId = paramTableEntity.getId();
        }
    }

    public Long getTableId() { return tableId; }
    public void setTableId(Long tableId) { this.tableId = tableId; }
    public List<ParamBean> getTableData() { return tableData; }
    public void setTableData(List<ParamBean> tableData) { this.tableData = tableData; }
    public List<Long> getDeleteIds() { return deleteIds; }
    public void setDeleteIds(List<Long> deleteIds) { this.deleteIds = deleteIds; }
}
