/*
 * Serializable component data mapping that adds a reference to its parameter group mapping on top
 * of ComponentMapping.
 */
package com.zalmevel.common.formula.core.bean.paramSetting;

import com.zalmevel.common.formula.core.entity.ComponentMapping;

import java.io.Serializable;

/**
 * 组件数据映射
 */
public class ParamGroupComponentMappingBean extends ComponentMapping implements Serializable {

    /**
     * Fixed serial id so serialized instances stay compatible; changing it breaks reading older
     * data.
     */
    private static final long serialVersionUID = 8536502999960714763L;


    /**
     * 组件分组
     */
    private ParamGroupMappingBean paramGroupMapping;

    public ParamGroupMappingBean getParamGroupMapping() {
        return paramGroupMapping;
    }

    public void setParamGroupMapping(ParamGroupMappingBean paramGroupMapping) {
        this.paramGroupMapping = paramGroupMapping;
    }

}
