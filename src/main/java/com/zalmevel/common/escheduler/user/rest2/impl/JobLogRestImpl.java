/*
 * Spring service implementing JobLogRest, whose query returns a new JobLogPageEntity with
 * recordsTotal 0 and null data, whatever JobLogEntity is passed.
 */
package com.zalmevel.common.escheduler.user.rest2.impl;

import com.zalmevel.common.escheduler.user.entity.JobLogEntity;
import com.zalmevel.common.escheduler.user.entity2.JobLogPageEntity;
import com.zalmevel.common.escheduler.user.rest2.JobLogRest;
import org.springframework.stereotype.Service;

@Service
public class JobLogRestImpl implements JobLogRest {

    @Override
    public JobLogPageEntity query(JobLogEntity jobLog) {
        return new JobLogPageEntity();
    }
}
