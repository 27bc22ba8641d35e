/*
 * Carries an ESB flow id, a list of FormDataDetail records and a String-to-Object map of input
 * values, on top of what FormBaseRefParam holds. It has no builder; each getter and setter passes
 * the reference straight through, so the list and map are shared with the caller.
 */
package com.zalmevel.common.form.entity.esb.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;

import java.util.List;
import java.util.Map;

public class FormEsbApiDto extends FormBaseRefParam {
    
    private static final long serialVersionUID = -6626160749370040135L;
    
    private Long esbFlowId;
    
    private List<FormDataDetail> dataDetailList;
  
    private Map<String, Object> esbInParamData;
    
    public Long getEsbFlowId() {
        return esbFlowId;
    }
    
    public void setEsbFlowId(Long esbFlowId) {
        this.esbFlowId = esbFlowId;
    }

    public List<FormDataDetail> getDataDetailList() {
        return dataDetailList;
    }

    public void setDataDetailList(List<FormDataDetail> dataDetailList) {
        this.dataDetailList = dataDetailList;
    }

    public Map<String, Object> getEsbInParamData() {
        return esbInParamData;
    }

    public void setEsbInParamData(Map<String, Object> esbInParamData) {
        this.esbInParamData = esbInParamData;
    }

}
