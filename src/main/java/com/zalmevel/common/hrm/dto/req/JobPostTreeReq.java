/*
 * Request for a job post tree: a post id, three display switches and a keyword, with plain getters
 * and setters.
 */
package com.zalmevel.common.hrm.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("获取岗位树请求参数")
public class JobPostTreeReq {

    @ApiModelProperty("岗位id")
    private Long id;
    /**
     * The three switches are primitives, so each reads false unless the caller sets it.
     */
    @ApiModelProperty("是否展示所有节点")
    private boolean loadAll;
    @ApiModelProperty("是否有链接")
    private boolean hasUrl;
    @ApiModelProperty("勾选时是否包含所有下级节点")
    private boolean containAll;
  
    /**
     * Unlike the other fields, this has no Swagger description, and it stays null when no keyword
     * is sent.
     */
    private String keyword;

  
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isLoadAll() {
        return loadAll;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    public boolean isHasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public boolean isContainAll() {
        return containAll;
    }

    public void setContainAll(boolean containAll) {
        this.containAll = containAll;
    }
  
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
