/*
 * Models a collapsible fold layout and renders its preview markup. getHtml fills a fixed HTML
 * template with the title from the given JSON and appends it to a parent. It returns the new fold
 * node so nested content can be added to it. The instance fields hold the title, icons and
 * collapse/hide flags, and getHtml reads none of them.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.base.FieldGroupIcon;
import com.zalmevel.common.form.component.base.ComponentType;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 */
public class Fold extends Layout {

	private static final long serialVersionUID = -6520676940599495779L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.Fold;
	}

	/**
	 * The outer node carries the fold-layout_js class that getHtml selects; the j_slide_text span
	 * is the only part it rewrites.
	 */
	public static String html = "<div componentKey='Fold' class='j-preview-fold fold-layout_js form-fold-wrapper'>"+
		    "<div class='form-fold j_folds'>"+
		    "    <div class='fold_js  fold-content'></div>"+
		    "</div>"+
		    "<div class='fold-slide fold_slide_js' slide-type='up'>"+
		        "<span class='j_slide_text'>点击隐藏</span> <i class='icon-angle-up'></i>"+
		    "</div>"+
		"</div>";

	/**
	 * Parses a fresh copy of the template on each call and puts the HTML-escaped "title" into the
	 * slide text; getString throws JSONException if the key is absent. It then appends the markup
	 * to each parent element and returns the last fold-layout_js node under the parents, which is
	 * the copy just added to the last parent.
	 */
	public static Element getHtml(JSONObject obj, Elements parentEl) throws JSONException{
		Document doc = Jsoup.parse(html);
		Elements el = doc.select(".fold-layout_js");
		el.select(".j_slide_text").html(Entities.escape(obj.getString("title")));
		parentEl.append(el.toString());
		return parentEl.select(".fold-layout_js").last();
	}

	private String title;

	private FieldGroupIcon groupIcon;

	private FieldGroupIcon collapseIcon;

	/**
	 * closeCollapse starts as true and isHide as false.
	 */
	private Boolean closeCollapse = true;

	private Boolean isHide = false;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public FieldGroupIcon getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(FieldGroupIcon groupIcon) {
		this.groupIcon = groupIcon;
	}

	public FieldGroupIcon getCollapseIcon() {
		return collapseIcon;
	}

	public void setCollapseIcon(FieldGroupIcon collapseIcon) {
		this.collapseIcon = collapseIcon;
	}

	public Boolean getCloseCollapse() {
		return closeCollapse;
	}

	public void setCloseCollapse(Boolean closeCollapse) {
		this.closeCollapse = closeCollapse;
	}

	public Boolean getIsHide() {
		return isHide;
	}

	public void setIsHide(Boolean isHide) {
		this.isHide = isHide;
	}

}
