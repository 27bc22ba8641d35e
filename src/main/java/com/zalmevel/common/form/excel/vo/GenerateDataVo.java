/*
 * Serializable data holder for the result of generating import data for one form. Lombok generates
 * its getters and setters. It gathers the sub-form entries, an import-rate object and its key, the
 * rows kept as wrong, and the main-data details in both a full and a simple form. Both Long ids go
 * through Jackson's ToStringSerializer.
 */
package com.zalmevel.common.form.excel.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.excel.model.ImportRate;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class GenerateDataVo implements Serializable {

    private static final long serialVersionUID = -4019623007203609251L;

    /**
     * ToStringSerializer writes this Long as a JSON string, so ids above 2^53 stay exact for
     * JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    private String rateKey;

    private List<SubFormDataVo> subFormData;

    private boolean relateField;

    private ImportRate importRate;

    /**
     * Outer list of rows, where each entry is itself a List of RowData.
     */
    private List<List<RowData>> wrongDatas;

    @Deprecated
    private List<FormDataDetail> mainData;
    private List<SimpleFormDataDetail> simpleMainData;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long fileId;
}
