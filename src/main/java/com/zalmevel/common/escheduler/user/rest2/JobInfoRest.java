/*
 * Declares the job lifecycle operations: creating a job, creating and starting it in one call,
 * updating it, and starting, stopping or removing jobs by id.
 */
package com.zalmevel.common.escheduler.user.rest2;

import com.zalmevel.common.escheduler.user.entity.JobInfoEntity;
import com.zalmevel.common.escheduler.user.entity.ResultEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api("job管理的接口")
public interface JobInfoRest {

    @ApiOperation("新增")
    ResultEntity add(JobInfoEntity jobInfo);

    @ApiOperation("新增并开启")
    ResultEntity addAndStart(JobInfoEntity jobInfo);

    @ApiOperation("更新")
    ResultEntity update(JobInfoEntity jobInfo);

    @ApiOperation("移除")
    ResultEntity remove(long id);

    @ApiOperation("开启")
    ResultEntity start(long id);

    @ApiOperation("停止")
    ResultEntity stop(long id);

    /**
     * The stop and remove overloads take a List of ids, so several jobs can be handled in one
     * call.
     */
    @ApiOperation("停止")
    ResultEntity stop(List<Long> ids);

    @ApiOperation("停止")
    ResultEntity remove(List<Long> ids);

}
