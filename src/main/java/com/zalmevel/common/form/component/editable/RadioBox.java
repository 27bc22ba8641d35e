/*
 * Validates single-choice values against a list of options, both for a live component and, through
 * the static entry point, for content held in a CheckContext. Both paths first run the general
 * EditableComponent check, and only on success hand the text, options and other-option flag to the
 * three-argument checkValue, which does the matching. The isOther flag is shared state: setOptions
 * turns it on when an option is marked as other, and the instance check reads it. The remaining
 * fields hold display and quota settings and are only stored here.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选框组件的校验与数据设置实现
 */
@Getter
@Setter
public class RadioBox extends OptionComponent {

    private static final long serialVersionUID = 7399157830170630721L;

    @Override
    public CheckMessage checkValue() {
        // The base check runs first, and its failure is returned unchanged, so option matching
        // never sees content it rejected.
        CheckMessage result = super.checkValue();
        if (result.isSuccess()) {
            // Content is turned into text with toString, and null content stays null, which the
            // matcher accepts as an empty answer when options exist.
            return RadioBox.checkValue(this.getContent() != null ? this.getContent().toString() : null, this.options, this.isOther);
        } else {
            return result;
        }
    }

    public static CheckMessage checkValue(CheckContext checkContext) {
        CheckMessage result = EditableComponent.checkValue(checkContext);
        if (result.isSuccess()) {
            List<Option> options = checkContext.getOptionList();
            // The other-option flag is derived from the context's option list, because this static
            // path has no component field to read.
            boolean isOther = EditableComponent.checkIsOther(options);
            return RadioBox.checkValue(checkContext.getContent(), options, isOther);
        }
        return result;
    }

    public static CheckMessage checkValue(String content, List<Option> options, Boolean isOther) {
        // Starts as failure, so a null or empty option list always fails, even for empty content.
        CheckMessage result = new CheckMessage(false);
        if (options != null && options.size() > 0) {
            result.setSuccess(true);
            // Empty content with a non-empty option list passes with no data attached.
            if (content != null && content.length() > 0) {
                //初始化新内容
                content = getNewContent(content);
                // Without an other option, the content is first marked as not existing, and only
                // an exact name match below turns it back to success; the message stays set either
                // way.
                if (!isOther) {
                    result.setSuccess(false);
                    result.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                } else if (content.length() > 200) {
                    result.setSuccess(false);
                    result.setMessage(SystemEnv.getHtmlLabelName(199875L, "其他选项最多为200个字符！"));
                    return result;
                }
                for (Option op : options) {
                    // Matching is exact and case-sensitive on the option name, and the first match
                    // is attached as the result data.
                    if (content.equals(op.getName())) {
                        //正确匹配
                        result.setSuccess(true);
                        result.setData(op);
                        break;
                    }
                }
            }
        }
        return result;
    }


    @Override
    public ComponentType getComponentKey() {
        return ComponentType.RadioBox;
    }

    //选项值列表
    private List<Option> options = new ArrayList<>();

    //其他选项是否有效
    private Boolean isOther = false;

    @Override
    public void setOptions(List<Option> options) {
        // The flag is only set to true here and never cleared, so replacing the options with a
        // list that has no other option keeps an earlier true.
        if (options != null && options.size() > 0) {//验证是否有其他选项
            for (Option option : options) {
                if (option.getOther()) {//设置其他选项是否有效
                    this.setIsOther(true);
                    break;
                }
            }
        }
        this.options = options;
    }

    private String complexId;

    private JSONObject templateScore;

    @ApiModelProperty(value = "字段-选项背景样式")
    private String OptionBackgroundStyle = "default";

    @ApiModelProperty(value = "字段-选项背景布局")
    private String optionLayout;

    private String readOnlyType;

    @ApiModelProperty(value = "字段-隐藏分数")
    private Boolean hideScore = true;

    @ApiModelProperty(value = "字段-选择的数量")
    private String selectedNum = "";

    @ApiModelProperty(value = "字段-数据源默认值")
    private String detailDefaultId;

    @ApiModelProperty(value = "字段-数据源选项名额")
    private JSONObject templateOptionNum;


    @ApiModelProperty(value = "选项-提醒")
    private String remind;
    @ApiModelProperty(value = "字段-字段选项显示剩余名额")
    private Boolean showRemainingNumber;

    @ApiModelProperty(value = "字段-字段选项显示已选名额")
    private Boolean showSelectedNumber;

    @ApiModelProperty(value = "字段-字段选项显示已选人员")
    private Boolean showSelectedPerson;

    @ApiModelProperty(value = "字段-字段选项已选人员匿名显示")
    private Boolean anonymousDisplayPerson;

    /**
     * fastjson writes this Long as a string rather than a number.
     */
    @ApiModelProperty(value = "字段-选项名额提示文字国际化标签id")
    @JSONField(serializeUsing = ToStringSerializer.class)
    private Long promptTextLabelId;

    @ApiModelProperty(value = "字段-字段选项是否开启valueKey设置")
    private Boolean openValueKey;

    @ApiModelProperty(value = "字段-展示类型")
    private String showType = "RadioBox";
    /**
     * 允许手填其他选项
     */
    private Boolean allowAddOption;

    /**
     * 设置手填选项为默认值
     */
    private Boolean selectNewOption;
}
