/*
 * Mutable carrier for one permission-transfer request: operation code, type, source and target
 * ids, module and submodule, transfer id, operator id, client IP, permission type and a message
 * flag. The service's transfer and refreshTransfer methods accept it as their whole input. Every
 * setter stores its argument as given, with no checks.
 */
package com.zalmevel.common.mybatis.permission.transfer.entity;

import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * Extending BaseEntity means any fields that class declares travel with the request too.
 */
public class PermissionTransferRequest extends BaseEntity {
    /**
     * As an int, opt reads 0 until it is set.
     */
    private int opt;
    private String type;
    /**
     * Both target ids are primitive longs that default to 0. An unset id therefore cannot be told
     * apart from an explicit id of 0.
     */
    private long targetIdFrom;
    private long targetIdTo;
    private String module;
    private String subModule;
    private String transferId;
    /**
     * Also a primitive that defaults to 0 when the caller never sets it.
     */
    private long optId;
    private String clientIp;
    private String permissionType;
    /**
     * Starts as FALSE rather than null. setMessageFlage(null) still stores null, after which
     * getMessageFlage returns null and unboxing it throws.
     */
    private Boolean messageFlage = Boolean.FALSE;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTargetIdFrom() {
        return targetIdFrom;
    }

    public void setTargetIdFrom(long targetIdFrom) {
        this.targetIdFrom = targetIdFrom;
    }

    public long getTargetIdTo() {
        return targetIdTo;
    }

    public void setTargetIdTo(long targetIdTo) {
        this.targetIdTo = targetIdTo;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSubModule() {
        return subModule;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public long getOptId() {
        return optId;
    }

    public void setOptId(long optId) {
        this.optId = optId;
    }

    public Boolean getMessageFlage() {
        return messageFlage;
    }

    public void setMessageFlage(Boolean messageFlage) {
        this.messageFlage = messageFlage;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
    }
}
