/*
 * Describes a form field made of several select boxes and renders a read-only HTML view of it from
 * a JSON description. The static getHtml fills a fixed template with the sanitized title, the
 * layout class, one empty placeholder div per entry of the selects array and an optional
 * description, then appends the markup to a parent element. The instance fields are plain bean
 * properties used for the component's data; getHtml reads only the JSON, never these fields.
 */
package com.zalmevel.common.form.component.complex;

import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.Select;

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

/**
 * 组合下拉框
 *
 */
public class ComboSelect extends ComplexComponent {
    private static final long serialVersionUID = 3871096938240743903L;
    private String title;
    private String titleLayout;
    private List<Select> selects;
    private List<Option> options;
    private List<String> selectIds;
    private Integer componentLevel;
    private String templateId;
    @ApiModelProperty("字段-选项背景样式")
    private String OptionBackgroundStyle = "default";
    // 默认占位说明
    private Object defaultPlaceholder;
    @ApiModelProperty("字段-数据源默认值")
    private List<String> detailDefaultId;

    /**
     * Template for the rendered field: the span receives the title, the hidden description div is
     * shown only when a description is given, and the j_readOnly div collects one child per
     * select.
     */
    public static String html = "<div class='field field_js'>"
            + "<label class='widget-title'><span class='widget-title_js'></span></label>" + "<div class='widget-content'>"
            + "<div class='field-description hide'>描述</div>"
            + "<div class='input-instead j_readOnly'></div>"
            + "</div>"
            + "</div>";
    /**
     * Requires title, titleLayout and selects in obj, otherwise JSONException; each selects entry
     * must be a JSON object with a string fieldId, or the cast or the lookup fails. For selects
     * [{fieldId:"a"},{fieldId:"b"}] the output holds div#a and div#b inside j_readOnly, in array
     * order.
     */
    public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
        Document doc = Jsoup.parse(html);
        Elements $el = doc.select(".field");
        $el.select(".widget-title_js").html(sanitizeHtml(obj.getString("title")));
        // The layout value becomes an extra CSS class on the outer field div, next to field and
        // field_js.
        $el.addClass(obj.getString("titleLayout"));
        JSONArray selects = obj.getJSONArray("selects");
        for (int i = 0; i < selects.length(); i++) {
            JSONObject select = (JSONObject) selects.get(i);
                // The template has exactly one j_readOnly element, so each select adds one div; an
                // empty selects array leaves the container empty.
                for (Element readOnly : $el.select(".j_readOnly")) {
                    readOnly.appendElement("div").attr("id", select.getString("fieldId"));
                }

            }
        if (obj.has("describe")) {
            String describe = obj.getString("describe");
            if (describe != null && describe.length()>0) {
                $el.select(".field-description").html(sanitizeHtml(describe)).removeClass("hide");
            }
        }
        $parentEl.append($el.toString());
            }

    /**
     * Cleans markup with jsoup's relaxed safelist, extended so style and class survive on every
     * tag; anything outside the list is removed.
     */
    private static String sanitizeHtml(String content) {
        return Jsoup.clean(content, Safelist.relaxed().addAttributes(":all", "style", "class"));
    }
    
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.ComboSelect;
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

	public List<Select> getSelects() {
		return selects;
	}

	public void setSelects(List<Select> selects) {
		this.selects = selects;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public Integer getComponentLevel() {
		return componentLevel;
	}

	public void setComponentLevel(Integer componentLevel) {
		this.componentLevel = componentLevel;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public List<String> getSelectIds() {
		return selectIds;
	}

	public void setSelectIds(List<String> selectIds) {
		this.selectIds = selectIds;
	}

	public String getOptionBackgroundStyle() {
		return OptionBackgroundStyle;
	}

	public void setOptionBackgroundStyle(String optionBackgroundStyle) {
		this.OptionBackgroundStyle = optionBackgroundStyle;
	}

	public Object getDefaultPlaceholder() {
		return defaultPlaceholder;
	}

	public void setDefaultPlaceholder(Object defaultPlaceholder) {
		this.defaultPlaceholder = defaultPlaceholder;
	}

	public List<String> getDetailDefaultId() {
		return detailDefaultId;
	}

	public void setDetailDefaultId(List<String> detailDefaultId) {
		this.detailDefaultId = detailDefaultId;
	}
}
