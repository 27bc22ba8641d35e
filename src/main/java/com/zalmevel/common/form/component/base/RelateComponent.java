/*
 * Models a form field that points at records of another form. Most members are plain settings for
 * display, filtering, the browse dialog and column storage, while the checkValue methods validate
 * imported text against a prepared lookup map. Both entry points, checkValue(CheckContext) and the
 * instance checkValue(), first run the inherited checks. Only if those succeed do they call the
 * six-argument static checkValue with the content, the map, the single flag, the separator, the
 * duplicate flag and the trim flag. That method splits multi-value content into tokens, looks each
 * one up and decides by the RelateData match count.
 */
package com.zalmevel.common.form.component.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringUtils;

public class RelateComponent extends OptionComponent {
	private static final long serialVersionUID = 478669511082570634L;
	/**
	 * Chooses the validation branch in checkValue(): false (the default) splits the content into
	 * several references and checks each, true checks one value only.
	 */
	private boolean isSingle = false;
	
	@ApiModelProperty("字段-关联表名称")
	private String formName;
	

	@ApiModelProperty("字段-关联客户控件ID")
	private String relatedCustomer;
	
	@ApiModelProperty("字段-多选显示方式")
	private String displayType = "line";

	@ApiModelProperty("字段-筛选条件")
	private Map<String,Object> formEntity;

	/**
	 * Jackson neither writes nor reads this map, so it must be filled through setRelateDataMap
	 * before checkValue() runs. Keys are the exact text tokens after the optional trim, and values
	 * carry the match count.
	 */
	@JsonIgnore
	private Map<String,RelateData> relateDataMap;

	@ApiModelProperty("默认值扩展")
	private Map<String,Object> defaultExtend;

	@ApiModelProperty("字段-是否开启语音搜索")
	private Boolean enableVoiceSearch;

	@ApiModelProperty("字段-数据标题")
	private String dataTitle;

	private Map<String,Object> orderContent;

	private List<String> selectColumn;

	private List<String> newSortColumn;

    private List<String> cusCustomFields;

	public List<String> getNewSortColumn() {
		return newSortColumn;
	}

	public void setNewSortColumn(List<String> newSortColumn) {
		this.newSortColumn = newSortColumn;
	}

	private List<String> showFields;

	/**
	 * Separate backing field from showFields; setting one leaves the other unchanged.
	 */
	@Deprecated
	private List<String> showfields;
	
	private Object filterParams;

	private Object filterQueryParams;
	
	private String conditionOperate;
	
	private Boolean filterIsNull;

	@ApiModelProperty("字段-是否开启显示详情")
	private Boolean viewDataDetail = true;
	
	@ApiModelProperty("是否开启存储类型设置")
	private Boolean columnTypeSwitch;

	@ApiModelProperty("数据库字段类型")
	private String columnType;

	@ApiModelProperty("数据库字段长度")
	private Integer typeLen;

	@ApiModelProperty("字段-浏览弹窗大小设置")
	private Map<String,Object> browserDialogSize;

	@ApiModelProperty("字段-PC端显示数量")
	private Map<String,Object> pcDisplaySelectedCount;

	@ApiModelProperty("字段-移动端显示数量")
	private Map<String,Object> mobileDisplaySelectedCount;

	@ApiModelProperty("字段-浏览弹窗标题")
	private String browserDialogTitle;

	@ApiModelProperty("字段-浏览按钮弹窗属性")
	private Map<String, Object> browserDialogProps;

	public RelateComponent() {

	}

	/**
	 * Turns raw content into lookup tokens. A JSON array yields one token per element, and other
	 * text is split on splitStr after shielding the comma inside company suffixes; the caller must
	 * turn ".;" back into ".,".
	 */
	private static String[] getRelateStrArray(String content, boolean isJson, String splitStr) {
		String[] strArray = new String[0];
		if (isJson) {
			JSONArray array = JSONArray.fromObject(content);
			// An empty JSON array leaves the zero-length result, so the caller's loop checks
			// nothing and the value passes.
			if (array != null && array.size() > 0) {
				strArray = new String[array.size()];
				for (int i = 0; i < array.size(); i++) {
					strArray[i] = array.get(i).toString();
				}
			}
		} else {
			// Shields "Co.,Ltd"-style suffixes from a comma split, e.g. "Acme Co., Ltd,Beta"
			// becomes "Acme Co.; Ltd,Beta" and splits into two tokens instead of three.
			content = content.replace("Co.,Ltd","Co.;Ltd").replace("Co., Ltd","Co.; Ltd").replace("Co.,  Ltd","Co.;  Ltd");
			content = content.replace("Co.,LTD","Co.;LTD").replace("Co., LTD","Co.; LTD").replace("Co.,  LTD","Co.;  LTD");
			content = content.replace("CO.,LTD","CO.;LTD").replace("CO., LTD","CO.; LTD").replace("CO.,  LTD","CO.;  LTD");
			content = content.replace("co.,ltd","co.;ltd").replace("co., ltd","co.; ltd").replace("co.,  ltd","co.;  ltd");

			// splitStr is matched literally. A null or empty value falls back to ",".
			if (StringUtils.isEmpty(splitStr)) {
				splitStr = ",";
			}
			// Pattern.quote makes separators such as "|" or "." literal. String.split drops
			// trailing empty pieces, so "A,B," gives two tokens, while "A,,B" gives an empty
			// middle token that must itself be a map key.
			strArray = content.split(Pattern.quote(splitStr));
		}
		return strArray;
	}


	/**
	 * Context-based entry: base editable checks run first, and their failing message is returned
	 * unchanged.
	 */
	public static CheckMessage checkValue(CheckContext context) {
		CheckMessage msg = EditableComponent.checkValue(context);
		if(msg.isSuccess()){
			SimpleFormField sff = context.getSimpleFormField();
			// Workflow components keep surrounding spaces, and every other component key trims
			// tokens before lookup.
			boolean trimFlag = !ComponentType.Workflow.toString().equals(sff.getComponentKey());
			// A null single setting counts as multi-value.
			boolean single = Boolean.TRUE.equals(sff.getSingle());
			return checkValue(context.getContent(), context.getRelateDataMap(), single, context.getSplitStr(), context.getImportDuplicateDataFlag(), trimFlag);
		}
		return msg;
	}

	/**
	 * Same as the six-argument check with trimming switched on.
	 */
	public static CheckMessage checkValue(String value, Map<String, RelateData> relateDataMap, Boolean isUnique, String splitStr, boolean importDuplicateDataFlag) {
		return checkValue(value, relateDataMap, isUnique, splitStr, importDuplicateDataFlag, true);
	}

	/**
	 * Returns success for null or empty input. Otherwise it returns the first failure met, or a
	 * success that may carry an unsupported-match message and, in the multi-value branch, the
	 * matched data.
	 */
	public static CheckMessage checkValue(String value, Map<String, RelateData> relateDataMap, Boolean isUnique, String splitStr, boolean importDuplicateDataFlag, boolean trimFlag) {
		CheckMessage msg = new CheckMessage(true);
		if(value == null || value.length() <= 0){
			return msg;
		}
		boolean isJson = isJsonArray(value);
		// isUnique is unboxed here, so a null argument throws NullPointerException.
		if(!isUnique){//不唯一
			String[] strArray = getRelateStrArray(value, isJson, splitStr);
			for (String str : strArray) {
				if (!isJson)
					str = str.replace(".;", ".,");
//				单行文本在工作流中，不trim; 明细中，trim
				if(trimFlag) {
					str = str.trim();
				}
				// A token missing from the map and a token mapped to null both fail as not
				// existing, and checking stops at the first such token.
				if (relateDataMap != null && relateDataMap.containsKey(str)) {
					msg.setSuccess(true);
					RelateData data = relateDataMap.get(str);
					if (data != null) {
						if (data.getCount() == 0) {
							//未匹配到数据
							msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
							msg.setSuccess(false);
							return msg;
						}else if (data.getCount() == 1) {//匹配到唯一数据，可以成功
							// With several tokens, the data of the last token with exactly one
							// match is what stays on the message.
							msg.setData(data);
						}else if (data.getCount() == -1) {//未做匹配，不校验数据一致性
							// Count -1 only records a message: success stays true and the loop
							// goes on, so a later failure can replace this message.
							msg.setMessage(ExcelI18nUtil.getMsgErrorNoSupport());
						} else if (data.getCount() > 1) {//匹配到不唯一数据,若支持重名数据则可以成功，否则失败
							// More than one match fails unless importDuplicateDataFlag allows
							// duplicates. Counts below -1 match none of these branches and pass
							// silently.
							if(!importDuplicateDataFlag){
								if(data.getRelateInfo() != null){
									// The candidate list is appended to the message text via
									// Arrays.toString.
									msg.setMessage(SystemEnv.getHtmlLabelName(199792L, "系统内有重名人员,请按照“姓名|所属部门|在职状态”或工号指定具体导入人员.填写示例:张三|财务部|退休.重名人员:") + Arrays.toString(data.getRelateInfo()));//有用户重名现象，请按照格式填写，“姓名|所属部门|在职状态”，示例：张三|财务部|退休
								}else{
									msg.setMessage(ExcelI18nUtil.getMsgErrorRepeat());
								}

								msg.setSuccess(false);
								return msg;
							}
						}
					} else {
						//未匹配到数据
						msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
						msg.setSuccess(false);
						return msg;
					}
				} else {
					msg.setSuccess(false);
					msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
					return msg;
				}
			}
		}else{//不重复数据只匹配一个
			// Only the first element of a JSON array is checked, so "[\"A\",\"B\"]" is validated
			// as "A".
			if(isJson){
				JSONArray array = JSONArray.fromObject(value);
				value = array.get(0).toString();
			}
			if(trimFlag) {
				value = value.trim();
			}
			if (relateDataMap != null && relateDataMap.containsKey(value)) {
				msg.setSuccess(true);
				RelateData data = relateDataMap.get(value);
				if (data != null) {
					// Unlike the multi-value branch, a count of 1 attaches no data to the message.
					if (data.getCount() == 0) {
						//未匹配到数据
						msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
						msg.setSuccess(false);
						return msg;
					}else if (data.getCount() == 1) {//匹配到唯一数据，可以成功
					}else if (data.getCount() == -1){
						//未匹配
						msg.setMessage(ExcelI18nUtil.getMsgErrorNoSupport());
					}else {//匹配到不唯一数据，展示报错
						// This branch takes every count other than 0, 1 and -1, including values
						// below -1. It does not return early but reaches the final return with the
						// same effect.
						if(!importDuplicateDataFlag){
							if(data.getRelateInfo() != null){
								// Here the candidates go into the message detail rather than being
								// appended to the text.
								msg.setMessage(ExcelI18nUtil.getUserImportMsgError());
								msg.setMessageDetail(data.getRelateInfo());
							}else{
								msg.setMessage(ExcelI18nUtil.getMsgErrorRepeat());
							}
							msg.setSuccess(false);
						}
					}
				} else {
					//未匹配到数据
					msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
					msg.setSuccess(false);
				}
			}else{
				msg.setSuccess(false);
				msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
			}
		}

		return msg;
	}

	@Override
	public CheckMessage checkValue() {
		// The inherited check runs first; only its success leads on to the relation lookup.
		CheckMessage msg = super.checkValue();
		boolean importDuplicateDataFlag = getImportDuplicateDataFlag();
		ComponentType componentKey = this.getComponentKey();
		boolean trimFlag = !ComponentType.Workflow.equals(componentKey);
		if(msg.isSuccess()) {
			// Content is compared as its toString form, and null content passes as empty.
			return checkValue(this.getContent() != null ? this.getContent().toString() : null, getRelateDataMap(), isSingle, getSplitStr(), importDuplicateDataFlag, trimFlag);
		}
		return msg;
	}

	public Map<String, RelateData> getRelateDataMap() {
		return relateDataMap;
	}

	public void setRelateDataMap(Map<String, RelateData> relateDataMap) {
		this.relateDataMap = relateDataMap;
	}




	@Override
	public boolean getIsSingle() {
		return isSingle;
	}

	@Override
	public void setIsSingle(boolean single) {
		isSingle = single;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(String relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public Map<String, Object> getFormEntity() {
		return formEntity;
	}

	public void setFormEntity(Map<String, Object> formEntity) {
		this.formEntity = formEntity;
	}



	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	@Override
	public Boolean getEnableVoiceSearch() {
		return enableVoiceSearch;
	}

	@Override
	public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
		this.enableVoiceSearch = enableVoiceSearch;
	}

	public String getDataTitle() {
		return dataTitle;
	}

	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}

	public Map<String, Object> getOrderContent() {
		return orderContent;
	}

	public void setOrderContent(Map<String, Object> orderContent) {
		this.orderContent = orderContent;
	}

	public List<String> getSelectColumn() {
		return selectColumn;
	}

	public void setSelectColumn(List<String> selectColumn) {
		this.selectColumn = selectColumn;
	}

    public List<String> getCusCustomFields() {
        return cusCustomFields;
    }

    public void setCusCustomFields(List<String> cusCustomFields) {
        this.cusCustomFields = cusCustomFields;
    }

    public List<String> getShowFields() {
		return showFields;
	}

	public void setShowFields(List<String> showFields) {
		this.showFields = showFields;
	}

	@Deprecated
	public List<String> getShowfields() {
		return showfields;
	}

	@Deprecated
	public void setShowfields(List<String> showfields) {
		this.showfields = showfields;
	}

	public Object getFilterParams() {
		return filterParams;
	}

	public void setFilterParams(Object filterParams) {
		this.filterParams = filterParams;
	}

	public Object getFilterQueryParams() {
		return filterQueryParams;
	}

	public void setFilterQueryParams(Object filterQueryParams) {
		this.filterQueryParams = filterQueryParams;
	}

	public String getConditionOperate() {
		return conditionOperate;
	}

	public void setConditionOperate(String conditionOperate) {
		this.conditionOperate = conditionOperate;
	}

	public Boolean getFilterIsNull() {
		return filterIsNull;
	}

	public void setFilterIsNull(Boolean filterIsNull) {
		this.filterIsNull = filterIsNull;
	}

	public Boolean getViewDataDetail() {
		return viewDataDetail;
	}

	public void setViewDataDetail(Boolean viewDataDetail) {
		this.viewDataDetail = viewDataDetail;
	}

	public Boolean getColumnTypeSwitch() {
		return columnTypeSwitch;
	}

	public void setColumnTypeSwitch(Boolean columnTypeSwitch) {
		this.columnTypeSwitch = columnTypeSwitch;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public Integer getTypeLen() {
		return typeLen;
	}

	public void setTypeLen(Integer typeLen) {
		this.typeLen = typeLen;
	}

	public Map<String, Object> getBrowserDialogSize() {
		return browserDialogSize;
	}

	public void setBrowserDialogSize(Map<String, Object> browserDialogSize) {
		this.browserDialogSize = browserDialogSize;
	}

	public Map<String, Object> getPcDisplaySelectedCount() {
		return pcDisplaySelectedCount;
	}

	public void setPcDisplaySelectedCount(Map<String, Object> pcDisplaySelectedCount) {
		this.pcDisplaySelectedCount = pcDisplaySelectedCount;
	}

	public Map<String, Object> getMobileDisplaySelectedCount() {
		return mobileDisplaySelectedCount;
	}

	public void setMobileDisplaySelectedCount(Map<String, Object> mobileDisplaySelectedCount) {
		this.mobileDisplaySelectedCount = mobileDisplaySelectedCount;
	}

	public String getBrowserDialogTitle() {
		return browserDialogTitle;
	}

	public void setBrowserDialogTitle(String browserDialogTitle) {
		this.browserDialogTitle = browserDialogTitle;
	}

	public Map<String, Object> getBrowserDialogProps() {
		return browserDialogProps;
	}

	public void setBrowserDialogProps(Map<String, Object> browserDialogProps) {
		this.browserDialogProps = browserDialogProps;
	}
}
