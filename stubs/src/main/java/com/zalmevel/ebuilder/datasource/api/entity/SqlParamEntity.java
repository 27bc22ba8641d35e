// Stands in for com.zalmevel.ebuilder.datasource.api.entity.SqlParamEntity of the suite (outside code).
package com.zalmevel.ebuilder.datasource.api.entity;

import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class SqlParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;

    private List<String> inputValue;
}
