/*
 * Runs the EI services against the Spring context and its database. It covers per-tenant function
 * switches, the entry patch key, assigned-service rows, and table-config checks that notice column
 * changes. It also covers the export-to-import round trip through gzip and Kryo zip packs, the
 * caching of large values, and the upload of the export log. Every row, table, tenant and cache
 * key made here carries the run prefix, so runs do not collide. The tenant key in TenantRpcContext
 * is removed after each test because switch updates take the tenant from it.
 */
package com.zalmevel.common.ei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.ZipUtil;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.bean.EIAssignedServiceInfo;
import com.zalmevel.common.ei.bean.EITableConfigRecordDTO;
import com.zalmevel.common.ei.config.EiMapConfig;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.dao.EITableConfigRecordMapper;
import com.zalmevel.common.ei.enums.FunctionEnum;
import com.zalmevel.common.ei.serializer.EiKryoSerializer;
import com.zalmevel.common.ei.service.EIFuncSwitchService;
import com.zalmevel.common.ei.service.EITableConfigService;
import com.zalmevel.common.ei.service.EiAssignedService;
import com.zalmevel.common.ei.utils.CompressUtils;
import com.zalmevel.common.ei.utils.EiBaseCacheUtils;
import com.zalmevel.common.ei.utils.EiMapUtils;
import com.zalmevel.common.ei.utils.ExportSimpleLogger;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** The EI services as the program joins them: switches, assigned services, table checks, export and import. */
@SpringBootTest
class EiJobsTest {

    @Autowired private EIFuncSwitchService funcSwitchService;
    @Autowired private EiAssignedService assignedService;
    @Autowired private EITableConfigService tableConfigService;
    @Autowired private EITableConfigRecordMapper recordMapper;
    @Autowired private JdbcTemplate jdbc;
    @Autowired private BaseCache baseCache;
    @Autowired private FileDownloadService fileDownloadService;

    /**
     * One id per test instance, used as table name, target module, tenant key and cache key
     * prefix. The leading letter lets it serve as a table name in the DDL below, since an unquoted
     * SQL identifier cannot begin with a digit.
     */
    private final String run = "t" + IdGenerator.generate();

    @AfterEach
    void clear() {
        // The tenant key is bound to the thread, so clearing it stops one test's tenant from
        // leaking into the next test on this thread.
        TenantRpcContext.removeAttachmentTenantKey();
    }

    @Test
    void aTenantAddedToASwitchHasTheFunctionUntilRemoved() {
        // The map names the function, the target module and the operation, but not the tenant. The
        // tenant is whichever one TenantRpcContext holds at the call, so the same map first adds
        // tenant a and then tenant b.
        Map<String, Object> change = new HashMap<>();
        change.put("functionName", FunctionEnum.DEVOPS.getName());
        change.put("targetModule", run);
        change.put("operate", "add");
        TenantRpcContext.setTenantKey(run + "a");
        funcSwitchService.saveOrUpdateFuncSwitchInfo(change);
        TenantRpcContext.setTenantKey(run + "b");
        funcSwitchService.saveOrUpdateFuncSwitchInfo(change);
        assertTrue(funcSwitchService.checkFunctionSwitch(FunctionEnum.DEVOPS, run, run + "a", null));
        // Tenant c was never added, so the check is false even though the switch exists for this
        // module.
        assertFalse(funcSwitchService.checkFunctionSwitch(FunctionEnum.DEVOPS, run, run + "c", null));
        change.put("operate", "remove");
        // The removal acts on the tenant now in the context, b. Afterwards b is off, and a query
        // of the switch reports status close.
        funcSwitchService.saveOrUpdateFuncSwitchInfo(change);
        assertFalse(funcSwitchService.checkFunctionSwitch(FunctionEnum.DEVOPS, run, run + "b", null));
        assertEquals("close", funcSwitchService.queryFunctionSwitch(FunctionEnum.DEVOPS, run, null, null).getFunctionStatus());
    }

    @Test
    void theEntryPatchKeyIsMadeOnceAndKept() {
        // Deleting the stored row makes the first call generate a key. The second call must return
        // the same key, not a new one.
        jdbc.update("DELETE FROM ei_func_switch WHERE function_name = ?", FunctionEnum.ENTRY_SWITCH_PATCH.getName());
        String key = funcSwitchService.getOrGenerateEntryPatchkey();
        assertEquals(key, funcSwitchService.getOrGenerateEntryPatchkey());
        // The key is Base64 text of 16 bytes.
        assertEquals(16, java.util.Base64.getDecoder().decode(key).length);
    }

    @Test
    void anAssignedServiceIsSavedFoundAndChanged() {
        EIAssignedServiceInfo info = new EIAssignedServiceInfo();
        info.setAssignedService("weaver-ebuilder-form-service");
        info.setTenantKey(run);
        info.setServiceInfo("node-1");
        // Save and update each report one row. A query for a tenant with no row returns null.
        assertEquals(1, assignedService.saveAssignedServiceInfo(info));
        info.setServiceInfo("node-2");
        assertEquals(1, assignedService.updateAssignedServiceInfo(info));
        assertEquals("node-2", assignedService.queryAssignedServiceInfo("weaver-ebuilder-form-service", run).getServiceInfo());
        assertEquals(null, assignedService.queryAssignedServiceInfo("weaver-ebuilder-form-service", run + "x"));
    }

    @Test
    void aChangedTableIsMarkedAtTheNextCheck() {
        // The real table lets checkTableConfig read its columns. The finally block drops it even
        // when an assertion fails.
        jdbc.execute("CREATE TABLE " + run + " (id BIGINT, name VARCHAR(20))");
        try {
            ExportConfig config = new ExportConfig(run, run, "id", "ebuilder", "weaver-ebuilder-form-service", "tenant_key", "delete_type");
            EITableConfigRecordDTO record = new EITableConfigRecordDTO();
            record.setId(IdGenerator.generate());
            record.setDeleteType(0);
            record.setConfigJson(JSON.toJSONString(config));
            recordMapper.insert(record);
            // The first check records id,name with modifyStatus false. After code is added, the
            // next check sees a different column list, sets true and stores id,name,code. A third
            // check with no change sets false again, so the flag marks only the check that found
            // the change.
            tableConfigService.checkTableConfig();
            assertEquals("id,name", recordMapper.getById(record.getId()).getCheckColumn());
            assertEquals("false", recordMapper.getById(record.getId()).getModifyStatus());
            jdbc.execute("ALTER TABLE " + run + " ADD COLUMN code VARCHAR(20)");
            tableConfigService.checkTableConfig();
            assertEquals("true", recordMapper.getById(record.getId()).getModifyStatus());
            assertEquals("id,name,code", recordMapper.getById(record.getId()).getCheckColumn());
            tableConfigService.checkTableConfig();
            assertEquals("false", recordMapper.getById(record.getId()).getModifyStatus());
        } finally {
            jdbc.execute("DROP TABLE " + run);
        }
    }

    /** Configuration rows made here are exported as a pack (one gzip file per table, zipped) and read back by the import. */
    @Test
    void exportedConfigurationRowsAreReadBackByTheImport(@TempDir File dir) throws Exception {
        // The first row carries a 5000-character custom config, the column named as the big-value
        // column below. The second row has another target module and no config.
        funcSwitchService.saveFuncSwitchInfo(FunctionEnum.DEVOPS.getName(), "open", run, "all_teams", "{\"big\":\"" + "x".repeat(5000) + "\"}");
        funcSwitchService.saveFuncSwitchInfo(FunctionEnum.DEVOPS.getName(), "close", run + "2", "t1", null);
        // The LIKE pattern matches both target modules, run and run plus 2. Ordering by
        // target_module puts run first.
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM ei_func_switch WHERE target_module LIKE ? ORDER BY target_module", run + "%");
        ExportConfig config = new ExportConfig("ei_func_switch", "ei_func_switch", "id", "ebuilder", "weaver-ebuilder-service", "tenant_key", null);
        EiMapConfig mapConfig = new EiMapConfig();
        mapConfig.setBigValueColumn("CUSTOM_CONFIG");
        config.getConfigDetailBean().setEiMapConfig(mapConfig);
        List<Map<String, Object>> exported = EiMapUtils.convertListEiMap(rows, config, false);

        File pack = new File(dir, "pack");
        pack.mkdir();
        // Each row goes into its own gzip part file of the same table, so the import has to merge
        // parts. The sublists are copied into ArrayList because the view returned by subList is
        // not Serializable.
        Files.write(new File(pack, "ei_func_switch-1.data").toPath(), CompressUtils.gzipObjToByte(new ArrayList<>(exported.subList(0, 1))));
        Files.write(new File(pack, "ei_func_switch-2.data").toPath(), CompressUtils.gzipObjToByte(new ArrayList<>(exported.subList(1, 2))));
        File zip = ZipUtil.zip(pack.getPath(), new File(dir, "pack.zip").getPath());
        // The two parts come back merged under one key, and that key is upper-case.
        Map<String, List<Map<String, Object>>> imported = EiMapUtils.toMergeByteFile(zip);

        List<Map<String, Object>> back = imported.get("EI_FUNC_SWITCH");
        assertEquals(2, back.size());
        // The import order is not fixed, so sorting by target_module lines the rows up. Every
        // column, including the large custom config, must then come back equal to the database
        // row.
        back.sort((a, b) -> String.valueOf(a.get("target_module")).compareTo(String.valueOf(b.get("target_module"))));
        for (int i = 0; i < 2; i++) {
            for (String column : rows.get(i).keySet()) {
                assertEquals(rows.get(i).get(column), back.get(i).get(column), column);
            }
        }

        File kryoPack = new File(dir, "kryo");
        kryoPack.mkdir();
        // Kryo part files separate the table name and part number with & instead of -. Their table
        // key comes back lower-case.
        Files.write(new File(kryoPack, "ei_func_switch&1.data").toPath(), new EiKryoSerializer().serialize(new ArrayList<>(rows)));
        List<Map<String, Object>> kryoBack = EiMapUtils.toMergeKryoByteFile(ZipUtil.zip(kryoPack.getPath(), new File(dir, "kryo.zip").getPath())).get("ei_func_switch");
        assertEquals(rows.get(0).get("custom_config"), kryoBack.get(0).get("custom_config"));
    }

    @Test
    void aValueTooBigForOneCacheEntryIsKeptInPartsAndReadBackWhole() {
        // 3 MiB of seeded random bytes, which do not compress. cacheValue must store them so that
        // getCacheValue returns them byte for byte.
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(1).nextBytes(big);
        String key = "ei:" + run;
        assertTrue(EiBaseCacheUtils.cacheValue("ebuilder", key, big, 60));
        assertTrue(java.util.Arrays.equals(big, (byte[]) EiBaseCacheUtils.getCacheValue("ebuilder", key)));
        List<String> small = new ArrayList<>(List.of("a", "b"));
        // The Kryo path stores a small list, and the class passed on reading sets the type it
        // comes back as.
        assertTrue(EiBaseCacheUtils.cacheValueByKryo("ebuilder", key + "k", small, 60));
        assertEquals(small, EiBaseCacheUtils.getCacheValueByKryo("ebuilder", key + "k", ArrayList.class));
        // After clearCacheValue, a read of the same key gives null.
        EiBaseCacheUtils.clearCacheValue("ebuilder", key);
        assertEquals(null, EiBaseCacheUtils.getCacheValue("ebuilder", key));
    }

    @Test
    void theExportReportIsUploadedWhenItsTaskEnds() throws Exception {
        ExportSimpleLogger logger = ExportSimpleLogger.getInstance();
        // exportTaskEnd returns false for a task with nothing logged and true once a line has been
        // logged.
        assertFalse(logger.exportTaskEnd(run));
        logger.logExportInfo(run, "Tables", "ei_func_switch: 2 rows");
        assertTrue(logger.exportTaskEnd(run));
        Object fileId = null;
        // The file id appears in the cache only after exportTaskEnd returns. The loop polls up to
        // 50 times at 100 ms, about 5 s in all.
        for (int i = 0; i < 50 && fileId == null; i++) {
            Thread.sleep(100);
            fileId = baseCache.get("weaver-ei-common", run + ":export:log");
        }
        try (java.io.InputStream in = fileDownloadService.downloadFile(Long.valueOf(String.valueOf(fileId))).getInputStream()) {
            // The title and the message each end up on a line of their own.
            assertEquals("Tables\nei_func_switch: 2 rows\n", new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
