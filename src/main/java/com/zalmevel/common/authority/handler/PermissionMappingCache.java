/*
 * Keeps a static, process-wide registry of permission metadata keyed by full path code, which is
 * the class name plus the method name. Overloaded methods produce the same key, so each key holds
 * a list. add appends to that list. getWeaPermission picks the first entry whose own isEquals
 * accepts the given uri and HTTP method.
 */
package com.zalmevel.common.authority.handler;

import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class PermissionMappingCache {

    /**
     * key： 全路径
     * value: list 。 重载情况 可能会存在 多个
     */
    private static final Map<String, List<WeaPermissionMetadata>> cache = new HashMap<>();


    /**
     * 按全路径添加权限对象
     * @param weaPermissionMetadata
     */
    public static void add(WeaPermissionMetadata weaPermissionMetadata) {
        // Overloads share a full path code, so an existing list is reused rather than replaced.
        List<WeaPermissionMetadata> metadataList = cache.get(weaPermissionMetadata.getFullPathCode());

        if (metadataList == null) {
            // A new key starts as a one-element list, and later overloads append to it. For
            // example, two list(...) overloads in one controller end up in one two-entry list.
            metadataList = new ArrayList<>(1);
            cache.put(weaPermissionMetadata.getFullPathCode(), metadataList);
        }

        metadataList.add(weaPermissionMetadata);
    }

    /**
     * 获取权限对象
     */
    public static WeaPermissionMetadata getWeaPermission(String fullPathCode, String uri, String method) {

        List<WeaPermissionMetadata> metadataList = cache.get(fullPathCode);

        // Returns null both for an unknown path code and for a key with an empty list.
        if (CollectionUtils.isEmpty(metadataList)) {
            return null;
        }

        // Entries are checked in insertion order and the first match wins. If none matches, the
        // method returns null.
        for (WeaPermissionMetadata weaPermissionMetadata: metadataList) {
            if (weaPermissionMetadata.isEquals(uri, method)) {
                return weaPermissionMetadata;
            }
        }

        return null;
    }

}
