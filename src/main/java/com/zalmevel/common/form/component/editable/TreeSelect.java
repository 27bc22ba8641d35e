/*
 * A tree-select option component that validates content by matching it against option names in a
 * flat list. checkValue() on an instance uses the component's own options, isSingle and split
 * string. The static CheckContext variant takes these from the context and the field metadata.
 * Both run the base EditableComponent check first. In single mode the normalized content must
 * equal an option name, and an option whose count is over 1 is reported as repeated. In multi mode
 * the content is split and every piece must match some option.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

public class TreeSelect extends OptionComponent {

    private static final long serialVersionUID = 7844527391707488273L;
    
    private List<Option> options;
    
    private String templateId;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.TreeSelect;
    }
    
    @ApiModelProperty("字段-层级")
    private String selectLevel;
    
    @ApiModelProperty("字段-默认值ID")
    private List<String> detailDefaultId;
    
    @ApiModelProperty("字段-多选显示方式")
    private String displayType= "space";
    
    private Boolean publicTemplate;
    
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;
    
    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;
    
    @ApiModelProperty("字段-仅允许选择叶子节点")
    private Boolean onlyChildSelect;
    
	@Override
	public CheckMessage checkValue() {
		CheckMessage msg = super.checkValue();
		if (!msg.isSuccess()) {
			return msg;
		}
        // Content is converted with toString, or left null, before the option check.
        return checkValue(getContent() != null ? getContent().toString() : null, options, getIsSingle(), getSplitStr());
    }
	
	public static CheckMessage checkValue(CheckContext context) {
		CheckMessage msg = EditableComponent.checkValue(context);
		/**
		 * 先进行基础校验
		 */
		if (!msg.isSuccess()) {
			return msg;
		}
		
		SimpleFormField simpleFormField = context.getSimpleFormField();
		// Boolean.TRUE.equals treats a null single flag as multi-select.
		boolean single = Boolean.TRUE.equals(simpleFormField.getSingle());
		return checkValue(context.getContent(), context.getOptionList(), single, context.getSplitStr());
	}

    public static CheckMessage checkValue(String content, List<Option> options, boolean isSingle , String splitStr) {
        // The result starts as failed, and each branch below sets its outcome.
        CheckMessage msg = new CheckMessage(false);
		if (options != null && !options.isEmpty()) {
			// When options exist, null or empty content passes.
			msg.setSuccess(true);

			// JSON-array detection is passed to getStrArray to decide how multi-select content is
			// split.
			boolean isJson = isJsonArray(content);
			if (content == null || content.isEmpty()) {
				return msg;
			}
			if (isSingle) {
				// Content is normalized, then compared to each name in order, and the first match
				// decides. Example with A (count 1) and B (count 2): "A" succeeds with A as data,
				// "B" gives the repeat message, and "C" keeps the no-exist failure.
				content = getNewContent(content);
				msg.setSuccess(false);
				msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
				for (Option op : options) {
					if (content.equals(op.getName())) {
						if (op.getCount() > 1) {
							msg.setMessage(ExcelI18nUtil.getMsgErrorRepeat());
							return msg;
						}
						msg.setSuccess(true);
						msg.setData(op);
						return msg;
					}
				}
				return msg;
			}

			// Each piece must equal some option name, and the first unmatched piece fails the
			// check. Counts are not checked here, and success carries no data. Example: pieces A
			// and C with only A defined give a no-exist failure.
			String[] strArray = getStrArray(content, isJson, splitStr);
			for (String str : strArray) {
				boolean isStr = false;
				for (Option op : options) {
					if (str.equals(op.getName())) {
						isStr = true;
						break;
					}
				}
				if (!isStr) {
					msg.setSuccess(false);
					msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
					return msg;
				}
			}
		} else {// 无选项
			// With no options, only empty content passes; any text fails as non-existent.
			msg.setSuccess(true);
			if (content != null && !content.isEmpty()) {
				msg.setSuccess(false);
				msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
				return msg;
			}
		}

        return msg;
    }

	@Override
	public List<Option> getOptions() {
		return options;
	}

	@Override
	public void setOptions(List<Option> options) {
		this.options = options;
	}

	@Override
	public String getTemplateId() {
		return templateId;
	}

	@Override
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getSelectLevel() {
		return selectLevel;
	}

	public void setSelectLevel(String selectLevel) {
		this.selectLevel = selectLevel;
	}

	public List<String> getDetailDefaultId() {
		return detailDefaultId;
	}

	public void setDetailDefaultId(List<String> detailDefaultId) {
		this.detailDefaultId = detailDefaultId;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public Boolean getPublicTemplate() {
		return publicTemplate;
	}

	public void setPublicTemplate(Boolean publicTemplate) {
		this.publicTemplate = publicTemplate;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	@Override
	public boolean getIsSingle() {
		return isSingle;
	}

	@Override
	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public Boolean getOnlyChildSelect() {
		return onlyChildSelect;
	}

	public void setOnlyChildSelect(Boolean onlyChildSelect) {
		this.onlyChildSelect = onlyChildSelect;
	}
	
}
