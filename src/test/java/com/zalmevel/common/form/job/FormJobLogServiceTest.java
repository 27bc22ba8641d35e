/*
 * Saves a FormJobLog twice through FormJobLogService. The first save inserts it and assigns an id,
 * and the second updates it. The log is then read back by id, by an example entity and by job
 * name, and the job-name lookup is checked to stay within one tenant.
 */
package com.zalmevel.common.form.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormJobLogServiceTest {

    @Autowired
    FormJobLogService service;

    /**
     * Builds a new employee for each call. Only the tenant key changes.
     */
    static SimpleEmployee employee(String tenantKey) {
        SimpleEmployee employee = new SimpleEmployee(7L);
        employee.setTenantKey(tenantKey);
        return employee;
    }

    @Test
    void recordsAJobRunAndFindsItAgain() {
        // The nanoTime suffix keeps the job name unique across runs, so listByJobName counts only
        // this test's row.
        String job = "designerFirstEntry-" + System.nanoTime();
        FormJobLog log = new FormJobLog();
        log.setJobName(job);
        log.setFtName("EXCEL");
        log.setDeleteType(0);
        service.saveFormJobLog(log, employee("t030"));
        assertNotNull(log.getId());

        // The second save has an id, so it updates the row. The later count of exactly one proves
        // no second row was inserted.
        log.setJobParam1("done");
        service.saveFormJobLog(log, employee("t030"));
        assertEquals("done", service.getById(log.getId(), employee("t030")).getJobParam1());

        FormJobLog ask = new FormJobLog();
        ask.setJobName(job);
        ask.setFtName("EXCEL");
        assertEquals(log.getId(), service.getJobLogByEntity(ask, employee("t030")).getId());
        // The example match uses ftName as well as jobName, so "FLOW" finds nothing.
        ask.setFtName("FLOW");
        assertNull(service.getJobLogByEntity(ask, employee("t030")));
        assertEquals(1, service.listByJobName(job, employee("t030")).size());
        // The same job name under another tenant finds no rows.
        assertEquals(0, service.listByJobName(job, employee("other")).size());
    }
}
