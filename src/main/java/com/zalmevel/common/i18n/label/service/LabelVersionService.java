/*
 * Keeps a label version number per tenant in the database and mirrors it into BaseCache.
 * findLabelVersion builds the version key from tenant_key and returns the highest stored version.
 * getLabelVersion wraps it so that failures yield 0. updateLabelVersion uses it to choose between
 * update and insert, then writes the new version to the cache under the same key shape. Both
 * public methods log exceptions instead of rethrowing them.
 */
package com.zalmevel.common.i18n.label.service;

import cn.hutool.core.collection.CollUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.dao.LabelVersionDao;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LabelVersionService {
    private final static Logger logger = LoggerFactory.getLogger(LabelVersionService.class);
    @Lazy
    @Autowired
    LabelVersionDao labelVersionDao;
    @Lazy
    @Autowired
    BaseCache baseCache;

    private static int activeTime = 2592000;

    //获取label的最大版本号，无版本或异常时返回0
    public int getLabelVersion(String tenant_key) {
        try {
            return findLabelVersion(tenant_key);
        } catch (Exception e) {
            logger.error("####GetLabelVersion Exception{},Stack{}", e, I18nUtil.getStack());
        }
        return 0;
    }

    //更新label版本（都需要存一份cache）
    public void updateLabelVersion(String tenant_key, long creator, String version_key, int version) {
        try {
            // A failed lookup throws to the handler below, so nothing is inserted or updated.
            int ori_version = findLabelVersion(tenant_key);
            // A new id is generated on every call, including calls that end in an update.
            Map<String, String> params = new HashMap<>();
            params.put("id", IdGenerator.generate() + "");
            String dateTime = I18nUtil.getDateTime();
            params.put("create_time", dateTime);
            params.put("update_time", dateTime);
            params.put("creator", creator + "");
            params.put("delete_type", "0");
            params.put("tenant_key", tenant_key);
            params.put("version_key", version_key);
            params.put("version", version + "");
            // Example: stored versions [3, 5] give 5, so an update runs. No rows, or only null or
            // zero versions, give 0, so an insert runs.
            if (ori_version > 0) {
                labelVersionDao.updateLabelVersion(params);
            } else {
                labelVersionDao.insertLabelVersion(params);
            }
            // The cache key matches the version key that findLabelVersion builds. It is reached
            // only after the database write succeeds.
            if (tenant_key != null && !"".equals(tenant_key)) {
                baseCache.set("i18n", "version", "version_" + tenant_key, version, activeTime);
            } else {
                baseCache.set("i18n", "version", "version", version, activeTime);

            }
        } catch (Exception e) {
            logger.error("####updateLabelVersion Exception{},Stack{}", e, I18nUtil.getStack());
        }
    }

    //获取label的最大版本号，无版本时返回0，异常向上抛出
    private int findLabelVersion(String tenant_key) {
        String version_key = "version";
        if (tenant_key != null && !"".equals(tenant_key)) {
            version_key += "_" + tenant_key;
        }
        // The version key, not the bare tenant, is what gets passed here.
        List<Integer> versionList = labelVersionDao.getLabelVersionList(version_key);
        if (CollUtil.isEmpty(versionList)) {
            return 0;
        } else {
            // Starting at 0 skips null entries and ignores negative ones. Example: [2, null, 9, 4]
            // returns 9.
            int max = 0;
            for (Integer version : versionList) {
                if (version != null && version > max) {
                    max = version;
                }
            }
            return max;
        }
    }
}
