/*
 * Carries the parameters of one request as a mutable bean. These are the module and function, the
 * page number, page size and download size, the dataset, search and custom-parameter strings, the
 * columns to show, the filter conditions, a transfer method, a map of authorization parameters, a
 * date suffix and a tenant key. Every accessor stores or returns its field directly, with no
 * validation or copying.
 */
package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElogBean implements Serializable {

    private static final long serialVersionUID = 5357552376749564256L;
    private String module;
    private String function;
    /**
     * pageNum, pageSize and downloadSize are held as text; nothing here parses or range-checks
     * them, so null or non-numeric values pass through unchanged.
     */
    private String pageNum;
    private String pageSize;
    private String dataset;
    private String searchMap;
    /**
     * Both lists start empty, so their getters return a non-null list until a setter stores null;
     * the setters keep the caller's list itself, so later changes to it show through.
     */
    private List<ShowColumsDto> showColumns=new ArrayList<>();
    private List<FilterConditionDto> filterConditionDtos=new ArrayList<>();
    private String downloadSize;
    private String transMethod;
    /**
     * Raw Map without type arguments, so entries come back as Object and need casts.
     */
    private Map authParamsJson;
    private String moduleCustomParams;
    private String dateStrSuffix;
    private String tenantKey; // 租户标识

    public String getDateStrSuffix() {
        return dateStrSuffix;
    }

    public void setDateStrSuffix(String dateStrSuffix) {
        this.dateStrSuffix = dateStrSuffix;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getSearchMap() {
        return searchMap;
    }

    public void setSearchMap(String searchMap) {
        this.searchMap = searchMap;
    }

    public List<ShowColumsDto> getShowColumns() {
        return showColumns;
    }

    public void setShowColumns(List<ShowColumsDto> showColumns) {
        this.showColumns = showColumns;
    }

    public List<FilterConditionDto> getFilterConditionDtos() {
        return filterConditionDtos;
    }

    public void setFilterConditionDtos(List<FilterConditionDto> filterConditionDtos) {
        this.filterConditionDtos = filterConditionDtos;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getTransMethod() {
        return transMethod;
    }

    public void setTransMethod(String transMethod) {
        this.transMethod = transMethod;
    }

    public Map getAuthParamsJson() {
        return authParamsJson;
    }

    public void setAuthParamsJson(Map authParamsJson) {
        this.authParamsJson = authParamsJson;
    }

    public String getModuleCustomParams() {
        return moduleCustomParams;
    }

    public void setModuleCustomParams(String moduleCustomParams) {
        this.moduleCustomParams = moduleCustomParams;
    }
}
