package com.zalmevel.common.ei.map.core;

import com.zalmevel.common.ei.map.execute.ValueExecute;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * A map whose keys ignore case and whose big values are kept through a {@link ValueExecute}
 * (gzip bytes, or a key of the cache) instead of as objects: the value of a key in the key list
 * (lower-case column names), or of every key when all keys are on, is handed to the executor on
 * put and taken back from it on every read. Without an executor it is a plain case-insensitive
 * map. Reads give a new copy of a kept value, so a changed value must be put back.
 */
public class EiCaseInsensitiveCacheMap<K, V> extends AbstractMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final CaseInsensitiveMap<K, Object> store = new CaseInsensitiveMap<>();

    /** keys (lower case) whose values are kept through the executor */
    private List<String> keyList;

    /** every value is kept through the executor */
    private boolean allKey;

    private ValueExecute<V> valueExecute;

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void setAllKey(boolean allKey) {
        this.allKey = allKey;
    }

    public boolean isAllKey() {
        return allKey;
    }

    public void setValueExecute(ValueExecute<V> valueExecute) {
        this.valueExecute = valueExecute;
    }

    public ValueExecute<V> getValueExecute() {
        return valueExecute;
    }

    /** whether the value of this key is kept through the executor */
    private boolean kept(Object key) {
        if (Objects.isNull(valueExecute)) {
            return false;
        }
        return allKey || (Objects.nonNull(keyList) && Objects.nonNull(key) && keyList.contains(String.valueOf(key).toLowerCase()));
    }

    private Object toStored(K key, V value) {
        return Objects.nonNull(value) && kept(key) ? new Kept(valueExecute.setValue(value)) : value;
    }

    @SuppressWarnings("unchecked")
    private V fromStored(Object stored) {
        return stored instanceof Kept ? valueExecute.getValue(((Kept) stored).handle) : (V) stored;
    }

    @Override
    public V put(K key, V value) {
        return fromStored(store.put(key, toStored(key, value)));
    }

    @Override
    public V get(Object key) {
        return fromStored(store.get(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return store.containsKey(key);
    }

    @Override
    public V remove(Object key) {
        return fromStored(store.remove(key));
    }

    @Override
    public int size() {
        return store.size();
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public Set<K> keySet() {
        return store.keySet();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public Iterator<Entry<K, V>> iterator() {
                Iterator<Entry<K, Object>> it = store.entrySet().iterator();
                return new Iterator<Entry<K, V>>() {
                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Entry<K, V> next() {
                        Entry<K, Object> e = it.next();
                        return new SimpleEntry<K, V>(e.getKey(), fromStored(e.getValue())) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public V setValue(V value) {
                                super.setValue(value);
                                return fromStored(e.setValue(toStored(e.getKey(), value)));
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        it.remove();
                    }
                };
            }

            @Override
            public int size() {
                return store.size();
            }
        };
    }

    /** the handle that the executor gave for a kept value */
    private static final class Kept implements Serializable {
        private static final long serialVersionUID = 1L;
        private final Object handle;

        private Kept(Object handle) {
            this.handle = handle;
        }
    }
}
