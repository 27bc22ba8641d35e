/*
 * View of a parameter table that extends ParamTableEntity with its parameter list, ids to delete,
 * a custom payload of caller-chosen type M, and its table mapping. It can start empty or be seeded
 * from an existing entity.
 */
package com.zalmevel.common.formula.core.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;

import java.util.List;

/**
 * 功能：参数设置-VO
 */
public class ParamTableBean<M> extends ParamTableEntity {
    /**
     * 参数列表
     */
   List<ParamBeanVO> params;//引用的ParamBeanVO
    /**
     * 删除的参数id
     */
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> deleteIds;

    /**
     * 自定义参数的VO
     */
    private M custom;

    /**
     * 表映射
     */
    private ParamMappingVO paramMappingVO;



    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public ParamTableBean() {
    }

    /**
     * Copies only id and name, so params, deleteIds, custom and the mapping stay null. A null
     * entity throws NullPointerException.
     */
    public ParamTableBean(ParamTableEntity paramTableEntity) {
        this.setId(paramTableEntity.getId());
        this.setName(paramTableEntity.getName());
    }

    public List<ParamBeanVO> getParams() {
        return params;
    }

    public void setParams(List<ParamBeanVO> params) {
        this.params = params;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public M getCustom() {
        return custom;
    }

    public void setCustom(M custom) {
        this.custom = custom;
    }

    public ParamMappingVO getParamMappingVO() {
        return paramMappingVO;
    }

    public void setParamMappingVO(ParamMappingVO paramMappingVO) {
        this.paramMappingVO = paramMappingVO;
    }

}
