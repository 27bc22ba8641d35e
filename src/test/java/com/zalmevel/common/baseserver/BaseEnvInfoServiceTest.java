package com.zalmevel.common.baseserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.baseserver.info.ModuleDisplay;
import com.zalmevel.teams.cache.CacheUtils;
import com.zalmevel.teams.cache.MemcacheClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

/**
 * Environment info of part 007 as other modules call it: the deployment, the modules a tenant shows and has paid
 * (from the tenant service, here its stand-in with the modules hrm, room and meeting, meeting closed).
 */
@SpringBootTest
class BaseEnvInfoServiceTest {

    @Autowired BaseEnvInfoService service;
    @Autowired ConfigurableEnvironment environment;
    @Autowired MemcacheClient<Boolean> rpcExceptionCache;

    /** The tenant service's settings of these tests, put first for their run only (the program's context is shared). */
    @BeforeEach
    void tenantModules() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("zalmevel.tenant.modules", "hrm,room,meeting");
        settings.put("zalmevel.tenant.disabled-modules", "meeting");
        environment.getPropertySources().addFirst(new MapPropertySource("tenantModules", settings));
    }

    @AfterEach
    void dropSettings() {
        environment.getPropertySources().remove("tenantModules");
    }

    final String tenant = "e" + System.nanoTime();

    @Test
    void aPrivateDeploymentShowsThePaidModulesLessTheClosedOnes() {
        assertEquals("private", service.getDeployEnv());
        assertTrue(service.isPrivateDeploy());
        assertTrue(service.isPayModule("HRM", tenant));
        assertFalse(service.isPayModule("crm", tenant));
        // rooms are checked against meetings before the closed meeting module is taken off
        assertEquals(Arrays.asList("hrm", "room"), service.listDisplayModules(tenant));
        assertTrue(service.listDisplayModules(" ").isEmpty());
    }

    @Test
    void aModuleIsLicensedWhenShownAndNotClosed() {
        Map<String, String> params = new HashMap<>();
        params.put("moduleFlag", "hrm");
        params.put("serverName", "weaver-hrm-service");
        params.put("tenantKey", tenant);
        params.put("employeeId", "1001");
        ModuleDisplay display = service.checkModuleDisplay(params);
        assertTrue(display.getLicensed());
        params.put("moduleFlag", "meeting");
        assertFalse(service.checkModuleDisplay(params).getLicensed());
        params.put("moduleFlag", "crm");
        assertFalse(service.checkModuleDisplay(params).getLicensed());
    }

    @Test
    void whileTheTenantLookupIsBlockedTheV2ListIsAnsweredWithoutFailing() {
        String block = CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenant.toUpperCase(), boolean.class);
        rpcExceptionCache.set(block, true, 60);
        try {
            assertNull(service.listDisplayModulesV2(1001L, tenant));
        } finally {
            rpcExceptionCache.delete(block);
        }
    }
}
