/*
 * Models a static text paragraph and renders its preview. getHtml puts sanitized HTML content from
 * JSON into a fixed template and appends it to a parent. The bean defaults to read-only,
 * placeholder content and the alert-success style; backgroundColor and borderColor are only
 * stored.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

import io.swagger.annotations.ApiModelProperty;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class Paragraph extends Panel {

	private static final long serialVersionUID = 2655975679340869144L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.Paragraph;
	}

	/**
	 * Unboxes the field, which starts as true, so a paragraph is read-only unless setReadOnly
	 * changes it.
	 */
	@Override
	public boolean getReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(Boolean readOnly){
		this.readOnly = readOnly;
	}

	private Boolean readOnly = true;

	private String content = "<p>空白的段落</p>";

	private String style = "alert-success";

	@ApiModelProperty(value = "字段-背景颜色")
	private String backgroundColor;
	@ApiModelProperty(value = "字段-边框颜色")
	private String borderColor;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}


	public static String html = "<div class='field field_js'>"
			+ "<div class='paragraph alert'></div></div>";

	/**
	 * Content is cleaned against jsoup's relaxed safelist, extended to keep style and class on
	 * every tag. Script tags are therefore stripped while inline styling survives.
	 */
	public static void getHtml(JSONObject obj, Elements parentEl)
			throws JSONException {
		// 解析参数校验
		if (obj == null || parentEl == null) {
			return;
		}

		Document doc = Jsoup.parse(html);
		Elements el = doc.select(".field");
		el.select(".paragraph").html(Jsoup.clean(obj.get("content") + "",
				Safelist.relaxed().addAttributes(":all", "style", "class")));
		// Must run after the content is set, because it replaces the whole class attribute. That
		// drops the paragraph and alert classes the selector matches on, leaving only the style
		// value, e.g. "alert-success".
		el.select(".paragraph").attr("class", obj.get("style") + "");
		parentEl.append(el.toString());
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
}
