/*
 * Image-choice checkbox field that keeps its own option list and add-option flags, with the
 * CheckBox accessors overridden to use them. getHtml builds a read-only fragment from a JSON field
 * description: it parses the fixed template, fills the title, element id, layout class and
 * optional description, and appends the result to the given elements.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class ImageCheckBox extends CheckBox {
    private static final long serialVersionUID = -6560737884585175437L;
    /***表单字段-选项。*/
    private List<Option> options = new ArrayList<>();

    /**
     * Template parsed again on each getHtml call; the description block stays hidden unless a
     * non-empty describe value is supplied.
     */
    public static String html = "<div class='field field_js'><label class='widget-title'><span class='widget-title_js'></span></label><div class='widget-content'><div class='field-description hide'>描述</div><div class='input-instead j_readOnly img-content'></div></div></div>";

    private Boolean allowAddOption;

    private Boolean selectNewOption;

    /**
     * 获取字段直接的html
     *
     * @param obj
     */
    public static void getHtml(JSONObject obj, Elements parentEl) throws JSONException {
        if (obj == null || parentEl == null) {
            return;
        }
        Elements el;
        Document doc = Jsoup.parse(html);

        el = doc.select(".field");
        // Title and description pass through Jsoup.clean with the relaxed safelist, so only tags
        // that list allows reach the fragment; a missing title or fieldId makes getString throw
        // JSONException.
        el.select(".widget-title_js").html(Jsoup.clean(obj.getString("title"), Safelist.relaxed()));
        el.select(".j_readOnly").attr("id", obj.getString("fieldId"));
        // A missing or empty titleLayout yields the field-hoz class; any other value is added as a
        // class as given.
        if (!obj.has("titleLayout") || "".equals(obj.get("titleLayout").toString())) {
            el.addClass("field-hoz");
        } else {
            el.addClass(obj.getString("titleLayout"));
        }
        if (obj.has("describe")) {
            String describe = obj.getString("describe");
            if (describe != null && describe.length() > 0) {
                el.select(".field-description").html(Jsoup.clean(describe, Safelist.relaxed())).removeClass("hide");
            }
        }

        // Elements.append adds the fragment to every element in parentEl, not just the first.
        parentEl.append(el.toString());
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ImageCheckBox;
    }

    @Override
    public List<Option> getOptions() {
        return options;
    }

    @Override
    public void setOptions(List<Option> options) {
        // Sets isOther when any option reports getOther true, but never clears it; a null list is
        // stored as is.
        if (options != null && options.size() > 0) {
            for (Option option : options) {
                if (option.getOther()) {
                    this.setIsOther(true);
                    break;
                }
            }
        }
        this.options = options;
    }

    @Override
    public Boolean getAllowAddOption() {
        return allowAddOption;
    }

    @Override
    public void setAllowAddOption(Boolean allowAddOption) {
        this.allowAddOption = allowAddOption;
    }

    @Override
    public Boolean getSelectNewOption() {
        return selectNewOption;
    }

    @Override
    public void setSelectNewOption(Boolean selectNewOption) {
        this.selectNewOption = selectNewOption;
    }
}
