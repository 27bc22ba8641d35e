/*
 * Holds four shared string constants, so elog code can refer to these names instead of repeating
 * literals.
 */
package com.zalmevel.common.elog.consts;

public class ElogConsts {
    public static final String ELOG_CENTER_LOGSDETAIL_ES = "elog_center_logsdetail_es";
    public static final String ELOG_CENTER_LOGS_ES = "elog_center_logs_es";
    public static final String ELOG = "elog";
    public static final String SEND_MESSAGE_KEY = "sendBigDataMessage";
}
