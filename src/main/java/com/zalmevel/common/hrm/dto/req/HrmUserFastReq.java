/*
 * Request for a quick user lookup. It carries a keyword, wx convert counts, a virtual id, a secret
 * level, model-data and request ids, and a like-match switch. It also holds an optional condition
 * bean name and map for advanced search. Only setVirtualId, setConditionBeanName and
 * setConditionBeanMap return this for chaining.
 */
package com.zalmevel.common.hrm.dto.req;

import java.util.HashMap;
import java.util.Map;

public class HrmUserFastReq {

    private String keywords;

    private boolean authWecahtBook;

    private int wxDepNeedConvertCount;

    private int wxEmpNeedConvertCount;

    private int wxTotalNeedConvertCount;

    /**
     * This starts at 1L for each new request; setVirtualId can replace it, including with null.
     */
    private Long virtualId = 1L;

    private String secretLevel;

    private String useModelData;

    private Long requestId;

    /**
     * 是否自动进行like查询，默认为true
     */
    private boolean autoComplete = true;

    /**
     * 调用人员控件后，可以传入高级检索的实现bean
     */
    private String conditionBeanName;

    /**
     * This starts as an empty HashMap, so getConditionBeanMap returns a non-null map unless
     * setConditionBeanMap(null) was called.
     */
    private Map<String,Object> conditionBeanMap = new HashMap<>();

    public String getUseModelData() {
        return useModelData;
    }

    public void setUseModelData(String useModelData) {
        this.useModelData = useModelData;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public boolean isAutoComplete() {
        return autoComplete;
    }

    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    /**
     * Returns this, so the virtual id can be set inside a chain such as new
     * HrmUserFastReq().setVirtualId(2L).setConditionBeanName(name).
     */
    public HrmUserFastReq setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public boolean isAuthWecahtBook() {
        return authWecahtBook;
    }

    public void setAuthWecahtBook(boolean authWecahtBook) {
        this.authWecahtBook = authWecahtBook;
    }

    public int getWxDepNeedConvertCount() {
        return wxDepNeedConvertCount;
    }

    public void setWxDepNeedConvertCount(int wxDepNeedConvertCount) {
        this.wxDepNeedConvertCount = wxDepNeedConvertCount;
    }

    public int getWxEmpNeedConvertCount() {
        return wxEmpNeedConvertCount;
    }

    public void setWxEmpNeedConvertCount(int wxEmpNeedConvertCount) {
        this.wxEmpNeedConvertCount = wxEmpNeedConvertCount;
    }

    public int getWxTotalNeedConvertCount() {
        return wxTotalNeedConvertCount;
    }

    public void setWxTotalNeedConvertCount(int wxTotalNeedConvertCount) {
        this.wxTotalNeedConvertCount = wxTotalNeedConvertCount;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getConditionBeanName() {
        return conditionBeanName;
    }

    public HrmUserFastReq setConditionBeanName(String conditionBeanName) {
        this.conditionBeanName = conditionBeanName;
        return this;
    }

    /**
     * Returns the live map, not a copy, so callers can add entries directly to this request's map.
     */
    public Map<String, Object> getConditionBeanMap() {
        return conditionBeanMap;
    }

    /**
     * Replaces the default map with the caller's reference, which then shares later changes in
     * both directions.
     */
    public HrmUserFastReq setConditionBeanMap(Map<String, Object> conditionBeanMap) {
        this.conditionBeanMap = conditionBeanMap;
        return this;
    }

}
