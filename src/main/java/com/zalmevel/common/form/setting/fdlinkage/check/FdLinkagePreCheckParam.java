/*
 * Bundles the input for running linkage pre-checks: the linkage ids, the linkage records, all
 * field data keyed by a string, and the list of checks to perform, each an FdLinkagePreCheckData.
 * It adds no logic; every value is a plain reference passed in and read back by callers.
 */
package com.zalmevel.common.form.setting.fdlinkage.check;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;

import java.util.List;
import java.util.Map;

/**
 * 预校验执行的参数体
 *
 */
public class FdLinkagePreCheckParam extends FormBaseRefParam {
    private static final long serialVersionUID = 467635598788140304L;


    /**
     * 联动ID数组
     */
    private List<Long> linkageIds;


    /**
     * Kept next to linkageIds as a separate list; nothing here ties one list's entries to the
     * other's, so callers decide which one a check reads.
     */
    private List<FdLinkage> linkages;


    /**
     * 字段所有数据
     */
    private Map<String, SimpleFormFieldDto> fieldMap;

    /**
     * 预校验所需的基础数据
     */
    private List<FdLinkagePreCheckData> preCheckDatas;


    public List<Long> getLinkageIds() {
        return linkageIds;
    }

    public void setLinkageIds(List<Long> linkageIds) {
        this.linkageIds = linkageIds;
    }

    public List<FdLinkage> getLinkages() {
        return linkages;
    }

    public void setLinkages(List<FdLinkage> linkages) {
        this.linkages = linkages;
    }

    public List<FdLinkagePreCheckData> getPreCheckDatas() {
        return preCheckDatas;
    }

    public void setPreCheckDatas(List<FdLinkagePreCheckData> preCheckDatas) {
        this.preCheckDatas = preCheckDatas;
    }

    public Map<String, SimpleFormFieldDto> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<String, SimpleFormFieldDto> fieldMap) {
        this.fieldMap = fieldMap;
    }
}
