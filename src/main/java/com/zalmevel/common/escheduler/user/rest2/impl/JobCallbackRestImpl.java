/*
 * Spring service implementing JobCallbackRest, where each method ignores its argument and returns
 * a newly constructed, unpopulated result object.
 */
package com.zalmevel.common.escheduler.user.rest2.impl;

import com.zalmevel.common.escheduler.user.entity.JobCallbackEntity;
import com.zalmevel.common.escheduler.user.entity.ResultEntity;
import com.zalmevel.common.escheduler.user.entity2.PageResultEntity;
import com.zalmevel.common.escheduler.user.rest2.JobCallbackRest;
import org.springframework.stereotype.Service;

@Service
public class JobCallbackRestImpl implements JobCallbackRest {

    @Override
    public ResultEntity add(JobCallbackEntity jobCallBack) {
        return new ResultEntity();
    }

    @Override
    public ResultEntity update(JobCallbackEntity jobCallBack) {
        return new ResultEntity();
    }

    /**
     * The returned page has recordsTotal 0 and a null data list, so callers that iterate data must
     * check for null first.
     */
    @Override
    public PageResultEntity query(JobCallbackEntity jobCallBack) {
        return new PageResultEntity();
    }
}
