/*
 * Tracks access statistics for keys in two structures. A Caffeine cache maps each key to a sorted
 * set of access timestamps, and a bounded priority queue holds key/QPS entries ordered by the
 * supplied comparator. Callers store and fetch the timestamp sets through put and get, feed
 * measured rates through makeCount, and ask isInTop whether a key ranks among the highest entries.
 * The queue's head is its lowest-ordered element, so trimming from the head keeps the largest
 * values.
 */
package com.zalmevel.teams.cache.limit;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.firstcache.CaffeineFactory;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 缓存时间——队列长度——topNum
 */
public class PriorityBlockingLimitQueue{

    /**
     * Created with room for capacity+1 because makeCount offers first and trims afterwards, so it
     * briefly holds one extra entry.
     */
    private PriorityBlockingQueue<RedisKeyQPS> queue;
    private int capacity;
    /** 需要关注的前N位数量 **/
    private int top;
    /** 使用一级缓存保存key对应的访问时间集合 **/
    private Cache<String, ConcurrentSkipListSet<Long>> counterCache =
        CaffeineFactory.newExpireAfterAccess(8L, TimeUnit.HOURS, 200000L);

    /**
     * Orders ascending by QPS, so the head is the smallest rate; top defaults to 3.
     */
    public PriorityBlockingLimitQueue(int capacity) {
        this.capacity = capacity;
        this.top = 3;
        this.queue = new PriorityBlockingQueue<>(capacity + 1, Comparator.comparingInt(RedisKeyQPS::getQps));
    }

    /**
     * The raw Comparator must accept RedisKeyQPS, otherwise the queue throws ClassCastException
     * once elements are compared.
     */
    public PriorityBlockingLimitQueue(int capacity, int topNum, Comparator comp) {
        this.capacity = capacity;
        this.top = topNum;
        this.queue = new PriorityBlockingQueue<>(capacity + 1, comp);
    }

    /**
     * 先移除，再填入，保持数据有益性
     * */
    public boolean makeCount(RedisKeyQPS e) {
        if (null == e) {

            return false;
        }

        // remove relies on RedisKeyQPS.equals, so an earlier entry is replaced only when equals
        // treats both as the same. Once the size exceeds capacity, the smallest element is polled.
        // With capacity 10, an eleventh entry evicts the lowest-QPS one, which may be the entry
        // just added.
        queue.remove(e);
        queue.offer(e);
        if (queue.size() > capacity) {
            queue.poll();
        }
        return true;
    }

    /**
     * Returns how many timestamps are stored for the key, or -1 when none are cached; the set is
     * not pruned here.
     */
    public int currentQps(String key) {
        ConcurrentSkipListSet<Long> qps = counterCache.getIfPresent(key);
        if (null != qps) {
            return qps.size();
        }
        return -1;
    }

    /**
     * Sorts a snapshot ascending by the comparator and accepts the key only at indexes from
     * totalSize-(top+1) upward, which are the top+1 highest entries. With 10 entries and top 3,
     * indexes 6 to 9 match, so four keys qualify. With fewer than top+1 entries, every key
     * qualifies.
     */
    public boolean isInTop(String key) {
        RedisKeyQPS[] sorted = queue.toArray(new RedisKeyQPS[0]);
        Arrays.sort(sorted, queue.comparator());
        Iterator<RedisKeyQPS> top = Arrays.asList(sorted).iterator();
        int index = 0;
        int totalSize = sorted.length;
        while (top.hasNext()){
            RedisKeyQPS keyQPS = top.next();
            if (index >= totalSize - (1 + this.top) && keyQPS.getKey().equals(key)) {
                return true;
            }
            index++;
        }
        return false;
    }

    public ConcurrentSkipListSet<Long> get(String k){
        // Clears the ranking queue once it holds 200000 entries, before the timestamp lookup; the
        // timestamp cache itself is untouched.
        if (queue.size() >= 200000) {
            queue.clear();
        }
        return counterCache.getIfPresent(k);
    }

    public void clearTop() {
        if (null != queue){
            queue.clear();
        }
    }

    public void put(String k, ConcurrentSkipListSet<Long> v){
        counterCache.put(k, v);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("{");
        Iterator<RedisKeyQPS> top = queue.iterator();
        while (top.hasNext()) {
            RedisKeyQPS keyQPS = top.next();
            s.append("key=").append(new String(keyQPS.getKey()))
                .append(",qps=").append(keyQPS.getQps())
                .append(";");
        }
        s.append("}");

        return "{" +
            "queue.size=" + queue.size() +
            ", capacity=" + capacity +
            ", counterCache.size=" + counterCache.estimatedSize() +
            ", entry=" + s +
            '}';
    }
}
