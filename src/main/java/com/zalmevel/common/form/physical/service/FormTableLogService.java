/*
 * Declares writing one physical-table log entry and reading entries back a page at a time, listed
 * or by advanced search; every call takes the acting employee.
 */
package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormTableLogService {

	void createPhysicalTableLog(FormTableLog log, SimpleEmployee loginUser);

	List<FormTableLog> selectPhysicalTableLogListByPage(FormTableLog formLog, SimpleEmployee loginUser,int pageNo, int pageSize);

	List<FormTableLog> advanceSearchPhysicalTableLogByPage(FormTableLog formLog, SimpleEmployee loginUser,int pageNo, int pageSize);
}
