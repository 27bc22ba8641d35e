/*
 * Display form of a field reference, built from FormReference rows for API output.
 * toFormReferenceDto walks the list once and, for each row, resolves the module name and splits
 * the comma-separated field relation into per-field text. It then translates the function name for
 * the given employee's language and tenant, and copies the remaining values under new names, such
 * as createTime to searchTime and refUrl to url. The employee is used only when the list has at
 * least one row.
 */
package com.zalmevel.common.form.reference;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseEntity;
import com.zalmevel.common.form.metadata.setting.ModuleInfoEnum;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.field.FormReferenceUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ApiModel("字段引用")
public class FormReferenceDto extends FormBaseEntity{

    private static final long serialVersionUID = -6627014835852282200L;

    @ApiModelProperty("引用功能名称")
    private String functionName;
    /**
     * Holds the raw, untranslated function name, while functionName holds the translated one.
     */
    @ApiModelProperty("引用类型")
    private String functionType;
    @ApiModelProperty("引用模块")
    private String module;
    @ApiModelProperty("功能详情")
    @JsonSerialize(using= ToStringSerializer.class)
    private Long refId;
    private String refType;
    @ApiModelProperty("引用数据")
    private String settingName;
    /**
     * Filled from the source row's createTime, not from the time of the query.
     */
    @ApiModelProperty("查询时间")
    private Date searchTime;
    @ApiModelProperty("功能路径")
    private String url;
    @ApiModelProperty("字段关系")
    private List<String> fieldInterceptList;
    /**
     * tenantKey has no declaration here; it comes from FormBaseEntity, and toFormReferenceDto
     * never sets it.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public Date getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(Date searchTime) {
        this.searchTime = searchTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public List<String> getFieldInterceptList() {
        return fieldInterceptList;
    }

    public void setFieldInterceptList(List<String> fieldInterceptList) {
        this.fieldInterceptList = fieldInterceptList;
    }

    /**
     * Returns a new list with one DTO per input row, in input order; a null or empty input gives a
     * new empty list. employee must be non-null for any non-empty input, because its id and tenant
     * key are read for every row.
     */
    public static List<FormReferenceDto> toFormReferenceDto(List<FormReference> formReferences, SimpleEmployee employee){
        if(CollectionUtils.isEmpty(formReferences)){
            return new ArrayList<>();
        }
        List<FormReferenceDto> formReferenceDtoList = new ArrayList<>();
        for(FormReference formReference:formReferences){
            FormReferenceDto formReferenceDto = new FormReferenceDto();
            // A null sourceModule leaves module null and no lookup is made.
            if(formReference.getSourceModule()!=null){
                // The value form maps to a fixed label id with the Chinese default text; every
                // other module name goes to ModuleInfoEnum with its second argument set to true.
                if("form".equals(formReference.getSourceModule())){
//                    表单引擎
                    formReferenceDto.setModule(SystemEnv.getHtmlLabelName(122681L,"表单引擎"));
                }else{
                    formReferenceDto.setModule(ModuleInfoEnum.getNameByModule(formReference.getSourceModule(),true));
                }
            }
            String fieldIntercept = formReference.getFieldIntercept();
            // A null or empty field relation leaves fieldInterceptList null. Otherwise, "12,34"
            // yields two lookups and a two-element list in the same order; String.split drops
            // trailing empty pieces, so "12," yields one.
            if(!StringUtils.isEmpty(fieldIntercept)){
                String[] strArr = fieldIntercept.split(",");
                List<String> fd = new ArrayList<>();
                for(String id:strArr){
                    //处理字段名
                    fieldIntercept = FormReferenceUtil.getFieldIntercept(id);
                    fd.add(fieldIntercept);
                }
                formReferenceDto.setFieldInterceptList(fd);
            }
            //引用功能名称
            String functionName = SystemEnv.getHtmlLabelName(formReference.getFunctionNameLabelId(),I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(),formReference.getFunctionName());
            // The functionName above is resolved from functionNameLabelId in the employee's
            // language and tenant, with the stored functionName as fallback text.
            formReferenceDto.setFunctionName(functionName);
            formReferenceDto.setFunctionType(formReference.getFunctionName());
            formReferenceDto.setSearchTime(formReference.getCreateTime());
            formReferenceDto.setSettingName(formReference.getSettingName());
            formReferenceDto.setRefId(formReference.getRefId());
            formReferenceDto.setRefType(formReference.getRefType());
            formReferenceDto.setUrl(formReference.getRefUrl());
            formReferenceDtoList.add(formReferenceDto);
        }
        return formReferenceDtoList;
    }
}
