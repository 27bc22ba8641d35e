/*
 * Builds a map of label texts for a list of label keys in one language and tenant. Keys are parsed
 * as numbers, with non-numeric and duplicate keys dropped. Texts are fetched in batches of at most
 * 1000 ids and merged into one map.
 */
package com.zalmevel.common.authority.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthorityI18nUtil {
    /**
     * 根据标签 key 集合获取 标签+lang label 的 map 集合
     * @param tenantKey 租户标识
     * @param languageId 语言
     * @param labelList 标签 key 集合
     * @return
     */
    public static Map<String, String> getLabelNameMap(String tenantKey, int languageId, List<String> labelList) {
        Set<Long> labelIds = new HashSet<>();
        // Keys that do not parse as Long are silently dropped, and duplicates collapse: ["12",
        // "abc", "12"] leaves {12}.
        labelList.forEach(labelId -> {
            try {
                labelIds.add(Long.valueOf(labelId));
            } catch (Exception e) {
                // do nothing
            }
        });
        if (labelIds.isEmpty()) {
            // Nothing numeric means no label lookup at all and an immutable empty map.
            return Collections.emptyMap();
        }
        Map<String, String> map = Maps.newHashMapWithExpectedSize(labelIds.size());

        List<Long> labelIdList = new ArrayList<>(labelIds);
        // With 2500 ids this makes three lookups of 1000, 1000 and 500.
        List<List<Long>> partitions = Lists.partition(labelIdList, 1000);
        for (List<Long> partition : partitions) {
            map.putAll(SystemEnv.getHtmlLabelNames(partition, languageId, tenantKey));
        }

        return map;
    }

}
