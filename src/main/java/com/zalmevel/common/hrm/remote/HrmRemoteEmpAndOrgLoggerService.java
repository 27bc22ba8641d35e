package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.domain.emporglog.HrmEmpOrgLogBean;
import com.zalmevel.common.hrm.domain.emporglog.HrmSimpleUserLog;

import java.util.List;

/**
 * 为其他同事做一些专门的处理
 */
public interface HrmRemoteEmpAndOrgLoggerService {


	/** 写index日志的 记得传操作人ID! **/
	void writeUserLog(HrmSimpleUserLog log) ;


	/** 写index日志的 记得传操作人ID! **/
	void batchWriteUserLog(List<HrmSimpleUserLog> logs) ;


	/** 写index日志的 记得传操作人ID! **/
	void writeLog(HrmEmpOrgLogBean log) ;

	/** 写index日志的 记得传操作人ID! **/
	void writeBatchLog(List<HrmEmpOrgLogBean> logs) ;
}
