/*
 * Spring component that does lookups for advanced search history. The three tag queries pass their
 * arguments straight to one RPC call and differ only in the integer kind code they add. The
 * dictionary lookup builds a request map, asks the "dictionary" browser for data and keeps only
 * the records whose id was requested. It returns an empty or partial list instead of throwing.
 */
package com.zalmevel.common.component.util;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.util.rest.WeaverComponentRpcService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class AdvanceSearchHistoryRpcService {
	private static final Logger log = LoggerFactory.getLogger(AdvanceSearchHistoryRpcService.class);

	@RpcReference
	@Lazy
	private WeaverComponentRpcService weaverComponentRpcService;

	/**
	 * 根据标签id查询标签
	 * 
	 * @param tagIdList
	 * @param tenantKey
	 * @param employeeId
	 * @return
	 */
	public JSONArray queryTags(List<Long> tagIdList, String tenantKey, Long employeeId) {
		// Passes kind code 2; queryCommonTags passes 0 and queryPersonalTags passes 1, with the
		// other arguments unchanged.
		return weaverComponentRpcService.fetchTags(tagIdList, tenantKey, employeeId, 2);
	}

	public JSONArray queryCommonTags(List<Long> tagIdList, String tenantKey, Long employeeId) {
		return weaverComponentRpcService.fetchTags(tagIdList, tenantKey, employeeId, 0);
	}

	public JSONArray queryPersonalTags(List<Long> tagIdList, String tenantKey, Long employeeId) {
		return weaverComponentRpcService.fetchTags(tagIdList, tenantKey, employeeId, 1);
	}

	/**
	 * 根据ids和类型通过字典浏览框查询数据。
	 * 
	 * @param ids
	 * @param type
	 * @return
	 */
	public List<Map> queryLocalByType(List<String> ids, String type) {
		List<Map> returnValue = new ArrayList<Map>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("propertyType", type);
			// The ids are joined with commas, so ["a","b"] becomes "a,b"; StringUtils.join gives
			// null for a null list.
			map.put("selectIds", StringUtils.join(ids, ","));
			Browser browser = BrowserUtil.getBrowser("dictionary");
			// If no browser is registered under "dictionary", nothing is queried and the empty
			// list is returned.
			if (browser != null) {
				Map<String, Object> browserData = browser.getMultBrowserDestData(map);
				if (browserData.get("data") != null) {
					@SuppressWarnings("unchecked")
					List<Map> data = (List<Map>) browserData.get("data");
					// A null ids list is still sent to the browser above, but here it means
					// nothing is kept.
					if (ids != null && data != null) {
						for (Map datum : data) {
							// Only records whose id is in the requested list are kept, in the
							// order the browser returned them. An id that is not a String throws
							// ClassCastException, which the catch below handles.
							if (ids.contains((String) datum.get("id"))) {
								returnValue.add(datum);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any Exception is logged, and whatever was collected so far is returned, so callers
			// get a possibly partial list instead of an error.
			log.error(e.getMessage(), e);
		}

		return returnValue;
	}

}
