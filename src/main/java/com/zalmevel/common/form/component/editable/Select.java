/*
 * Validates the value of a single-choice form field and carries its display and option settings.
 * It can check a populated component instance or a CheckContext built for imported data. Both
 * paths run in the same order: the base editable check, a required-level adjustment, a
 * 200-character limit when an "other" option exists, a linked-tree lookup when linkage values and
 * tree options are both present, and finally a match of the content against option names. The
 * context path makes that last match parent-aware only when the field has a complexId, and a
 * successful match returns the matched Option as the message data.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.formdataimport.ComplexUtils;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 单选框
 */
public class Select extends OptionComponent {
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
     * Set to true by setOptions when an option is flagged as other; the instance checkValue passes
     * it to the 200-character check.
     */
    private Boolean isOther = false;

    /**
     * Compared with componentLevel in checkValue: when the field is required and this index is
     * greater, the result is marked successful before the later checks run.
     */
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
     * Held as a single id here, whereas SelectMultiple keeps a list under the same name.
     */
    @ApiModelProperty("字段-数据源默认值")
    private String detailDefaultId;

    @ApiModelProperty("字段-数据源选项名额")
    private JSONObject templateOptionNum;
    @ApiModelProperty("选项-提醒")
    private String remind;
    @ApiModelProperty("字段-展示类型")
    private String showType="Select";
    /**
     * 	选项-允许添加选项
     */
    private Boolean allowAddOption;
    /**
     * 	选项-选中新增选项
     */
    private Boolean selectNewOption;

    /**
     * Each step can override the success flag set before it: a linked-tree result returns straight
     * away, and the closing name match runs only if the flag is still true, using this.parent for
     * the parent-aware comparison.
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        // A required field with no level gets level 1 stored on the instance, so the comparison
        // below never unboxes a null level and later reads also see 1.
        if (this.isRequired() && (null == this.getComponentLevel())) {
            this.setComponentLevel(1);
        }

        // For example, with comboIndex 2 and level 1 a required field is marked successful here;
        // the checks that follow can still set it back to false.
        if (this.isRequired() && null != this.getComboIndex()
                && this.getComboIndex() > this.getComponentLevel()) {
            msg.setSuccess(true);
        }
        // Content is passed as text, or null when absent; this fails only when options exist,
        // isOther is on and the content is longer than 200 characters.
        if (!Select.checkValue(this.getContent()!=null?this.getContent().toString():null, this.options, this.isOther)) {
            msg.setSuccess(false);
            msg.setMessage(SystemEnv.getHtmlLabelName(199875L, "其他选项最多为200个字符！"));
            return msg;
        }
        // When both linkage lists are present, the tree lookup alone decides the outcome and the
        // name match below is skipped, so a success here replaces any earlier failure.
        if(CollectionUtils.isNotEmpty(this.complexOptCons)  && CollectionUtils.isNotEmpty(this.treeOptions)){
            if(!checkValue(this.complexOptCons, this.treeOptions)){
                msg.setSuccess(false);
                msg.setMessage(SystemEnv.getHtmlLabelName(200116L, "此项数据上下级不匹配"));
            }else{
                msg.setSuccess(true);
            }
            return msg;
        }
        // The message returned here comes from the name match rather than msg, so its data holds
        // the matched Option.
        if (msg.isSuccess()) {
            return Select.checkValue(this.getContent()!=null?this.getContent().toString():null, this.options, this.parent, this.isOther);
        }
        return msg;
    }

    /**
     * Mirrors the instance check for imported rows, reading every input from the context instead
     * of fields; componentLevel comes from a string on the form field and stays null when the
     * field is not required.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage checkMessage = EditableComponent.checkValue(context);
        boolean required = context.getRequired();
        SimpleFormField simpleFormField = context.getSimpleFormField();
        String componentLevelStr = simpleFormField.getComponentLevel();
        Integer componentLevel = null;
        if (required) {
            if (StringUtils.isEmpty(componentLevelStr)) {
                componentLevel = 1;
            } else {
                // Integer.parseInt throws NumberFormatException for a non-numeric level string.
                componentLevel = Integer.parseInt(componentLevelStr);
            }
        }
        // required is tested first, so the null componentLevel of an optional field is never
        // unboxed.
        if (required && null != context.getComboIndex()
                && context.getComboIndex() > componentLevel) {
            checkMessage.setSuccess(true);
        }

        // isOther is derived by scanning for the first option flagged as other, since the context
        // carries no such flag.
        boolean isOther = false;
        List<Option> optionList = context.getOptionList();
        if (CollectionUtils.isNotEmpty(optionList)) {
            for (Option option : optionList) {
                if (option.getOther()) {
                    isOther = true;
                    break;
                }
            }
        }
        String content = context.getContent();
        if (!checkValue(content, optionList, isOther)) {
            checkMessage.setSuccess(false);
            checkMessage.setMessage(SystemEnv.getHtmlLabelName(199875L, "其他选项最多为200个字符！"));
            return checkMessage;
        }
        List<String> complexOptCons = context.getComplexOptCons();
        List<Option> treeOptionList = context.getTreeOptionList();
        // As in the instance version, a non-empty pair of linkage lists decides the result through
        // the tree lookup and returns.
        if (CollectionUtils.isNotEmpty(complexOptCons) && CollectionUtils.isNotEmpty(treeOptionList)) {
            if (!checkValue(complexOptCons, treeOptionList)) {
                checkMessage.setSuccess(false);
                checkMessage.setMessage(SystemEnv.getHtmlLabelName(200116L, "此项数据上下级不匹配"));
            } else {
                checkMessage.setSuccess(true);
            }
            return checkMessage;
        }
        // complexId takes precedence and selects the parent-aware match. Otherwise the plain
        // name match is used.
        if (checkMessage.isSuccess()) {
            if (simpleFormField.getComplexId() != null) {
                return checkValue(content, optionList, context.getParent(), isOther);
            } else {
                return checkValueByNoParent(content, optionList);
            }
        }
        return checkMessage;
    }

    /**
     * 选项-其他选项校验
     * @param content 字段内容
     * @param options 选项值
     * @param isOther 是否含有其他选项
     * @return boolean
     */
    public static boolean checkValue(String content, List<Option> options, Boolean isOther) {
        // Returns false only when options are non-empty, content is non-empty, isOther is true and
        // content exceeds 200 characters; 201 characters with an other option fail, while the same
        // text with no option list passes. Only the boolean leaves this method, so callers set the
        // message themselves.
        CheckMessage msg = new CheckMessage(true);
        if (CollectionUtils.isNotEmpty(options)) {
            if (content != null && content.length() > 0) {
                msg.setSuccess(false);
                if (isOther) {
                    if (content.length() > 200) {
                        msg.setMessage(SystemEnv.getHtmlLabelName(199875L, "其他选项最多为200个字符！"));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 校验联动信息能否在联动数据源的选项树中找到对应选项
     * @param complexOptCons 联动信息
     * @param treeOptions 联动数据源的所有option列表
     * @return boolean
     **/
    public static boolean checkValue(List<String> complexOptCons, List<Option> treeOptions) {
        // An empty list on either side counts as no match, so the lookup is never run on empty
        // input.
        if(CollectionUtils.isEmpty(complexOptCons) || CollectionUtils.isEmpty(treeOptions)){
            return false;
        }
        // ComplexUtils resolves the linkage values against the tree; any non-null Option found
        // means the levels line up.
        Option option = ComplexUtils.getOptionByTreeOption(complexOptCons, treeOptions);
        return option != null;
    }


    /**
     * Empty content passes with no data; non-empty content against an empty option list fails with
     * the not-exist message.
     */
    public static CheckMessage checkValue(String content, List<Option> options, String parent, Boolean isOther) {
        if(StringUtils.isEmpty(content)){
            return new CheckMessage(true);
        }
        CheckMessage msg = new CheckMessage(false, ExcelI18nUtil.getMsgErrorNoExist());
        if (CollectionUtils.isNotEmpty(options)) {
            msg.setSuccess(true);
            // Content that is non-empty but blank skips matching and keeps the success set just
            // above, with no data attached.
            if (StringUtils.isNotBlank(content)) {
                Option optionIdStr = null;
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                // Matching uses the value returned by getNewContent, not the raw content.
                content = getNewContent(content);
                for (Option op : options) {
                    // An option with no parent, or the literal string "null" as parent, matches on
                    // name alone; otherwise its parent must equal the given parent. A name hit
                    // under another parent records the mismatch message and the scan goes on, so a
                    // later option with the same name and the right parent can still succeed.
                    if (content.equals(op.getName())) {
                        if (!StringUtils.isNotEmpty(op.getParent()) || "null".equals(op.getParent())) {
                            optionIdStr = op;
                            msg.setSuccess(true);
                            break;
                        } else {
                            if (op.getParent().equals(parent)) {
                                optionIdStr = op;
                                msg.setSuccess(true);
                                break;
                            } else {
                                msg.setMessage(SystemEnv.getHtmlLabelName(200116L, "此项数据上下级不匹配"));
                            }
                        }
                    }
                }
                // With no name match, the first other option that passes the same parent rule is
                // accepted, so unmatched text is taken as an other entry; if none qualifies, the
                // last mismatch or not-exist message remains.
                if (!msg.isSuccess()) {
                    for (Option op : options) {
                        if (op.getOther()) {
                            if (!StringUtils.isNotEmpty(op.getParent()) || "null".equals(op.getParent())) {
                                optionIdStr = op;
                                msg.setSuccess(true);
                                break;
                            } else {
                                if (op.getParent().equals(parent)) {
                                    optionIdStr = op;
                                    msg.setSuccess(true);
                                    break;
                                } else {
                                    msg.setMessage(SystemEnv.getHtmlLabelName(200116L, "此项数据上下级不匹配"));
                                }
                            }
                        }
                    }
                }
                // Data is the matched Option, or null on failure.
                msg.setData(optionIdStr);
                return msg;
            }
        }
        return msg;
    }


    /**
     * Same flow as the parent-aware match but ignoring parents: the first option whose name equals
     * the content from getNewContent wins, else the first other option, else failure with the
     * not-exist message. For example, options [Red, Blue, Other(other)] and content "Green" return
     * success with the Other option as data; without an other option they fail.
     */
    public static CheckMessage checkValueByNoParent(String content, List<Option> options) {
        if(StringUtils.isEmpty(content)){
            return new CheckMessage(true);
        }
        CheckMessage msg = new CheckMessage(false, ExcelI18nUtil.getMsgErrorNoExist());
        if (CollectionUtils.isNotEmpty(options)) {
            msg.setSuccess(true);
            if (StringUtils.isNotBlank(content)) {
                Option optionIdStr = null;
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                content = getNewContent(content);
                for (Option op : options) {
                    if (content.equals(op.getName())) {
                        optionIdStr = op;
                        msg.setSuccess(true);
                        break;
                    }
                }
                if (!msg.isSuccess()) {
                    for (Option op : options) {
                        if (op.getOther()) {
                            optionIdStr = op;
                            msg.setSuccess(true);
                            break;
                        }
                    }
                }
                msg.setData(optionIdStr);
                return msg;
            }
        }
        return msg;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Select;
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
        // Only switches isOther on: the flag becomes true at the first other option, and a list
        // without one leaves the current value, including true from an earlier list. The list
        // itself is stored as given, including null.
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

    public String getDetailDefaultId() {
        return detailDefaultId;
    }

    public void setDetailDefaultId(String detailDefaultId) {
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
