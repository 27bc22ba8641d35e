package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One operation-log record: who did what to which target, from where, with its parameters,
 * results, run times and change details. It is sent as a message and stored as one row of the
 * table module_functionlogs (its details in module_functionlogs_detail).
 */
@Getter
@Setter
public class LoggerContext<T> implements Serializable {
    private static final long serialVersionUID = 15869325700230992L;

    /** Row id; zero or less until one is generated. */
    private long id;
    /** Whether the operation's parameters are left out of the record. */
    private boolean paramsIgnore;
    private String uuid;
    /** The log date. */
    private Date date;
    private String moduleName;
    private String functionName;
    private String interfaceName;
    private String operateType;
    private String operateTypeName;
    private String operatedesc;
    /** The operator's employee id as text, and as stored (log_operator). */
    private String operator;
    private Long logOperator;
    private String operatorName;
    /** The target's id as text, and as stored. */
    private String targetId;
    private Long logTargetid;
    private String targetName;
    private String tenant_key;
    /** The call's parameters, and their stored (compressed) text. */
    private Object params;
    private String paramsStr;
    private String clientIp;
    private String device;
    private String fromTerminal;
    private String requestUrl;
    private String requestUri;
    private String groupId;
    private String groupNameLabel;
    private String belongMainId;
    private String redoService;
    private RedoContext<T> redoContext;
    private String redoContextStr;
    private String cancelService;
    private CancelContext<T> cancelContext;
    private String cancelContextStr;
    private long totalRunTime;
    private long mainRunTime;
    private String result;
    private String resultDesc;
    private String old_content;
    private String link_type;
    private Long link_id;
    private Long old_link_id;
    private Date create_time;
    private Date update_time;
    private Long creator;
    private Integer delete_type;
    /** Extra columns of the module's table (column name to value), and those written as CLOBs. */
    private Object customInfo;
    private List<String> clobFieldList;
    /** Records before and after the change; their differences become the details. */
    private List<TableChangeBean> changeValues;
    private List<LoggerDetailContext> detailContexts;
    /** Parameters for the code that builds the record; dropped before it is sent. */
    private Object tempParams;
    /** Drop the record when it has no details. */
    private Boolean weakElogReocrd = false;
    /** Set by the logged method to write no record. */
    private Boolean logIgnore = false;
    /** Do not fill operator and operator name from the signed-in user. */
    private Boolean ignoreDafultValue = false;
    /** Also (or, with dateStrSuffix, only) write the record to the search index. */
    private Boolean esFunction;
    private String dateStrSuffix;
    /** Cache key under which a large record was parked; the message then carries only this key. */
    private String redisKey;
    /** The table an ElogInsertHandleService chose instead of module_functionlogs. */
    private String replaceTableName;
    private String publishkitAppId;

    /** A record before the change: adds a change holding only this old value. */
    public void setOldValues(Object oldValues) {
        TableChangeBean change = new TableChangeBean();
        change.setOldValue(oldValues);
        changeList().add(change);
    }

    /**
     * A record after the change: fills the earliest change that has no new value yet (so old and
     * new values pair up in the order given), or adds a change holding only this new value.
     */
    public void setNewValues(Object newValues) {
        for (TableChangeBean change : changeList()) {
            if (change.getNewValue() == null) {
                change.setNewValue(newValues);
                return;
            }
        }
        TableChangeBean change = new TableChangeBean();
        change.setNewValue(newValues);
        changeList().add(change);
    }

    /** Records before the change, one change each. */
    public void setOldValueList(List<Object> oldValueList) {
        oldValueList.forEach(this::setOldValues);
    }

    /** Records after the change, paired in order with those before it. */
    public void setNewValueList(List<Object> newValueList) {
        newValueList.forEach(this::setNewValues);
    }

    private List<TableChangeBean> changeList() {
        if (changeValues == null) {
            changeValues = new ArrayList<>();
        }
        return changeValues;
    }
}
