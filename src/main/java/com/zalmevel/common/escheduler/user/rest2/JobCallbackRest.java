/*
 * Declares add, update and paged query operations for job callback entries, each taking a
 * JobCallbackEntity. add and update answer with a ResultEntity, and query answers with a
 * PageResultEntity.
 */
package com.zalmevel.common.escheduler.user.rest2;

import com.zalmevel.common.escheduler.user.entity.JobCallbackEntity;
import com.zalmevel.common.escheduler.user.entity.ResultEntity;
import com.zalmevel.common.escheduler.user.entity2.PageResultEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api("调度中心对于job callback 地址管理的接口")
public interface JobCallbackRest {

    @ApiOperation("新增")
    ResultEntity add(JobCallbackEntity jobCallBack);

    @ApiOperation("更新")
    ResultEntity update(JobCallbackEntity jobCallBack);

    @ApiOperation("更新")
    PageResultEntity query(JobCallbackEntity jobCallBack);
}
