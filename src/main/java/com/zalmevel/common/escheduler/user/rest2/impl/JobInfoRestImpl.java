/*
 * Spring service implementing JobInfoRest. Every operation, including the list-based stop and
 * remove, returns a new ResultEntity without reading its argument or touching any state.
 */
package com.zalmevel.common.escheduler.user.rest2.impl;

import com.zalmevel.common.escheduler.user.entity.JobInfoEntity;
import com.zalmevel.common.escheduler.user.entity.ResultEntity;
import com.zalmevel.common.escheduler.user.rest2.JobInfoRest;

import java.util.List;
import org.springframework.stereotype.Service;

@Service
public class JobInfoRestImpl implements JobInfoRest {

    @Override
    public ResultEntity add(JobInfoEntity jobInfo) {
        return new ResultEntity();
    }

    @Override
    public ResultEntity addAndStart(JobInfoEntity jobInfo) {
        // addAndStart does not call add or start; each method builds its own ResultEntity on its
        // own.
        return new ResultEntity();
    }

    @Override
    public ResultEntity update(JobInfoEntity jobInfo) {
        return new ResultEntity();
    }

    @Override
    public ResultEntity remove(long id) {
        return new ResultEntity();
    }

    @Override
    public ResultEntity start(long id) {
        return new ResultEntity();
    }

    @Override
    public ResultEntity stop(long id) {
        return new ResultEntity();
    }

    /**
     * A null or empty list is not checked and still yields a new ResultEntity.
     */
    @Override
    public ResultEntity stop(List<Long> ids) {
        return new ResultEntity();
    }

    @Override
    public ResultEntity remove(List<Long> ids) {
        return new ResultEntity();
    }
}
