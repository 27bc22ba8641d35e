/*
 * Request for a keyword search over people. It carries the search type, the keyword, a result
 * count, paging and app-detach settings. The accessors are plain getters and setters, and Swagger
 * annotations describe each field.
 */
package com.zalmevel.common.hrm.dto.req;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class GetEmployeeByKeywordsReq implements Serializable {

    @NotNull
    @ApiModelProperty(value = "搜索类型：1-搜索内部人员，2-搜索外部联系人，3-同时搜索内部及外部人员",required = true)
    private int searchType;

    @ApiModelProperty(value = "搜索关键字")
    private String keyword;

    /**
     * This is a String rather than a boolean, so it holds whatever text the caller sends,
     * including null.
     */
    @ApiModelProperty(value = "是否受分权控制")
    private String disableAppDetach;

    /**
     * As a primitive int, an unset value arrives as 0.
     */
    @ApiModelProperty(value = "搜索返回的数据条数，默认10，如果传入-1则表示返回所有匹配的结果")
    private int searchCount;

    /**
     * This defaults to 1, so an untouched request asks for the first page, but setPageNo(null)
     * clears it.
     */
    @ApiModelProperty(value = "分页下标")
    private Integer pageNo = 1;

    /**
     * There is no default here, so it stays null unless the caller sets it.
     */
    @ApiModelProperty(value = "分页大小")
    private Integer pageSize;

    @ApiModelProperty(value = "应用分权模块来源")
    private String appDetachModule;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDisableAppDetach() {
        return disableAppDetach;
    }

    public void setDisableAppDetach(String disableAppDetach) {
        this.disableAppDetach = disableAppDetach;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getAppDetachModule() {
        return appDetachModule;
    }

    public void setAppDetachModule(String appDetachModule) {
        this.appDetachModule = appDetachModule;
    }

}
