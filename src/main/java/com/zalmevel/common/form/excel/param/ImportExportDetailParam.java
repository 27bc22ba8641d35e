/*
 * Wraps the list of form data details passed along with an import or export, exposed through a
 * plain getter and setter.
 */
package com.zalmevel.common.form.excel.param;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import java.util.List;

import java.io.Serializable;

/**
 * Detail of an import or export.
 */
public class ImportExportDetailParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until it is set; the list is stored and returned by reference.
     */
    private List<FormDataDetail> dataDetails;

    public List<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }
}
