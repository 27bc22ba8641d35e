package com.zalmevel.common.hrm.dto.browser.result;

import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The advanced-search (sa) form of the employee browser that the personnel service answers: the
 * names of the common fields, and the further items, their data and rows of the tenant's own fields.
 */
public class HrmRemoteBrowserResourceSaResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The shown names of the common fields (username, status, department, ...) by field name. */
    private Map<String, String> commonFieldNameMap;
    private Map<String, Object> data;
    private Map<String, WeaSearchConditionItem> items;
    private List<List<WeaSearchConditionLayout>> layout;

    public Map<String, String> getCommonFieldNameMap() {
        return commonFieldNameMap;
    }

    public HrmRemoteBrowserResourceSaResult setCommonFieldNameMap(Map<String, String> commonFieldNameMap) {
        this.commonFieldNameMap = commonFieldNameMap;
        return this;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public HrmRemoteBrowserResourceSaResult setData(Map<String, Object> data) {
        this.data = data;
        return this;
    }

    public Map<String, WeaSearchConditionItem> getItems() {
        return items;
    }

    public HrmRemoteBrowserResourceSaResult setItems(Map<String, WeaSearchConditionItem> items) {
        this.items = items;
        return this;
    }

    public List<List<WeaSearchConditionLayout>> getLayout() {
        return layout;
    }

    public HrmRemoteBrowserResourceSaResult setLayout(List<List<WeaSearchConditionLayout>> layout) {
        this.layout = layout;
        return this;
    }
}
