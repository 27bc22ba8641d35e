/*
 * Implements a selection-popup browser service registered under module "bcw" and type "task",
 * supplying the popup's tabs, its advanced-search form, and its row data. Every method builds
 * fresh objects on each call, and none of them reads the params map. The three data methods build
 * the same ten rows and the same display template. Only getBrowserData also tags the result with a
 * list data type, and getTotal reports a fixed count separately from the rows.
 */
package com.zalmevel.common.component.browser.service.impl;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module="bcw",type="task")
public class DemoBrowser extends AbstractWeaBrowserBaseService {

	@Override
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		// The first bean is the one returned. The second serves only as the props of tab "1".
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
		WeaBrowserBaseBean weaBrowserBaseBean1 = new WeaBrowserBaseBean();
		HashMap<Object,Object> dataParams = new HashMap<Object,Object>();
		// The "cmd" = "list" pair reaches only the first tab, through setBrowserProps below. Tab
		// "2" is created without any props.
		dataParams.put("cmd", "list");
		weaBrowserBaseBean1.setDataParams(dataParams);
		List<WeaBrowserTabBean> weaBrowserTabBeans = new ArrayList<WeaBrowserTabBean>();
		WeaBrowserTabBean weaBrowserTabBean1 = new WeaBrowserTabBean("1","按列表");
		weaBrowserTabBean1.setBrowserProps(weaBrowserBaseBean1);
		weaBrowserTabBeans.add(weaBrowserTabBean1);
		WeaBrowserTabBean weaBrowserTabBean2 = new WeaBrowserTabBean("2","按组织架构");
		weaBrowserTabBeans.add(weaBrowserTabBean2);
		weaBrowserBaseBean.setTabs(weaBrowserTabBeans);
		// Turns on advanced search for the popup. The items and layout for that form are built in
		// getBrowserConditionInfo.
		weaBrowserBaseBean.setHasAdvanceSearch(true);
		return weaBrowserBaseBean;
	}

	@Override
	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params)
			throws Exception {
		//高级搜索
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
		// Items are stored under keys that the layout entries below refer to by name. Each input
		// is paired with a condition item, so workFlowName goes with nameCondition and workFlowId
		// goes with idCondition.
		weaSearchCondition.getItems().put("workFlowName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		weaSearchCondition.getItems().put("nameCondition", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getItems().put("workFlowId", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		weaSearchCondition.getItems().put("idCondition", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getItems().put("workPath", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		// The path field gets its condition from getBlItem, while the other two fields use
		// getIncludeItem.
		weaSearchCondition.getItems().put("pathCondition", WeaSearchConditionItemUtil.getBlItem());
		weaSearchCondition.getData().put("name", "代办事宜");
		List<WeaSearchConditionLayout> firstLine = new ArrayList<WeaSearchConditionLayout>();
		// Each layout entry takes a key, a visible label, and an ordered array of item keys drawn
		// side by side. Here the condition selector comes before the input.
		firstLine.add(new WeaSearchConditionLayout("workFlowName", "流程标题",new String[]{"nameCondition","workFlowName"}));
		firstLine.add(new WeaSearchConditionLayout("workFlowId", "流程编号",new String[]{"idCondition","workFlowId"}));
		// Each list added to getLayout forms one row, so this first row holds the title and number
		// fields.
		weaSearchCondition.getLayout().add(firstLine);
		
		List<WeaSearchConditionLayout> secondLine = new ArrayList<WeaSearchConditionLayout>();
		// The second row names only workPath in its item array.
		secondLine.add(new WeaSearchConditionLayout("workPath", "流程路径",new String[]{"workPath"}));
		weaSearchCondition.getLayout().add(secondLine);
		return weaSearchCondition;
	}

	@Override
	public Map<String, Object> browserAutoComplete(Map<String, Object> params)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// 这里把你点击弹出去的浏览按钮所需要的列表的数据显示至结果中     BROWSER_RESULT_DATA
		List<Object> list = new ArrayList<Object>();
		// Builds ten rows with i running from 0 to 9. Their ids are "1234" + i, giving "12340"
		// through "12349", so no id repeats within the list.
		for (int i = 0; i < 10; i++) {
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("id", "1234" + i);// id相同表示唯一
			userMap.put("user", "用户_" + i);
			userMap.put("time", "09-0_" + i);
			userMap.put("content", "选项_" + i);
			list.add(userMap);
		}
		// The rows go under BROWSER_RESULT_DATA, and the display template goes under
		// BROWSER_RESULT_TEMPLATE below.
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		// 定义界面展示的信息   BROWSER_RESULT_TEMPLATE
		HashMap<String, Object> defaultMap = new HashMap<String, Object>();
		HashMap<String, Object> basemap = new HashMap<String, Object>();

		List<String> dataKeys = new ArrayList<String>();
		dataKeys.add("content");
		dataKeys.add("user");
		dataKeys.add("time");
		// dataKeys chooses which row fields are shown and in what order: content, then user, then
		// time. The row's id is not displayed.
		defaultMap.put("theme", "col1_row2");
		defaultMap.put("dataKeys", dataKeys);
		// The theme and key list are nested under "default" inside the template map, not placed at
		// its top level.
		basemap.put("default", defaultMap);
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		return map;
	}

	@Override
	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params)
			throws Exception {
		// Returns an empty map without reading params.
		Map<String, Object> map = new HashMap<String, Object>();
		return map;
	}

	@Override
	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// 这里把你点击弹出去的浏览按钮所需要的列表的数据显示至结果中 BROWSER_RESULT_DATA
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < 10; i++) {
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("id", "1234" + i);// id相同表示唯一
			userMap.put("user", "用户_" + i);
			userMap.put("time", "09-0_" + i);
			userMap.put("content", "选项_" + i);
			list.add(userMap);
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		// 定义界面展示的信息   BROWSER_RESULT_TEMPLATE
		HashMap<String, Object> defaultMap = new HashMap<String, Object>();
		HashMap<String, Object> basemap = new HashMap<String, Object>();
		List<String> dataKeys = new ArrayList<String>();
		dataKeys.add("content");
		dataKeys.add("user");
		dataKeys.add("time");
		defaultMap.put("theme", "col1_row2");
		defaultMap.put("dataKeys", dataKeys);
		basemap.put("default", defaultMap);
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		// Of the three data methods, this is the only one that adds a data-type marker, here the
		// LIST_DATA type.
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		return map;
	}

	@Override
	public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// 这里需要把你选中的那几个已经选中的数据赋进去，并且格式必须与左边的一致
		List<Object> list = new ArrayList<Object>();
		// Rebuilds exactly the same ten rows and ids as the list side. The existing comment
		// requires the chosen rows to keep that same shape.
		for (int i = 0; i < 10; i++) {
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("id", "1234" + i);// id相同表示唯一
			userMap.put("user", "用户_" + i);
			userMap.put("time", "09-0_" + i);
			userMap.put("content", "选项_" + i);
			list.add(userMap);
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		// 定义界面展示的信息   BROWSER_RESULT_TEMPLATE
		HashMap<String, Object> defaultMap = new HashMap<String, Object>();
		HashMap<String, Object> basemap = new HashMap<String, Object>();

		List<String> dataKeys = new ArrayList<String>();
		dataKeys.add("content");
		dataKeys.add("user");
		dataKeys.add("time");
		defaultMap.put("theme", "col1_row2");
		defaultMap.put("dataKeys", dataKeys);
		basemap.put("default", defaultMap);
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		return map;
	}

	@Override
	public int getTotal(Map<String, Object> params) throws Exception {
		// Returns the constant 100 whatever the params are. It is not counted from the ten rows
		// built above.
		return 100;
	}

}
