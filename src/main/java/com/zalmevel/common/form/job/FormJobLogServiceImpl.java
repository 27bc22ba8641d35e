/*
 * Job log service backed by FormJobLogDao: reads pass straight through with the employee, and only
 * saving adds logic, choosing insert or update by whether the record already has an id.
 */
package com.zalmevel.common.form.job;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formJobLogService")
public class FormJobLogServiceImpl implements FormJobLogService{

    protected static final Logger logger = LoggerFactory.getLogger(FormJobLogService.class);

    @Autowired
    private FormJobLogDao formJobLogDao;

    @Override
    public void saveFormJobLog(FormJobLog formJobLog, SimpleEmployee simpleEmpolyee) {
        // A non-null id marks a record saved before, so it is updated in place.
        if(formJobLog.getId()!= null){
            formJobLogDao.update(formJobLog, simpleEmpolyee);
        }else{
            // The generated id is written onto the caller's object before the insert, so a second
            // save of the same object takes the update branch.
            formJobLog.setId(IdGenerator.generate());
            formJobLogDao.insert(formJobLog, simpleEmpolyee);
        }
    }

    @Override
    public FormJobLog getById(Long id, SimpleEmployee simpleEmpolyee) {
        return formJobLogDao.getById(id, simpleEmpolyee);
    }

    @Override
    public FormJobLog getJobLogByEntity(FormJobLog formJobLog, SimpleEmployee simpleEmpolyee) {
        return formJobLogDao.getJobByEntity(formJobLog, simpleEmpolyee);
    }

    @Override
    public List<FormJobLog> listByJobName(String jobName, SimpleEmployee simpleEmpolyee) {
        return formJobLogDao.listByJobName(jobName, simpleEmpolyee);
    }
}
