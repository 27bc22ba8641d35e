/*
 * Lombok @Data gives this serializable holder getters, setters, equals, hashCode and toString; it
 * carries the current user, tenant, module and browser type, language, a list of names and
 * free-form custom parameters.
 */
package com.zalmevel.common.component.browser.rest.domain;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class BrowserQueryNameParam implements Serializable {
    /**
     * 当前用户信息
     */
    private SimpleEmployee user;
    /**
     * 租户id
     */
    private String tenantKey;

    private String module;

    private String fromModule;
    /**
     * 浏览按钮类型
     */
    private String browserType;

    private String languageId;

    private List<String> names;

    private Map<String, Object> customParam;
}
