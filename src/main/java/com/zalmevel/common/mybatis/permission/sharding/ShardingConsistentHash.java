package com.zalmevel.common.mybatis.permission.sharding;

import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A consistent-hash ring of shard nodes: each node stands on the ring numberOfReplicas times, and
 * a key belongs to the first node at or after its hash (wrapping round).
 */
public class ShardingConsistentHash<T> {

    private final ShardingHashFunction hashFunction;
    private final int numberOfReplicas;
    private final SortedMap<Long, T> circle = new TreeMap<>();

    public ShardingConsistentHash(ShardingHashFunction hashFunction, int numberOfReplicas, Collection<T> nodes) {
        this.hashFunction = hashFunction;
        this.numberOfReplicas = numberOfReplicas;
        for (T node : nodes) {
            add(node);
        }
    }

    public synchronized void add(T node) {
        for (int i = 0; i < numberOfReplicas; i++) {
            circle.put(hashFunction.hash(node.toString() + i), node);
        }
    }

    public synchronized void remove(T node) {
        for (int i = 0; i < numberOfReplicas; i++) {
            circle.remove(hashFunction.hash(node.toString() + i));
        }
    }

    /**
     * The node of the key, or null when the ring has no node.
     */
    public synchronized T get(Object key) {
        if (circle.isEmpty()) {
            return null;
        }
        long hash = hashFunction.hash(key);
        SortedMap<Long, T> tailMap = circle.tailMap(hash);
        Map.Entry<Long, T> entry = tailMap.isEmpty() ? null : tailMap.entrySet().iterator().next();
        return entry != null ? entry.getValue() : circle.get(circle.firstKey());
    }
}
