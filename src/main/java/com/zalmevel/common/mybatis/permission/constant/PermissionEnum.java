/*
 * Maps numeric permission target-type codes to default suffix text and an i18n label id, and
 * resolves the localized label for a code. getLabelNameByCode scans every constant in declaration
 * order, stops at the first whose code matches, and takes the language from the employee when one
 * is given. It then asks SystemEnv for the label, passing the stored text as the default. Several
 * codes share one label, so 2001, 2002, 501 and 12111 all resolve through label 216973.
 */
package com.zalmevel.common.mybatis.permission.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import org.apache.commons.lang3.ObjectUtils;

public enum PermissionEnum {


    /**
     * The codes are distinct across all constants, so a lookup matches at most one of them, while
     * text and label id repeat between codes.
     */
    PERMISSION_TARGET_TYPE_DEP_CONTAIN_EXTRA(2001, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_DEP_CONTAIN_EXTRA_SEC(2002, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_DEP_SUB_SEC(3,"/含下级",216990L),

    PERMISSION_TARGET_TYPE_DEP_SUB_CONTAIN_EXTRA(3001,"/含下级/含兼职",217046L),

    PERMISSION_TARGET_TYPE_DEP_SUB_CONTAIN_EXTRA_SEC(3002,"/含下级/含兼职",217046L),

    PERMISSION_TARGET_TYPE_DEP_SUB_NOT_CONTAIN_EXTRA(3011,"/含下级/含兼职",217046L),

    PERMISSION_TARGET_TYPE_COM_EXTRA_SEC(501, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_COM_SUB_EXTRA_SEC(502, "/含下级/含兼职",217046L),

    PERMISSION_TARGET_TYPE_COM_SUB_SEC(6,"/含下级",216990L),

    PERMISSION_TARGET_TYPE_COM_SUB_SEC_NOT(6001,"/含下级",216990L),

    PERMISSION_TARGET_TYPE_POST_DEP_CONTAIN_EXTRA(12111, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_POST_DEP_CONTAIN_EXTRA_SEC(12112, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_POST_COM_CONTAIN_EXTRA(13110, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_POST_COM_CONTAIN_EXTRA_SEC(13111, "/含兼职",216973L),

    PERMISSION_TARGET_TYPE_POST_ALL_CONTAIN_EXTRA_SEC(13112, "/含兼职",216973L),


    ;

    /**
     * targetType is the lookup key, name is the default text, and labelId is the i18n key handed
     * to SystemEnv.
     */
    private int targetType;
    private String name;
    private Long labelId;

    /**
     * The stored int is boxed here, and the == comparison in getLabelNameByCode unboxes it back to
     * an int.
     */
    public Integer getTargetType() {
        return targetType;
    }

    public String getName() {
        return name;
    }

    public Long getLabelId() {
        return labelId;
    }

    /**
     * This constructor leaves labelId null; every constant declared above uses the three-argument
     * form instead.
     */
    PermissionEnum(int targetType, String name){
        this.targetType = targetType;
        this.name = name;
    }

    PermissionEnum(int targetType, String name,Long labelId){
        this.targetType = targetType;
        this.name = name;
        this.labelId = labelId;

    }

    public static String getNameByCode(int targetType) {
        return null;
    }

    /**
     * The employeeId only selects the language and tenantKey is passed straight through. For
     * example, targetType 3 matches PERMISSION_TARGET_TYPE_DEP_SUB_SEC and asks for label 216990
     * with its own text as the default.
     */
    public static String getLabelNameByCode(int targetType,Long employeeId,String tenantKey) {
        for (PermissionEnum orderSourceEnum : values()) {
            if (targetType == orderSourceEnum.getTargetType()) {
                // Language id 0 is used whenever no employee is given, so a null employeeId still
                // yields a label.
                Integer languageId = 0;
                if (ObjectUtils.isNotEmpty(employeeId)) {
                    languageId = I18nLanguageUtil.getLangId(employeeId);
                }
                // Returns on the first match; the loop never goes on to look for a second
                // constant.
                return SystemEnv.getHtmlLabelName(orderSourceEnum.getLabelId(), languageId,tenantKey, orderSourceEnum.getName());
            }
        }
        // Reached only when no constant carries the given code.
        return null;
    }
}
