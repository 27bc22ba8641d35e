/*
 * Contract for looking up a single translation-assistant record by tenant key.
 */
package com.zalmevel.common.i18n.transassistant.service;

import com.zalmevel.common.i18n.transassistant.entity.TransAssistant;

public interface TransAssistantService {
    TransAssistant getTransAssistant(String tenantKey);
}
