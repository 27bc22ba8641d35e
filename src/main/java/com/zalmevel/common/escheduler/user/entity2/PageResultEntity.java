/*
 * Holds one page of job callback results: a total record count plus the JobCallbackEntity rows for
 * that page, as returned by JobCallbackRest.query.
 */
package com.zalmevel.common.escheduler.user.entity2;

import com.zalmevel.common.escheduler.user.entity.JobCallbackEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("返回信息类")
public class PageResultEntity implements Serializable {

    private static final long serialVersionUID = 2168152194164783950L;


    @ApiModelProperty("总记录数")
    private int recordsTotal;

    /**
     * When the object is built with the no-argument constructor, as JobCallbackRestImpl.query
     * does, recordsTotal is 0 and data is null.
     */
    private List<JobCallbackEntity> data;

    public int getRecordsTotal() {
        return recordsTotal;
    }

    public void setRecordsTotal(int recordsTotal) {
        this.recordsTotal = recordsTotal;
    }

    public List<JobCallbackEntity> getData() {
        return data;
    }

    public void setData(List<JobCallbackEntity> data) {
        this.data = data;
    }
}
