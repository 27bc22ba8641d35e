/*
 * Holds the data for one sub-form sheet of an Excel file. It keeps detail rows grouped in lists
 * under Long keys, a header map from Long keys to form fields, and the sub-form's name. It is a
 * plain holder with accessors only.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubFormExcelSheet {

    private Map<Long,List<FormDataDetail>> listData;
    /**
     * Because this is a LinkedHashMap, iterating the header returns fields in the order they were
     * inserted, which fixes the column order.
     */
    private LinkedHashMap<Long,FormField> headMap;
    private String subFormName;

    public Map<Long, List<FormDataDetail>> getListData() {
        return listData;
    }

    public void setListData(Map<Long, List<FormDataDetail>> listData) {
        this.listData = listData;
    }

    public LinkedHashMap<Long, FormField> getHeadMap() {
        return headMap;
    }

    public void setHeadMap(LinkedHashMap<Long, FormField> headMap) {
        this.headMap = headMap;
    }

    public String getSubFormName() {
        return subFormName;
    }

    public void setSubFormName(String subFormName) {
        this.subFormName = subFormName;
    }
}
