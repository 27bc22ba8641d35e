package com.zalmevel.common.ln.util;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Helpers of the licence classes.
 */
public final class Util {

    /**
     * System property naming the folder that keeps the licence files of this system (one a licence
     * code); by default the folder "license" under the working directory.
     */
    public static final String LICENSE_DIR_PROPERTY = "weaver.license.dir";

    private Util() {
    }

    /** The value as text; null gives "". */
    public static String null2String(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The text as an int (surrounding blanks ignored); def when it is null or no number. */
    public static int getIntValue(String v, int def) {
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The file that keeps the licence of the given licence code. */
    public static String getLicensePath(String licenseCode) {
        String dir = System.getProperty(LICENSE_DIR_PROPERTY,
                System.getProperty("user.dir") + File.separator + "license");
        return dir + File.separator + null2String(licenseCode) + ".license";
    }

    /**
     * The signature of a licence's fields: the MD5 of their GBK bytes, taken over as many bytes as
     * src has characters (the way LN.checkLicense and LN.CKLiCode take it).
     */
    public static String licenseInfoEncrypt(String src) {
        byte[] srcBytes;
        try {
            srcBytes = src.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            srcBytes = src.getBytes();
        }
        return new MD5().getMD5ofStr(srcBytes, src.length());
    }

    /**
     * Whether the licence's signature matches its fields (company name, licence code, "ALL", user
     * count, expiry date, concurrent flag). A blank signature never matches.
     */
    public static boolean checkFileIsRight(String companyname, String hrmnum, String expiredate,
            String concurrentFlag, String license, String licensecode) {
        if (license == null || license.trim().isEmpty()) {
            return false;
        }
        String src = null2String(companyname) + null2String(licensecode) + "ALL" + null2String(hrmnum)
                + null2String(expiredate) + null2String(concurrentFlag);
        return license.equals(licenseInfoEncrypt(src));
    }
}
