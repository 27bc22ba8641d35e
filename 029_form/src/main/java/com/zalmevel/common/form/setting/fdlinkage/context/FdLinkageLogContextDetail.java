package com.zalmevel.common.form.setting.fdlinkage.context;

import java.io.Serializable;
import java.util.Map;

/**
 * Detail of a field linkage run log.
 */
public class FdLinkageLogContextDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Start and end of the logged step, epoch milliseconds. */
    private long startTime;

    private long endTime;

    /** What the step sent and what it received. */
    private Map<Object, Object> requestDataMap;

    private Map<Object, Object> responseDataMap;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Map<Object, Object> getRequestDataMap() {
        return requestDataMap;
    }

    public void setRequestDataMap(Map<Object, Object> requestDataMap) {
        this.requestDataMap = requestDataMap;
    }

    public Map<Object, Object> getResponseDataMap() {
        return responseDataMap;
    }

    public void setResponseDataMap(Map<Object, Object> responseDataMap) {
        this.responseDataMap = responseDataMap;
    }
}
