/*
 * Records and pages through logs of physical form tables by delegating to FormTableLogDao. A write
 * inserts one log entry inside a transaction. The two read methods turn a 1-based page number and
 * page size into a start and end row, then pass the log as the filter to either a plain listing
 * query or an advanced search query.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.zalmevel.common.form.physical.dao.FormTableLogDao;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.physical.service.FormTableLogService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormTableLogServiceImpl implements FormTableLogService {
    private static final Logger logger = LoggerFactory.getLogger(FormTableLogServiceImpl.class);

    @Autowired
    private FormTableLogDao formTableLogDao;

    @Override
    @Transactional
    public void createPhysicalTableLog(FormTableLog log, SimpleEmployee user) {
        // Runs inside the method's transaction, so a failing insert rolls back with the rest of
        // the caller's transactional work.
        formTableLogDao.insert(log);
    }


    @Override
    public List<FormTableLog> selectPhysicalTableLogListByPage(FormTableLog log, SimpleEmployee user, int pageNum, int pageSize) {
        // Converts the 1-based page into a zero-based start offset, e.g. page 3 with size 10 gives
        // 20; page 0 or below yields a negative offset.
        pageNum = (pageNum-1)*pageSize;
        // Reuses pageSize to hold the exclusive end row, so the DAO gets a range and not a count:
        // with the example above it becomes 30, covering rows 20 to 29.
        pageSize = pageNum+pageSize;
        return formTableLogDao.getLogListByFormId(log, pageNum, pageSize);
    }

    @Override
    public List<FormTableLog> advanceSearchPhysicalTableLogByPage(FormTableLog log, SimpleEmployee user, int pageNum,int pageSize) {
        // Same start/end conversion as the plain listing, but feeds the search query.
        pageNum = (pageNum-1)*pageSize;
        pageSize = pageNum+pageSize;
        return formTableLogDao.searchLogListByFormId(log,pageNum,pageSize);
    }
}
