/*
 * Describes a column layout by its title, column count and child components, and renders its
 * preview markup. getHtml picks a template from the "size" value, appends it to the parent and
 * returns the empty cells so the caller can render each child into them.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 列布局
 */
public class ColumnPanel extends Layout{

	private static final long serialVersionUID = -934089500072237946L;
	private String title;
	private int size;
	private List<Component> layoutDetail;// 布局明细

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.ColumnPanel;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public List<Component> getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(List<Component> layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	/**
	 * The two templates differ only in the columns class and in how many cells they hold, each
	 * marked cell_js with a one-based index_N class.
	 */
	public static String html2 = "<div id='preview-columnpanel' componentkey='ColumnPanel' class='form-layout form-layout_js'><div class='column-layout two-columns columns_js'><div class='cell cell_js index_1'></div><div class='cell cell_js index_2'></div></div></div>";
	
	public static String html3 = "<div id='preview-columnpanel' componentkey='ColumnPanel' class='form-layout form-layout_js'><div class='column-layout three-columns columns_js'><div class='cell cell_js index_1'></div><div class='cell cell_js index_2'></div><div class='cell cell_js index_3'></div></div></div>";
	
	@SuppressWarnings("all")
	public static Elements getHtml(JSONObject obj, Elements $parentEl) throws JSONException{

		int size = obj.getInt("size");
    	// A size of 1 needs no columns, so null is returned and nothing is appended; every other
    	// size but 2, such as 3 or 4, gets the three-column template.
    	if(size == 1) return null;
    	Document doc = null;
    	if(size == 2){
    		doc = Jsoup.parse(html2);
    	}else{
    		doc = Jsoup.parse(html3);
    	}
		Elements $el = doc.select("#preview-columnpanel");
		$parentEl.append($el.toString());
		// The markup is appended as text and reparsed under the parent, so the cells are found
		// again by selecting the last form-layout_js, which is the panel just added.
		return $parentEl.select(".form-layout_js").last().select(".cell_js");
	}

}
