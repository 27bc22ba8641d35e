/*
 * Builds an EiCaseInsensitiveCacheMap from optional settings collected through fluent setters.
 * build() always returns a map, but it configures the map only when the system config enables
 * eimap; otherwise it returns a map with no value executor. Explicit builder values win over the
 * export config and the system defaults. The constructor reads the value type from the generic
 * superclass, so an instance must come from a subclass that fixes both type arguments, for example
 * new EiMapBuilder<String, Foo>(){}.
 */
package com.zalmevel.common.ei.map.core;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.configuration.EiMapSysConfig;
import com.zalmevel.common.ei.map.bridge.EiSpringBeanBridge;
import com.zalmevel.common.ei.map.execute.ValueExecute;
import com.zalmevel.common.ei.utils.EiMapUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * @description: 读取eimap配置构建map
 **/
public class EiMapBuilder<K, V> {

    private ExportConfig config;

    private List<String> strKeyList;

    private Boolean allKey;

    private Boolean forceAllKey;

    private Type valeType;

    private String executeType;

    private ValueExecute<V> valueExecute;

    /**
     * Shared by all builders, so equal value types map to one Type instance.
     */
    static ConcurrentMap<Type,Type> classTypeCache = new ConcurrentHashMap<>(16,0.75f,1);

    protected EiMapBuilder(){
        Type superClass = getClass().getGenericSuperclass();
        // Index 1 is V, the value type. If the class is not a parameterized subclass,
        // getGenericSuperclass returns a plain Class and this cast throws ClassCastException.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[1];
        Type cachedType = classTypeCache.get(type);
        if (cachedType==null){
            // putIfAbsent followed by get means concurrent constructors all end up holding
            // whichever instance was stored first.
            classTypeCache.putIfAbsent(type,type);
            cachedType = classTypeCache.get(type);
        }
        this.valeType = cachedType;
    }

    public EiMapBuilder<K, V> config(ExportConfig config){
        this.config = config;
        return this;
    }

    public EiMapBuilder<K, V> strKeyList(List<String> strKeyList) {
        this.strKeyList = strKeyList;
        return this;
    }

    public EiMapBuilder<K, V> valueExecute(ValueExecute<V> valueExecute) {
        this.valueExecute = valueExecute;
        return this;
    }

    public EiMapBuilder<K, V> executeType(String executeType) {
        this.executeType = executeType;
        return this;
    }

    public EiMapBuilder<K, V> allKey(Boolean allKey) {
        this.allKey = allKey;
        return this;
    }

    public EiMapBuilder<K, V> forceAllKey(Boolean forceAllKey) {
        this.forceAllKey = forceAllKey;
        return this;
    }

    public EiCaseInsensitiveCacheMap<K, V> build() {
        //首先默认构造，没有kv序列化，开启eimap时再设置
        EiCaseInsensitiveCacheMap<K, V> eiMap = new EiCaseInsensitiveCacheMap<>();

        // Relies on the bridge having been initialized by Spring before build() runs.
        EiMapSysConfig eiMapSysConfig = EiSpringBeanBridge.getBridge().getEiMapSysConfig();
        if(eiMapSysConfig.getUseEiMap()){

            //默认不开全key，只有强制开启或系统配置开启时才设置
            if((boolean) Optional.ofNullable(forceAllKey).orElse(false) ||
                    eiMapSysConfig.getEnableEiMapAllKey()){
                // allKey defaults to true. For example, forceAllKey=true with allKey unset gives
                // setAllKey(true). With forceAllKey unset and the system flag off, setAllKey is
                // never called.
                eiMap.setAllKey((boolean) Optional.ofNullable(allKey).orElse(true));
            }

            // An explicit key list takes priority. Otherwise the lowercased big-column list from
            // the export config is used, but only if every step in the chain is non-null.
            if (Objects.nonNull(strKeyList)) {
                eiMap.setKeyList(strKeyList);
            } else if (Objects.nonNull(config) && Objects.nonNull(config.getConfigDetailBean())
                    && Objects.nonNull(config.getConfigDetailBean().getEiMapConfig())) {
                eiMap.setKeyList(config.getConfigDetailBean().getEiMapConfig().bigColumnLowList());
            }

            //未指定executeType时使用系统配置的类型
            if(Objects.isNull(executeType)){
                // Writes back into the builder's field, so a builder that is reused keeps this
                // resolved type.
                executeType = eiMapSysConfig.getEiMapExecuteType();
            }

            //未指定valueExecute时按executeType创建kv序列化方式
            if(Objects.isNull(valueExecute)){
                // Likewise cached on the builder, so a second build() reuses the same executor
                // instance.
                valueExecute = EiMapUtils.createValueExecuteByType(executeType);
            }

            eiMap.setValueExecute(valueExecute);

        }

        return eiMap;
    }
}
