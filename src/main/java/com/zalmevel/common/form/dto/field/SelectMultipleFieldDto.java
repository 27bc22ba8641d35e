/*
 * Carries the configuration of a multi-choice select field, with the same option, data-source,
 * score, quota-display and value-key settings as the single-choice DTO, except that the
 * data-source default holds several ids. Every accessor reads or replaces one field directly, so
 * collections and JSON objects passed in remain shared with the caller.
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
 * 表单字段 下拉多选控件DTO
 *
 */
@ApiModel(value = "下拉多选控件类型")
public class SelectMultipleFieldDto extends FormFieldDto{

    /**
     * Pins the Java serialization version; a different value makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -9142883231740768495L;

    /**
     * The capitalised field name differs from the bean name used by its accessors,
     * optionBackgroundStyle, so accessor-based JSON uses the lower-case key. The setter needs no
     * this prefix because the parameter name differs in case.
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
     * Annotated only with ElogTransform, with ignore set, so unlike the other fields it has no
     * Swagger description.
     */
    @ElogTransform(name = "字段-是否是系统选项模板" ,ignore = true)
    private Boolean publicTemplate;

    /**
     * Starts as true, so scores stay hidden unless a caller sets false.
     */
    @ApiModelProperty(value = "字段-隐藏分数")
    private Boolean hideScore = true;

    /**
     * Starts as an empty string, not null, so the getter is non-null unless null is set.
     */
    @ApiModelProperty(value = "字段-选择的数量")
    private String selectedNum = "";

    /**
     * Holds a list of default ids because several options can be chosen; the getter and setter
     * hand over the list reference itself, not a copy.
     */
    @ApiModelProperty(value = "字段-数据源默认值")
    private List<String> detailDefaultId;

    /**
     * templateScore and templateOptionNum are untyped JSONObject maps, so their keys and values
     * are not checked by this class.
     */
    @ApiModelProperty(value = "字段-数据源选项分数")
    private JSONObject templateScore;

    @ApiModelProperty(value = "字段-数据源选项名额")
    private JSONObject templateOptionNum;

    @ApiModelProperty(value = "选项-提醒")
    private String remind;

    /**
     * The display flags have no initializer, so each is null until set; null must be handled
     * before unboxing.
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
     * fastjson writes this Long through ToStringSerializer, so 42 is emitted as "42", which keeps
     * long ids exact for clients that read numbers as doubles.
     */
    @ApiModelProperty(value = "字段-选项名额提示文字国际化标签id")
    @JSONField(serializeUsing= ToStringSerializer.class)
    private Long promptTextLabelId;

    @ApiModelProperty(value = "字段-字段选项是否开启valueKey设置")
    private Boolean openValueKey;

    @ApiModelProperty(value = "字段-自定义选项valueKey值")
    private String valueKey;

    /**
     * allowAddOption and selectNewOption are independent fields; this class does not require one
     * to be true when the other is set.
     */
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

    public List<String> getDetailDefaultId() {
        return detailDefaultId;
    }

    public void setDetailDefaultId(List<String> detailDefaultId) {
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
