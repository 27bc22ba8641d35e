/*
 * Maps an esb_component_mapping row through MyBatis-Plus. Each row links one component id to a
 * parameter setting id and a mapping id, and the shared columns come from BaseEntity.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 组件字段映射 (esb_component_mapping): which parameter setting and mapping a component uses.
 */
@TableName("esb_component_mapping")
public class ComponentMapping extends BaseEntity {

    /**
     * Each of the three ids goes to JSON as a string through ToStringSerializer, so 64-bit values
     * survive clients that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long componentId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long settingId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long mappingId;

    public Long getComponentId() { return componentId; }
    public void setComponentId(Long componentId) { this.componentId = componentId; }
    public Long getSettingId() { return settingId; }
    public void setSettingId(Long settingId) { this.settingId = settingId; }
    public Long getMappingId() { return mappingId; }
    public void setMappingId(Long mappingId) { this.mappingId = mappingId; }
}
