/*
 * Carries one filter condition for searching form data, usually built from JSON by toComponent. It
 * can nest further conditions in children, joined by condition, which defaults to and. Several
 * getters fill gaps instead of returning the raw field. getTerm writes like into term when it is
 * empty. The date start and end getters fall back to dateContent, and getSortStr builds its value
 * from content.
 */
package com.zalmevel.common.form.stat.domain.search;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterFormDataParam implements Serializable {


	private static final long serialVersionUID = -908823603849571900L;
	private static final Logger logger = LoggerFactory.getLogger(FilterFormDataParam.class);
	
	/**
	 * fieldId 字段Id
	 */
	private String fieldId;
	/**
	 * componentKey 组件的key
	 */
	private String componentKey;
	/**
	 * term 筛选组件的条件，默认 like
	 */
	private String term;
	/**
	 * subFormId 明细id
	 */
	private String subFormId;
	
	private boolean dateContent_selectedKeyPrior;
	
	private DateContentObj dateContent_obj;
	
	/**
	 * 年月份筛选时，年月下拉框的值
	 */
	private String format;
	
	private NumberContent numberContent;
	
	/**
	 * Holds a range as a list; the date start and end getters read index 0 and 1 when their own
	 * fields are empty.
	 */
	private List<String> dateContent;
	
	private String dateStartContent;
	
	private String dateEndContent;
	
	private List<RelateContent> relateContent;
	
	private List<String> ids;
	
	private String content;
	
	private String endContent;
	
	private List<String> contents;
	
	private String sortStr;

	/**
	 * children 当前筛选条件的下级筛选条件列表
	 */
	private List<FilterFormDataParam> children;
	
	/**
	 * condition 筛选组件之间的条件(and ,or)
	 */
	private String condition = "and";
	
	/**
	 * operatorType（符号）
	 */
	private String operatorType;

	/**
	 * 是否使用自定义过滤sql
	 */
	private boolean useCustomFilterSql;

	/**
	 * 自定义过滤sql
	 */
	private String customFilterSql;

	public String getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}
	/**
	 * Jackson needs this no-arg constructor to create instances in toComponent.
	 */
	public FilterFormDataParam() {

	}

	/**
	 * Parses json into a new object and leaves this instance unchanged. On an IOException it logs
	 * the error and returns null, so callers must check for null.
	 */
	public FilterFormDataParam toComponent(String json) {
		ObjectMapper objectMapper = new ObjectMapper();
		// Without this, any JSON key with no matching property would make readValue throw instead
		// of being skipped.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		FilterFormDataParam filterFormDataParam = null;
		try {
			// Using getClass means a subclass that calls this gets back an instance of that
			// subclass.
			filterFormDataParam = objectMapper.readValue(json, this.getClass());
		} catch (IOException e) {
			logger.error("error",e);
		}
		return filterFormDataParam;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public List<FilterFormDataParam> getChildren() {
		return children;
	}

	public void setChildren(List<FilterFormDataParam> children) {
		this.children = children;
	}

	public List<String> getContents() {
		return contents;
	}

	public void setContents(List<String> contents) {
		this.contents = contents;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public String getDateStartContent() {
		// An explicit dateStartContent wins; a null or empty one falls back to dateContent. For
		// example, a dateContent of [a, b] gives a here and b from getDateEndContent.
		if(StringUtils.isEmpty(dateStartContent)){
			if(dateContent != null && dateContent.size() > 0){
				return dateContent.get(0);
			}else{
				return null;
			}
		}else{
			return dateStartContent;
		}
	}

	public void setDateStartContent(String dateStartContent) {
		this.dateStartContent = dateStartContent;
	}

	public String getDateEndContent() {
		if(StringUtils.isEmpty(dateEndContent)){
			// Needs at least two entries, so a one-element dateContent yields null here rather
			// than reusing the start value.
			if(dateContent != null && dateContent.size() > 1){
				return dateContent.get(1);
			}else{
				return null;
			}
		}else{
			return dateEndContent;
		}
	}

	public void setDateEndContent(String dateEndContent) {
		this.dateEndContent = dateEndContent;
	}

	public String getEndContent() {
		return endContent;
	}

	public void setEndContent(String endContent) {
		this.endContent = endContent;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	public String getTerm() {
		// Stores like into the field itself, so after the first call term is no longer empty. A
		// whitespace-only term is not empty and is kept.
		if(StringUtils.isEmpty(term)){
			term = "like";
		}
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}

	public NumberContent getNumberContent() {
		return numberContent;
	}

	public void setNumberContent(NumberContent numberContent) {
		this.numberContent = numberContent;
	}

	public List<String> getDateContent() {
		return dateContent;
	}

	public void setDateContent(List<String> dateContent) {
		this.dateContent = dateContent;
	}

	public List<RelateContent> getRelateContent() {
		return relateContent;
	}

	public void setRelateContent(List<RelateContent> relateContent) {
		this.relateContent = relateContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isDateContent_selectedKeyPrior() {
		return dateContent_selectedKeyPrior;
	}

	public void setDateContent_selectedKeyPrior(boolean dateContent_selectedKeyPrior) {
		this.dateContent_selectedKeyPrior = dateContent_selectedKeyPrior;
	}
	
	public DateContentObj getDateContent_obj() {
		return dateContent_obj;
	}

	public void setDateContent_obj(DateContentObj dateContent_obj) {
		this.dateContent_obj = dateContent_obj;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSortStr() {
		String str = getContent();
		// Null or empty content is returned as it is.
		if(StringUtils.isEmpty(str)) {
			return str;
		}
		
		// Uppercasing lets lowercase asc or desc match the markers below, but it also uppercases
		// the field names in the result.
		str = str.toUpperCase();
		
		String asc = " ASC";
        String desc= " DESC";
		
		// The two labels from SystemEnv act as placeholders. They keep the single space before ASC
		// and DESC while every other whitespace character is deleted.
		String tempAsc = SystemEnv.getHtmlLabelName(19993L, "升序");
		String tempDesc = SystemEnv.getHtmlLabelName(120707L, "降序");

		// Trace: content "name asc, age desc" becomes "NAME ASC, AGE DESC", then NAME and AGE each
		// carry a label in place of the space and keyword. Deleting whitespace gives
		// "NAME<asc>,AGE<desc>", and swapping the labels back gives "NAME ASC,AGE DESC".
		str = str.replaceAll(asc, tempAsc).replaceAll(desc, tempDesc);
		
		str = StringUtils.deleteWhitespace(str);
		
		str = str.replaceAll(tempAsc, asc).replaceAll(tempDesc, desc);

		return str;
		
	}

	public void setSortStr(String sortStr) {
		this.sortStr = sortStr;
	}

	public boolean getUseCustomFilterSql() {
		return useCustomFilterSql;
	}

	public void setUseCustomFilterSql(boolean useCustomFilterSql) {
		this.useCustomFilterSql = useCustomFilterSql;
	}

	public String getCustomFilterSql() {
		return customFilterSql;
	}

	public void setCustomFilterSql(String customFilterSql) {
		this.customFilterSql = customFilterSql;
	}

}
