/*
 * Contract for saving and reading job log records, each call carrying the acting employee;
 * FormJobLogServiceImpl meets it by delegating to FormJobLogDao.
 */
package com.zalmevel.common.form.job;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormJobLogService {

    void saveFormJobLog(FormJobLog formJobLog, SimpleEmployee simpleEmpolyee);

    FormJobLog getById(Long id, SimpleEmployee simpleEmpolyee);

    FormJobLog getJobLogByEntity(FormJobLog formJobLog, SimpleEmployee simpleEmpolyee);

    List<FormJobLog> listByJobName(String jobName, SimpleEmployee simpleEmpolyee);
}
