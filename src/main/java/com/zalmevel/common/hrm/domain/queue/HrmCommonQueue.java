/*
 * Holds one message for a common HRM queue: the cache kind, tenant, operation kind and optional
 * detail kind, plus two free-form maps. Setters return this, so a message is built by chaining
 * calls; putDataMapItem alone returns void and ends a chain.
 */
package com.zalmevel.common.hrm.domain.queue;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.domain.virtual.HrmCommonDetailOptType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * hrm公共队列模型
 */
public class HrmCommonQueue implements Serializable {
    /**
     * Jackson writes the id as a JSON string, so 123 becomes "123" and large Long values keep full
     * precision in JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private HrmComCacheStyle type;
    private String actionForm;//触发当前对象key生成的方法
    private String tenantKey;
    private boolean allField = true;//是否获取全部对象的字段（有些批量的只需要获取key）
    private HrmCommonOpterateType operatorType;//分支操作类型
    private HrmCommonDetailOptType detailOptType;//细分操作类型，如离职、复职
    /**
     * otherMaps starts as an empty HashMap, while otherDataMaps starts null and is only created on
     * the first putDataMapItem, so getOtherDataMaps can return null.
     */
    private Map<String, Object> otherMaps = new HashMap<String, Object>();//其他参数
    private Map<String, Object> otherDataMaps;//跟type相关的一些参数，与otherMaps区分开

    public Long getId() {
        return id;
    }

    public HrmCommonQueue setId(Long id) {
        this.id = id;
        return this;
    }

    public HrmComCacheStyle getType() {
        return type;
    }

    public HrmCommonQueue setType(HrmComCacheStyle type) {
        this.type = type;
        return this;
    }


    public String getTenantKey() {
        return tenantKey;
    }

    public HrmCommonQueue setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }


    /**
     * Requires otherMaps to be non-null: unlike setJobNumChangeFlag, it does not recreate the map
     * after setOtherMaps(null). Values are typed String even though the map holds Object.
     */
    public HrmCommonQueue putOtherMap(String key, String value) {
        otherMaps.put(key, value);
        return this;
    }

    public Map<String, Object> getOtherMaps() {
        return otherMaps;
    }

    public HrmCommonQueue setOtherMaps(Map<String, Object> otherMaps) {
        this.otherMaps = otherMaps;
        return this;
    }

    public Map<String, Object> getOtherDataMaps() {
        return otherDataMaps;
    }

    public HrmCommonOpterateType getOperatorType() {
        return operatorType;
    }

    public HrmCommonQueue setOperatorType(HrmCommonOpterateType operatorType) {
        this.operatorType = operatorType;
        return this;
    }

    /**
     * Only a true argument sets the quit detail type; false leaves any earlier detail type
     * unchanged. Chaining setQuitType(true).setRehireType(true) ends with rehire, since the last
     * true call wins.
     */
    public HrmCommonQueue setQuitType(boolean checked) {
        if (checked) {
            setDetailOptType(HrmCommonDetailOptType.quit);
        }
        return this;
    }

    public HrmCommonQueue setRehireType(boolean checked) {
        if (checked) {
            setDetailOptType(HrmCommonDetailOptType.rehire);
        }
        return this;
    }

    /**
     * 工号变更标记
     *
     * @return HrmCommonQueue
     */
    public HrmCommonQueue setJobNumChangeFlag() {
        // Recreates the map if setOtherMaps(null) cleared it, then stores Boolean true under
        // "jobNum".
        if (otherMaps == null) {
            otherMaps = new HashMap<>();
        }
        otherMaps.put("jobNum", true);
        return this;
    }

    /**
     * A false argument adds nothing, so an earlier jobNum flag stays in place.
     */
    public HrmCommonQueue setJobNumChangeFlag(boolean checked) {
        if (checked) {
            this.setJobNumChangeFlag();
        }
        return this;
    }


    public HrmCommonQueue setOtherDataMaps(Map<String, Object> otherDataMaps) {
        this.otherDataMaps = otherDataMaps;
        return this;
    }

    public void putDataMapItem(String key, Object value) {
        if (otherDataMaps == null) {
            otherDataMaps = Maps.newHashMap();
        }
        otherDataMaps.put(key, value);
    }

    public HrmCommonDetailOptType getDetailOptType() {
        return detailOptType;
    }

    public HrmCommonQueue setDetailOptType(HrmCommonDetailOptType detailOptType) {
        this.detailOptType = detailOptType;
        return this;
    }

    public boolean isAllField() {
        return allField;
    }

    public HrmCommonQueue setAllField(boolean allField) {
        this.allField = allField;
        return this;
    }

    public String getActionForm() {
        return actionForm;
    }

    public HrmCommonQueue setActionForm(String actionForm) {
        this.actionForm = actionForm;
        return this;
    }
}
