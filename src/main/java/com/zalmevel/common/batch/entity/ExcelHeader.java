/*
 * A serializable carrier for an import header description: a list of raw maps, one per column
 * mapping, plus an optional template id.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ExcelHeader implements Serializable {
    private static final long serialVersionUID = 344065948144949626L;
    /**
     * [{"excelRowName":"销售项目名称","excelRowIndex":0,"excelColumnIndex":1,"excelColumnName":"项目名称2","isRequire":"true","errorTypes":"","isExternal":"false","fieldName":"name","excelRowIndex1":0,"excelCloumnIndex1":1,"type":"modifyField"}]
     */
    private List<Map> header;
    /**
     * 默认为null;headers为传入的tableDefinitionID
     */
    private Long templateId;

    public List<Map> getHeader() {
        return header;
    }

    public void setHeader(List<Map> header) {
        this.header = header;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }
}
