/*
 * Describes a divider by line type, color and a read-only flag that defaults to true, and renders
 * it. getHtml takes the JSON "color" and "type" values and writes them as the divider's border
 * color and extra class.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 分割线
 */
public class DividingLine extends Panel {
	private static final long serialVersionUID = 2711078820583616893L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.DividingLine;
	}

	private String lineType = "solid";//线条类型，默认solid实线
	private String color = "#ebebeb";//线条颜色，#ebebeb

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	private Boolean readOnly = true;

	@Override
	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public static String html = 
		"<div class='field field-divider field_js'>" +
			"<div class='divider-line'></div>" +
		"</div>";
	
	public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException{
		// With no definition or no parent, nothing is rendered.
		if(obj == null || $parentEl == null) return;
		Document doc = Jsoup.parse(html);
		Elements $el =doc.select(".field");
		// Missing "color" or "type" keys throw JSONException. The class attribute is replaced
		// outright, so a type of "dashed" gives "divider-line dashed".
		$el.select(".divider-line").attr("style", "border-color:" + obj.get("color") + ";");
		$el.select(".divider-line").attr("class", "divider-line " + obj.get("type") + "");
		$parentEl.append($el.toString());
	}
}
