/*
 * Boots the Spring context and checks that the four autowired scheduler REST client beans answer
 * calls. It then checks how ESchedulerParam builds its log message from a data id and time-zone
 * ids. The first test calls add-and-start, stop, the log query, the callback query and the tenant
 * time-zone sync in turn. Only non-null results, zero totals and a null data list are asserted, so
 * it pins down what the beans return for empty input rather than any scheduler state.
 */
package com.zalmevel.common.escheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.common.escheduler.user.entity.ESchedulerParam;
import com.zalmevel.common.escheduler.user.entity.JobCallbackEntity;
import com.zalmevel.common.escheduler.user.entity.JobInfoEntity;
import com.zalmevel.common.escheduler.user.entity.JobLogEntity;
import com.zalmevel.common.escheduler.user.entity2.JobLogPageEntity;
import com.zalmevel.common.escheduler.user.entity2.PageResultEntity;
import com.zalmevel.common.escheduler.user.rest2.JobCallbackRest;
import com.zalmevel.common.escheduler.user.rest2.JobInfoRest;
import com.zalmevel.common.escheduler.user.rest2.JobLogRest;
import com.zalmevel.common.escheduler.user.rest2.SchedulerTimeZoneRest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class SchedulerClientTest {

    @Autowired
    private JobInfoRest jobInfoRest;
    @Autowired
    private JobLogRest jobLogRest;
    @Autowired
    private JobCallbackRest jobCallbackRest;
    @Autowired
    private SchedulerTimeZoneRest schedulerTimeZoneRest;

    @Test
    void schedulerClientCallsAnswerFromTheProgramsBeans() {
        assertNotNull(jobInfoRest.addAndStart(new JobInfoEntity()));
        assertNotNull(jobInfoRest.stop(Arrays.asList(1L, 2L)));
        JobLogPageEntity logs = jobLogRest.query(new JobLogEntity());
        // An empty JobLogEntity query is expected to give a page with zero records and a null data
        // list, not an empty one.
        assertEquals(0, logs.getRecordsTotal());
        assertNull(logs.getData());
        PageResultEntity callbacks = jobCallbackRest.query(new JobCallbackEntity());
        assertEquals(0, callbacks.getRecordsTotal());
        // Nothing is returned for checking; the test only needs the sync for tenant key t1 with
        // one time-zone id to finish without throwing.
        schedulerTimeZoneRest.syncByTenantKey("t1", Collections.singletonList(8));
    }

    @Test
    void logMessageKeysTheTimeZonesByAPositiveDataId() {
        List<Integer> timeIds = Arrays.asList(1, 2);
        // With data id 7 and time ids [1, 2], getLogMsg is expected to be the one-entry map 7L ->
        // [1, 2], with the int id widened to a Long key.
        Map<Long, List<Integer>> msg = new ESchedulerParam(7, timeIds).getLogMsg();
        assertEquals(Collections.singletonMap(7L, timeIds), msg);
        // A data id of 0 gives an empty map, so only a positive id produces an entry.
        assertEquals(0, new ESchedulerParam(0, timeIds).getLogMsg().size());
    }
}
