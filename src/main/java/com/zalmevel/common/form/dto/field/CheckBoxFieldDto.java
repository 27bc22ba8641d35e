/*
 * Configuration of a checkbox form field. Its options come either from an inline list or from a
 * data-source template, plus defaults, per-option scores and quota counts for that template.
 * Further flags control whether remaining or selected quota and selecting persons are shown, and
 * whether options can be added at run time. Wrapper Boolean fields are null until set, which keeps
 * "not configured" apart from false.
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

@ApiModel("复选控件类型")
public class CheckBoxFieldDto extends FormFieldDto {


    private static final long serialVersionUID = -9142883231740768495L;


    /**
     * The field name starts with a capital letter, but its accessors are
     * get/setOptionBackgroundStyle, so serializers that go through the getters use
     * "optionBackgroundStyle".
     */
    @ApiModelProperty("字段-选项背景样式")
    private String OptionBackgroundStyle;
    
    @ApiModelProperty("字段-选项背景布局")
    private String optionLayout;

    /**
     * Inline options, used alongside the template-based settings below.
     */
    @ApiModelProperty("字段-选项集合")
    private List<FieldOptionDto> options;

    /**
     * A string here, while FormDataTemplateDetailDto keeps its templateId as a Long.
     */
    @ApiModelProperty("字段-数据源")
    private String templateId;

    /**
     * The only property without a Swagger annotation, so it does not appear in the API model
     * description.
     */
    @ElogTransform(name = "字段-是否是系统选项模板",ignore = true)
    private Boolean publicTemplate;

    /**
     * Defaults to true, so scores stay hidden unless turned off.
     */
    @ApiModelProperty("字段-隐藏分数")
    private Boolean hideScore = true;

    /**
     * Defaults to an empty string rather than null and is held as text, not as a number.
     */
    @ApiModelProperty("字段-选择的数量")
    private String selectedNum = "";

    /**
     * Default selections held as strings.
     */
    @ApiModelProperty("字段-数据源默认值")
    private List<String> detailDefaultId;

    /**
     * An untyped JSON object; this class does not fix its key or value shape.
     */
    @ApiModelProperty("字段-数据源选项分数")
    private JSONObject templateScore;

    /**
     * Also an untyped JSON object.
     */
    @ApiModelProperty("字段-数据源选项名额")
    private JSONObject templateOptionNum;

    @ApiModelProperty("选项-提醒")
    private String remind;

    @ApiModelProperty("字段-字段选项显示剩余名额")
    private Boolean showRemainingNumber;

    @ApiModelProperty("字段-字段选项显示已选名额")
    private Boolean showSelectedNumber;

    @ApiModelProperty("字段-字段选项显示已选人员")
    private Boolean showSelectedPerson;

    @ApiModelProperty("字段-字段选项已选人员匿名显示")
    private Boolean anonymousDisplayPerson;

    /**
     * The ToStringSerializer imported here is fastjson's, so only fastjson writes this id as a
     * string. Without a Jackson annotation, Jackson writes it as a JSON number.
     */
    @ApiModelProperty("字段-选项名额提示文字国际化标签id")
    @JSONField(serializeUsing = ToStringSerializer.class)
    private Long promptTextLabelId;

    /**
     * Null until set.
     */
    @ApiModelProperty("字段-字段选项是否开启valueKey设置")
    private Boolean openValueKey;

    @ApiModelProperty("字段-是否允许运行时添加选项")
    private Boolean allowAddOption;

    /**
     * Paired with allowAddOption, but this class sets neither from the other.
     */
    @ApiModelProperty("字段-是否默认选中新添加选项")
    private Boolean selectNewOption;

    /**
     * A free-form string; no enum limits its values here.
     */
    @ApiModelProperty("字段-展示类型")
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

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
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
