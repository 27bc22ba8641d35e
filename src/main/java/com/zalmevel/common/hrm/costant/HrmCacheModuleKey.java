package com.zalmevel.common.hrm.costant;

/**
 * 缓存key
 */
public class HrmCacheModuleKey {

    /**
     * 自定义配置
     */
    public static final String hrmConfigSet = "hrmConfigSet";

    /**
     * 人力状态
     */
    public static final String hrmStatus = "hrmStatus";

    /**
     * 人力字段
     */
    public static final String hrmField = "hrmField";

    /**
     * 虚拟组织
     */
    public static final String hrmCompanyVirtual = "hrmCompanyVirtual";

    /**
     * 浏览按钮显示字段
     */
    public static final String HRM_BROWSER_TITLE = "hrmBrowserTitle";

    /**
     * 浏览按钮数据
     */
    public static final String HRM_BROWSER_DATA = "hrmNewBrowserData";

    //隐私设置明细缓存
    public static final String HRM_PRIVACY_SETTING_DETAILS = "hrmPrivacySettingDetails";
    //隐私规则是否脱敏
    public static final String HRM_PRIVACY_DESENSITIZED = "hrmPrivacyNeedDesensitized";

    //人力生成租户国际化标识符
    public static final String HRM_TENANT_IM_CID = "hrmTenantImCid";
}
