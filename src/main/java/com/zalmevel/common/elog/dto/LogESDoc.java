/*
 * Holds one operation-log record as a serializable bean of nullable fields, and builds such a
 * record from a LoggerContext. context2Doc is the usual way in: it creates an empty instance,
 * copies the context's values field by field through the setters, lowercases a few of them, and
 * stamps creation and update times with the current clock. The all-args constructor is the other
 * way in and sets every field except tableName, which only setTableName or context2Doc fills. The
 * getters and setters read and write the fields directly with no checks, so any value, including
 * null, is accepted.
 */
package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Serializable so a record can go through Java serialization; the Joda DateTime fields are
 * serializable too.
 */
public class LogESDoc implements Serializable {

    /**
     * Numeric id copied from the context as is, so a null id in the context stays null here.
     */
    private Long id;

    private String uuid;//请求唯一标识

    private DateTime logDate;//日志时间
    /**
     * 设备类型
     */
    private String device;

    /**
     * 操作人
     */
    private String logOperator;

    /**
     * 操作人名称
     */
    private String operatorname;
    /**
     * context2Doc stores this lowercased, so a context key of "TenantA" is saved as "tenanta";
     * exact-match comparisons against records built that way need the lowercased form.
     */
    private String tenantKey;

    /**
     * 目标id
     */
    private String targetid;

    /**
     * 目标名称
     */
    private String targetname;

    /**
     * 模块名称
     */
    private String modulename;

    /**
     * 功能模块名称
     */
    private String functionname;

    /**
     * 接口名称
     */
    private String interfacename;

    /**
     * 请求路径
     */
    private String requesturl;

    /**
     * 请求地址
     */
    private String requesturi;

    /**
     * 操作类型
     */
    private String operatetype;
    /**
     * 操作类型名称
     */
    private String operatetypename;

    /**
     * 操作描述
     */
    private String operatedesc;

    /**
     * 请求参数
     */
    private String params;

    /**
     * 主操作id
     */
    private String belongmainid;

    /**
     * 操作者IP
     */
    private String clientip;

    /**
     * 集团id
     */
    private String groupid;

    /**
     * 集团名称
     */
    private String groupnamelabel;

    /**
     * 重做的服务
     */
    private String redoservice;

    /**
     * 重做的参数
     */
    private String redocontext;

    /**
     * 回滚操作的服务
     */
    private String cancelservice;

    /**
     * 回滚操作的参数
     */
    private String cancelcontext;

    /**
     * 创建数据时间
     */
    private DateTime createTime;

    /**
     * 更新时间
     */
    private DateTime updatetime;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 删除类型
     */
    private Integer deleteType;
    /**
     * 主操作总耗时
     */
    private Long totalruntime;

    /**
     * 所有子操作以及本主操作总耗时
     */
    private Long mainruntime;

    /**
     * 操作结果
     */
    private String logResult;

    /**
     * 操作终端来源
     */
    private String fromterminal;

    /**
     * 操作结果详情
     */
    private String resultdesc;
    /**
     * 操作前信息
     */
    private String old_content;

    /**
     * 关联对象类型
     */
    private String linkType;

    /**
     * 新ID
     */
    private String linkId;

    /**
     * 原ID
     */
    private String oldLinkId;

    /*
    * 自定义信息
    * */
    private String customInfo;

    /**
     * 表名
     */
    private String tableName;




    /**
     * Leaves every field null; context2Doc starts from this and fills fields one setter at a time.
     */
    public LogESDoc() {
    }

    /**
     * Assigns each of the forty arguments to the field of the same name, in declaration order, and
     * stores them exactly as given: nothing is lowercased and no times are stamped. tableName is
     * not a parameter and stays null until setTableName is called. Most parameters are Strings, so
     * swapping two neighbouring arguments still compiles; callers must match the order exactly.
     */
    public LogESDoc(Long id, String uuid, DateTime logDate, String device, String logOperator, String operatorname, String tenantKey, String targetid, String targetname, String modulename, String functionname, String interfacename, String requesturl, String requesturi, String operatetype, String operatetypename, String operatedesc, String params, String belongmainid, String clientip, String groupid, String groupnamelabel, String redoservice, String redocontext, String cancelservice, String cancelcontext, DateTime createTime, DateTime updatetime, String creator, Integer deleteType, Long totalruntime, Long mainruntime, String logResult, String fromterminal, String resultdesc, String old_content, String linkType, String linkId, String oldLinkId, String customInfo) {
        this.id = id;
        this.uuid = uuid;
        this.logDate = logDate;
        this.device = device;
        this.logOperator = logOperator;
        this.operatorname = operatorname;
        this.tenantKey = tenantKey;
        this.targetid = targetid;
        this.targetname = targetname;
        this.modulename = modulename;
        this.functionname = functionname;
        this.interfacename = interfacename;
        this.requesturl = requesturl;
        this.requesturi = requesturi;
        this.operatetype = operatetype;
        this.operatetypename = operatetypename;
        this.operatedesc = operatedesc;
        this.params = params;
        this.belongmainid = belongmainid;
        this.clientip = clientip;
        this.groupid = groupid;
        this.groupnamelabel = groupnamelabel;
        this.redoservice = redoservice;
        this.redocontext = redocontext;
        this.cancelservice = cancelservice;
        this.cancelcontext = cancelcontext;
        this.createTime = createTime;
        this.updatetime = updatetime;
        this.creator = creator;
        this.deleteType = deleteType;
        this.totalruntime = totalruntime;
        this.mainruntime = mainruntime;
        this.logResult = logResult;
        this.fromterminal = fromterminal;
        this.resultdesc = resultdesc;
        this.old_content = old_content;
        this.linkType = linkType;
        this.linkId = linkId;
        this.oldLinkId = oldLinkId;
        this.customInfo = customInfo;
    }

    /**
     * Converts a logger context into a new record. The context must not be null, and its tenant
     * key and from-terminal must be non-null, since both are lowercased and a null there throws
     * NullPointerException, so no record is returned. The type parameter T is only passed through
     * to LoggerContext; no field depends on it. creator and deleteType are not set here and stay
     * null.
     */
    public static <T> LogESDoc context2Doc(LoggerContext<T> context,String customInfo, String tableName) {

    	LogESDoc logTestDoc = new LogESDoc();
        logTestDoc.setId(context.getId());
    	logTestDoc.setUuid(context.getUuid());
        // Wraps the context's date in a Joda DateTime, so logDate carries the context's time
        // rather than the conversion time held by createTime.
        logTestDoc.setLogDate(new DateTime(context.getDate()));
        // toLowerCase uses the default locale, so "ACME" becomes "acme"; a null tenant key fails
        // here before any later field is set.
        logTestDoc.setTenantKey(context.getTenant_key().toLowerCase());
        logTestDoc.setModulename(context.getModuleName());
        logTestDoc.setFunctionname(context.getFunctionName());
        logTestDoc.setOperatetypename(context.getOperateTypeName());
        // A null operator is stored as a null field, not as the text "null". The same holds for
        // linkId and oldLinkId below.
        logTestDoc.setLogOperator(Objects.toString(context.getLogOperator(), null));
        logTestDoc.setOperatorname(context.getOperatorName());
        logTestDoc.setTargetid(context.getTargetId());
        logTestDoc.setTargetname(context.getTargetName());

        logTestDoc.setInterfacename(context.getInterfaceName());
        logTestDoc.setOperatetype(context.getOperateType());
        logTestDoc.setOperatedesc(context.getOperatedesc());
        // The context's string form is taken here and for the redo and cancel contexts, because
        // these fields are Strings and hold text, not the original objects.
        logTestDoc.setParams(context.getParamsStr());
        logTestDoc.setClientip(context.getClientIp());
        logTestDoc.setGroupnamelabel(context.getGroupNameLabel());

        logTestDoc.setRedoservice(context.getRedoService());
        logTestDoc.setRedocontext(context.getRedoContextStr());
        logTestDoc.setCancelservice(context.getCancelService());
        logTestDoc.setCancelcontext(context.getCancelContextStr());
        logTestDoc.setDevice(context.getDevice());
        logTestDoc.setGroupid(context.getGroupId());
        logTestDoc.setBelongmainid(context.getBelongMainId());
        logTestDoc.setRequesturl(context.getRequestUrl());
        logTestDoc.setRequesturi(context.getRequestUri());
        logTestDoc.setTotalruntime(context.getTotalRunTime());
        logTestDoc.setMainruntime(context.getMainRunTime());
        logTestDoc.setLogResult(context.getResult());
        // Lowercased like the tenant key, so "PC" is stored as "pc"; a null from-terminal throws
        // here after earlier fields are already set, and the partly filled instance is discarded.
        logTestDoc.setFromterminal(context.getFromTerminal().toLowerCase());
        logTestDoc.setResultdesc(context.getResultDesc());
        logTestDoc.setOld_content(context.getOld_content());
        logTestDoc.setLinkType(context.getLink_type());
        // A missing link id is stored as null, not as the text "null".
        logTestDoc.setLinkId(Objects.toString(context.getLink_id(), null));
        logTestDoc.setOldLinkId(Objects.toString(context.getOld_link_id(), null));
        logTestDoc.setCustomInfo(customInfo);

        // Both timestamps come from the current clock at conversion, not from the context, and are
        // read by two separate calls; createTime is read second, so it can be a millisecond or so
        // after updatetime.
        logTestDoc.setUpdatetime(new DateTime());
        logTestDoc.setCreateTime(new DateTime());
        // tableName is the caller's argument, not a context value; besides setTableName, this is
        // the only place the field is set.
        logTestDoc.setTableName(tableName);

        return logTestDoc;
    }

	/**
	 * Returns null for records made by either constructor until setTableName or context2Doc sets
	 * it.
	 */
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public DateTime getLogDate() {
        return logDate;
    }

    public void setLogDate(DateTime logDate) {
        this.logDate = logDate;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLogOperator() {
        return logOperator;
    }

    /**
     * context2Doc passes the context's operator through Objects.toString, so a non-string operator
     * is stored as its toString text.
     */
    public void setLogOperator(String logOperator) {
        this.logOperator = logOperator;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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

    public String getRequesturl() {
        return requesturl;
    }

    public void setRequesturl(String requesturl) {
        this.requesturl = requesturl;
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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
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

    /**
     * For records built by context2Doc this is the conversion time, not the context's date held in
     * logDate.
     */
    public DateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.createTime = createTime;
    }

    public DateTime getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(DateTime updatetime) {
        this.updatetime = updatetime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * context2Doc leaves this null; only the all-args constructor or this setter gives it a value.
     */
    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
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

    public String getLogResult() {
        return logResult;
    }

    public void setLogResult(String logResult) {
        this.logResult = logResult;
    }

    /**
     * Holds the lowercased terminal when built by context2Doc; values passed here or through the
     * constructor keep their case.
     */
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

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getOldLinkId() {
        return oldLinkId;
    }

    public void setOldLinkId(String oldLinkId) {
        this.oldLinkId = oldLinkId;
    }

    /**
     * Comes from context2Doc's customInfo argument, not from the context itself.
     */
    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
