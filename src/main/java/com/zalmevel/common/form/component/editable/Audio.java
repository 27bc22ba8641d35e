/*
 * Holds settings for an audio/video recording field (single or multiple, maximum count, upload
 * folder choice) and renders that field's editor shell as HTML. getHtml parses a fixed static
 * template with jsoup and fills in the title and description. It sets the element id and a layout
 * class from a JSON description, then appends the markup to every given parent element. Title and
 * description text pass through sanitizeHtml before they are inserted as markup, while fieldId and
 * titleLayout are set as an attribute and a class.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;

import io.swagger.annotations.ApiModelProperty;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class Audio extends OptionComponent {

	private static final long serialVersionUID = 5898643274018980192L;
	
	/**
	 * Primitive, so it defaults to false here; the cascader component starts its own isSingle at
	 * true.
	 */
	private boolean isSingle;
	
	// 录音录像最大值
	@ApiModelProperty(value = "字段-最大数量")
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Integer maxNum;
	
	// 录音录像上传类型
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty(value = "附件/图片上传目录")
	private Integer folderSelectType = 0;
	
	// 上传目录id（上传目录类型为固定时，需要可以选择目录）
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty(value = "目录id")
	private Long folderId;
	
	/**
	 * Plain string, unlike folderId, which both Jackson and fastjson write as a JSON string
	 * through ToStringSerializer, so a folderId of 42 comes out as "42".
	 */
	@ApiModelProperty(value = "目录id")
	private String folderIdValueForLog;
	
	//上传目录为选项关联字段时，必有选项关联字段id
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty(value = "选项关联字段id")
	private Long optionId;
	
	/**
	 * Kept beside optionId as a separate field; nothing shown derives it from optionId, so the two
	 * must be set independently.
	 */
	@ApiModelProperty(value = "选项关联字段id")
	private String optionIdValueForLog;
	
	// 上传目录设置
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty(value = "上传目录设置")
	private Integer folderType = 0;

	@Override
	public boolean getIsSingle() {
		return isSingle;
	}

	@Override
	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.AudioRecord;
	}

	/**
	 * Shared template that is never modified: getHtml parses a fresh Document from it on each
	 * call, so changes made to one rendered field cannot carry over into the next. It supplies the
	 * classes getHtml looks up (.field, .widget-title_js, .j_readOnly and .field-description), and
	 * the description block starts with class hide.
	 */
	private static String html="<div class=\"field scan title-style-default\" title=\"\">\n" + 
			"		<div class=\"field-header\">\n" + 
			"			<div class=\"field-name-container\">\n" + 
			"			<div class=\"field-handle\">\n" + 
			"			    <span class=\"filed-icon-mobile\"><i class=\"fa fa-mobile mobile-default\"></i><i class=\"fa fa-mobile mobile-required\"></i></span>\n" + 
			"				<span class=\"field-name widget-title_js\"></span>\n" + 
			"				<span>：</span>\n" + 
			"				</div>\n" + 
			"				<div class=\" field-sign\">\n" + 
			"					<span class=\"fa fa-solid fa-lock fa-unlock field-sign-lock field-lock\"></span>\n" +
			"					<span class=\"fa fa-pencil fa-pencil field-sign-cursor field-cursor\"></span>\n" +
			"					<span class=\"fa fa-users  field-sign-users field-users\"></span>\n" +
			"				</div>\n" + 
			"				<div class=\"field-hide fa-eye-slash\">\n" + 
			"					<span class=\"fa fa-eye-slash\"></span>\n" + 
			"				</div>\n" + 
			"				<div class=\"field-single-edit-tools\">\n" + 
			"					<span class='anticon anticon-edit field-edit-icon field-edit'></span>\n" + 
			"				</div>\n" + 
			"			</div>\n" + 
			"			<div class=\"field-body \">\n" + 
			"				<div\" class=\"j_readOnly\"></div>\n" + 
			"				<div class=\"field-message\">\n" + 
			"				</div>\n" + 
			"				<div class=\"field-operate\"\n" + 
			"					style=\"position: absolute; z-index: 1; top: 100%; left: -1px; width: 100%;\"></div>\n" + 
			"				<div class=\"field-description hide\"></div>\n" + 
			"			</div>\n" + 
			"			<div class=\"field-tools hidden\">\n" + 
			"				<div class=\"tool-handle\">\n" + 
			"					<span class=\"anticon anticon-menu\"></span>\n" + 
			"				</div>\n" + 
			"				<div class=\"tool-plus window_ejecter\">\n" + 
			"					<span class=\"anticon anticon-copy\"></span>\n" + 
			"				</div>\n" + 
			"				<div class=\"tool-delete\">\n" + 
			"					<span class=\"anticon anticon-delete\"></span>\n" + 
			"				</div>\n" + 
			"			</div>\n" + 
			"			<div style=\"clear: both\"></div>\n" + 
			"		</div>\n" + 
			"		<div class=\"field-footer\"></div>\n" + 
			"		<div class=\"form-repeate\">\n" + 
			"			<div class=\"repeate-delete\">\n" + 
			"				<span class=\"anticon anticon-delete\"></span>\n" + 
			"			</div>\n" + 
			"		</div>\n" + 
			"	</div>";
	
	/**
	 * Expects obj to carry the string keys title, fieldId and titleLayout, and org.json's
	 * getString throws JSONException if any of them is missing. describe is optional and is
	 * checked with has first. If obj or $parentEl is null, the call does nothing.
	 */
	public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
		if(obj!=null&&$parentEl!=null){
			Document doc = Jsoup.parse(html);
			// Selects the root field element; every later lookup is scoped to it, so only this
			// template's nodes are touched.
			Elements $el = doc.select(".field");
			$el.select(".widget-title_js").html(sanitizeHtml(obj.getString("title")));
			$el.select(".j_readOnly").attr("id", obj.getString("fieldId"));
			$el.addClass(obj.getString("titleLayout"));
			if(obj.has("describe")) {
				String describe = obj.getString("describe");
				// An empty describe leaves the description block with its hide class, so it stays
				// hidden; for example, describe "Note" fills the block and removes hide.
				if((describe!=null)&&(describe.length()>0)) {
					$el.select(".field-description").html(sanitizeHtml(describe)).removeClass("hide");
				}
			}
			// Appends the serialized field markup to each element in $parentEl, so a selection
			// that matches two parents receives two copies.
			$parentEl.append($el.toString());
		}
	}

	/**
	 * Returns null for null input; otherwise keeps only the tags and attributes on jsoup's relaxed
	 * safelist, so a script element or an onclick attribute in the title is removed before
	 * insertion.
	 */
	private static String sanitizeHtml(String value) {
		return value == null ? null : Jsoup.clean(value, Safelist.relaxed());
	}

	/**
	 * @return maxNum
	 */
	public Integer getMaxNum() {
		return maxNum;
	}

	/**
	 * @param maxNum 要设置的 maxNum
	 */
	public void setMaxNum(Integer maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * @return folderSelectType
	 */
	public Integer getFolderSelectType() {
		return folderSelectType;
	}

	/**
	 * @param folderSelectType 要设置的 folderSelectType
	 */
	public void setFolderSelectType(Integer folderSelectType) {
		this.folderSelectType = folderSelectType;
	}

	/**
	 * @return folderId
	 */
	public Long getFolderId() {
		return folderId;
	}

	/**
	 * @param folderId 要设置的 folderId
	 */
	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	/**
	 * @return folderIdValueForLog
	 */
	public String getFolderIdValueForLog() {
		return folderIdValueForLog;
	}

	/**
	 * @param folderIdValueForLog 要设置的 folderIdValueForLog
	 */
	public void setFolderIdValueForLog(String folderIdValueForLog) {
		this.folderIdValueForLog = folderIdValueForLog;
	}

	/**
	 * @return optionId
	 */
	public Long getOptionId() {
		return optionId;
	}

	/**
	 * @param optionId 要设置的 optionId
	 */
	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	/**
	 * @return optionIdValueForLog
	 */
	public String getOptionIdValueForLog() {
		return optionIdValueForLog;
	}

	/**
	 * @param optionIdValueForLog 要设置的 optionIdValueForLog
	 */
	public void setOptionIdValueForLog(String optionIdValueForLog) {
		this.optionIdValueForLog = optionIdValueForLog;
	}

	/**
	 * @return folderType
	 */
	public Integer getFolderType() {
		return folderType;
	}

	/**
	 * @param folderType 要设置的 folderType
	 */
	public void setFolderType(Integer folderType) {
		this.folderType = folderType;
	}

	/**
	 * Stored here and returned through the overridden getmTitleLayout; getHtml does not read it
	 * and takes its layout class from the JSON titleLayout instead.
	 */
	private String mTitleLayout;

	@Override
	public String getmTitleLayout() {
		return mTitleLayout;
	}

	@Override
	public void setmTitleLayout(String mTitleLayout) {
		this.mTitleLayout = mTitleLayout;
	}
}
