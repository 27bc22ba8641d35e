/*
 * Exposes Spring-managed beans to code that Spring does not create, such as the value executors
 * and the map builder. Spring injects each @Resource field, then calls afterPropertiesSet, which
 * publishes this instance in a static field. Callers then reach the beans through getBridge() and
 * the plain getters. The order matters: getBridge() returns null until this component has been
 * initialized, so any caller that runs earlier, including a field initializer, fails with a
 * NullPointerException on the first getter.
 */
package com.zalmevel.common.ei.map.bridge;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ei.configuration.EiMapSysConfig;
import com.zalmevel.common.ei.configuration.EiTaskQueueConfig;
import com.zalmevel.common.ei.service.EIFuncSwitchService;
import com.zalmevel.common.ei.utils.LockUtil;
import com.zalmevel.common.i18n.cache.LabelCache;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.utils.WeaverConfigUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * @description: eimap通过bridge静态获取spring管理的bean
 **/
@Component
public class EiSpringBeanBridge implements InitializingBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(EiSpringBeanBridge.class);

    /**
     * Holds the single published instance; it is written once in afterPropertiesSet and stays null
     * until then.
     */
    private static EiSpringBeanBridge bridge = null;

    /**
     * Callers dereference the result directly, so they must run only after the Spring context has
     * initialized this bean.
     */
    public static EiSpringBeanBridge getBridge() {
        return bridge;
    }


    @Resource
    private BaseCache baseCache;

    @Resource
    private EiMapSysConfig eiMapSysConfig;

    @Resource
    private EiTaskQueueConfig taskQueueConfig;



    @Resource
    private LockUtil lockUtil;

    @Resource
    private LabelCache labelCache;

    @Resource
    private MultilangsetCache multilangsetCache;

    @Resource
    private MultilangsetMultilineCache multilineCache;

    @Resource
    private MultilangsetRichtextCache multiRichTextCache;

    @Resource
    private FileUploadService fileUploadService;

    @Resource
    private EIFuncSwitchService eiFuncSwitchService;

    @Resource
    private FileDownloadService fileDownloadService;

    @Resource
    private AsyncClient asyncClient;

    @Resource
    private WeaverConfigUtils weaverConfigUtils;

    /**
     * The value executors read their bean references from these getters when their own fields are
     * initialized, so those objects must also be created after startup.
     */
    public AsyncClient getAsyncClient() {
        return asyncClient;
    }

    public BaseCache getBaseCache() {
        return baseCache;
    }

    public EiMapSysConfig getEiMapSysConfig() { return eiMapSysConfig; }

    public EiTaskQueueConfig getTaskQueueConfig() {
        return taskQueueConfig;
    }

    public LockUtil getLockUtil() {
        return lockUtil;
    }

    public LabelCache getLabelCache() { return labelCache; }

    public MultilangsetCache getMultilangsetCache() { return multilangsetCache; }

    public MultilangsetMultilineCache getMultilineCache() { return multilineCache; }

    public MultilangsetRichtextCache getMultiRichTextCache() { return multiRichTextCache; }

    public FileUploadService getFileUploadService() { return fileUploadService; }

    public EIFuncSwitchService getEiFuncSwitchService() { return eiFuncSwitchService; }

    public FileDownloadService getFileDownloadService() { return fileDownloadService; }

    public WeaverConfigUtils getWeaverConfigUtils() { return weaverConfigUtils; }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Assigned only after every @Resource field has been injected, so any caller that sees a
        // non-null bridge also sees filled getters.
        bridge = this;
    }
}
