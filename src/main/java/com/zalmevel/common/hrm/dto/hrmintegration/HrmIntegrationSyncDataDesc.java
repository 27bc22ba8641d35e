/*
 * Describes the outcome for one synced item: its key value and id, the operation and status
 * applied, an error or message text, a repush flag, a log identifier and extra key/value pairs.
 * Instances usually start from build(keyValue) and are filled in through setters. Those setters
 * return this for chaining, except setExtKeyMap, which returns void and ends a chain. msg() is a
 * second way to fill errcode, optionally formatting the text first.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import com.zalmevel.common.hrm.dto.hrmintegration.types.HrmIntegrationOperateType;
import com.zalmevel.common.hrm.dto.hrmintegration.types.HrmIntegrationStatusType;

import java.io.Serializable;
import java.util.Map;

public class HrmIntegrationSyncDataDesc implements Serializable {

    private String keyValue;

    private Long id;

    private HrmIntegrationOperateType operate;

    private HrmIntegrationStatusType status;

    /**
     * Holds either a plain code or a full message, since msg() writes formatted text into this
     * same field.
     */
    private String errcode;

    private String e9SuccessMsg;

    private String fielname;

    //同步推送时，是否需要重新推送消息
    private boolean needRepush = false;

    private String logUUid;

    //扩展的键值对,如自定义key的数据
    private Map<String, Object> extKeyMap;


    public String getKeyValue() {
        return keyValue;
    }

    public HrmIntegrationSyncDataDesc setKeyValue(String keyValue) {
        this.keyValue = keyValue;
        return this;
    }

    public HrmIntegrationOperateType getOperate() {
        return operate;
    }

    public HrmIntegrationSyncDataDesc setOperate(HrmIntegrationOperateType operate) {
        this.operate = operate;
        return this;
    }

    public HrmIntegrationStatusType getStatus() {
        return status;
    }

    public HrmIntegrationSyncDataDesc setStatus(HrmIntegrationStatusType status) {
        this.status = status;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmIntegrationSyncDataDesc setId(Long id) {
        this.id = id;
        return this;
    }

    public String getErrcode() {
        return errcode;
    }

    public HrmIntegrationSyncDataDesc setErrcode(String errcode) {
        this.errcode = errcode;
        return this;
    }

    /**
     * Sets errcode either verbatim or through String.format, then returns this. For example,
     * msg("row %s missing", 3) stores "row 3 missing", while msg("row missing") stores the text
     * unchanged.
     */
    public HrmIntegrationSyncDataDesc msg(String errcode, Object... args) {
        // With no arguments the text skips formatting, so a literal percent sign is kept as it is.
        // For example, "50%" passed through String.format would throw an
        // UnknownFormatConversionException.
        if (args == null || args.length == 0) {
            this.errcode = errcode;
        } else {
            // A format string whose specifiers don't match args throws an IllegalFormatException
            // here, and errcode is left as it was.
            this.errcode = String.format(errcode, args);
        }
        return this;
    }

    /**
     * Only keyValue is set; id, operate, status and the other references stay null, and needRepush
     * stays false.
     */
    public static HrmIntegrationSyncDataDesc build(String keyValue) {
        HrmIntegrationSyncDataDesc dataDesc = new HrmIntegrationSyncDataDesc();
        dataDesc.setKeyValue(keyValue);
        return dataDesc;
    }

    public boolean isNeedRepush() {
        return needRepush;
    }

    public HrmIntegrationSyncDataDesc setNeedRepush(boolean needRepush) {
        this.needRepush = needRepush;
        return this;
    }

    public Map<String, Object> getExtKeyMap() {
        return extKeyMap;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be placed inside a chain.
     */
    public void setExtKeyMap(Map<String, Object> extKeyMap) {
        this.extKeyMap = extKeyMap;
    }

    public String getFielname() {
        return fielname;
    }

    public HrmIntegrationSyncDataDesc setFielname(String fielname) {
        this.fielname = fielname;
        return this;
    }

    public String getLogUUid() {
        return logUUid;
    }

    public HrmIntegrationSyncDataDesc setLogUUid(String logUUid) {
        this.logUUid = logUUid;
        return this;
    }

    public String getE9SuccessMsg() {
        return e9SuccessMsg;
    }

    public HrmIntegrationSyncDataDesc setE9SuccessMsg(String e9SuccessMsg) {
        this.e9SuccessMsg = e9SuccessMsg;
        return this;
    }
}
