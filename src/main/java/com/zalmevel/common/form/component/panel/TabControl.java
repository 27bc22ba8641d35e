/*
 * Models a tabbed layout and renders its preview HTML from JSON. getHtml builds one header li and
 * one content div for each tab. It then renders each tab's child components into that tab's div by
 * looking up a class from each child's componentKey and reflectively calling that class's static
 * getHtml. getHtml reads none of the instance fields, which hold tab titles, height settings and
 * child components.
 */
package com.zalmevel.common.form.component.panel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.util.FreeFormUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 * 
 */
public class TabControl extends Layout {

	private static final long serialVersionUID = 606305346190124287L;

	private static final Logger logger = LoggerFactory.getLogger(TabControl.class);

	public static String  html = "<div componentkey='TabControl' class='j-preview-tabcontrol form-tabs-wrapper print-divhide-content'>"+
       "<div class='form-tabs j_tabs'>"+
            "<div class='tabs-head'><ul class='j-tab-ul'></ul></div>"+
        "<div class='j-tab-contents tabs-content' style='border-bottom-width: 0px;'></div>"+
        "</div>"+
        "</div>";

	/**
	 * obj must hold a "layoutDetail" array of tab objects, each with "uid" and "name"; org.json's
	 * getJSONArray and getString throw JSONException when a key is missing.
	 */
	public static void getHtml(JSONObject obj, Elements parentEl) throws JSONException {
		//解析参数校验
		if(obj==null || parentEl==null){
			return;
		}

		Document doc = Jsoup.parse(html);
		// el, tabEls and contents all point into the same parsed document, so nodes appended later
		// show up when el is serialized at the end.
		Elements el = doc.select(".j-preview-tabcontrol");
		JSONArray tabs = obj.getJSONArray("layoutDetail");
		if (tabs != null && tabs.length() > 0) {
			Integer tabsNum = tabs.length();
			Elements tabEls = doc.select(".j-tab-ul");
			Elements contents = doc.select(".j-tab-contents");
			for (int i =0; i < tabsNum; i++) {
				JSONObject tabobj = (JSONObject)tabs.get(i);
				String layoutDetail = FreeFormUtil.object4String(tabobj.get("layoutDetail"));
				Element li = new Element(Tag.valueOf("li"), "");
				li.addClass("j-tab-head-page");
				li.addClass("head-page");
				// Only the first header is marked active; for two tabs the heads get index 0
				// (active) and index 1, matching their content divs.
				if (i == 0) {
					li.addClass("active");
				}
				li.attr("index", i+"");
				li.attr("uid", tabobj.getString("uid"));
				// text() escapes the name, so markup in a tab name shows as literal text.
				li.text(tabobj.getString("name"));
				tabEls.append(li.toString());

				Element content = new Element(Tag.valueOf("div"), "");
				content.addClass("j-tab-content-page");
				content.addClass("content-page");
				content.addClass("j-tab-content");
				content.attr("index", i+"");
				content.attr("uid", tabobj.getString("uid"));
				if (layoutDetail != null && layoutDetail.length() > 0) {
					JSONArray jsonArray = new JSONArray(layoutDetail);
					for (int t= 0; t< jsonArray.length(); t++) {
						JSONObject tdObj = (JSONObject)jsonArray.get(t);
						if (tdObj != null) {
							try {
								JSONObject componentObj = (JSONObject) jsonArray.get(t);
								String tbcomponentKey = componentObj.getString("componentKey");
								Class<?> c = ComponentConfig.getComponentClass(tbcomponentKey);
								Object[] args = new Object[] {componentObj,  new Elements(content)};
								// Each child renders itself into the content div through the
								// wrapped Elements, so nested layouts recurse the same way.
								ComponentConfig.invokeStaticMethod(c, "getHtml", args);
							} catch (NumberFormatException e) {
								// A NumberFormatException from one child is logged and that child
								// skipped; the remaining children and tabs still render.
								logger.warn("Skipped a tab component that failed to render", e);
							}
						}
					}
				}
				// Serialized only after every child has rendered into it; appending it earlier
				// would copy an empty div.
				contents.append(content.toString());
			}
		}
		
		parentEl.append(el.toString());
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.TabControl;
	}
	
	/**
	 * 选项卡项
	 */
	private List<Tab> tabOptionTitle;
	
	/**
	 * 高度类型
	 */
	private String heightType;
	
	/**
	 * 固定高度
	 */
	private String fixedHeight;
	
	/**
	 * 选项卡内容存放多个子组件
	 */
	@JsonIgnore
	private List<List<Component>> tabComponents;

	public List<Tab> getTabOptionTitle() {
		return tabOptionTitle;
	}
	public void setTabOptionTitle(List<Tab> tabOptionTitle) {
		this.tabOptionTitle = tabOptionTitle;
	}
	public String getHeightType() {
		return heightType;
	}
	public void setHeightType(String heightType) {
		this.heightType = heightType;
	}
	public String getFixedHeight() {
		return fixedHeight;
	}
	public void setFixedHeight(String fixedHeight) {
		this.fixedHeight = fixedHeight;
	}
	public List<List<Component>> getTabComponents() {
		return this.tabComponents;
	}
	public void setTabComponents(List<List<Component>> tabComponents) {
		this.tabComponents = tabComponents;
	}
	
}
