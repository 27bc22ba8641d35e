/*
 * Holds one custom index definition of a form: the owning module, the form and form-table ids, the
 * table name, the index name and the fields the index covers. Both ids are written to JSON as
 * strings rather than numbers.
 */
package com.zalmevel.common.form.physical;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * 表单索引信息
 */
@Getter
@Setter
public class FormIndexEntity implements Serializable {

    private static final long serialVersionUID = -8863871901137319961L;

    /**
     * 所属模块
     */
    private ModuleSource module;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;


    /**
     * 自定义索引名
     */
    private String indexName;

    /**
     * 表单表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    /**
     * 表单表名
     */
    private String formTableName;


    /**
     * Form fields that make up this index. Nothing here checks their order, their count or whether
     * the list is null.
     */
    private List<FormFieldDto> formFieldDtoList;
}
