/*
 * Carries the configuration of a single-choice select field as a plain data object that extends
 * FormFieldDto with option, data-source, quota-display and value-key settings. Each method only
 * stores or returns one field, and the setters keep the reference they are given, so lists and
 * JSON objects stay shared with the caller. Swagger annotations describe the properties for API
 * docs, and a fastjson annotation controls how one id is written.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 表单字段 下拉单选控件DTO
 *
 */
@ApiModel(value = "选择控件类型")
public class SelectFieldDto extends FormFieldDto{

    /**
     * Fixes the Java serialization version, so changing it makes instances serialized under the
     * old value fail to load.
     */
    private static final long serialVersionUID = 4305696160332068104L;

    /**
     * The field name starts with an upper-case letter but its accessors are
     * getOptionBackgroundStyle and setOptionBackgroundStyle. Serializers that go through the
     * accessors therefore expose it as optionBackgroundStyle, so renaming only the field or only
     * the accessors can change the JSON key.
     */
    @ApiModelProperty(value = "字段-选项背景样式")
    private String OptionBackgroundStyle;

    @ApiModelProperty(value = "字段-选项背景布局")
    private String optionLayout;

    @ApiModelProperty(value = "字段-选项集合")
    private List<FieldOptionDto> options;

    @ApiModelProperty(value = "字段-数据源")
    private String templateId;

    /**
     * Carries only ElogTransform, with ignore set, and no ApiModelProperty, so this field gets no
     * Swagger description.
     */
    @ElogTransform(name = "字段-是否是系统选项模板" ,ignore = true)
    private Boolean publicTemplate;

    /**
     * Defaults to true, so a new instance hides scores until the flag is set to false; null can
     * also be set.
     */
    @ApiModelProperty(value = "字段-隐藏分数")
    private Boolean hideScore = true;

    /**
     * Defaults to an empty string rather than null, so getSelectedNum returns non-null unless null
     * is set explicitly.
     */
    @ApiModelProperty(value = "字段-选择的数量")
    private String selectedNum = "";

    /**
     * Holds one String, matching a single chosen value; the multi-select DTO uses a List under the
     * same name.
     */
    @ApiModelProperty(value = "字段-数据源默认值")
    private String detailDefaultId;

    @ApiModelProperty(value = "字段-数据源选项分数")
    private JSONObject templateScore;

    @ApiModelProperty(value = "字段-数据源选项名额")
    private JSONObject templateOptionNum;

    @ApiModelProperty(value = "选项-提醒")
    private String remind;

    /**
     * These Boolean flags have no initializer and start as null, so a reader that unboxes them
     * must handle null as well as true and false.
     */
    @ApiModelProperty(value = "字段-字段选项显示剩余名额")
    private Boolean showRemainingNumber;

    @ApiModelProperty(value = "字段-字段选项显示已选名额")
    private Boolean showSelectedNumber;

    @ApiModelProperty(value = "字段-字段选项显示已选人员")
    private Boolean showSelectedPerson;

    @ApiModelProperty(value = "字段-字段选项已选人员匿名显示")
    private Boolean anonymousDisplayPerson;

    /**
     * With ToStringSerializer, fastjson writes this Long as a JSON string, so 1234567890123456789
     * becomes "1234567890123456789" and keeps its digits for clients that read numbers as doubles;
     * this affects output only.
     */
    @ApiModelProperty(value = "字段-选项名额提示文字国际化标签id")
    @JSONField(serializeUsing= ToStringSerializer.class)
    private Long promptTextLabelId;

    /**
     * Nothing here links valueKey to openValueKey, so a valueKey can be present while the flag is
     * false or null.
     */
    @ApiModelProperty(value = "字段-字段选项是否开启valueKey设置")
    private Boolean openValueKey;

    @ApiModelProperty(value = "字段-自定义选项valueKey值")
    private String valueKey;

    @ApiModelProperty(value = "字段-是否允许运行时添加选项")
    private Boolean allowAddOption;

    @ApiModelProperty(value = "字段-是否默认选中新添加选项")
    private Boolean selectNewOption;

    @ApiModelProperty(value = "字段-展示类型")
    private String showType;

    public List<FieldOptionDto> getOptions() {
        return options;
    }

    public void setOptions(List<FieldOptionDto> options) {
        this.options = options;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getOptionBackgroundStyle() {
        return OptionBackgroundStyle;
    }

    public void setOptionBackgroundStyle(String optionBackgroundStyle) {
        OptionBackgroundStyle = optionBackgroundStyle;
    }

    public Boolean getHideScore() {
        return hideScore;
    }

    public void setHideScore(Boolean hideScore) {
        this.hideScore = hideScore;
    }

    public String getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(String selectedNum) {
        this.selectedNum = selectedNum;
    }

    public String getOptionLayout() {
        return optionLayout;
    }

    public void setOptionLayout(String optionLayout) {
        this.optionLayout = optionLayout;
    }

    public String getDetailDefaultId() {
        return detailDefaultId;
    }

    public void setDetailDefaultId(String detailDefaultId) {
        this.detailDefaultId = detailDefaultId;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public JSONObject getTemplateScore() {
        return templateScore;
    }

    public void setTemplateScore(JSONObject templateScore) {
        this.templateScore = templateScore;
    }

    public JSONObject getTemplateOptionNum() {
        return templateOptionNum;
    }

    public void setTemplateOptionNum(JSONObject templateOptionNum) {
        this.templateOptionNum = templateOptionNum;
    }

    public Boolean getShowRemainingNumber() {
        return showRemainingNumber;
    }

    public void setShowRemainingNumber(Boolean showRemainingNumber) {
        this.showRemainingNumber = showRemainingNumber;
    }

    public Boolean getShowSelectedNumber() {
        return showSelectedNumber;
    }

    public void setShowSelectedNumber(Boolean showSelectedNumber) {
        this.showSelectedNumber = showSelectedNumber;
    }

    public Boolean getShowSelectedPerson() {
        return showSelectedPerson;
    }

    public void setShowSelectedPerson(Boolean showSelectedPerson) {
        this.showSelectedPerson = showSelectedPerson;
    }

    public Boolean getAnonymousDisplayPerson() {
        return anonymousDisplayPerson;
    }

    public void setAnonymousDisplayPerson(Boolean anonymousDisplayPerson) {
        this.anonymousDisplayPerson = anonymousDisplayPerson;
    }

    public Long getPromptTextLabelId() {
        return promptTextLabelId;
    }

    public void setPromptTextLabelId(Long promptTextLabelId) {
        this.promptTextLabelId = promptTextLabelId;
    }

    public Boolean getPublicTemplate() {
        return publicTemplate;
    }

    public void setPublicTemplate(Boolean publicTemplate) {
        this.publicTemplate = publicTemplate;
    }

    public Boolean getOpenValueKey() {
        return openValueKey;
    }

    public void setOpenValueKey(Boolean openValueKey) {
        this.openValueKey = openValueKey;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public Boolean getAllowAddOption() {
        return allowAddOption;
    }

    public void setAllowAddOption(Boolean allowAddOption) {
        this.allowAddOption = allowAddOption;
    }

    public Boolean getSelectNewOption() {
        return selectNewOption;
    }

    public void setSelectNewOption(Boolean selectNewOption) {
        this.selectNewOption = selectNewOption;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
