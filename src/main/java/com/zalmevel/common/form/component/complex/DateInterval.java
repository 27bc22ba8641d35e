/*
 * Describes a date range field with a start and an end date component and renders its read-only
 * HTML from JSON. getHtml fills a template with the sanitized title, the layout class, ids for the
 * begin and end placeholders and an optional description, then appends the result to the parent
 * element. CheckDate is a serializable pair of date components stored alongside the range; getHtml
 * reads neither it nor the other instance fields.
 */
package com.zalmevel.common.form.component.complex;

import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.util.FreeFormUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

/**
 * 日期区间
 *
 */
public class DateInterval extends ComplexComponent{

	private static final long serialVersionUID = -224007719088485239L;

	private String title;
	private String titleLayout;
	private String describe;
	private DateComponent start;
	private DateComponent end;
	private CheckDate checkDate;
	/**
	 * Starts as false rather than null, so getIsDefault returns false until set.
	 */
	private Boolean isDefault = false;
	private Map<String, Object> defaultExtend;

	/**
	 * Two placeholder divs, j_begin and j_end, receive the ids of the start and end date fields.
	 */
	public static String html = "<div class='field field_js'>"
			+ "<label class='widget-title'><span class='widget-title_js'></span></label>" + "<div class='widget-content'>"
			+ "<div class='field-description hide'>描述</div>"
			+ "<div class='input-instead  j_begin'></div>"
			+ "<div class='input-instead  j_end'></div>"
			+ "</div>"
			+ "</div>";
	public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
		Document doc = Jsoup.parse(html);
		Elements $el = doc.select(".field");
		$el.select(".widget-title_js").html(sanitizeHtml(obj.getString("title")));
		$el.addClass(obj.getString("titleLayout"));
		// The start and end values go through FreeFormUtil.object4String and the results are later
		// parsed as JSON object text; get throws JSONException if either key is absent.
		String startDetail = FreeFormUtil.object4String(obj.get("start"));
		String endDetail = FreeFormUtil.object4String(obj.get("end"));
		// Ids are set only when both conversions give non-null text; otherwise both placeholders
		// stay without an id. Each text must parse as a JSON object with a string fieldId, e.g.
		// start {"fieldId":"s1"} gives div.j_begin the id s1.
		if (startDetail != null && endDetail != null) {
			JSONObject start = new JSONObject(startDetail);
			JSONObject end = new JSONObject(endDetail);
			$el.select(".j_begin").attr("id", start.getString("fieldId"));
			$el.select(".j_end").attr("id", end.getString("fieldId"));
		}
		// The description div loses its hide class only for a non-empty describe value.
		if (obj.has("describe")){
			String describe = obj.getString("describe");
			if (describe != null && describe.length()>0){
				$el.select(".field-description").html(sanitizeHtml(describe)).removeClass("hide");
			}
		}
		$parentEl.append($el.toString());
			}

	private static String sanitizeHtml(String content) {
		return Jsoup.clean(content, Safelist.relaxed().addAttributes(":all", "style", "class"));
	}
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.DateInterval;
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

	public DateComponent getStart() {
		return start;
	}

	public void setStart(DateComponent start) {
		this.start = start;
	}

	public DateComponent getEnd() {
		return end;
	}

	public void setEnd(DateComponent end) {
		this.end = end;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public CheckDate getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(CheckDate checkDate) {
		this.checkDate = checkDate;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean aDefault) {
		isDefault = aDefault;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	/**
	 * Serializable pair of start and end date components, held in the checkDate field.
	 */
	public static class CheckDate implements Serializable {
		private static final long serialVersionUID = -195618463670302010L;
		private DateComponent start;
		private DateComponent end;

		public DateComponent getStart() {
			return start;
		}

		public void setStart(DateComponent start) {
			this.start = start;
		}

		public DateComponent getEnd() {
			return end;
		}

		public void setEnd(DateComponent end) {
			this.end = end;
		}
	}

}
