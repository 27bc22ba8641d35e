/*
 * Cascading select field that stores its option tree, template id, display depth, default-value
 * settings and a map of the values the front end can echo back. checkValue runs the inherited
 * validation first. Then, for non-blank content, it requires every separator-delimited piece to be
 * a key of cascaderDataMap, so the map must be filled before validation or any non-blank value
 * fails.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.util.StringUtils;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 级联选择
 *
 */
public class CascaderComponent extends OptionComponent {

	private static final long serialVersionUID = 7844527391707488273L;

	@ApiModelProperty(value = "字段-级联选项集合")
	private List<Option> options;
	// 级联模板id
	@ApiModelProperty(value = "字段-模板id")
	private String templateId;
	private String selectLevel;
	// 级联选项 显示为 (all,1,2) 表示 全部 第一 第二
	@ApiModelProperty(value = "字段-显示层级")
	private String displayLevel = "all";
	// 详细设置的默认值
	@ApiModelProperty(value = "字段-默认值ID")
	private List<String> detailDefaultId;
	// 前端级联回显值
	@ApiModelProperty(value = "级联选项")
	private Map<String, String> cascaderDataMap;
	private Boolean publicTemplate;
	// 默认值扩展
	@ApiModelProperty(value = "默认值扩展")
	private Map<String, Object> defaultExtend;
	/**
	 * Starts true here, whereas the audio component's primitive isSingle defaults to false.
	 */
	private boolean isSingle = true;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.Cascader;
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

	@Override
	public CheckMessage checkValue() {
		CheckMessage msg = super.checkValue();
		Object contentObject = getContent();

		if (msg.isSuccess() && contentObject != null) {
			String content = getContent().toString();
			// The separator falls back to "," and is matched literally.
			String splitStr = StringUtils.isEmpty(getSplitStr()) ? "," : getSplitStr();
			if (StringUtils.isNotBlank(content)) {
				if (this.cascaderDataMap != null) {

					//特殊处理，将.,替换成.;，避免公司名称被分隔符拆开
					String specials = "Co.,Ltd";
					String specials2 = "CO.,LTD";
					String specials3 = "co.,ltd";
					content = content.replace(specials, "Co.;Ltd").replace(specials2, "CO.;LTD")
							.replace(specials3, "co.;ltd");
					// Pattern.quote makes separators such as "|" or "." split literally rather
					// than as regex; String.split also drops trailing empty pieces, so "A,B,"
					// checks only A and B.
					String[] strArray = content.split(Pattern.quote(splitStr));
					for (String item : strArray) {
						//将.; 替换成 .,
						if (item.contains(".;")) {
							item = item.replace(".;", ".,");
						}
						if (!this.cascaderDataMap.containsKey(item)) {
							msg.setSuccess(false);
							msg.setMessage("此项数据不存在");
							break;
						}else {
							// Here msg is already successful, because the loop runs only after a
							// passing super result and any failure breaks out first.
							msg.setSuccess(true);
						}
					}
				} else {
					// A non-blank value cannot be looked up without the map, so it is rejected
					// outright.
					msg.setSuccess(false);
					msg.setMessage("此项数据不存在");
				}
			}
		}
		return msg;
	}

	public Map<String, String> getCascaderDataMap() {
		return cascaderDataMap;
	}

	public void setCascaderDataMap(Map<String, String> cascaderDataMap) {
		this.cascaderDataMap = cascaderDataMap;
	}

	public List<String> getDetailDefaultId() {
		return detailDefaultId;
	}

	public void setDetailDefaultId(List<String> detailDefaultId) {
		this.detailDefaultId = detailDefaultId;
	}

	public String getSelectLevel() {
		return selectLevel;
	}

	public void setSelectLevel(String selectLevel) {
		this.selectLevel = selectLevel;
	}

	public String getDisplayLevel() {
		return displayLevel;
	}

	public void setDisplayLevel(String displayLevel) {
		this.displayLevel = displayLevel;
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

}
