/*
 * Describes a matrix field whose entries are checkbox components, and renders a read-only HTML
 * view of it from JSON. getHtml builds one labelled div per entry of the checkboxs array inside
 * the template's read-only container, adds the sanitized title, layout class and optional
 * description, and appends the markup to the parent element. The remaining fields are bean
 * properties for display settings such as quota counts, selected people, value keys and score
 * visibility; getHtml reads none of them.
 */
package com.zalmevel.common.form.component.complex;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.CheckBox;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class MatrixComponent extends ComplexComponent {
	private static final long serialVersionUID = 3786371470835050019L;
	private String title;
	private String titleLayout;
	private String matrixType = "radiobox";
	/**
	 * Two similarly named list pairs exist: checkboxs/checkboxIds and checkBoxs/checkBoxIds are
	 * separate fields with separate accessors, and getHtml reads only the JSON key checkboxs.
	 */
	private List<CheckBox> checkboxs;
	private List<Option> options;
	private List<String> checkboxIds;
	private List<CheckBox> checkBoxs;
	private List<String> checkBoxIds;
	@ApiModelProperty("选项-提醒")
	private String remind;
	@ApiModelProperty("字段-字段选项显示剩余名额")
	private Boolean showRemainingNumber;
	@ApiModelProperty("字段-字段选项显示已选名额")
	private Boolean showSelectedNumber;
	@ApiModelProperty("字段-字段选项显示已选人员")
	private Boolean showSelectedPerson;
	@ApiModelProperty("字段-字段选项已选人员匿名显示")
	private Boolean anonymousDisplayPerson;
	/**
	 * fastjson writes promptTextLabelId in its string form through ToStringSerializer, which keeps
	 * a long value from losing digits when a client reads it as a JavaScript number.
	 */
	@ApiModelProperty("字段-选项名额提示文字国际化标签id")
	@JSONField(serializeUsing = ToStringSerializer.class)
	private Long promptTextLabelId;
	@ApiModelProperty("字段-字段选项是否开启valueKey设置")
	private Boolean openValueKey;
	/**
	 * Scores are hidden by default; the field starts as true, not null.
	 */
	@ApiModelProperty("字段-隐藏分数")
	private Boolean hideScore = true; //默认隐藏分数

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
	
	public static String html = "<div class='field field_js'>" + "<label class='widget-title'><span class='widget-title_js'></span></label>" + "<div class='widget-content'>"
			+ "<div class='field-description hide'>描述</div>" + "<div class='input-instead j_readOnly'></div>" + "</div>" + "</div>";
	
	/**
	 * Key shared by the has check and the lookup of the description.
	 */
	private static final String DESCRIBE="describe";

	/**
	 * Requires title, titleLayout and checkboxs in obj, otherwise JSONException; each checkboxs
	 * entry must be a JSON object with string fieldId and title. For [{fieldId:"c1",title:"Q1"}]
	 * the container gets div.matrix-checkbox#c1 holding a label reading Q1 followed by a
	 * full-width colon.
	 */
	public static void getHtml(JSONObject obj, Elements parentEl) throws JSONException {
		Document doc = Jsoup.parse(html);
		Elements el = doc.select(".field");
		el.select(".widget-title_js").html(sanitizeHtml(obj.getString("title")));
		el.addClass(obj.getString("titleLayout"));
		JSONArray checkboxs = obj.getJSONArray("checkboxs");
		for (int i = 0; i < checkboxs.length(); i++) {
			JSONObject checkbox = (JSONObject) checkboxs.get(i);
			// The template has one j_readOnly element, so each checkbox adds exactly one row, in
			// array order; an empty array renders no rows.
			for (Element readOnly : el.select(".j_readOnly")) {
				Element matrixCheckbox = readOnly.appendElement("div").addClass("matrix-checkbox").attr("id", checkbox.getString("fieldId"));
				// The title is sanitized before insertion, while the colon is appended as text
				// after it, so the cleaning does not touch it.
				matrixCheckbox.appendElement("label").html(sanitizeHtml(checkbox.getString("title"))).appendText("：");
			}

		}
		if (obj.has(DESCRIBE)) {
			String describe = obj.getString(DESCRIBE);
			if (describe != null && describe.length()>0) {
				el.select(".field-description").html(sanitizeHtml(describe)).removeClass("hide");
			}
		}
		parentEl.append(el.toString());
	}

	/**
	 * Uses jsoup's relaxed safelist with style and class allowed on every tag; other tags and
	 * attributes are dropped from the content.
	 */
	private static String sanitizeHtml(String content) {
		return Jsoup.clean(content, Safelist.relaxed().addAttributes(":all", "style", "class"));
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.MatrixComponent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleLayout() {
		return titleLayout;
	}

	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}

	public String getMatrixType() {
		return matrixType;
	}

	public void setMatrixType(String matrixType) {
		this.matrixType = matrixType;
	}

	public List<CheckBox> getCheckboxs() {
		return checkboxs;
	}

	public void setCheckboxs(List<CheckBox> checkboxs) {
		this.checkboxs = checkboxs;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public List<String> getCheckboxIds() {
		return checkboxIds;
	}

	public void setCheckboxIds(List<String> checkboxIds) {
		this.checkboxIds = checkboxIds;
	}

	public List<CheckBox> getCheckBoxs() {
		return checkBoxs;
	}

	public void setCheckBoxs(List<CheckBox> checkBoxs) {
		this.checkBoxs = checkBoxs;
	}

	public List<String> getCheckBoxIds() {
		return checkBoxIds;
	}

	public void setCheckBoxIds(List<String> checkBoxIds) {
		this.checkBoxIds = checkBoxIds;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}
	
	public Boolean getOpenValueKey() {
		return openValueKey;
	}
	
	public void setOpenValueKey(Boolean openValueKey) {
		this.openValueKey = openValueKey;
	}
	
	public Boolean getHideScore() {
		return hideScore;
	}

	/**
	 * 是否隐藏分数
	 * @param hideScore
	 */
	public void setHideScore(Boolean hideScore) {
		this.hideScore = hideScore;
	}
}
