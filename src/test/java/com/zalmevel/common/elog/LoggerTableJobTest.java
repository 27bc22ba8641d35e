/*
 * Writes records straight through LocalElogService and reads them back through the /api and /papi
 * table routes, called with MockMvc, and through IELogCommonService. Every record shares the
 * module elogt, the function routes and a target built from RUN, a random number fixed for the
 * JVM; operators are RUN times 10 plus a small digit, so filters by operator or target find only
 * the rows of this run. Records are queried right after write returns, with no polling. Tenant
 * comes from the X-Tenant-Key header where routes need one, and one test sets a per-tenant SQL
 * check in static config and clears it in a finally block.
 */
package com.zalmevel.common.elog;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.dto.ReadInfoEntity;
import com.zalmevel.common.elog.service.IELogCommonService;
import com.zalmevel.common.elog.service.impl.LocalElogService;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Jobs of part 006 on the started program: records of a module and function (written by part
 * 024's LocalElogService, as its listener does) are read back by the /api and /papi log routes
 * and by IELogCommonService. Each run uses a function of its own, so its table holds only its
 * records.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LoggerTableJobTest {

    static final String FUNCTION = "routes";
    /**
     * Static, so every test in one run shares the same target and operator prefix.
     */
    static final long RUN = ThreadLocalRandom.current().nextLong(1_000_000L, 9_000_000L);
    static final String TARGET = String.valueOf(RUN);
    static final String ROUTES = "/api/elogt/" + FUNCTION + "/logger/table/";

    @Autowired
    MockMvc mvc;
    @Autowired
    LocalElogService localElogService;
    @Autowired
    IELogCommonService commonService;
    @Autowired
    JdbcTemplate jdbc;

    /** Writes a record of the run's operator k on the run's target and returns its uuid. */
    String write(long k, String operateType, String field, String oldValue, String newValue) {
        // Random ten-digit id; the uuid "u" + id is what detail rows and the detail routes use as
        // mainid.
        LoggerContext<Object> context = new LoggerContext<>();
        context.setId(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L));
        context.setUuid("u" + context.getId());
        context.setModuleName("elogt");
        context.setFunctionName(FUNCTION);
        context.setOperateType(operateType);
        // Example: RUN 1234567 and k 2 give operator 12345672, so each k from 0 to 9 is a distinct
        // operator within the run.
        long operator = RUN * 10 + k;
        context.setOperator(String.valueOf(operator));
        context.setOperatorName("user" + k);
        context.setTargetId(TARGET);
        context.setTenant_key("t1");
        context.setDate(new Date());
        // A record gets one detail row only when a field name is given; otherwise it has no
        // details.
        if (field != null) {
            LoggerDetailContext<Object> detail = new LoggerDetailContext<>();
            detail.setFieldName(field);
            detail.setFieldDesc(field);
            detail.setOldValue(oldValue);
            detail.setNewValue(newValue);
            List<LoggerDetailContext> details = new ArrayList<>();
            details.add(detail);
            context.setDetailContexts(details);
        }
        localElogService.insertLocalElog(context);
        return context.getUuid();
    }

    @Test
    void writtenRecordsAreReadBackByTheLogRoutes() throws Exception {
        String counts = mvc.perform(get(ROUTES + "counts").header("X-Tenant-Key", "t1")).andReturn().getResponse().getContentAsString();
        // The count is taken first because the table keeps rows of earlier runs, so the check
        // after the two writes is relative.
        long before = com.alibaba.fastjson.JSON.parseObject(counts).getJSONObject("data").getLongValue("counts");
        String uuid = write(2, "update", "qty", "3", "5");
        write(3, "view", null, null, null);

        mvc.perform(get(ROUTES + "counts").header("X-Tenant-Key", "t1"))
                .andExpect(jsonPath("$.data.counts").value(before + 2));
        // searchMap is a JSON string inside the JSON body, hence the doubled escaping; it filters
        // on operator k 2, which only the first write used, so the total is 1.
        mvc.perform(post(ROUTES + "getLogs").header("X-Tenant-Key", "t1").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"module\":\"elogt\",\"function\":\"" + FUNCTION + "\",\"pageNum\":\"1\",\"pageSize\":\"10\","
                                + "\"searchMap\":\"{\\\"operator\\\":\\\"" + (RUN * 10 + 2) + "\\\"}\"}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.data[0].uuid").value(uuid));
        // An empty detailTransMethod is passed as given; the reply pairs the main row's fields
        // with its detail rows.
        mvc.perform(get(ROUTES + "getDetailChanges").param("mainid", uuid).param("detailTransMethod", ""))
                .andExpect(jsonPath("$.data[0].maininfo.operatorname").value("user2"))
                .andExpect(jsonPath("$.data[0].detailcontexts[0].newvalue").value("5"));
        mvc.perform(get(ROUTES + "detailcounts").param("mainId", uuid))
                .andExpect(jsonPath("$.data.counts").value(1));
        mvc.perform(get(ROUTES + "detaildatas").param("mainId", uuid).param("current", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data[0].oldvalue").value("3"));
    }

    @Test
    void theListRouteGivesTheRecords() throws Exception {
        String uuid = write(7, "add", null, null, null);
        // The page is 20 rows of a shared table, so the check only asks that the new uuid be among
        // them.
        mvc.perform(get(ROUTES + "datas").header("X-Tenant-Key", "t1").param("current", "1").param("pageSize", "20"))
                .andExpect(jsonPath("$.data[*].uuid").value(hasItem(uuid)));
    }

    /** A getLogs body whose filter compares the operator's name with the value given. */
    static String nameFilter(String value) {
        // The value is placed raw into the JSON, so it must hold no double quote or backslash;
        // both values used here hold neither.
        return "{\"module\":\"elogt\",\"function\":\"" + FUNCTION + "\",\"pageNum\":\"1\",\"pageSize\":\"10\","
                + "\"filterConditions\":[{\"columIndex\":\"operatorname\",\"type\":\"=\",\"value\":\"" + value + "\"}]}";
    }

    /**
     * An apostrophe ends the literal early and an UPDATE follows that would set targetname to
     * TARGET on every row if it ran as SQL; write never sets targetname, so any such row would
     * come from it.
     */
    static final String QUOTED_UPDATE = "x'; UPDATE elogt_" + FUNCTION + "logs t SET t.targetname = '" + TARGET + "' WHERE '1'='1";

    @Test
    void aQuotedFilterValueStaysInsideItsLiteral() throws Exception {
        write(9, "add", null, null, null);
        mvc.perform(post(ROUTES + "getLogs").header("X-Tenant-Key", "t1").contentType(MediaType.APPLICATION_JSON).content(nameFilter(QUOTED_UPDATE)))
                .andExpect(jsonPath("$.code").value(200));
        // An ordinary name with an apostrophe must also be answered with code 200.
        mvc.perform(post(ROUTES + "getLogs").header("X-Tenant-Key", "t1").contentType(MediaType.APPLICATION_JSON).content(nameFilter("O'Brien")))
                .andExpect(jsonPath("$.code").value(200));
        // No row may carry TARGET as its targetname, so the UPDATE in the filter value never ran.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM elogt_" + FUNCTION + "logs WHERE targetname = ?", Integer.class, TARGET));
    }

    @Test
    void aRefusingSqlCheckStopsAValueThatAddsAStatement() throws Exception {
        write(8, "add", null, null, null);
        // Turns on the SQL check for tenant t-sql only, with handleWay true, under which both
        // requests are expected to be answered with code 500.
        SecurityConfigInfo.setSecurityConfigJsonArray("t-sql", "[{\"securityName\":\"security\",\"isEnable\":true},"
                + "{\"securityName\":\"sql\",\"isEnable\":true,\"handleWay\":true}]");
        try {
            mvc.perform(get(ROUTES + "datas").header("X-Tenant-Key", "t-sql").param("condition",
                            "[{\"columIndex\":\"log_operator\",\"value\":\"0; SELECT * FROM (SELECT NOW() log_date, 1 id) t WHERE 1=1\"}]"))
                    .andExpect(jsonPath("$.code").value(500));
            mvc.perform(post(ROUTES + "getLogs").header("X-Tenant-Key", "t-sql").contentType(MediaType.APPLICATION_JSON).content(nameFilter(QUOTED_UPDATE)))
                    .andExpect(jsonPath("$.code").value(500));
        } finally {
            // The config is static, so it is cleared in finally to keep it from reaching later
            // tests on that tenant.
            SecurityConfigInfo.setSecurityConfigJsonArray("t-sql", null);
        }
    }

    @Test
    void thePapiRoutesReadTheSameRecords() throws Exception {
        String uuid = write(4, "add", "name", null, "n1");
        // The /papi route takes no tenant header; a page size of 1 must give exactly one row, and
        // the write just made ensures there is one.
        mvc.perform(post("/papi/elogt/" + FUNCTION + "/logger/table/getLogs").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"module\":\"elogt\",\"function\":\"" + FUNCTION + "\",\"pageNum\":\"1\",\"pageSize\":\"1\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.pageSize").value(1))
                .andExpect(jsonPath("$.data.data.length()").value(1));
        mvc.perform(get("/papi/elogt/" + FUNCTION + "/logger/table/getDetailChanges").param("mainid", uuid).param("detailTransMethod", ""))
                .andExpect(jsonPath("$.data[0].maininfo.uuid").value(uuid));
    }

    @Test
    void aPapiQueryWithAnEmptyColumnListGivesTheRecords() throws Exception {
        String uuid = write(1, "add", null, null, null);
        // showColums is sent empty, and the query for operator k 1 is still expected to return the
        // record.
        mvc.perform(post("/papi/elogt/" + FUNCTION + "/logger/table/getLogs").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"module\":\"elogt\",\"function\":\"" + FUNCTION + "\",\"pageNum\":\"1\",\"pageSize\":\"10\","
                                + "\"showColums\":\"\",\"searchMap\":\"{\\\"operator\\\":\\\"" + (RUN * 10 + 1) + "\\\"}\"}"))
                .andExpect(jsonPath("$.data.data[0].uuid").value(uuid));
    }

    @Test
    void aDownloadIsMadeForTheCallersTenant() throws Exception {
        // The body asks for tenant t2, but the download is expected to be made for t1 from the
        // header.
        mvc.perform(post(ROUTES + "downloadLog").header("X-Tenant-Key", "t1").header("X-Employee-Id", "1").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"module\":\"elogt\",\"function\":\"" + FUNCTION + "\",\"tenantKey\":\"t2\"}"))
                .andExpect(jsonPath("$.data.tenantKey").value("t1"));
    }

    @Test
    void operatorsAndReadersOfATargetComeFromItsRecords() {
        write(5, "update", null, null, null);
        write(6, "view", null, null, null);
        write(6, "view", null, null, null);
        // Only update records count here, so user5 is listed and user6, who only viewed, is not.
        List<SimpleEmployee> updaters = commonService.getOperatorList("elogt", FUNCTION, TARGET, "update");
        assertTrue(updaters.stream().anyMatch(e -> "user5".equals(e.getName())));
        assertTrue(updaters.stream().noneMatch(e -> "user6".equals(e.getName())));
        // Reads by operator k 6 fold into one entry with a count of 2, one for each view record
        // written above.
        List<ReadInfoEntity> reads = commonService.getOperatorList("elogt", FUNCTION, TARGET, String.valueOf(RUN * 10 + 6), false);
        assertEquals(1, reads.size());
        assertEquals(2, reads.get(0).getReadCount());
        assertEquals("user6", reads.get(0).getUserName());
    }
}
