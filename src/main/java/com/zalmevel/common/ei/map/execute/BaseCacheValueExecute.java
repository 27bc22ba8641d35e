package com.zalmevel.common.ei.map.execute;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.bean.SystemeiCacheManage;
import com.zalmevel.common.ei.map.bridge.EiSpringBeanBridge;
import com.zalmevel.common.ei.utils.CompressUtils;
import com.zalmevel.common.ei.utils.Util;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 基于gzip将超大value进行压缩，并存再redis中
 **/
public class BaseCacheValueExecute<V> implements ValueExecute<V>, Serializable {

    private static final long serialVersionUID = -8198919540710116663L;
    private static final Logger logger = LoggerFactory.getLogger(BaseCacheValueExecute.class);

    protected static final String KEY = "cacheMap";
    protected static final int cacheTime = 30 * 60;
    protected static final int maxByteNum = 1024 * 1024 * 1;

    private final int CPU_SIZE = Runtime.getRuntime().availableProcessors();

    //核心线程数 至少12个
    private final int CORE_THREAD_SIZE = Math.max(CPU_SIZE, 12);

    //最大线程数 至少是CORE_THREAD_SIZE数的2倍
    private final int MAX_THREAD_SIZE = Math.max(CPU_SIZE << 1, 24);

    private BaseCache baseCache = EiSpringBeanBridge.getBridge().getBaseCache();
    private AsyncClient asyncClient = EiSpringBeanBridge.getBridge().getAsyncClient();

    @Override
    public String setValue(V trueVal) {
        String cacheKey = KEY + ":" + IdGenerator.generate();
        boolean b = cacheValue("ebuilder", cacheKey, trueVal, cacheTime);
        if(!b){
            //缓存失败
            throw new RuntimeException("BaseCacheValueExecute setValue false");
        }
        return cacheKey;
    }

    @Override
    public V getValue(Object valKey) {
        return (V) getCacheValue("ebuilder", String.valueOf(valKey));
    }

    @Override
    public String executeType() {
        return "baseCache";
    }


    public boolean cacheValue(String moduleKey,String key,Object value,int time){
        byte[] zipValue = CompressUtils.gzipObjToByte(value);
        return cacheByteValue(moduleKey,key,zipValue,time);
    }

    /**
     * @return boolean
     * @MethodName cacheValueAndManage
     * @Description //超过1M压缩的数据，被切割保存 缓存和备份
     * @Param [moduleKey, key, value, taskId]
     **/
    public boolean cacheValueAndManage(String moduleKey, String key, Object value, String taskId) {
        //缓存变量 结果变量
        boolean result = false;
        byte[] zipValue = CompressUtils.gzipObjToByte(value);
        if (zipValue.length > maxByteNum) {
            HashMap<String, Object> splitInfo = new HashMap<>();
            splitInfo.put("nowSize", Util.null2String(zipValue.length));
            splitInfo.put("maxSize", Util.null2String(maxByteNum));
            result = cacheBigSubByteDataAndManage(moduleKey, key, zipValue, taskId, splitInfo);
        } else {
            result = cacheBigSubByteDataAndManage(moduleKey, key, zipValue, taskId);
        }
        //返回操作结果
        return result;
    }

    /**
     * @return boolean
     * @MethodName cacheValueByKryoAndManage
     * @Description //超过1M的数据 进行切割保存 缓存和备份
     * @Param [moduleKey, key, zipValue, taskId]
     **/
    public boolean cacheValueByKryoAndManage(String moduleKey, String key, byte[] zipValue, String taskId) {
        //保存结果
        boolean result = false;

        if (zipValue.length > maxByteNum) {
            HashMap<String, Object> splitInfo = new HashMap<>();
            splitInfo.put("nowSize", Util.null2String(zipValue.length));
            splitInfo.put("maxSize", Util.null2String(maxByteNum));
            result = cacheBigSubByteDataAndManage(moduleKey, key, zipValue, taskId, splitInfo);
        } else {
            result = cacheBigSubByteDataAndManage(moduleKey, key, zipValue, taskId);
        }
        return result;
    }

    /**
     * @MethodName cacheBigSubByteDataAndManage
     * @Description //数据切割后进行保存 并发送缓存管理信息
     * @Param [moduleKey, key, value, taskId, disabled]
     * @return boolean
     **/
    private boolean cacheBigSubByteDataAndManage(String moduleKey, String key, byte[] value, String taskId, Map<String, Object> disabled) {
        //保存 结果
        boolean result = false;
        //获取当前存储大小
        String nowSize = String.valueOf(disabled.get("nowSize"));
        //获取允许保存块大小
        String maxSize = String.valueOf(disabled.get("maxSize"));
        //获取当前存储 可拆分次数
        double dataPartitionNumber = Math.ceil((double) Long.parseLong(nowSize) / Long.parseLong(maxSize)) + 1;
        //获取拆分块大小
        double splitSize = Math.ceil(value.length / dataPartitionNumber);
        //获取拆分数据
        List<byte[]> splitArr = byteSplit(value, (int) splitSize);
        //子键集合
        List<String> subKeys = new ArrayList<>();
        //向存储缓存数据键集合存放定义的固定字符
        subKeys.add("subValueKey");
        //数据保存
        for (int i = 0; i < splitArr.size(); i++) {
            //获取缓存健
            String subKey = key + ":" + i + 1;
            //获取value
            byte[] subValue = splitArr.get(i);
            //集合中存储key
            subKeys.add(subKey);
            //redis set 操作 ,并将结果赋值给result
            result = cacheAndManage(moduleKey, subKey, subValue, taskId, "installer") && (i == 0 || result);
        }
        //切割之后的键丢存入
        if (result) result = cacheAndManage(moduleKey, key, String.join(String.valueOf('\u0006'), subKeys), taskId, "installer");
        if (logger.isInfoEnabled()) {
            logger.info("BaseCacheValueExecute cacheBigSubStringData key:{} redis disable set big value,will split valueSize:{} maxSize:{} splitNum:{} splitSize:{} splitArrSize:{} subKeys:{}", key, nowSize, maxSize, dataPartitionNumber, splitSize, splitArr.size(), JSON.toJSONString(subKeys));
        }
        //结果返回
        return result;

    }

    /**
     * @MethodName cacheBigSubByteDataAndManage
     * @Description //单一存储 保存数据 与 数据索引
     * @Param [moduleKey, key, value, taskId]
     * @return boolean
     **/
    private boolean cacheBigSubByteDataAndManage(String moduleKey, String key, byte[] value, String taskId) {
        logger.info("BaseCacheValueExecute key:{} redis set zip data", key);
        return cacheAndManage(moduleKey, key, value, taskId, "installer");
    }

    public Object getCacheValue(String moduleKey,String key){
        Object result = baseCache.get(moduleKey, key);
        // 如果结果值不为null，且数据不是byte[] 那么 说明数据被拆分，则在获取并合并即可
        if (Objects.nonNull(result) && result instanceof String) {
            //分割阶段 用于各个区分值之间的连接
            String valueKey = (String) result;
            //取出各个subKey并 保存再结果集中
            String[] split = valueKey.split(String.valueOf('\u0006'));
            //根据返回结果进行分割 如果分割大于1 那么久进行对象的拼凑
            if (split.length > 1) {
                //定义一个集合 用于保存各个子数据
                List<byte[]> subBytes = new ArrayList<>();
                //此变量是在之后 获取字节总大小 方便拼凑数组使用
                int totalSize = 0;
                //从下标1开始获取各个区分值连接之后的键值元素
                for (int i = 1; i < split.length; i++) {
                    //区分键值
                    String subKey = split[i];
                    //定义子结果 并进行数据获取
                    byte[] subValue = cachedBytes(baseCache.get(moduleKey, subKey));
                    //结果校验 如果为空抛出异常
                    if (Objects.isNull(subValue)) {
                        logger.warn("BaseCacheValueExecute getCacheValue get subKey value is null! moduleKey: {}, key: {}, subKey: {}", moduleKey, key, subKey);
                        throw new RuntimeException("BaseCacheValueExecute getCacheValue get subKey value is null");
                    }
                    //数据长度增加
                    totalSize += subValue.length;
                    //获取到的结果添加
                    subBytes.add(subValue);
                }
                //调用拼凑方法
                byte[] zipValByte = splitToByte(subBytes, totalSize);
                //调用解压方法
                result = CompressUtils.unGzipObjByteToObj(zipValByte);
            } else {
                result = CompressUtils.unGzipObjByteToObj(cachedBytes(valueKey));
            }
        }else {
            byte[] zipValByte = (byte[]) result;
            result = CompressUtils.unGzipObjByteToObj(zipValByte);
        }
        return result;
    }

    public boolean clearCacheValue(String moduleKey,String key){
        boolean clear = false;
        //获取value值
        Object result = baseCache.get(moduleKey, key);
        // 如果结果值不为null，且数据不是byte[] 那么 说明数据被拆分，则在获取并合并即可
        if (Objects.nonNull(result) && result instanceof String) {
            //分割阶段 用于各个区分值之间的连接
            String valueKey = (String) result;
            //取出各个subKey并 保存再结果集中
            String[] split = valueKey.split(String.valueOf('\u0006'));
            //根据返回结果进行分割 如果分割大于1 那么久进行对象的拼凑
            if (split.length > 1) {
                //从下标1开始获取各个区分值连接之后的键值元素
                for (int i = 1; i < split.length; i++) {
                    //区分键值
                    String subKey = split[i];
                    //删除 拆分的数据
                    clear = baseCache.del(moduleKey, subKey);
                }
            }
        }
        //删除 值本身（拆分时为缓存索引）
        clear = baseCache.del(moduleKey, key);
        //返回 操作结果
        return clear;
    }

    public boolean cacheByteValue(String moduleKey,String key,byte[] bytes,int time){
        //缓存结果
        boolean result = false;
        //校验是否超过最大值
        if (bytes.length > maxByteNum) {
            HashMap<String, Object> splitInfo = new HashMap<>();
            splitInfo.put("nowSize", Util.null2String(bytes.length));
            splitInfo.put("maxSize", Util.null2String(maxByteNum));
            result = cacheBigSubByteData(moduleKey, key, bytes, time, splitInfo);
        } else {
            result = cacheBigBizByteData(moduleKey, key, bytes, time);
        }
        return result;
    }

    /**
     * 获取缓存的字节数据，被拆分的数据合并后返回
     */
    public byte[] getCacheValueByte(String moduleKey,String key){
        //获取原有缓存值
        Object result = baseCache.get(moduleKey, key);
        // 如果结果值不为null，且数据不是byte[] 那么 说明数据被拆分，则在获取并合并即可
        if (Objects.nonNull(result) && result instanceof String) {
            //分割阶段 用于各个区分值之间的连接
            String valueKey = (String) result;
            //取出各个subKey并 保存再结果集中
            String[] split = valueKey.split(String.valueOf('\u0006'));
            //根据返回结果进行分割 如果分割大于1 那么久进行对象的拼凑
            if (split.length > 1) {
                //定义一个集合 用于保存各个子数据
                List<byte[]> subBytes = new ArrayList<>();
                //此变量是在之后 获取字节总大小 方便拼凑数组使用
                int totalSize = 0;
                //从下标1开始获取各个区分值连接之后的键值元素
                for (int i = 1; i < split.length; i++) {
                    //区分键值
                    String subKey = split[i];
                    //定义子结果 并进行数据获取
                    byte[] subValue = cachedBytes(baseCache.get(moduleKey, subKey));
                    //数据长度增加
                    totalSize += subValue.length;
                    //获取到的结果添加
                    subBytes.add(subValue);
                }
                //调用拼凑方法 并进行结果返回
                return splitToByte(subBytes, totalSize);
            }
            return cachedBytes(valueKey);
        } else {
            return (byte[]) result;
        }
    }

    /**
     * The bytes of a value cached as byte[]: the cache gives byte[] back as its Base64 text.
     */
    private static byte[] cachedBytes(Object cached) {
        return cached instanceof String ? java.util.Base64.getDecoder().decode((String) cached) : (byte[]) cached;
    }

    private Map<String, Object> disableSetBigValue(Exception e) {
        Map<String, Object> result = new HashMap<>();

        String message = e.getMessage();
        String reg = "^Please do not set big value to redis, maxValueSize is ([1-9][0-9]*) byte, you value size is ([1-9][0-9]*)$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(message);
        result.put("disable", false);
        //分组为2
        if (matcher.find() && matcher.groupCount() == 2) {
            String maxSize = matcher.group(1);
            String nowSize = matcher.group(2);
            result.put("disable", true);
            result.put("maxSize", maxSize);
            result.put("nowSize", nowSize);
        }
        return result;
    }

    /**
     * @return boolean
     * @MethodName cacheBigBizByteData
     * @Description //单一redis存储
     * @Param [moduleKey, key, value, cacheTime]
     **/
    private boolean cacheBigBizByteData(String moduleKey, String key, byte[] value, int cacheTime) {
        logger.info("BaseCacheValueExecute key:{} redis set zip data", key);
        return baseCache.set(moduleKey, key, value, cacheTime);
    }

    private boolean cacheBigSubByteData(String moduleKey, String key, byte[] value, int cacheTime, Map<String, Object> disabled) {
        boolean result = false;
        //获取当前存储大小
        String nowSize = String.valueOf(disabled.get("nowSize"));
        //获取允许保存块大小
        String maxSize = String.valueOf(disabled.get("maxSize"));
        //获取当前存储 可拆分次数
        double dataPartitionNumber = Math.ceil((double) Long.parseLong(nowSize) / Long.parseLong(maxSize)) + 1;
        //获取拆分块大小
        double splitSize = Math.ceil(value.length / dataPartitionNumber);

        List<byte[]> splitArr = byteSplit(value, (int) splitSize);

        List<String> subKeys = new ArrayList<>();
        subKeys.add("subValueKey");
        for (int i = 0; i < splitArr.size(); i++) {
            String subKey = key + ":" + i + 1;
            byte[] subValue = splitArr.get(i);
            subKeys.add(subKey);
            result = baseCache.set(moduleKey, subKey, subValue, cacheTime) && (i == 0 || result);
        }

        if (result) result = baseCache.set(moduleKey, key, String.join(String.valueOf('\u0006'), subKeys), cacheTime);

        if (logger.isInfoEnabled()) {
            logger.info("BaseCacheValueExecute cacheBigSubStringData key:{} redis disable set big value,will split valueSize:{} maxSize:{} splitNum:{} splitSize:{} splitArrSize:{} subKeys:{}", key, nowSize, maxSize, dataPartitionNumber, splitSize, splitArr.size(), JSON.toJSONString(subKeys));
        }
        return result;
    }

    /**
     * @return java.util.List<java.lang.byte [ ]>
     * @MethodName byteSplit
     * @Description //字节分割数组
     * @Param [val, splitSize]
     **/
    private List<byte[]> byteSplit(byte[] val, int splitSize) {
        List<byte[]> res = new ArrayList<>();

        byte[] subByte = new byte[splitSize];

        int allSize = val.length;

        for (int i = 0; i < allSize; i++) {
            int i1 = i % splitSize;
            subByte[i1] = val[i];
            //如果余数等于预设值 那么将创建新子数组
            if (i1 == splitSize - 1 || i == allSize - 1) {
                //数据添加
                res.add(subByte);
                //新对象
                subByte = new byte[Math.min(splitSize, allSize - i - 1)];
            }
        }
        return res;
    }

    /**
     * @return java.lang.byte [ ]
     * @MethodName splitToByte
     * @Description //按照拆分顺序进行拼凑 转成byte数组 等待转为对象
     * @Param [splitArr, allSize]
     **/
    private static byte[] splitToByte(List<byte[]> splitArr, int allSize) {
        int splitSize = splitArr.get(0).length;
        byte[] res = new byte[allSize];

        int index = 0;
        for (int i = 0; i < allSize; i++) {
            int i1 = i % splitSize;
            res[i] = splitArr.get(index)[i1];
            if (i1 == splitSize - 1) {
                index++;
            }
        }
        return res;
    }


    /**
     * @description: 保存一般业务数据 默认30分钟有效时间
     */
    public void cacheMinData(String moduleKey, String key, Object value) {
        cacheMinData(moduleKey, key, value, cacheTime);
    }

    /**
     * @description: 保存一般数据
     * @params: moduleKey 模块查询key 一般固定每个模块独有
     * @params: key 保存键值
     * @params: value 保存对象
     * @params: time 有效时间
     */
    public void cacheMinData(String moduleKey, String key, Object value, int time) {
        //直接进行缓存即可
        baseCache.set(moduleKey, key, value, time);
    }

    /**
     * @description: 保存长期有效的数据，不设置有效时间
     */
    public void cacheDataForever(String moduleKey, String key, Object value) {
        baseCache.set(moduleKey, key, value);
    }


    /**
     * @description: 获取自定义缓存key
     */
    public String getCacheKey(String separator, String... keys) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(separator)) separator = ":";
        for (String key : keys) sb.append(key).append(separator);
        String cacheKey = sb.substring(0, Math.max(0, sb.length() - separator.length()));
        return cacheKey;
    }

    /**
     * @return java.lang.Boolean
     * @MethodName cacheAndManage
     * @Description //缓存到redis 并异步发送缓存管理信息
     * @Param [moduleKey, key, value, taskId, taskType]
     **/
    public Boolean cacheAndManage(String moduleKey, String key, Object value, String taskId, String taskType) {
        boolean result = baseCache.set(moduleKey, key, value);
        String tenantKey = TenantRpcContext.getTenantKey();
        CompletableFuture.runAsync(() -> {
            try {
                keepCacheInfo(moduleKey, key, taskId, taskType, tenantKey);
            } catch (Exception e) {
                logger.error("cacheAndManage is error,taskId:{} moduleKey:{} ,key:{} ", taskId, moduleKey, key, e);
                throw e;
            }
        }, ThreadPoolUtil.getPool("EbuildeCacheAndManageExecutor", CORE_THREAD_SIZE, MAX_THREAD_SIZE
                , 60, 100, RunModeConstant.ABQUEUE, new ThreadPoolExecutor.CallerRunsPolicy())
        ).exceptionally((e -> {
            logger.error("cacheAndManage is error,taskId:{} moduleKey:{} ,key:{} ", taskId, moduleKey, key, e);
            return null;
        }));
        return result;
    }

    /**
     * @return void
     * @MethodName keepCacheInfo
     * @Description //发送缓存管理记录到异步队列
     * @Param [moduleKey, key, taskId, taskType, tenantKey]
     **/
    private void keepCacheInfo(String moduleKey, String key, String taskId, String taskType, String tenantKey) {
        //缓存消息实体类保存
        SystemeiCacheManage systemeiCacheManage = new SystemeiCacheManage();
        systemeiCacheManage.setId(IdGenerator.generate());
        systemeiCacheManage.setCreateTime(new Date());
        systemeiCacheManage.setUpdateTime(new Date());
        systemeiCacheManage.setCreator(-1L);
        systemeiCacheManage.setTenantKey(tenantKey);
        systemeiCacheManage.setDeleteType(0);
        systemeiCacheManage.setCacheModuleKey(moduleKey);
        systemeiCacheManage.setCacheRedisKey(key);
        systemeiCacheManage.setTaskId(taskId);
        systemeiCacheManage.setTaskType(taskType);
        AsyncBean<SystemeiCacheManage> asyncBean = new AsyncBean<>();
        asyncBean.setQueue("Systemei-Cache-Manage-Queue");
        asyncBean.setMessage(systemeiCacheManage);
        asyncClient.send(asyncBean);
    }
}
