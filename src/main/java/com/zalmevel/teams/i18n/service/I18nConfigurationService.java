/*
 * Contract for reading a user's configuration value by key and for the cached current user id.
 */
package com.zalmevel.teams.i18n.service;

public interface I18nConfigurationService  {
    String queryUserConfigForI18n(Long id, String configKey);

    Long queryCacheCurrUserId();
}
