/*
 * Validates the value of a multiple-choice form field, from a component instance or from a
 * CheckContext for imported data, and carries the field's display and option settings. After the
 * base editable check, the content is split into values, each value is matched by exact name
 * against the options, and the matched Options are collected as the result data. An "other" option
 * lets one unmatched value through and caps the whole content at 200 characters, and selectedNum,
 * when set, bounds how many values may be given. setOptions keeps isOther in step with the options
 * for the instance path.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 多选框
 */
public class SelectMultiple extends OptionComponent {
    private static final long serialVersionUID = 2091959336907051758L;

    /**
     * 选择框选项
     */
    private List<Option> options = new ArrayList<>();

    /**
     * 评分细则模板
     */
    private JSONObject templateScore;

    /**
     * 大小
     */
    private String size = "large";
    /**
     * 父选项ID
     */
    private String parent;

    /**
     * 联动数据源ID
     */
    private String complexId;
    /**
     * Turned on by setOptions when an option is flagged as other; the instance checkValue passes
     * it on to allow one unmatched value.
     */
    private Boolean isOther = false;

    private Integer comboIndex;

    private Integer parentLeave;
    /**
     * 联动数据源的联动信息
     */
    private List<String> complexOptCons;
    /**
     * 联动数据源的所有option列表
     */
    private List<Option> treeOptions;
    /**
     * 样式
     */
    @ApiModelProperty("字段-选项背景样式")
    private String OptionBackgroundStyle;
    /**
     * 布局
     */
    @ApiModelProperty("字段-选项背景布局")
    private String optionLayout;
    /**
     * 隐藏分数
     */
    @ApiModelProperty("字段-隐藏分数")
    private Boolean hideScore = true;

    /**
     * 选择的数量
     */
    @ApiModelProperty("字段-选择的数量")
    private String selectedNum = "";

    /**
     * A list of ids here, where Select holds a single id.
     */
    @ApiModelProperty("字段-数据源默认值")
    private List<String> detailDefaultId;

    @ApiModelProperty("字段-数据源选项名额")
    private JSONObject templateOptionNum;
    @ApiModelProperty("选项-提醒")
    private String remind;
    @ApiModelProperty("字段-展示类型")
    private String showType="SelectMultiple";
    /**
     * 	选项-允许添加选项
     */
    private Boolean allowAddOption;
    /**
     * 	选项-选中新增选项
     */
    private Boolean selectNewOption;
    /**
     * The instance path supplies selectedNum and the split string from the component, so count
     * limits apply only on this path.
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            return checkValue(this.getContent()!=null?this.getContent().toString():null, this.options, this.isOther, this.selectedNum,this.getSplitStr());
        } else {
            return msg;
        }
    }

    /**
     * isOther comes from EditableComponent.checkIsOther over the options, and selectedNum is
     * passed as null, so no count limit is enforced for imported rows.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            List<Option> optionList = context.getOptionList();
            boolean isOther = EditableComponent.checkIsOther(optionList);
            return checkValue(context.getContent(), optionList, isOther, null, context.getSplitStr());
        } else {
            return msg;
        }
    }


    public static CheckMessage checkValue(String content, List<Option> options, Boolean isOther, String selectedNum,String splitStr) {
        // With no options every content fails, even empty content, because this return comes
        // before the empty-content check.
        CheckMessage msg = new CheckMessage(false, ExcelI18nUtil.getMsgErrorNoExist());
        if(options == null || options.isEmpty()){
            return msg;
        }else{
            msg.setSuccess(true);
        }
        // Empty content with options present passes with no data and skips the count check, so a
        // minimum is not applied to an empty value.
        if (content==null || content.isEmpty() ) {
            return msg;
        }
        // The 200-character limit is measured on the whole content string before splitting, not on
        // each value.
        if (isOther){
            int optionLength = 200;
            String message = SystemEnv.getHtmlLabelName(199875L,"其他选项最多为200个字符！");
            if (content.length() > optionLength) {
                msg.setSuccess(false);
                msg.setMessage(message);
                return msg;
            }
        }
        // Whether the content is a JSON array is decided first and passed to getStrArray with
        // splitStr, which yields the values to match.
        boolean isJson = isJsonArray(content);
        String[] strArray = getStrArray(content, isJson, splitStr);
        int falseNum=0;
        List<Option> optionDatas = new ArrayList<>();
        // Each value must equal an option name exactly; matched Options are added in input order,
        // once per value, so a repeated value adds its Option twice. With options [A, B,
        // Other(other)] the values [A, X] pass with X as the one allowed miss, while [A, X, Y]
        // fail at Y; with no other option, X alone fails.
        for(String str: strArray){
            boolean isStr = false;
            Option option;
            for (Option op : options) {
                if (str.equals(op.getName())) {
                    isStr = true;
                    option = op;
                    optionDatas.add(option);
                    break;
                }
            }
            if (!isStr) {
                falseNum++;
                if (isOther) {
                    // only one value may fall outside the options when an "other" option exists
                    if(falseNum>1){
                        msg.setSuccess(false);
                        break;
                    }
                } else {
                    msg.setSuccess(false);
                    break;
                }
            }
        }
        // Data is set whenever at least one value matched, even if the check failed.
        if(CollectionUtils.isNotEmpty(optionDatas)){
            msg.setData(optionDatas);
        }

        // selectedNum has the form min-max and must contain a hyphen, since indexOf returning -1
        // makes substring throw. For example "2-5" gives min 2 and max 5, "-5" only a max and "2-"
        // only a min.
        if (StringUtils.isNotEmpty(selectedNum)) {
            String minNum = selectedNum.substring(0, selectedNum.indexOf("-"));
            String maxNum = selectedNum.substring(selectedNum.indexOf("-") + 1);
            if (StringUtils.isNotEmpty(maxNum) && StringUtils.isNotEmpty(minNum)) {
                // The count is the number of split values, unmatched ones included; this step can
                // turn a success into a failure or replace an earlier failure's message.
                int length = strArray.length;
                if (length > Integer.parseInt(maxNum) || length < Integer.parseInt(minNum)) {
                    msg.setSuccess(false);
                    msg.setMessage(SystemEnv.getHtmlLabelName(199903L, "选项个数应该为") + minNum + SystemEnv.getHtmlLabelName(35143L, "到") + maxNum + SystemEnv.getHtmlLabelName(199720L, "之间"));
                }
            } else if (StringUtils.isNotEmpty(maxNum)) {
                if (strArray.length > Integer.parseInt(maxNum)) {
                    msg.setSuccess(false);
                    msg.setMessage(SystemEnv.getHtmlLabelName(199571L, "选项个数应小于") + maxNum);
                }
            } else if (StringUtils.isNotEmpty(minNum)) {
                if (strArray.length < Integer.parseInt(minNum)) {
                    msg.setSuccess(false);
                    msg.setMessage(SystemEnv.getHtmlLabelName(199776L, "选项个数应大于") + minNum);
                }
            }
        }
        return msg;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.SelectMultiple;
    }

    /**
     * 获取选择框选项
     *
     * @return 选择框选项
     */
    @Override
    public List<Option> getOptions() {
        return options;
    }

    /**
     * 设置选择框选项
     *
     * @param options 选择框选项
     */
    @Override
    public void setOptions(List<Option> options) {
        // As in Select, this only ever sets isOther to true; a new list without an other option
        // does not clear it.
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                Option option = options.get(i);
                if (option.getOther()) {
                    setIsOther(true);
                    break;
                }
            }
        }
        this.options = options;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Boolean getIsOther() {
        return isOther;
    }

    public void setIsOther(Boolean isOther) {
        this.isOther = isOther;
    }

    public Integer getComboIndex() {
        return comboIndex;
    }

    public void setComboIndex(Integer comboIndex) {
        this.comboIndex = comboIndex;
    }

    public Integer getParentLeave() {
        return parentLeave;
    }

    public void setParentLeave(Integer parentLeave) {
        this.parentLeave = parentLeave;
    }

    public JSONObject getTemplateScore() {
        return templateScore;
    }
    public void setTemplateScore(JSONObject templateScore) {
        this.templateScore = templateScore;
    }
    public String getComplexId() {
        return complexId;
    }

    public void setComplexId(String complexId) {
        this.complexId = complexId;
    }

    public List<String> getComplexOptCons() {
        return complexOptCons;
    }

    public void setComplexOptCons(List<String> complexOptCons) {
        this.complexOptCons = complexOptCons;
    }

    public List<Option> getTreeOptions() {
        return treeOptions;
    }

    public void setTreeOptions(List<Option> treeOptions) {
        this.treeOptions = treeOptions;
    }

    public String getOptionBackgroundStyle() {
        return OptionBackgroundStyle;
    }

    public void setOptionBackgroundStyle(String optionBackgroundStyle) {
        OptionBackgroundStyle = optionBackgroundStyle;
    }

    public String getOptionLayout() {
        return optionLayout;
    }

    public void setOptionLayout(String optionLayout) {
        this.optionLayout = optionLayout;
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

    public List<String> getDetailDefaultId() {
        return detailDefaultId;
    }

    public void setDetailDefaultId(List<String> detailDefaultId) {
        this.detailDefaultId = detailDefaultId;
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

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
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
}
