package com.zalmevel.common.component.carddetailform.log.hook;

import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.elog.dto.LoggerContext;

import java.util.List;

/**
 * A module's hook on relevance config saves; a module registers it as the bean named
 * "{module}_relevanceLoggerHook".
 */
public interface RelevanceLoggerHook {

    /** Sees the configs as sent, before they are checked and saved; a throw stops the save. */
    default void beforeBatchSave(List<RelevanceItemConfig> relevanceItemConfigs) {
    }

    /** Receives one log context per saved config (old and new values). */
    default void handleLog(List<LoggerContext> loggerContexts, List<RelevanceItemConfig> relevanceItemConfigs) {
    }
}
