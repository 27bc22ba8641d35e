/*
 * Gathers version entries from every FormVersionManageHandler bean in the Spring context into one
 * merged map and caches it for later calls. Only the first call collects, using that call's param;
 * later calls return the cached map whatever param they pass. Handlers are merged in the order the
 * bean map yields them, so a key returned by a later handler overwrites the same key from an
 * earlier one.
 */
package com.zalmevel.common.form.version.manage;

import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.version.manage.handler.FormVersionManageHandler;
import com.zalmevel.common.form.version.manage.param.FormVersionManageParam;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 表单版本控制
 * 具体控制配置等信息存放
 * @see com.zalmevel.common.form.version.manage.FormVersionManage
 */
@Slf4j
@Service
public class FormVersionManageServiceImpl implements FormVersionManageService {

    /**
     * Static and volatile, so one cache is shared by all instances and a fully built map is
     * visible to other threads once assigned; it stays null until the first collection finishes.
     */
    private static volatile ConcurrentHashMap<String, Object> GLOBAL_VERSION_MAP;

    /**
     * 首次调用时收集所有处理器的版本信息并缓存
     */
    @Override
    public Map<String, Object> getVersionManage(FormVersionManageParam param) {

        if (Objects.isNull(GLOBAL_VERSION_MAP)) {
            // Filled in a local map and assigned only after every handler has run, so readers of
            // the field never see a half-merged map.
            final ConcurrentHashMap<String, Object> globalVersionMap = new ConcurrentHashMap<>();

            final Map<String, FormVersionManageHandler> beans = SpringContext.getBeans(FormVersionManageHandler.class);
            final Collection<FormVersionManageHandler> values = beans.values();
            for (FormVersionManageHandler value : values) {
                try {
                    Map<String, Object> versionMap = value.getVersion(param);
                    // A handler returning null adds nothing.
                    if (Objects.nonNull(versionMap)) {
                        globalVersionMap.putAll(versionMap);
                    }
                } catch (Exception e) {
                    // A failing handler is logged and skipped; the other handlers still
                    // contribute, and the map without its entries is still cached.
                    log.error("error: {}", e.getMessage(), e);
                }
            }
            GLOBAL_VERSION_MAP = globalVersionMap;
        }
        return GLOBAL_VERSION_MAP;
    }
}
