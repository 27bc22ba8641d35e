/*
 * Feeds licence archives built by LicenceFiles, plus a plain JSON text file, to LNParse and to the
 * injected LN bean, and checks that each one is refused. It also sets the signature fields on LN
 * by hand and checks which paths skip the check. Files go to a JUnit temporary folder. LN's
 * licence info is removed after each test, since the tests act on the same injected bean.
 */
package com.zalmevel.common.ln;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalmevel.common.ln.util.LN;
import com.zalmevel.common.ln.util.LNParse;
import com.zalmevel.common.ln.util.LicenseMessage;
import com.zalmevel.common.security.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The licence check of parts 039/040 (LN, LNParse) refuses what was not issued for this system. */
@SpringBootTest
class LnLicenceCheckTest {

    @TempDir Path dir;
    @Autowired LN ln;

    @AfterEach
    void clear() {
        ln.removeLicenseComInfo();
    }

    @Test
    void madeUpLicenceFilesAreRefusedByTheParse() throws Exception {
        LNParse parse = new LNParse();
        File madeUp = LicenceFiles.madeUp(dir.resolve("a.license").toFile(), "license", "publicKey", "licenseEncryptKey");
        assertEquals("license error!", assertThrows(Exception.class, () -> parse.getLNBean(madeUp.getPath(), "ecology10")).getMessage());
        // Without licenseEncryptKey the parse still throws, as it does for a text file that is not
        // a zip and for the older getLNBeanOld reader.
        File partial = LicenceFiles.madeUp(dir.resolve("b.license").toFile(), "license", "publicKey");
        assertThrows(Exception.class, () -> parse.getLNBean(partial.getPath(), "ecology10"));
        File text = Files.writeString(dir.resolve("c.license"), "{\"license\":\"x\"}").toFile();
        assertThrows(Exception.class, () -> parse.getLNBean(text.getPath(), "ecology10"));
        assertThrows(Exception.class, () -> parse.getLNBeanOld(madeUp.getPath(), "ecology10"));
        // parseLicneseByFile reports refusal through its status flag instead of throwing.
        assertFalse(LNParse.parseLicneseByFile(LicenceFiles.madeUp(dir.resolve("d.license").toFile(),
                "license", "publicKey", "licenseEncryptKey")).isStatus());
    }

    @Test
    void checkLicenseRefusesAMadeUpFile() throws Exception {
        File madeUp = LicenceFiles.madeUp(dir.resolve("e.license").toFile(), "license", "publicKey", "licenseEncryptKey");
        // checkLicense answers with a JSON result rather than an exception: result false and the
        // file-parse message.
        JSONObject json = ln.checkLicense(madeUp.getPath());
        assertFalse(json.getBooleanValue("result"));
        assertEquals(LicenseMessage.FILE_PARSE_ERROR.getMsg(), json.getString("msg"));
    }

    @Test
    void aMadeUpSignatureDoesNotMatchTheFields() {
        ln.setCompanyname("Acme");
        ln.setLicensecode("TEST-039-CODE");
        ln.setHrmnum("10");
        ln.setExpiredate("2999-12-31");
        ln.setConcurrentFlag("0");
        // The license value is a made-up hex string that was not produced from these fields. The
        // message is cleared first, so only this CKLiCode call decides whether it reads "0".
        ln.setLicense("0123456789ABCDEF0123456789ABCDEF");
        ln.setMessage(null);
        ln.CKLiCode();
        assertNotEquals("0", ln.getMessage());
    }

    @Test
    void onlyListedPathsSkipTheCheck() {
        // A listed path answers "1"; an ordinary route gets another answer. isExceptUrl treats
        // null as not listed.
        assertEquals("1", ln.ckLicense("/api/bs/security/ln/isEnableModule"));
        assertNotEquals("1", ln.ckLicense("/api/doc/view"));
        assertFalse(ln.isExceptUrl(null));
        assertFalse(ln.noCheckLicense("/api/doc/view"));
    }
}
