/*
 * Declares a single query that takes a JobLogEntity and returns a JobLogPageEntity page of job
 * logs.
 */
package com.zalmevel.common.escheduler.user.rest2;

import com.zalmevel.common.escheduler.user.entity.JobLogEntity;
import com.zalmevel.common.escheduler.user.entity2.JobLogPageEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api("调度中心对于job log管理的接口")
public interface JobLogRest {

    @ApiOperation("查询")
    JobLogPageEntity query(JobLogEntity jobLog);
}
