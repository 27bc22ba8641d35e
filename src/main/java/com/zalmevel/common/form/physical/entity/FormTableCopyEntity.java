/*
 * Carries the physical-table data needed while a form is copied: the new form, the source form id,
 * a map for replacing ids, the source's table columns, its main/sub table relations and its index
 * definitions, and the module being run. Lombok generates the accessors. The explicit overrides
 * below keep equals, hashCode and toString at their Object behaviour.
 */
package com.zalmevel.common.form.physical.entity;

import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.physical.FormIndexEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 拷贝表单时物理表相关的信息存储
 *
 */
@Data
public class FormTableCopyEntity implements Serializable {
    private static final long serialVersionUID = 2161982464845041161L;
    /**
     * 新的表单信息
     */
    private Form newForm;
    /**
     * 旧的表单id
     */
    private Long sourceFormId;
    /**
     * 替换映射
     */
    private Map<String, String> replaceIds;

    /***
     * 物理表的字段
     */
    private List<FormTableField> formTableFieldList;
    /**
     * 主表子表关系，也提供子表名称，主表名称
     */
    private List<FormTableDto> formTableDtoList;
    /**
     * 原表单的索引信息
     */
    private List<FormIndexEntity> formIndexEntityList;
    /**
     * 当前执行的模块
     */
    private String module;

    /**
     * These three overrides replace the Lombok-generated versions, so equality and hashing go by
     * object identity and toString does not list any fields.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
