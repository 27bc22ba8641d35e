/*
 * Holds the outcome of one linkage run: the rule that applied, single-field results as form data
 * details, multi-field results as run field objects, the run parameters and a map of custom
 * values. The constructors set only the rule and the result lists. runParamList and customParam
 * stay null until their setters are called. Every list and map is stored and returned by
 * reference, not copied.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.run;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 执行结果
 */
public class FdLinkageRunResultDto implements Serializable {
    private static final long serialVersionUID = 2867780602497920118L;
    /**
     * 联动执行参数
     */
    private List<FdLinkageRunParam> runParamList;
    /**
     * 生效中的联动规则
     */
    private FdLinkage fdLinkage;
    /**
     * 联动规则的最终处理结果 (单字段)
     */
    private List<FormDataDetail> linkageDataList;
    /**
     * 联动规则的最终处理结果 (多字段)
     */
    private List<FdLinkageRunFieldDto> moduleDataList;
    /**
     * 自定义参数
     */
    private Map<String, Object> customParam;

    public FdLinkageRunResultDto() {
    }

    /**
     * The third argument is stored as moduleDataList, the multi-field result.
     */
    public FdLinkageRunResultDto(FdLinkage fdLinkage, List<FormDataDetail> linkageDataList, List<FdLinkageRunFieldDto> runFieldDtoList) {
        this.fdLinkage = fdLinkage;
        this.linkageDataList = linkageDataList;
        this.moduleDataList = runFieldDtoList;
    }

    /**
     * Leaves moduleDataList null, so readers of the multi-field result must allow for null.
     */
    public FdLinkageRunResultDto(FdLinkage fdLinkage, List<FormDataDetail> linkageDataList) {
        this.fdLinkage = fdLinkage;
        this.linkageDataList = linkageDataList;
    }

    public List<FdLinkageRunParam> getRunParamList() {
        return runParamList;
    }

    public void setRunParamList(List<FdLinkageRunParam> runParamList) {
        this.runParamList = runParamList;
    }

    public List<FdLinkageRunFieldDto> getModuleDataList() {
        return moduleDataList;
    }

    public void setModuleDataList(List<FdLinkageRunFieldDto> moduleDataList) {
        this.moduleDataList = moduleDataList;
    }

    public FdLinkage getFdLinkage() {
        return fdLinkage;
    }

    public void setFdLinkage(FdLinkage fdLinkage) {
        this.fdLinkage = fdLinkage;
    }

    public List<FormDataDetail> getLinkageDataList() {
        return linkageDataList;
    }

    public void setLinkageDataList(List<FormDataDetail> linkageDataList) {
        this.linkageDataList = linkageDataList;
    }

    /**
     * Null unless setCustomParam was called, because no constructor fills it.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
