/*
 * Collects entries into a map through chained put and putAll calls that return the same builder,
 * then hands the map out via builder(); static helpers check a map of lists for list data.
 */
package com.zalmevel.common.form.util.map;

import com.zalmevel.common.form.util.list.FormListTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * map数据构建器
 */
public class MapBuilder<T, K> {

    private final Map<T, K> map;

    private MapBuilder() {
        this.map = new HashMap<>();
    }

    private MapBuilder(Map<T, K> map) {
        // The given map is kept by reference, so later puts write straight into the caller's map.
        this.map = map;
    }

    public MapBuilder<T, K> put(T key, K value) {
        this.map.put(key, value);
        return this;
    }

    public MapBuilder<T, K> putAll(Map<? extends T, ? extends K> data) {
        // A null or empty argument is skipped, so putAll(null) changes nothing.
        if (MapUtils.isNotEmpty(data)) {
            this.map.putAll(data);
        }
        return this;
    }

    /** The map, typed as the caller takes it (a chain started by create() collects Object keys and values). */
    @SuppressWarnings("unchecked")
    public <A, B> Map<A, B> builder() {
        return (Map<A, B>) (Map<?, ?>) this.map;
    }

    public static <T, K> MapBuilder<T, K> create() {
        return new MapBuilder<>();
    }

    public static <T, K> MapBuilder<T, K> create(Map<T, K> map) {
        return new MapBuilder<>(map);
    }

    public static <T, K> boolean isNotEmpty(Map<T, List<K>> data) {
        return !isEmpty(data);
    }

    public static <T, K> boolean isEmpty(Map<T, List<K>> data) {
        // A null or empty map counts as empty, so this branch always returns true.
        if (MapUtils.isEmpty(data)) {
            return MapUtils.isEmpty(data);
        }
        List<List<K>> lists = new ArrayList<>(data.values());
        // Otherwise the result is the negation of listSome over the value lists, tested with
        // CollectionUtils::isNotEmpty.
        return !FormListTool.listSome(lists, CollectionUtils::isNotEmpty);
    }

}
