package com.zalmevel.common.form.param;

import com.zalmevel.common.form.dto.data.FormDataDetailDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A uniqueness check of field values: the check setting (configId), the data being saved (dataId,
 * left out of the match), the values by field id and an extra SQL condition of the check.
 */
public class ValidationFieldParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long configId;

    private Long dataId;

    /** The values to match, by field id (decimal text). */
    private Map<String, List<FormDataDetailDto>> datas;

    private String dataQueryCondition;

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Map<String, List<FormDataDetailDto>> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, List<FormDataDetailDto>> datas) {
        this.datas = datas;
    }

    public String getDataQueryCondition() {
        return dataQueryCondition;
    }

    public void setDataQueryCondition(String dataQueryCondition) {
        this.dataQueryCondition = dataQueryCondition;
    }
}
