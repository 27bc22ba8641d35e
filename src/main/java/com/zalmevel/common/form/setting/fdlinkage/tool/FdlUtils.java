/*
 * Decides whether a linkage must update table rows: either the linkage is of excel type or its ext
 * config carries the rowUpdate sub-form type. fdLinkage must be non-null in every method.
 */
package com.zalmevel.common.form.setting.fdlinkage.tool;

import com.zalmevel.common.form.setting.fdlinkage.enums.FdlExtDetailType;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;

import java.util.Map;
import java.util.Objects;

public class FdlUtils {
    public static boolean checkTableUpdateCfg(FdLinkage fdLinkage) {
        return  "excel".equals(fdLinkage.getLinkageType()) || checkExtRowUpdate(fdLinkage);
    }
    /**
     * Excel type counts here only when ruleContext holds needExcelUpdate as Boolean.TRUE. A
     * missing map, a missing key or the string "true" all fall through to the rowUpdate check.
     */
    public static boolean checkTableUpdateCfg(FdLinkage fdLinkage, Map<String, Object> ruleContext) {
        return  (Objects.nonNull(ruleContext) && Boolean.TRUE.equals(ruleContext.get("needExcelUpdate")) && "excel".equals(fdLinkage.getLinkageType())) || checkExtRowUpdate(fdLinkage);
    }
    public static boolean checkExtRowUpdate(FdLinkage fdLinkage) {
        return Objects.nonNull(fdLinkage.getLinkageExt())
            && Objects.equals(FdlExtDetailType.rowUpdate.name(), fdLinkage.getLinkageExt().getSubFormLikeType());
    }
}
