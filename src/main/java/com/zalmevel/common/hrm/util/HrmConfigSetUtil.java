/*
 * Turns a security-level setting written as "min~max" into an HrmSeclevelRange. When the text is
 * blank, or has no upper part, it uses the bounds of a HrmConfigType default. The two methods
 * differ only in which default they fall back to: the internal DEFAULT_SECLEVEL or
 * external_default_seclevel.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;

import org.apache.commons.lang3.StringUtils;

public class HrmConfigSetUtil {

    public static HrmSeclevelRange parseSeclevel(String v) {
        String min = "", max = "";
        if (StringUtils.isBlank(v)) {
            HrmConfigType defaultSeclevel = HrmConfigType.DEFAULT_SECLEVEL;
            min = defaultSeclevel.getDefaultBegin();
            max = defaultSeclevel.getDefaultEnd();
        } else {
            // For example, "10~50" gives from 10 to 50. Both "10" and "10~" give from 10 and the
            // default end, because String.split drops a trailing empty piece. Pieces after the
            // second are ignored.
            String[] split = v.split("~");
            min = split[0];
            if (split.length > 1) {
                max = split[1];
            } else {
                max = HrmConfigType.DEFAULT_SECLEVEL.getDefaultEnd();
            }
        }
        // Both bounds are converted by Util.getIntValue, and nothing here checks that from is not
        // above to.
        return new HrmSeclevelRange().setFrom(Util.getIntValue(min)).setTo(Util.getIntValue(max));
    }

    public static HrmSeclevelRange parseEXteanlSeclevel(String v) {
        String min = "", max = "";
        if (StringUtils.isBlank(v)) {
            HrmConfigType defaultSeclevel = HrmConfigType.external_default_seclevel;
            min = defaultSeclevel.getDefaultBegin();
            max = defaultSeclevel.getDefaultEnd();
        } else {
            String[] split = v.split("~");
            min = split[0];
            if (split.length > 1) {
                max = split[1];
            } else {
                max = HrmConfigType.external_default_seclevel.getDefaultEnd();
            }
        }
        return new HrmSeclevelRange().setFrom(Util.getIntValue(min)).setTo(Util.getIntValue(max));
    }
}
