package com.zalmevel.common.hrm.dto.browser.result;

public class HrmRemoteBrowserResourceSaResult {

    private Map<String,String> commonFieldNameMap;
    private Map<? extends String,? extends Object> data;
    private Map<? extends String,? extends WeaSearchConditionItem> items;
    private Collection<? extends List<WeaSearchConditionLayout>> layout;

    public Map<String,String> getCommonFieldNameMap() {
        return commonFieldNameMap;
    }

    public HrmRemoteBrowserResourceSaResult setCommonFieldNameMap(Map<String,String> commonFieldNameMap) {
        this.commonFieldNameMap = commonFieldNameMap;
        return this;
    }

    public Map<? extends String,? extends Object> getData() {
        return data;
    }

    public HrmRemoteBrowserResourceSaResult setData(Map<? extends String,? extends Object> data) {
        this.data = data;
        return this;
    }

    public Map<? extends String,? extends WeaSearchConditionItem> getItems() {
        return items;
    }

    public HrmRemoteBrowserResourceSaResult setItems(Map<? extends String,? extends WeaSearchConditionItem> items) {
        this.items = items;
        return this;
    }

    public Collection<? extends List<WeaSearchConditionLayout>> getLayout() {
        return layout;
    }

    public HrmRemoteBrowserResourceSaResult setLayout(Collection<? extends List<WeaSearchConditionLayout>> layout) {
        this.layout = layout;
        return this;
    }
}
