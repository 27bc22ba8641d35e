/*
 * Holds one page of job log results: a total record count plus the JobLogEntity rows returned for
 * that page.
 */
package com.zalmevel.common.escheduler.user.entity2;

import com.zalmevel.common.escheduler.user.entity.JobLogEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("返回信息类")
public class JobLogPageEntity implements Serializable {

    /**
     * Changing this value makes instances serialized with the current value fail to deserialize.
     */
    private static final long serialVersionUID = 2168152194164783950L;


    @ApiModelProperty("总记录数")
    private int recordsTotal;

    /**
     * Stays null until setData is called, because there is no default empty list.
     */
    private List<JobLogEntity> data;

    public int getRecordsTotal() {
        return recordsTotal;
    }

    public void setRecordsTotal(int recordsTotal) {
        this.recordsTotal = recordsTotal;
    }

    public List<JobLogEntity> getData() {
        return data;
    }

    public void setData(List<JobLogEntity> data) {
        this.data = data;
    }
}
