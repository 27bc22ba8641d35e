/*
 * Parameter table group view that extends ParamTableGroupEntity with three lists: generic
 * parameter tables, data-setting tables and table-mapping tables. The type parameter M is passed
 * down to each ParamTableBean as its custom payload type. None of the lists is initialized, so
 * getters return null until set.
 */
package com.zalmevel.common.formula.core.bean;

import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;

import java.util.List;

/**
 * 功能：参数设置-VO
 */
public class ParamTableGroupBean<M> extends ParamTableGroupEntity {

    /**
     * Each table carries a custom payload of the same type M as this group.
     */
    private List<ParamTableBean<M>> paramTables;

    //参数设置-数据设置
    private List<ParamSettingVO> paramSettingTables;

    //参数设置-表映射
    private List<ParamMappingVO> paramMappingTables;

    public List<ParamTableBean<M>> getParamTables() {
        return paramTables;
    }

    public List<ParamMappingVO> getParamMappingTables() {
        return paramMappingTables;
    }

    public void setParamMappingTables(List<ParamMappingVO> paramMappingTables) {
        this.paramMappingTables = paramMappingTables;
    }

    public void setParamTables(List<ParamTableBean<M>> paramTables) {
        this.paramTables = paramTables;
    }

    public List<ParamSettingVO> getParamSettingTables() {
        return paramSettingTables;
    }

    public void setParamSettingTables(List<ParamSettingVO> paramSettingTables) {
        this.paramSettingTables = paramSettingTables;
    }
}
