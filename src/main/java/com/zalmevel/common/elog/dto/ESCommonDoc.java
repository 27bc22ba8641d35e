/*
 * Flat, serializable record of one log entry, with field names in lowercase and snake case.
 * getEsCommon fills it in one pass by copying a LoggerContext field by field. Along the way it
 * turns ids into text, lowercases the tenant key, wraps the log date in a Joda DateTime and stamps
 * the creation and update times from the clock. Everything else is plain getters and setters, so
 * the object keeps no logic between calls and can be refilled.
 */
package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Mutable bean in which every field is private with a public getter and setter. No field is set at
 * construction, so each starts null until getEsCommon or a setter runs.
 */
public class ESCommonDoc implements Serializable {

    /**
     * Kept as text; getEsCommon fills it with String.valueOf of the context id.
     */
    private String id;
    /**
     * Copied unchanged from the context, unlike id, which is converted.
     */
    private String uuid;

    /**
     * A Joda DateTime rather than a java.util.Date; getEsCommon builds it from the context date.
     */
    private DateTime log_date;
    private String device;
    private String log_operator;
    private String operatorname;
    /**
     * Holds a lowercase value whenever getEsCommon fills it.
     */
    private String tenant_key;
    private String targetid;
    private String targetname;
    private String modulename;
    private String functionname;
    private String interfacename;
    private String requesturi;
    private String operatetype;
    private String operatetypename;
    private String operatedesc;
    private String belongmainid;
    private String clientip;

    /**
     * Group id and label are plain copies from the context, with no lookup.
     */
    private String groupid;
    private String groupnamelabel;

    /**
     * This field and the three after it hold text taken from the context's redo and cancel
     * getters, with the contexts coming through the string-returning Str variants.
     */
    private String redoservice;
    private String redocontext;
    private String cancelservice;
    private String cancelcontext;

    /**
     * Not copied from the context: getEsCommon takes both this and update_time from the clock at
     * fill time.
     */
    private DateTime create_time;
    private DateTime update_time;

    private String creator;
    /**
     * Boxed, so it can stay null rather than defaulting to 0.
     */
    private Integer delete_type;
    private Long totalruntime;      //记录开始到结束的总耗时
    private Long mainruntime;      //记录开始到结束的主逻辑总耗时
    /**
     * Filled from the context's getResult.
     */
    private String log_result;
    private String fromterminal;
    private String resultdesc;
    private String old_content;
    /**
     * Link ids are stored as text made by Objects.toString, which turns a number such as 42 into
     * "42".
     */
    private String link_id;
    private String old_link_id;
    private String link_type;

    private String requesturl;     //requesturl
    private String params;         //参数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public DateTime getLog_date() {
        return log_date;
    }

    public void setLog_date(DateTime log_date) {
        this.log_date = log_date;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLog_operator() {
        return log_operator;
    }

    public void setLog_operator(String log_operator) {
        this.log_operator = log_operator;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenant_key(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getTargetname() {
        return targetname;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public String getFunctionname() {
        return functionname;
    }

    public void setFunctionname(String functionname) {
        this.functionname = functionname;
    }

    public String getInterfacename() {
        return interfacename;
    }

    public void setInterfacename(String interfacename) {
        this.interfacename = interfacename;
    }

    public String getRequesturi() {
        return requesturi;
    }

    public void setRequesturi(String requesturi) {
        this.requesturi = requesturi;
    }

    public String getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(String operatetype) {
        this.operatetype = operatetype;
    }

    public String getOperatetypename() {
        return operatetypename;
    }

    public void setOperatetypename(String operatetypename) {
        this.operatetypename = operatetypename;
    }

    public String getOperatedesc() {
        return operatedesc;
    }

    public void setOperatedesc(String operatedesc) {
        this.operatedesc = operatedesc;
    }

    public String getBelongmainid() {
        return belongmainid;
    }

    public void setBelongmainid(String belongmainid) {
        this.belongmainid = belongmainid;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupnamelabel() {
        return groupnamelabel;
    }

    public void setGroupnamelabel(String groupnamelabel) {
        this.groupnamelabel = groupnamelabel;
    }

    public String getRedoservice() {
        return redoservice;
    }

    public void setRedoservice(String redoservice) {
        this.redoservice = redoservice;
    }

    public String getRedocontext() {
        return redocontext;
    }

    public void setRedocontext(String redocontext) {
        this.redocontext = redocontext;
    }

    public String getCancelservice() {
        return cancelservice;
    }

    public void setCancelservice(String cancelservice) {
        this.cancelservice = cancelservice;
    }

    public String getCancelcontext() {
        return cancelcontext;
    }

    public void setCancelcontext(String cancelcontext) {
        this.cancelcontext = cancelcontext;
    }

    public DateTime getCreate_time() {
        return create_time;
    }

    public void setCreate_time(DateTime create_time) {
        this.create_time = create_time;
    }

    public DateTime getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(DateTime update_time) {
        this.update_time = update_time;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Integer getDelete_type() {
        return delete_type;
    }

    public void setDelete_type(Integer delete_type) {
        this.delete_type = delete_type;
    }

    public Long getTotalruntime() {
        return totalruntime;
    }

    public void setTotalruntime(Long totalruntime) {
        this.totalruntime = totalruntime;
    }

    public Long getMainruntime() {
        return mainruntime;
    }

    public void setMainruntime(Long mainruntime) {
        this.mainruntime = mainruntime;
    }

    public String getLog_result() {
        return log_result;
    }

    public void setLog_result(String log_result) {
        this.log_result = log_result;
    }

    public String getFromterminal() {
        return fromterminal;
    }

    public void setFromterminal(String fromterminal) {
        this.fromterminal = fromterminal;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public String getOld_content() {
        return old_content;
    }

    public void setOld_content(String old_content) {
        this.old_content = old_content;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getOld_link_id() {
        return old_link_id;
    }

    public void setOld_link_id(String old_link_id) {
        this.old_link_id = old_link_id;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getRequesturl() {
        return requesturl;
    }

    public void setRequesturl(String requesturl) {
        this.requesturl = requesturl;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Despite its name this returns nothing: it overwrites every field of this object from the
     * given context. Calling it twice on one instance keeps only the second context's values, plus
     * fresh timestamps.
     */
    public void getEsCommon(LoggerContext context) {
        // When getId returns a null object, String.valueOf stores the four-letter text "null"
        // rather than a null field. Creator, link_id and old_link_id stay null instead.
        setId(String.valueOf(context.getId()));
        setUuid(context.getUuid());
        // If the date arrives as a null object, Joda's DateTime(Object) constructor treats it as
        // the current instant, so log_date becomes the fill time.
        setLog_date(new DateTime(context.getDate()));
        setDevice(context.getDevice());
        setLog_operator(context.getOperator());
        setOperatorname(context.getOperatorName());
        // Precondition: the tenant key must be set, since toLowerCase on null throws
        // NullPointerException. A key such as "TenantA" is stored as "tenanta", so keys that
        // differ only in case end up equal.
        setTenant_key(context.getTenant_key().toLowerCase());
        setTargetid(context.getTargetId());
        setTargetname(context.getTargetName());
        setModulename(context.getModuleName());
        setFunctionname(context.getFunctionName());
        setInterfacename(context.getInterfaceName());
        setRequesturi(context.getRequestUri());
        setOperatetype(context.getOperateType());
        setOperatetypename(context.getOperateTypeName());
        setOperatedesc(context.getOperatedesc());
        setBelongmainid(context.getBelongMainId());
        setClientip(context.getClientIp());
        setGroupid(context.getGroupId());
        setGroupnamelabel(context.getGroupNameLabel());
        setRedoservice(context.getRedoService());
        // The Str getter supplies text for the String field, and the cancel context below follows
        // the same pattern.
        setRedocontext(context.getRedoContextStr());
        setCancelservice(context.getCancelService());
        setCancelcontext(context.getCancelContextStr());

        // Taken from the clock, not the context, and built separately from update_time, so the two
        // can differ by a few milliseconds.
        setCreate_time(new DateTime());

        setUpdate_time(new DateTime());

        // Objects.toString with a null default turns a creator of 1001 into "1001" and passes a
        // missing one through as null.
        setCreator(Objects.toString(context.getCreator(), null));
        setDelete_type(context.getDelete_type());
        // Both run times are copied as Long values without conversion, in whatever unit the
        // context recorded them.
        setTotalruntime(context.getTotalRunTime());
        setMainruntime(context.getMainRunTime());
        setLog_result(context.getResult());
        setFromterminal(context.getFromTerminal());
        setResultdesc(context.getResultDesc());
        setOld_content(context.getOld_content());
        setLink_id(Objects.toString(context.getLink_id(), null));
        setOld_link_id(Objects.toString(context.getOld_link_id(), null));
        setLink_type(context.getLink_type());
        setRequesturl(context.getRequestUrl());
        // Takes the context's string form of its parameters, matching the String type of params.
        setParams(context.getParamsStr());
    }
}
