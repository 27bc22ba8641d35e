package com.zalmevel.common.form.component.base;

import com.zalmevel.common.form.metadata.CheckContext;

import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.RelateField;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

/**
 * @name EditableComponent.java 
 * @description 可编辑组件于不可编辑组件区别
 */
public class EditableComponent extends Component {
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 7316270009776675360L;
	/**
	 * 字段展开标题
	 */
	private String title = "";
	/**
	 * 标题布局
	 */
	private String titleLayout;
	/**
	 * 移动标题布局
	 */
	private String mTitleLayout;
	/**
	 * 字段展开描述
	 */
	private String describe = "";
	/**
	 * 字段id
	 */
	private String fieldId = "";
	
	/**
	 * 临时id（当id为空时 需要用临时id）
	 */
	private String tempId = "";
	/**
	 * 子表ID
	 */
	private String subFormId;
	/**
	 * 是否唯一
	 */
	private boolean unique = false;
	/**
	 * 是否唯一
	 */
	private boolean isUnique = false;

	/**
	 * 是否可编辑（读写权限）（false可编辑，true只读）
	 */
	private boolean isReadOnly = false;
	/**
	 * 是否有默认值（false否，true是）
	 */
	private boolean isDefault = false;
	/**
	 * 区域的模板id
	 */
	private String templateId = "";
	/**
	 * 选择类控件的选项值
	 */
	private List<Option> options;
	/**
	 * 拆分方式
	 */
	private String splitStr;
	/**
	 * 计算字段
	 */
	private Express express;
	/**
	 * 组件所处布局层级，最底下为0，无嵌套默认为1
	 */
	private Integer componentLevel = 1;
	/**
	 * 控件值
	 */
	private Object content;
	
	/**
	 * 关联字段
	 */
	private RelateField relateField;
	/**
	 * 流程区专有属性
	 * 是否只在流程区显示
	 */
	private boolean isSingle = false;

	/**
	 * placeholder默认提示内容
	 * */
	private String placeholder = "";

	/**
	 * 只读类型
	 */
	private String readOnlyType;


	@ApiModelProperty("字段-是否开启语音搜索")
	private Boolean enableVoiceSearch;

	/**
	 * 描述类型
	 */
	private String describeType = "tile";

	/**
	 * 描述位置
	 */
	private String describePosition = "titleLeft";


	/**
	 * 金额附加属性--相对币种
	 */
	private Express ffExpress;

	/**
	 * 金额附加属性--相对控件缓存
	 */
	private RelateField ffRelateField;

	/**
	 *  只读时占位符的展示内容
	 */
	private String readOnlyPlaceholder;


	/**
	 * This template is shared by every call. getHtml parses a fresh copy each time, so it never
	 * modifies this string.
	 */
	public static String html = "<div class='field field_js'>"
			+ "<label class='widget-title'>"
			+ "<span class='widget-title_js'></span>"
			+ "</label>"
			+ "<div class='widget-content'>"
			+ "<div class='field-description hide'>描述</div>"
			+ "<div class='input-instead j_readOnly'></div>"
			+ "</div>"
			+ "</div>";
	/**
	 * Does nothing when either argument is null. The keys title, fieldId and titleLayout are read
	 * with getString, which throws JSONException when a key is absent. describe is optional.
	 */
	public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
		if (obj == null || $parentEl == null) {
			return;
		}
		// Jsoup.parse wraps the fragment in html and body elements. The ".field" class selector
		// matches only the outer div, because the other divs carry field_js or field-description,
		// not the token "field".
		Document doc = Jsoup.parse(html);
		Elements $el = doc.select(".field");
		// text() escapes the title, so any markup in it shows as literal characters.
		$el.select(".widget-title_js").html(Entities.escape(obj.getString("title")));
		$el.select(".j_readOnly").attr("id", obj.getString("fieldId"));
		$el.addClass(obj.getString("titleLayout"));
		if (obj.has("describe")) {
			String describe = obj.getString("describe");
			if (describe != null && describe.length() > 0) {
				// Unlike the title, the description is inserted as HTML. It is first passed
				// through Jsoup.clean with the relaxed safelist, which removes scripts and any
				// tags that list does not allow. The hide class is removed only for a non-empty
				// description.
				$el.select(".field-description").html(Jsoup.clean(describe, Safelist.relaxed())).removeClass("hide");
			}
		}
		// The parent receives serialized markup, so later changes to $el do not reach it.
		$parentEl.append($el.toString());
	}
	/**
	 * 检查该控件的校验方式
	 * @param value 输入控件的值
	 * @return 验证结果
	 */
	public static CheckMessage checkValue(String value) {
		// The static variant accepts any value, including null.
		return new CheckMessage(true);
	}

	/**
	 * The base check of a value read for import: a required field must not be blank. Any other
	 * value passes here and is checked further by the component type.
	 */
	public static CheckMessage checkValue(CheckContext context) {
		CheckMessage msg = new CheckMessage(true);
		if (context.getRequired() && Validator.isBlank(context.getContent())) {
			msg.setSuccess(false);
			msg.setMessage("此项不能为空");
		}
		return msg;
	}

	/**
	 * Whether one of the options is the free-text "other" option.
	 */
	public static boolean checkIsOther(List<Option> options) {
		if (options == null) {
			return false;
		}
		for (Option option : options) {
			if (Boolean.TRUE.equals(option.getOther())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查值是否合法
	 * @return 验证结果
	 */
	public CheckMessage checkValue() {
		CheckMessage msg = new CheckMessage(true);
		// Only required fields are checked. Optional fields always pass.
		if (this.isRequired()) {
			if (content == null || Validator.isBlank(content.toString())) {
				msg.setSuccess(false);
				msg.setMessage("此项不能为空");
			}else {
				msg.setSuccess(true);
			}
		}
		return msg;
	}
	/**
	 * 校验后格式化处理
	 */
	public String formatValue(String content) {
		// The base implementation returns the input unchanged.
		return content;
	}
	/**
	 * 是否为json数组
	 * @param str 待判断内容
	 * @return 能解析为json数组时为true
	 */
	public static boolean isJsonArray(String str) {
		// Any parse failure counts as "not an array". A plain string such as abc makes fromObject
		// throw, so it returns false.
		try {
			JSONArray.fromObject(str);
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * 根据json 或者拆分字符拆分为数组
	 * @param content 待拆分内容
	 * @param isJson 是否为json数据
	 * @param splitStr 拆分字符
	 * @return 拆分后的数组
	 */
	public static String[] getStrArray(String content, boolean isJson, String splitStr) {
		// An empty JSON array leaves this zero-length default in place.
		String[] strArray = new String[] {};
		if (isJson) {
			JSONArray array =JSONArray.fromObject(content);
			if(array!=null && array.size()>0) {
				strArray = new String[array.size()];
				for(int i=0;i<array.size();i++) {
					// Each element goes through toString, so a nested object comes back as its
					// JSON text.
					strArray[i] = array.get(i).toString() ;
				}
			}
		}else {
			if(StringUtils.isEmpty(splitStr)) {
				// With no separator configured, a comma is used.
				splitStr = ",";
			}
			// splitStr is matched literally, and trailing empty strings are dropped. For example, "a,b," splits into ["a","b"].
			strArray = content.split(Pattern.quote(splitStr));
		}
		return strArray;
	}
	/**
	 * 内容为json数组时取第一个元素，否则原样返回
	 * @param content 待处理内容
	 * @return 处理后的内容
	 */
	public static String getNewContent(String content) {
		// The content is parsed twice: once to test it and once to read it.
		boolean isJson = isJsonArray(content);
		
		if (isJson) {
			JSONArray array =JSONArray.fromObject(content);
			// Only the first element is kept. For example, ["7","8"] becomes "7".
			content = array.isEmpty() ? "" : array.get(0).toString() ;
		}
		return content;
	}
	/**
	 * 字段展开标题
	 * @return
	 */
	@Override
	public String getTitle() {
		return title;
	}
	/**
	 * 字段展开标题
	 * @param title
	 */
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 标题布局
	 * @return
	 */
	public String getTitleLayout() {
		return titleLayout;
	}
	/**
	 * 标题布局
	 * @param titleLayout
	 */
	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}
	/**
	 * 移动标题布局
	 * @return
	 */
	public String getmTitleLayout() {
		return mTitleLayout;
	}
	/**
	 * 移动标题布局
	 * @param mTitleLayout
	 */
	public void setmTitleLayout(String mTitleLayout) {
		this.mTitleLayout = mTitleLayout;
	}
	/**
	 * 关于字段展开的描述
	 * @return
	 */
	@Override
	public String getDescribe() {
		return describe;
	}
	/**
	 * 关于字段展开的描述
	 * @param describe
	 */
	@Override
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	/**
	 * 字段id
	 * @return
	 */
	public String getFieldId() {
		// An empty fieldId (null or "") falls back to tempId. Fields that are not yet saved are
		// therefore still addressable by their temporary id.
		return StringUtils.isNotEmpty(fieldId)?fieldId:tempId;
	}
	/**
	 * 字段id
	 * @param fieldId
	 */
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	/**
	 * 控件内容
	 * @return
	 */
	public Object getContent() {
		return content;
	}
	/**
	 * 控件内容
	 * @param content
	 */
	public void setContent(Object content) {
		this.content = content;
	}
	/**
	 * 子表ID
	 * @return the subFormId
	 */
	public String getSubFormId() {
		return subFormId;
	}
	/**
	* 子表ID
	 * @param subFormId the subFormId to set
	 */
	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}
	/**
	 * 是否唯一
	 * @return
	 */
	public boolean getUnique() {
		// unique and isUnique are two independent flags. Setting one never changes the other.
		return unique;
	}
	/**
	 * 是否唯一
	 * @param unique
	 */
	public void setUnique(boolean unique) {
		this.unique = unique;
	}
	/**
	 * 是否唯一
	 * @return
	 */
	public boolean getIsUnique() {
		return isUnique;
	}
	/**
	 * 是否唯一
	 * @param isUnique
	 */
	public void setIsUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}
	/**
	 * 关联字段
	 * @return the relateField
	 */
	public RelateField getRelateField() {
		return relateField;
	}
	/**
	 * 关联字段
	 * @param relateField the relateField to set
	 */
	public void setRelateField(RelateField relateField) {
		this.relateField = relateField;
	}
	/**
	 * 是否可编辑（读写权限）
	 * @return
	 */
	public boolean getIsReadOnly() {
		// true means read-only and false means editable.
		return isReadOnly;
	}
	/**
	 * 是否可编辑（读写权限）
	 * @param isReadOnly
	 */
	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	/**
	 * 组件所处布局层级
	 * @return
	 */
	public Integer getComponentLevel() {
		return componentLevel;
	}
	/**
	 * 组件所处布局层级
	 * @param componentLevel
	 */
	public void setComponentLevel(Integer componentLevel) {
		this.componentLevel = componentLevel;
	}
	/**
	 * 模板ID
	 * @return
	 */
	public String getTemplateId() {
		return templateId;
	}
	/**
	 * 模板ID
	 * @param templateId
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	/**
	 * 获取选项
	 * @return
	 */
	public List<Option> getOptions() {
		return options;
	}
	/**
	 * 设置选项
	 * @param options
	 */
	public void setOptions(List<Option> options) {
		this.options = options;
	}
	/**
	 * 拆分字符
	 * @return
	 */
	public String getSplitStr() {
		return splitStr;
	}
	/**
	 * 拆分字符
	 * @param splitStr
	 */
	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
	}

	/**
	 * 是否有默认值
	 * @return
	 */
	public boolean getIsDefault() {
		return isDefault;
	}
	/**
	 * 是否有默认值
	 * @param isDefault
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	/**
	 * 获取临时id
	 * @return
	 */
	public String getTempId() {
		return tempId;
	}
	/**
	 * 设置临时id
	 * @param tempId
	 */
	public void setTempId(String tempId) {
		this.tempId = tempId;
	}
	/**
	 * 计算字段
	 * @return
	 */
	public Express getExpress() {
		return express;
	}
	/**
	 * 计算字段
	 * @param express
	 */
	public void setExpress(Express express) {
		this.express = express;
	}
	/**
	 * 是否只在流程区显示
	 * @return
	 */
	public boolean getIsSingle() {
		return isSingle;
	}
	/**
	 * 是否只在流程区显示
	 * @param isSingle
	 */
	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}
	/**
	 * placeholder默认提示内容
	 * @return
	 */
	public String getPlaceholder() {
		return placeholder;
	}
	/**
	 * placeholder默认提示内容
	 * @param placeholder
	 */
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getReadOnlyType() {
		return readOnlyType;
	}

	public void setReadOnlyType(String readOnlyType) {
		this.readOnlyType = readOnlyType;
	}

	public Boolean getEnableVoiceSearch() {
		return enableVoiceSearch;
	}

	public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
		this.enableVoiceSearch = enableVoiceSearch;
	}

	public String getDescribeType() {
		return describeType;
	}

	public void setDescribeType(String describeType) {
		this.describeType = describeType;
	}

	public String getDescribePosition() {
		return describePosition;
	}

	public void setDescribePosition(String describePosition) {
		this.describePosition = describePosition;
	}

	public Express getFfExpress() {
		return ffExpress;
	}

	public void setFfExpress(Express ffExpress) {
		this.ffExpress = ffExpress;
	}

	public RelateField getFfRelateField() {
		return ffRelateField;
	}

	public void setFfRelateField(RelateField ffRelateField) {
		this.ffRelateField = ffRelateField;
	}

	public String getReadOnlyPlaceholder() {
		return readOnlyPlaceholder;
	}

	public void setReadOnlyPlaceholder(String readOnlyPlaceholder) {
		this.readOnlyPlaceholder = readOnlyPlaceholder;
	}
}
