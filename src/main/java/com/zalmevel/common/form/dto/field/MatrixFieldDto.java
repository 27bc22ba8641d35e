/*
 * Holds the settings of an option-matrix form field on top of FormFieldDto: the matrix kind, its
 * category fields and their ids, the option list, a reminder text and switches for showing quota
 * and selector information. Only setMatrixType checks its input, and it rejects anything but
 * checkBox or radioBox. Every other member is a plain getter/setter pair. Getters return the
 * stored object itself, so a caller who edits a returned list changes this DTO.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 选项矩阵控件类型
 **/
@ApiModel("选项矩阵控件类型")
public class MatrixFieldDto extends FormFieldDto {
    /**
     * Fixed version for Java serialization; changing it makes instances serialized with the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = -1401727675971147173L;

    /**
     * 字段-矩阵类型
     */
    @ApiModelProperty("字段-矩阵类型")
    private String matrixType;

    /**
     * 字段-矩阵类别集合
     */
    @ElogTransform(name = "字段-矩阵类别集合",ignore = true)
    private List<SelectFieldDto> checkBoxs;

    /**
     * 字段-选择字段ID集合
     */
    @ElogTransform(name = "字段-选择字段ID集合")
    private List<String> checkBoxIds;
    /**
     * 字段-选项集合
     */
    @ApiModelProperty("字段-选项集合")
    private List<FieldOptionDto> options;

    /**
     * 选项-提醒
     */
    @ApiModelProperty("选项-提醒")
    private String remind;
    /**
     * 字段-字段选项显示剩余名额
     */
    @ApiModelProperty("字段-字段选项显示剩余名额")
    private Boolean  showRemainingNumber;

    /**
     * 字段-字段选项显示已选名额
     */
    @ApiModelProperty("字段-字段选项显示已选名额")
    private Boolean showSelectedNumber;

    /**
     * 字段-字段选项显示已选人员
     */
    @ApiModelProperty("字段-字段选项显示已选人员")
    private Boolean showSelectedPerson;

    /**
     * 字段-字段选项已选人员匿名显示
     */
    @ApiModelProperty("字段-字段选项已选人员匿名显示")
    private Boolean anonymousDisplayPerson;

    /**
     * 字段-选项名额提示文字国际化标签id
     */
    @ApiModelProperty("字段-选项名额提示文字国际化标签id")
    @JSONField(serializeUsing= ToStringSerializer.class)
    private Long promptTextLabelId;


    /**
     * 字段-字段选项是否开启valueKey设置
     */
    @ApiModelProperty("字段-字段选项是否开启valueKey设置")
    private Boolean openValueKey;

    /**
     * 字段-隐藏分数
     */
    @ApiModelProperty("字段-隐藏分数")
    private Boolean hideScore=true;


    /**
     * Returns the value in the casing the setter accepted, so "CHECKBOX" stays "CHECKBOX"; compare
     * with equalsIgnoreCase. It is null until setMatrixType succeeds.
     */
    public String getMatrixType() {
        return matrixType;
    }

    /**
     * Because || binds looser than &&, the check reads: empty, or neither checkBox nor radioBox
     * ignoring case. Example: null and "" throw, "RadioBox" is stored as given, and "select"
     * throws. On a throw the field keeps its earlier value.
     */
    public void setMatrixType(String matrixType) {
        if(StringUtils.isEmpty(matrixType)||(!"checkBox".equalsIgnoreCase(matrixType))&&(!"radioBox".equalsIgnoreCase(matrixType))){
            // The message comes from SystemEnv.getHtmlLabelName, called with a label id and a
            // Chinese text.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299963L,"选项矩阵类型错误!"));
        }else{
            this.matrixType = matrixType;
        }


    }

    /**
     * Returns the stored list, not a copy; its ElogTransform annotation carries ignore=true, while
     * checkBoxIds has no ignore flag.
     */
    public List<SelectFieldDto> getCheckBoxs() {
        return checkBoxs;
    }

    public void setCheckBoxs(List<SelectFieldDto> checkBoxs) {
        this.checkBoxs = checkBoxs;
    }

    public List<FieldOptionDto> getOptions() {
        return options;
    }

    public void setOptions(List<FieldOptionDto> options) {
        this.options = options;
    }

    public List<String> getCheckBoxIds() {
        return checkBoxIds;
    }

    public void setCheckBoxIds(List<String> checkBoxIds) {
        this.checkBoxIds = checkBoxIds;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    /**
     * The Boolean switches start null, so callers must tell null apart from false; unboxing a null
     * into boolean throws NullPointerException.
     */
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

    /**
     * fastjson writes this id through ToStringSerializer as a JSON string, so 12345 travels as
     * "12345" and stays exact even past 2^53 in JavaScript clients.
     */
    public Long getPromptTextLabelId() {
        return promptTextLabelId;
    }

    public void setPromptTextLabelId(Long promptTextLabelId) {
        this.promptTextLabelId = promptTextLabelId;
    }

    public Boolean getOpenValueKey() {
        return openValueKey;
    }

    public void setOpenValueKey(Boolean openValueKey) {
        this.openValueKey = openValueKey;
    }

    /**
     * Starts as true, unlike the other Boolean switches here, which start null.
     */
    public Boolean getHideScore() {
        return hideScore;
    }

    public void setHideScore(Boolean hideScore) {
        this.hideScore = hideScore;
    }
}
