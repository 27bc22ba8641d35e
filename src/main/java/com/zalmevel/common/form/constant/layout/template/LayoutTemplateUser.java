/*
 * Holds fixed default tenant key and default user id constants.
 */
package com.zalmevel.common.form.constant.layout.template;

public class LayoutTemplateUser {
    //默认账号
    public static final String COMMON_TENANT_KEY = "all_teams";

    public static final Long COMMON_USERID = 10001L;
}
