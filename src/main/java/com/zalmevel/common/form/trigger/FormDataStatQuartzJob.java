/*
 * Quartz job that, on each firing, fetches FormDataTableService from the static SpringContext and
 * asks it to initialise form statistics data, passing null as the argument.
 */
package com.zalmevel.common.form.trigger;

import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.table.FormDataTableService;

import java.io.Serializable;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Component;

@Component
public class FormDataStatQuartzJob implements Serializable, Job {

    private static final long serialVersionUID = -4483579876866199887L;

    private FormDataTableService formDataTableService;

    private void init () {
        formDataTableService = SpringContext.getBean(FormDataTableService.class);
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // init must run first because nothing else assigns formDataTableService, so skipping it
        // would make the next call hit a null reference.
        init();
        // 初始化表单统计数据
        formDataTableService.initStatFormData(null);
    }


}
