/*
 * Pairs a setting group, whose id is inherited, with its mapping group through mappingId, and
 * carries that group's mapping tables.
 */
package com.zalmevel.common.formula.core.bean.paramSetting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 参数映射分组: a setting group (id) and its mapping group (mappingId), with their tables.
 */
public class ParamGroupMappingBean extends ParamTableGroupEntity implements Serializable {

    /**
     * Written to JSON as a string so that the Long id keeps full precision on the client.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long mappingId;

    private List<ParamMappingBean> tables;

    public Long getMappingId() { return mappingId; }
    public void setMappingId(Long mappingId) { this.mappingId = mappingId; }
    public List<ParamMappingBean> getTables() { return tables; }
    public void setTables(List<ParamMappingBean> tables) { this.tables = tables; }

    @Override
    public String toString() {
        // Prints the table count instead of the tables, and a null list counts as 0.
        return "ParamGroupMappingBean{id=" + getId() + ", mappingId=" + mappingId + ", tables=" + (tables == null ? 0 : tables.size()) + "}";
    }
}
