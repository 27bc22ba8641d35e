/*
 * Calls the licence HTTP routes through MockMvc on the started application, with the licence
 * directory and licence table empty. Before and after each test, the directory property points at
 * a fresh temp directory, ln_license_code is emptied and LN's cached licence information is
 * dropped, so a route sees no code or only the code a test inserts. The /api routes take a path or
 * cache-report flags. The /sapi routes take a module flag or removal flags.
 */
package com.zalmevel.common.ln;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.ln.util.LN;
import com.zalmevel.common.ln.util.LNServer;
import com.zalmevel.common.ln.util.Util;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** The licence routes of part 039 on the started program: a system without a valid licence. */
@SpringBootTest
@AutoConfigureMockMvc
class LnRoutesTest {

    /**
     * Inserted into ln_license_code, and also used through Util.getLicensePath to place that
     * code's licence file.
     */
    static final String CODE = "TEST-039-CODE";

    @TempDir Path dir;
    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired LN ln;
    @Autowired LNServer lnServer;

    @BeforeEach
    void noLicenceCode() {
        // Set before any route resolves a licence path, so every licence file a test writes lands
        // in the temp directory.
        System.setProperty(Util.LICENSE_DIR_PROPERTY, dir.toString());
        jdbc.update("DELETE FROM ln_license_code");
        // The cache is dropped after the delete so the next lookup reads the empty table, not a
        // code cached by an earlier test.
        ln.removeLicenseComInfo();
    }

    @AfterEach
    void clear() {
        jdbc.update("DELETE FROM ln_license_code");
        ln.removeLicenseComInfo();
        // Cleared so later test classes in the same JVM don't resolve paths into a deleted temp
        // directory.
        System.clearProperty(Util.LICENSE_DIR_PROPERTY);
    }

    @Test
    void apiIsEnableModuleAnswersUnlicensed() throws Exception {
        // With no licence the message is anything but "1", code and expiry are empty, and
        // moduleHrmNum is 999999, the same fallback LN gives a module without a positive limit.
        mvc.perform(get("/api/bs/security/ln/isEnableModule").param("path", "/api/doc/view"))
                .andExpect(jsonPath("$.message").value(not("1")))
                .andExpect(jsonPath("$.licenseCode").value(""))
                .andExpect(jsonPath("$.expireTime").value(""))
                .andExpect(jsonPath("$.moduleHrmNum").value(999999));
    }

    @Test
    void sapiIsEnableModuleRefusesMadeUpLicenceFile() throws Exception {
        jdbc.update("INSERT INTO ln_license_code (license_code) VALUES (?)", CODE);
        // The cache is dropped again so the route reads the newly inserted code.
        ln.removeLicenseComInfo();
        // Writes a licence file for CODE at the path Util.getLicensePath gives, which lies inside
        // the temp directory.
        File file = LicenceFiles.madeUp(new File(Util.getLicensePath(CODE)), "license", "publicKey", "licenseEncryptKey");
        // LNServer yields no licence bean for this file, so the route below has nothing valid to
        // report.
        assertNull(lnServer.getLNBean());
        // The route still reports CODE from the table, but with no success message and no expiry.
        mvc.perform(get("/sapi/bs/security/ln/isEnableModule").param("moduleFlag", "doc"))
                .andExpect(jsonPath("$.licenseCode").value(CODE))
                .andExpect(jsonPath("$.message").value(not("1")))
                .andExpect(jsonPath("$.expireTime").value(""));
        file.delete();
    }

    @Test
    void cacheRoutesAnswerFromTheCode() throws Exception {
        // checkCacheData returns its report as a JSON string inside data. With nothing cached, the
        // licence code entry is empty and allEnabledModules is an empty object.
        mvc.perform(get("/api/bs/security/ln/checkCacheData").param("licenseCode", "true")
                        .param("onlinePcUserCount", "true").param("moduleEnabled", "true"))
                .andExpect(jsonPath("$.data").value(containsString("\"localCache-licenseCode\":\"\"")))
                .andExpect(jsonPath("$.data").value(containsString("\"allEnabledModules\":{}")));
        // removeCache answers each requested removal as "name: success", joined by ";".
        mvc.perform(get("/sapi/bs/security/ln/removeCache").param("removeLicenseCache", "true")
                        .param("removeOnlinePcUserCount", "true"))
                .andExpect(jsonPath("$.data").value("removeLicenseCache: success;removeOnlinePcUserCount: success"));
    }
}
