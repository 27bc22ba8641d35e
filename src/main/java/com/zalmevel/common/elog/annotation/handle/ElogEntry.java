/*
 * Holds the settings of one logged method as plain fields with getters and setters and no logic of
 * its own, so each value is only what a caller has set. Fields left unset stay null, or false for
 * the primitive and Boolean flags. The class is package-private, so only code in this package can
 * build or read an entry.
 */
package com.zalmevel.common.elog.annotation.handle;

/**
 * The settings of one logged method, read from its @Elog, @ElogView, @ElogAdd, @ElogUpdate or
 * @ElogDelete annotation.
 */
class ElogEntry {
    /**
     * Unlike the annotations' defaults ("" and "common"), module and function start as null here,
     * so code reading an entry that was never filled must allow for null.
     */
    private String module;
    private String function;
    private String operateType;
    private String operateTypeName;
    /**
     * A primitive that starts as false, while the annotations default isLocal to true, so an entry
     * built without calling setLocal reports false.
     */
    private boolean local;
    private String infoMethod;
    private String sql;
    private String before;
    private String after;
    private String groupId;
    private String groupName;
    private boolean sendExp;
    /**
     * Both flags are boxed and start as false; passing null to their setters makes the getters
     * return null, and unboxing that in a condition would throw a NullPointerException.
     */
    private Boolean weakElogReocrd = false;
    private Boolean onlyLocal = false;

    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getFunction() { return function; }
    public void setFunction(String function) { this.function = function; }
    public String getOperateType() { return operateType; }
    public void setOperateType(String operateType) { this.operateType = operateType; }
    public String getOperateTypeName() { return operateTypeName; }
    public void setOperateTypeName(String operateTypeName) { this.operateTypeName = operateTypeName; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public String getInfoMethod() { return infoMethod; }
    public void setInfoMethod(String infoMethod) { this.infoMethod = infoMethod; }
    public String getSql() { return sql; }
    public void setSql(String sql) { this.sql = sql; }
    public String getBefore() { return before; }
    public void setBefore(String before) { this.before = before; }
    public String getAfter() { return after; }
    public void setAfter(String after) { this.after = after; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public boolean isSendExp() { return sendExp; }
    public void setSendExp(boolean sendExp) { this.sendExp = sendExp; }
    public Boolean getWeakElogReocrd() { return weakElogReocrd; }
    public void setWeakElogReocrd(Boolean weakElogReocrd) { this.weakElogReocrd = weakElogReocrd; }
    public Boolean getOnlyLocal() { return onlyLocal; }
    public void setOnlyLocal(Boolean onlyLocal) { this.onlyLocal = onlyLocal; }
}
