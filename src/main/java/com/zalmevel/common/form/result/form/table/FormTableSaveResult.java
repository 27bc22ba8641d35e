package com.zalmevel.common.form.result.form.table;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of saving a form table: the table's id and, when a layout was made with it, the
 * layout's id.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FormTableSaveResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutMultipleId;
}
