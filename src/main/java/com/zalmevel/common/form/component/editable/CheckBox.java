/*
 * Models a multi-select form field: its option list, its display and quota settings, and the check
 * of a submitted value against the options. The instance checkValue first runs the inherited check
 * and, only if that passes, hands the content, options, isOther flag, selectedNum range and split
 * string to the static checker. The CheckContext variant does the same from a context, works out
 * isOther from the options itself and passes no count limit. setOptions and the static checker
 * share one rule: when any option is flagged as other, one value outside the option names is
 * accepted.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 *  多选
 *
 */
public class CheckBox extends OptionComponent {
	private static final long serialVersionUID = 5138311903685696682L;
	private List<Option> options;
	/**
	 * Becomes true through setOptions when an option is flagged as other; the static checker then
	 * accepts one unmatched value and caps the whole content at 200 characters.
	 */
	private Boolean isOther = false;//是否开启其他 true|false
	/**
	 * Empty means no count limit. Otherwise the value must contain a dash, and each side, when
	 * present, must parse as an int, as in "2-4", "-3" or "2-".
	 */
	private String selectedNum = "";//选项个数限制，格式为 最小值-最大值
	/**
	 * Caps how many options are displayed; it defaults to 1000000 and the validation below does
	 * not read it.
	 */
	private Integer optionNum = 1000000;//选项显示上限
	private String complexId; //数据源类型id
	private JSONObject templateScore; // 流程表单用户评分
	@ApiModelProperty(value = "字段-选项背景样式") // 选项的背景样式，默认是default
	private String OptionBackgroundStyle = "default";
	@ApiModelProperty(value = "字段-选项背景布局")
	private String optionLayout;
	private String readOnlyType; // 只读
	private JSONObject styleConfig; //前端设计样式的json
	@ApiModelProperty(value = "字段-隐藏分数")
	private Boolean hideScore = true;

	@ApiModelProperty(value = "字段-数据源默认值")
	private List<String> detailDefaultId;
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
	 * fastjson writes this Long as a JSON string rather than a number.
	 */
	@ApiModelProperty(value = "字段-选项名额提示文字国际化标签id")
	@JSONField(serializeUsing = ToStringSerializer.class)
	private Long promptTextLabelId;
	@ApiModelProperty(value = "字段-字段选项是否开启valueKey设置")
	private Boolean openValueKey;
	@ApiModelProperty(value = "字段-展示类型")
	private String showType = "CheckBox";

	private Boolean allowAddOption;
	private Boolean selectNewOption;


	@Override
	public CheckMessage checkValue(){
		// A failed base result is returned unchanged, so option matching only runs on content that
		// passed the inherited check.
		CheckMessage msg = super.checkValue();
		if(msg.isSuccess()){
			// Null content stays null, which the static checker accepts as no input as long as
			// options exist.
			return checkValue(this.getContent()!=null?this.getContent().toString():null, options, isOther, selectedNum, this.getSplitStr());
		}
		return msg;
	}

	public static CheckMessage checkValue(CheckContext context){
		CheckMessage msg = EditableComponent.checkValue(context);
		if (msg.isSuccess()) {
			List<Option> options=context.getOptionList();
			// The context carries no isOther flag, so it is set here to true when any option is
			// marked as other.
			Boolean isOther = false;
			if(CollectionUtils.isNotEmpty(options)){
				for (Option option : options) {
					if(option.getOther()){
						isOther =true;
						break;
					}
				}
			}

			// Passing null for the range skips the count check entirely.
			return checkValue(context.getContent(), options,isOther, null, context.getSplitStr());
		}
		return msg;
	}

	public static CheckMessage checkValue(String content,List<Option> options, Boolean isOther, String selectedNum, String splitStr){
		// Starts as a failure carrying the not-exist message; later failures that only flip
		// success leave this message in place, so an unmatched value reports it.
		CheckMessage msg = new CheckMessage(false, ExcelI18nUtil.getMsgErrorNoExist());
		if(options==null||options.isEmpty()) return msg;// 没有选项数据
		msg.setSuccess(true);
		if(content==null||content.isEmpty()) return msg; // 没输入值
		// The 200-character limit applies to the whole content string, not just the unmatched
		// part, and only when other is enabled.
		if(isOther&&content.length()>200) {
			msg.setSuccess(false);
			msg.setMessage(SystemEnv.getHtmlLabelName(199875L,"其他选项最多为200个字符！"));
			return msg;
		}
		List<Option> optionDatas=new  ArrayList<>();
		//判断内容是否匹配选项
		boolean isJson=isJsonArray(content);
		boolean isStr;//内容是否匹配选项
		// The result of isJsonArray tells getStrArray how to break the content into the separate
		// values matched below.
		String targets[] = getStrArray(content, isJson,splitStr);
		int falseNum = 0;//不匹配的内容个数
		// Each value must equal an option name exactly, and the first equal option is collected.
		// Example: options A, B, C with other enabled and values A, X, Y. A matches, X is the one
		// allowed miss, and Y makes falseNum 2, so success turns false and the loop stops with
		// data [A].
		for (String str : targets) {
			isStr=false;
			for (Option op : options) {
				if(str.equals(op.getName())){
					isStr=true;
					optionDatas.add(op);
					break;
				}
			}
			if(!isStr) {
				falseNum++;
				if(!isOther){//如果没有其他 内容与选项不能匹配
					msg.setSuccess(false);
					break;
				}
				if(falseNum>1){//如果有其他 最多一个内容与选项不匹配
					msg.setSuccess(false);
					break;
				}
			}
		}
		// Matched options are attached only when at least one matched.
		if(CollectionUtils.isNotEmpty(optionDatas)){
			msg.setData(optionDatas);
		}
		//判断内容个数是否满足要求
		if (StringUtils.isNotEmpty(selectedNum)) {
			// Text before the first dash is the minimum and text after it is the maximum.
			String minNum = selectedNum.substring(0, selectedNum.indexOf("-"));
			String maxNum = selectedNum.substring(selectedNum.indexOf("-") + 1);
			if (StringUtils.isNotEmpty(maxNum) && StringUtils.isNotEmpty(minNum)) {
				// Counts every value, including an unmatched other value; with "2-4" and 5 values
				// the result fails with a message naming 2 and 4.
				if (targets.length <= Integer.parseInt(maxNum) && targets.length >= Integer.parseInt(minNum)) {
					//满足要求
				} else {
					msg.setSuccess(false);
					msg.setMessage(SystemEnv.getHtmlLabelName(199903L, "选项个数应该为") + minNum + SystemEnv.getHtmlLabelName(35143L, "到") + maxNum + SystemEnv.getHtmlLabelName(199720L, "之间"));
				}
			} else if (StringUtils.isNotEmpty(maxNum)) {
				if (targets.length <= Integer.parseInt(maxNum)) {
					//满足要求
				} else {
					msg.setSuccess(false);
					msg.setMessage(SystemEnv.getHtmlLabelName(199571L, "选项个数应小于") + maxNum);
				}
			} else if (StringUtils.isNotEmpty(minNum)) {
				if (targets.length >= Integer.parseInt(minNum)) {
					//满足要求
				} else {
					msg.setSuccess(false);
					msg.setMessage(SystemEnv.getHtmlLabelName(199776L, "选项个数应大于") + minNum);
				}
			}
		}
		return msg;
	}



	@Override
	public ComponentType getComponentKey() {
		return ComponentType.CheckBox;
	}
	@Override
	public List<Option> getOptions() {
		return options;
	}
	@Override
	public void setOptions(List<Option> options) {
		// This only ever sets isOther to true. A later list with no other option leaves an earlier
		// true in place, and a null or empty list is stored without touching the flag.
		if (options != null && options.size() > 0) {
			for (Option option : options) {
				if (option.getOther()) {
					this.setIsOther(true);
					break;
				}
			}
		}
		this.options = options;
	}
	public Boolean getIsOther() {
		return isOther;
	}
	public void setIsOther(Boolean isOther) {
		this.isOther = isOther;
	}
	public String getSelectedNum() {
		return selectedNum;
	}
	public void setSelectedNum(String selectedNum) {
		this.selectedNum = selectedNum;
	}
	public Integer getOptionNum() {
		return optionNum;
	}
	public void setOptionNum(Integer optionNum) {
		this.optionNum = optionNum;
	}

	public String getComplexId() {
		return complexId;
	}

	public void setComplexId(String complexId) {
		this.complexId = complexId;
	}

	public JSONObject getTemplateScore() {
		return templateScore;
	}

	public void setTemplateScore(JSONObject templateScore) {
		this.templateScore = templateScore;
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

	@Override
	public String getReadOnlyType() {
		return readOnlyType;
	}

	@Override
	public void setReadOnlyType(String readOnlyType) {
		this.readOnlyType = readOnlyType;
	}

	public JSONObject getStyleConfig() {
		return styleConfig;
	}

	public void setStyleConfig(JSONObject styleConfig) {
		this.styleConfig = styleConfig;
	}

	public Boolean getHideScore() {
		return hideScore;
	}

	public void setHideScore(Boolean hideScore) {
		this.hideScore = hideScore;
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

	public Boolean getOpenValueKey() {
		return openValueKey;
	}

	public void setOpenValueKey(Boolean openValueKey) {
		this.openValueKey = openValueKey;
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
