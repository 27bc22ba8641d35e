/*
 * Carries a business id and a list of integer time ids, and can turn them into a one-entry map for
 * logging when the id is positive.
 */
package com.zalmevel.common.escheduler.user.entity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESchedulerParam implements Serializable {
    private static final long serialVersionUID = 12423409424L;

    @ApiModelProperty("业务id")
    private long dataId;
    @ApiModelProperty("时区")
    private List<Integer> timeIds;

    public ESchedulerParam(long dataId, List<Integer> timeIds) {
        this.dataId = dataId;
        this.timeIds = timeIds;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public List<Integer> getTimeIds() {
        return timeIds;
    }

    public void setTimeIds(List<Integer> timeIds) {
        this.timeIds = timeIds;
    }

    /**
     * Builds a new HashMap on each call. dataId 7 with timeIds [1, 2] gives {7=[1, 2]}, while a
     * dataId of 0 or below gives an empty map. The map holds the same list reference as the field.
     */
    public Map<Long, List<Integer>> getLogMsg() {
        Map<Long, List<Integer>> msg = new HashMap<>();
        if (dataId > 0) {
            msg.put(dataId, timeIds);
        }
        return msg;
    }
}
