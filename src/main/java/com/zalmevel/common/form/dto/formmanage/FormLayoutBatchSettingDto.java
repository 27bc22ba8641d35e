/*
 * Collects the result of a batch layout setting: the layouts, a map of timing values,
 * per-component operation results and a log id. Two static helpers split an instance into generic
 * maps, one holding the timing map and log id and the other holding only the operation results, so
 * a caller can take either part on its own.
 */
package com.zalmevel.common.form.dto.formmanage;

import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.excel.model.OperateCompsResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormLayoutBatchSettingDto implements Serializable {
    private static final long               serialVersionUID = 2922028609490983375L;

    private List<FormLayoutMultipleDto>     multiples;
    private Map<String, String>             costTime;
    private List<OperateCompsResult>        operateResults;
    private String                          logMainId;

    public List<FormLayoutMultipleDto> getMultiples() {
        return multiples;
    }

    public void setMultiples(List<FormLayoutMultipleDto> multiples) {
        this.multiples = multiples;
    }

    public Map<String, String> getCostTime() {
        return costTime;
    }

    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    public String getLogMainId() {
        return logMainId;
    }

    public void setLogMainId(String logMainId) {
        this.logMainId = logMainId;
    }

    public List<OperateCompsResult> getOperateResults() {
        return operateResults;
    }

    public void setOperateResults(List<OperateCompsResult> operateResults) {
        this.operateResults = operateResults;
    }

    /**
     * Always returns a new map, never null: a null dto gives an empty map, and a non-null dto
     * always gets both keys, "costTime" and "logMainId", even when their values are null, because
     * HashMap accepts null values.
     */
    public static Map<String, Object> convertToMap(FormLayoutBatchSettingDto dto) {
        Map<String, Object> map = new HashMap(2);
        if (dto != null) {
            map.put("costTime", dto.getCostTime());
            map.put("logMainId", dto.getLogMainId());
        }
        return map;
    }
    /**
     * Unlike convertToMap, the "operateResults" key is added only when the list is non-null. A dto
     * without results therefore yields an empty map rather than a map holding a null entry.
     */
    public static Map<String, Object> convertOperateResultsToMap(FormLayoutBatchSettingDto dto) {
        Map<String, Object> map = new HashMap(2);
        if (dto != null&&dto.getOperateResults()!=null) {
            map.put("operateResults", dto.getOperateResults());
        }
        return map;
    }
}
