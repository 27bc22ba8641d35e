/*
 * Default methods that implementing services use to look up Spring beans by a composed name and to
 * run a callback over large id lists in batches of at most BATCH_SIZE distinct elements. Each
 * batching method removes duplicates in first-seen order, splits the list with Guava, calls a
 * HandlerObject, HandlerEntity or HandlerPage callback per batch (or per pair of batches when two
 * lists are given), and appends each returned list onto the first one returned. The ByObj variants
 * read the list from a Map entry or a reflected field of a parameter object and write each batch
 * back into it before the call. The Page variants gather every batch's page result into one list
 * and slice it in memory with getPage. When the batching throws, each batching method logs the
 * error and falls back to one handler call on the arguments it was given.
 */
package com.zalmevel.common.form.interfaces;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.handler.HandlerEntity;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.handler.HandlerPage;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

/**
 * 服务查找及按批次(BATCH_SIZE)分组执行的默认方法
 */
public interface BaseDefaultInterface {

    /**
     * Upper bound on elements per batch in every partition method; for example 2500 distinct ids
     * become batches of 1000, 1000 and 500.
     */
    int BATCH_SIZE = 1000;
    /**
     * As an interface field it is implicitly static and final, so all default methods share this
     * one logger for their fallback error messages.
     */
    Logger baseDefaultInterfaceLog = LoggerFactory.getLogger(BaseDefaultInterface.class);

    /**
     * Tries the bean named convertModule(module) + '_' + serviceName first, so "Order" in module
     * "crm" is looked up under the converted module plus "_Order". On BeansException it retries
     * with the first letter lowercased ("UserService" becomes "userService"). Anything the retry
     * throws is not caught here.
     */
    default <T> T getRealService(String module, String serviceName, Class<T> tClass) {
        try {
            // A null module skips conversion and is concatenated as the text "null", so the first
            // lookup then fails and the lowercased-name fallback decides the result.
            if(module!=null){
                module = SpringContext.convertModule(module);
            }
            return SpringContext.getBean(module + '_' + serviceName, tClass);
        } catch (BeansException e) {
            if (serviceName != null && serviceName.length() > 1) {
                // Locale.ROOT makes the lowercasing independent of the JVM default locale, so the
                // derived bean name is the same on every server.
                String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                String end = serviceName.substring(1);
                return SpringContext.getBean(start + end, tClass);
            } else {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299970, "未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971,"的实例对象, 请实现") + tClass.getName() + SystemEnv.getHtmlLabelName(299972,"接口并添加") + "@Service(\"" + module + "_" + serviceName + "\")" + SystemEnv.getHtmlLabelName(299973,"注解"));
            }
        }

    }

    default <T> T getRealService(String module, String infix, String serviceName, Class<T> tClass) {
        try {
            return SpringContext.getBean(module + '_' + infix + serviceName, tClass);
        } catch (BeansException e) {
            if (serviceName != null && serviceName.length() > 1) {
                String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                String end = serviceName.substring(1);
                return SpringContext.getBean(start + end, tClass);
            } else {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299970, "未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971,"的实例对象, 请实现") + tClass.getName() + SystemEnv.getHtmlLabelName(299972,"接口并添加") + "@Service(\"" + module + "_" + serviceName + "\")" + SystemEnv.getHtmlLabelName(299973,"注解"));
            }
        }

    }

    /**
     * Runs the handler once per batch and concatenates the results. Null or empty input returns a
     * new empty ArrayList without calling the handler. The first non-null list returned becomes
     * the accumulator, so it must accept addAll. If any step throws, the partial results are
     * discarded and the handler gets the full, non-deduplicated params in one call.
     */
    default <T extends List, J, K extends List<J>> T listPartitions(K params, HandlerObject<K, T> handlerObject) {
        T handler = null;
        try{
            if (CollectionUtils.isEmpty(params)) {
                return (T)new ArrayList();
            }
            // LinkedHashSet drops duplicates by equals/hashCode while keeping first-occurrence
            // order, e.g. [3, 1, 3, 2] becomes [3, 1, 2].
            List<J> kList = new ArrayList<>(new LinkedHashSet(params));
            // Lists.partition yields consecutive sublist views of kList; only the last one may be
            // shorter than BATCH_SIZE.
            List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
            for (List<J> js : partition) {
                // Copying gives the handler a standalone ArrayList instead of a view backed by
                // kList.
                ArrayList<J> js1 = Lists.newArrayList(js);
                if(handler==null){
                    // While no result has been kept yet, a null return leaves the accumulator
                    // unset and the next batch's list takes its place.
                    handler = handlerObject.handler((K) js1);
                }else {
                    handler.addAll((Collection) handlerObject.handler((K) js1));
                }
            }
        }catch (Exception e){
            // The handler may be called again on elements it already handled in earlier batches,
            // because the fallback passes the whole list.
            baseDefaultInterfaceLog.error(" listPartitions 异常{} ", e.getMessage(), e);
            handler = handlerObject.handler(params);
        }
        return handler;
    }


    /**
     * Identical to listPartitions except on null or empty input. There the handler itself is
     * called once with a new empty ArrayList, and its return value is passed through, so the
     * callee decides what empty means.
     */
    default <T extends List, J, K extends List<J>> T listPartitionsEmptyExec(K params, HandlerObject<K, T> handlerObject) {
        T handler = null;
        try{
            if (CollectionUtils.isEmpty(params)) {
                return handlerObject.handler((K) new ArrayList());
            }
            List<J> kList = new ArrayList<>(new LinkedHashSet(params));
            List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
            for (List<J> js : partition) {
                ArrayList<J> js1 = Lists.newArrayList(js);
                if(handler==null){
                    handler = handlerObject.handler((K) js1);
                }else {
                    handler.addAll((Collection) handlerObject.handler((K) js1));
                }
            }
        }catch (Exception e){
            baseDefaultInterfaceLog.error(" listPartitionsEmptyExec 异常{} ", e.getMessage(), e);
            handler = handlerObject.handler(params);
        }
        return handler;
    }

    /**
     * Batching for side effects only; null or empty input returns without calling the handler. On
     * failure the whole original list is handed to the handler, so batches that already ran are
     * passed again.
     */
    default <T extends List, J, K extends List<J>> void listPartitionsVoid(K params, HandlerObject<K, T> handlerObject) {
        try{
            if (CollectionUtils.isEmpty(params)) {
                return ;
            }
            List<J> kList = new ArrayList<>(new LinkedHashSet(params));
            List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
            for (List<J> js : partition) {
                ArrayList<J> js1 = Lists.newArrayList(js);
                handlerObject.handler((K) js1);
            }
        }catch (Exception e){
            baseDefaultInterfaceLog.error(" listPartitionsVoid 异常{} ", e.getMessage(), e);
            handlerObject.handler(params);
        }
    }

    /**
     * Returns a new empty list whenever params is null or empty, whatever customerParams holds.
     * Otherwise each params batch is paired with every customerParams batch. For example, 2500
     * params and 1200 customer values give 3 × 2 = 6 handler calls, with results appended in that
     * order.
     */
    default <T extends List, J, D,K extends List<J>,E extends List<D>> T listPartitionsTwoParams(K params, E customerParams,HandlerEntity<K, T, E> handlerObject) {
        T handlers = null;
        try{
            if (CollectionUtils.isEmpty(params) || (
                    CollectionUtils.isEmpty(params) && CollectionUtils.isEmpty(customerParams)
                    )) {
                return (T)new ArrayList();
            }
            List<J> kList = new ArrayList<>(new LinkedHashSet(params));
            // A null customerParams is replaced by an empty list only for partitioning; the
            // handler still receives the caller's original value in the branch below.
            List<D> eList = customerParams==null?new ArrayList<>():new ArrayList<>(new LinkedHashSet(customerParams));
            List<List<J>> kPartition = Lists.partition(kList, BATCH_SIZE);
            List<List<D>> ePartition = Lists.partition(eList,BATCH_SIZE);
            for (List<J> js : kPartition) {
                ArrayList<J> js1 = Lists.newArrayList(js);
                // There are no customer batches when customerParams is null or empty. Each params
                // batch is then sent with customerParams exactly as the caller passed it.
                if(ePartition.size()>0){
                    for (List<D> es : ePartition) {
                        ArrayList<D> es1 = Lists.newArrayList(es);
                        if(handlers==null){
                            handlers = handlerObject.handler((K) js1, (E) es1);
                        }else {
                            handlers.addAll((Collection) handlerObject.handler((K) js1, (E) es1));
                        }
                    }
                }else{
                    if(handlers==null){
                        handlers = handlerObject.handler((K) js1, customerParams);
                    }else {
                        handlers.addAll((Collection) handlerObject.handler((K) js1, customerParams));
                    }
                }
            }
        }catch (Exception ee){
            baseDefaultInterfaceLog.error(" listPartitionsTwoParams 异常{} ", ee.getMessage(), ee);
            // The fallback passes both original lists unsplit and not deduplicated, discarding any
            // results already gathered.
            handlers = handlerObject.handler(params, customerParams);
        }
        return handlers;
    }

    /**
     * Covers the four emptiness cases of two lists. When both are empty, the handler runs once
     * with two new empty lists. When both are non-empty, it runs on the cross product of their
     * batches. When only one is non-empty, that one is batched and the other is passed through as
     * given, possibly null.
     */
    default <T extends List, J, D,K extends List<J>,E extends List<D>> T listPartitionsTwoParamsEmptyExec(K params, E customerParams,HandlerEntity<K, T, E> handlerObject) {
        T handlers = null;
        try{
            // CollectionUtils.isEmpty treats null as empty, so a null list and an empty list take
            // the same path here.
            if (CollectionUtils.isEmpty(params) && CollectionUtils.isEmpty(customerParams)) {
                return handlerObject.handler((K) new ArrayList(), (E) new ArrayList());
            }
            // Both lists have elements, so each params batch is combined with every customerParams
            // batch, outer loop over params.
            if(!CollectionUtils.isEmpty(params) && !CollectionUtils.isEmpty(customerParams)){
                List<J> kList = new ArrayList<>(new LinkedHashSet(params));
                List<D> eList = new ArrayList<>(new LinkedHashSet(customerParams));
                List<List<J>> kPartition = Lists.partition(kList, BATCH_SIZE);
                List<List<D>> ePartition = Lists.partition(eList,BATCH_SIZE);
                for (List<J> js : kPartition) {
                    ArrayList<J> js1 = Lists.newArrayList(js);
                    if(ePartition.size()>0){
                        for (List<D> es : ePartition) {
                            ArrayList<D> es1 = Lists.newArrayList(es);
                            if(handlers==null){
                                handlers = handlerObject.handler((K) js1, (E) es1);
                            }else {
                                handlers.addAll((Collection) handlerObject.handler((K) js1, (E) es1));
                            }
                        }
                    }else{
                        if(handlers==null){
                            handlers = handlerObject.handler((K) js1, customerParams);
                        }else {
                            handlers.addAll((Collection) handlerObject.handler((K) js1, customerParams));
                        }
                    }
                }
            }else{
                // Exactly one list has elements at this point, because the both-empty case
                // returned above.
                if(CollectionUtils.isNotEmpty(params)){
                    List<J> kList = new ArrayList<>(new LinkedHashSet(params));
                    List<List<J>> kPartition = Lists.partition(kList, BATCH_SIZE);
                    for (List<J> js : kPartition) {
                        ArrayList<J> js1 = Lists.newArrayList(js);
                        if(handlers==null){
                            handlers = handlerObject.handler((K) js1, customerParams);
                        }else {
                            handlers.addAll((Collection) handlerObject.handler((K) js1, customerParams));
                        }
                    }
                }else if (CollectionUtils.isNotEmpty(customerParams)){
                    List<D> kList = new ArrayList<>(new LinkedHashSet(customerParams));
                    List<List<D>> kPartition = Lists.partition(kList, BATCH_SIZE);
                    for (List<D> js : kPartition) {
                        ArrayList<D> js1 = Lists.newArrayList(js);
                        if(handlers==null){
                            // Only customerParams is batched here; params is forwarded unchanged,
                            // so the handler sees the caller's null or empty list with each batch.
                            handlers = handlerObject.handler(params, (E) js1);
                        }else {
                            handlers.addAll((Collection) handlerObject.handler(params, (E) js1));
                        }
                    }
                }
            }
        }catch (Exception ee){
            baseDefaultInterfaceLog.error(" listPartitionsTwoParamsEmptyExec 异常{} ", ee.getMessage(), ee);
            handlers = handlerObject.handler(params, customerParams);
        }
        return handlers;
    }

    /**
     * Side-effect counterpart of listPartitionsTwoParams. It returns without any call when params
     * is null or empty, and otherwise runs the handler on every params × customerParams batch
     * pair, or on each params batch alone with the original customerParams.
     */
    default <T extends List, J, D,K extends List<J>,E extends List<D>> void listPartitionsVoidTwoParams(K params, E customerParams,HandlerEntity<K, T, E> handlerObject) {
        try{
            if (CollectionUtils.isEmpty(params) || (
                    CollectionUtils.isEmpty(params) && CollectionUtils.isEmpty(customerParams)
            )) {
                return ;
            }
            List<J> kList = new ArrayList<>(new LinkedHashSet(params));
            List<D> eList = customerParams==null?new ArrayList<>():new ArrayList<>(new LinkedHashSet(customerParams));
            List<List<J>> kPartition = Lists.partition(kList, BATCH_SIZE);
            List<List<D>> ePartition = Lists.partition(eList,BATCH_SIZE);
            for (List<J> js : kPartition) {
                ArrayList<J> js1 = Lists.newArrayList(js);
                if(ePartition.size()>0){
                    for (List<D> es : ePartition) {
                        ArrayList<D> es1 = Lists.newArrayList(es);
                        handlerObject.handler((K) js1, (E) es1);
                    }
                }else{
                    handlerObject.handler((K) js1, customerParams);
                }
            }
        }catch (Exception ee){
            baseDefaultInterfaceLog.error(" listPartitionsVoidTwoParams 异常{} ", ee.getMessage(), ee);
            // Batches already handled before the failure are handled again as part of the full
            // lists.
            handlerObject.handler(params, customerParams);
        }
    }


    /**
     * 注意是参数均为 List
     * @param c  类型
     * @param params 参数key
     * @param obj 参数对象
     * @param handlerObject 执行方法
     * @param <T> 返回值
     * @param <J> List元素类型
     * @param <K> 参数对象类型
     * @return 返回T类结果
     */
    default <T extends List, J, K> T listPartitionsEmptyExecByObj(Class c,String params, K obj, HandlerObject<K, T> handlerObject) {
        // Reads a list from obj, either from the Map entry keyed by params or from the field named
        // params declared on c. Each deduplicated batch replaces that entry or field before
        // handler(obj) runs. Afterwards obj is left holding the last batch, not its original list.
        // A null or empty list means a single handler(obj) call with obj unchanged.
        T handler = null;
        try{
            Field field =null;
            List fieldIds;
            if (Map.class.isAssignableFrom(c)) { c = Map.class; }
            // c.isAssignableFrom(Map.class) is true only when c is Map itself or a supertype such
            // as Object. A concrete class like HashMap.class is replaced by Map.class above, so it
            // passes this test too.
            if(c.isAssignableFrom(Map.class)){
                // A missing key yields null, which the emptiness check below treats like an empty
                // list; a present value must be a List or the cast throws.
                fieldIds = (List) ((Map) obj).get(params);
            }else{
                // getDeclaredField only finds fields declared on c itself, not inherited ones. A
                // missing name throws NoSuchFieldException, which lands in the catch and triggers
                // the single fallback call.
                field = c.getDeclaredField(params);
                field.setAccessible(true);//设置私有字段可以操作
                fieldIds = (List) field.get(obj);//list转换
            }

            if (CollectionUtils.isEmpty(fieldIds)) {
                return handlerObject.handler(obj);
            }
            List<J> kList = new ArrayList<>(new LinkedHashSet(fieldIds));
            List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
            for (List<J> js : partition) {
                ArrayList<J> js1 = Lists.newArrayList(js);
                // The batch is written into obj before each call, because the handler receives
                // only obj and reads its parameters from there.
                if(c.isAssignableFrom(Map.class)){
                    ((Map) obj).put(params,js1);
                }else{
                    if(field!=null){
                        field.set(obj, js1);
                    }
                }
                if(handler==null){
                    handler = handlerObject.handler(obj);
                }else {
                    handler.addAll((Collection) handlerObject.handler(obj));
                }
            }
        }catch (Exception e){
            // By the time this runs, obj may already hold a batch instead of its full list, since
            // the write-back is not undone.
            baseDefaultInterfaceLog.error(" listPartitionsEmptyExecByObj error {} ",e.getMessage(),e);
            handler = handlerObject.handler(obj);
            return handler;
        }
        return handler;
    }

    /**
     * 注意是参数均为 List
     * @param c     类型
     * @param params1   参数key
     * @param params2   参数key
     * @param obj       参数对象
     * @param handlerObject  执行方法
     * @param <T>   返回值
     * @param <J>   List元素类型
     * @param <K>   参数对象类型
     * @return      返回T类结果
     */
    default <T extends List, J, K> T listPartitionsTwoParamsEmptyExecByObj(Class<K> c,String params1,String params2, K obj, HandlerObject<K, T> handlerObject) {
        // Two-key form of listPartitionsEmptyExecByObj. params2 is optional: when it is empty,
        // field2Ids stays an empty list and only params1 is batched. When both lists have
        // elements, every params1 batch is paired with every params2 batch; for example, 1500 and
        // 2200 ids give 2 × 3 = 6 handler calls. Results are concatenated in that order.
        T handler = null;
        try{
            Field field2 =null;
            Field field = null;
            List fieldIds;
            List field2Ids = new ArrayList();
            // The double cast through raw Class is needed because Class<Map> cannot be assigned to
            // Class<K> directly.
            if (Map.class.isAssignableFrom(c)) { c = (Class<K>) (Class) Map.class; }
            if(c.isAssignableFrom(Map.class)){
                fieldIds = (List) ((Map) obj).get(params1);
                if(StringUtils.isNotEmpty(params2)){
                    // The entry may be absent, giving null; the emptiness checks below treat null
                    // like an empty list.
                    field2Ids = (List) ((Map) obj).get(params2);
                }
            }else{
                field = c.getDeclaredField(params1);
                field.setAccessible(true);//设置私有字段可以操作
                fieldIds = (List) field.get(obj);//list转换
                if(StringUtils.isNotEmpty(params2)){
                    field2 = c.getDeclaredField(params2);
                    field2.setAccessible(true);//设置私有字段可以操作
                    field2Ids = (List) field2.get(obj);//list转换
                }
            }

            if (CollectionUtils.isEmpty(fieldIds)&&CollectionUtils.isEmpty(field2Ids)) {
                return handlerObject.handler(obj);
            }
            // field2 is non-null only when params2 was given in field mode, while in Map mode the
            // entries are addressed by key; either way a second target exists to write batches
            // into.
            if (CollectionUtils.isNotEmpty(fieldIds)&&CollectionUtils.isNotEmpty(field2Ids)&&(field2!=null||c.isAssignableFrom(Map.class))) {
                List<J> kList = new ArrayList<>(new LinkedHashSet(fieldIds));
                List<J> field2List = new ArrayList<>(new LinkedHashSet(field2Ids));
                List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
                List<List<J>> partitionTwo = Lists.partition(field2List, BATCH_SIZE);
                // The params1 batch is written once per outer step, and the inner loop then
                // rewrites the params2 entry or field before each handler call.
                for (List<J> js : partition) {
                    ArrayList<J> js1 = Lists.newArrayList(js);
                    if(c.isAssignableFrom(Map.class)){
                        ((Map) obj).put(params1,js1);
                    }else{
                        field.set(obj, js1);
                    }
                    for (List<J> js2 : partitionTwo) {
                        ArrayList<J> js3 = Lists.newArrayList(js2);
                        if(c.isAssignableFrom(Map.class)){
                            ((Map) obj).put(params2,js3);
                        }else{
                            field2.set(obj, js3);
                        }
                        if(handler==null){
                            handler = handlerObject.handler(obj);
                        }else {
                            handler.addAll((Collection) handlerObject.handler(obj));
                        }
                    }

                }
            }else{
                // Only one of the two lists has elements here, since the both-empty case already
                // returned.
                if(CollectionUtils.isNotEmpty(fieldIds)){
                    List<J> kList = new ArrayList<>(new LinkedHashSet(fieldIds));
                    List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
                    for (List<J> js : partition) {
                        ArrayList<J> js1 = Lists.newArrayList(js);
                        if(c.isAssignableFrom(Map.class)){
                            ((Map) obj).put(params1,js1);
                        }else{
                            if(field!=null){
                                field.set(obj, js1);
                            }
                        }
                        if(handler==null){
                            handler = handlerObject.handler(obj);
                        }else {
                            handler.addAll((Collection) handlerObject.handler(obj));
                        }
                    }
                }else if(field2!=null||c.isAssignableFrom(Map.class)){
                    List<J> kList = new ArrayList<>(new LinkedHashSet(field2Ids));
                    List<List<J>> partition = Lists.partition(kList, BATCH_SIZE);
                    for (List<J> js : partition) {
                        ArrayList<J> js1 = Lists.newArrayList(js);
                        if(c.isAssignableFrom(Map.class)){
                            ((Map) obj).put(params2,js1);
                        }else{
                            field2.set(obj, js1);
                        }
                        if(handler==null){
                            handler = handlerObject.handler(obj);
                        }else {
                            handler.addAll((Collection) handlerObject.handler(obj));
                        }
                    }
                }
            }
        }catch (Exception e){
            baseDefaultInterfaceLog.error(" listPartitionsTwoParamsEmptyExecByObj error {} ",e.getMessage(),e);
            // The fallback sees obj as it stands, possibly with batches already written into its
            // entries or fields.
            handler = handlerObject.handler(obj);
            return handler;
        }
        return handler;
    }


    /**
     * 注意是参数均为 List
     * @param c  类型
     * @param params 参数key
     * @param obj 参数对象
     * @param handlerObject 执行方法
     * @param <T> 返回值
     * @param <J> 分页对象类型
     * @param <K> 参数对象类型
     * @return 返回分页结果
     */
    default <T extends List, J, K> Page listPartitionsPageEmptyExecByObj(Class c,String params, String params2, K obj, J page, HandlerPage<K, T, J> handlerObject) {
        // Reflective paging variant with no Map branch: params must name a field declared on c,
        // and params2 optionally a second one. Every batch call fills one separate Page built as
        // new Page(1, 10000), whose getResult() is appended to result. getPage then slices the
        // merged list for the caller's page. The caller's page must be a Page, since it is cast to
        // one.
        List result = new ArrayList();
        try{
            Field field =null;
            Field field2 = null;
            List fieldIds;
            List field2Ids = new ArrayList();
            field = c.getDeclaredField(params);
            field.setAccessible(true);//设置私有字段可以操作
            fieldIds = (List) field.get(obj);//list转换
            if(StringUtils.isNotEmpty(params2)){
                field2 = c.getDeclaredField(params2);
                field2.setAccessible(true);//设置私有字段可以操作
                field2Ids = (List) field2.get(obj);//list转换
            }
            // With nothing to split, the caller's page goes straight to the handler once and is
            // returned as filled by it.
            if (CollectionUtils.isEmpty(fieldIds)&&CollectionUtils.isEmpty(field2Ids)) {
                handlerObject.handlerPage(obj, page);
                return (Page)page;
            }
            // The same scratch page object is reused for every batch, so each call's results must
            // be read from it before the next call.
            Page page1 = new Page(1,10000);
            if (CollectionUtils.isNotEmpty(fieldIds)&&CollectionUtils.isNotEmpty(field2Ids)&&field2!=null) {
                List kList = new ArrayList<>(new LinkedHashSet(fieldIds));
                List field2List = new ArrayList<>(new LinkedHashSet(field2Ids));
                List<List> partition = Lists.partition(kList, BATCH_SIZE);//分组
                List<List> partitionTwo = Lists.partition(field2List, BATCH_SIZE);
                for (List js : partition) {
                    ArrayList js1 = Lists.newArrayList(js);
                    field.set(obj, js1);
                    for (List js2 : partitionTwo) {
                        ArrayList js3 = Lists.newArrayList(js2);
                        field2.set(obj, js3);
                        handlerObject.handlerPage(obj, (J) page1);
                        result.addAll(page1.getResult());//获取返回值
                    }
                }
            }else{
                if(CollectionUtils.isNotEmpty(fieldIds)){
                    List kList = new ArrayList<>(new LinkedHashSet(fieldIds));
                    List<List> partition = Lists.partition(kList, BATCH_SIZE);
                    for (List js : partition) {
                        ArrayList js1 = Lists.newArrayList(js);
                        field.set(obj, js1);
                        handlerObject.handlerPage(obj, (J) page1);
                        result.addAll(page1.getResult());
                    }
                }else if(field2!=null){
                    List kList = new ArrayList<>(new LinkedHashSet(field2Ids));
                    List<List> partition = Lists.partition(kList, BATCH_SIZE);
                    for (List js : partition) {
                        ArrayList js1 = Lists.newArrayList(js);
                        field2.set(obj, js1);
                        handlerObject.handlerPage(obj, (J) page1);
                        result.addAll(page1.getResult());
                    }
                }
            }
            // When no batch produced rows, the caller's page is returned as received, because it
            // was never passed to the handler on this path.
            if (CollectionUtils.isEmpty(result)) {
                return (Page)page;
            }else{
                // getPage fills and returns the caller's own page object, setting its total count
                // to the full merged size.
                Page page2 = getPage((Page) page, result);
                return page2;
            }

        }catch (Exception e){
            baseDefaultInterfaceLog.error(" listPartitionsPageEmptyExecByObj error {} ",e.getMessage(),e);
            // On failure the caller's page is handled once with obj as it stands, possibly holding
            // a batch already written into its fields.
            handlerObject.handlerPage(obj, page);
            return (Page)page;
        }
    }

    /**
     * 注意是参数均为 List
     * @param c  类型
     * @param params 参数key
     * @param obj 参数对象
     * @param handlerPageObject 执行方法
     * @param handler 合并结果的处理方法
     * @param <T> 返回值
     * @param <J> 分页对象类型
     * @param <K> 参数对象类型
     * @return 返回分页结果
     */
    default <T extends List, J, K> Page listPartitionsNotInPageEmptyExecByObj(Class c, String params, String params2, K obj, J page, HandlerPage<K, T, J> handlerPageObject, HandlerObject<T, T> handler) {
        // Same batching and paging as listPartitionsPageEmptyExecByObj. The difference is that the
        // merged rows pass through the extra handler before paging, so its returned list
        // determines the total count and the slice.
        List result = new ArrayList();
        try{
            Field field =null;
            Field field2 = null;
            List fieldIds;
            List field2Ids = new ArrayList();
            field = c.getDeclaredField(params);
            field.setAccessible(true);//设置私有字段可以操作
            fieldIds = (List) field.get(obj);//list转换
            if(StringUtils.isNotEmpty(params2)){
                field2 = c.getDeclaredField(params2);
                field2.setAccessible(true);//设置私有字段可以操作
                field2Ids = (List) field2.get(obj);//list转换
            }
            if (CollectionUtils.isEmpty(fieldIds)&&CollectionUtils.isEmpty(field2Ids)) {
                handlerPageObject.handlerPage(obj, page);
                return (Page)page;
            }
            Page page1 = new Page(1,10000);
            if (CollectionUtils.isNotEmpty(fieldIds)&&CollectionUtils.isNotEmpty(field2Ids)&&field2!=null) {
                List kList = new ArrayList<>(new LinkedHashSet(fieldIds));
                List field2List = new ArrayList<>(new LinkedHashSet(field2Ids));
                List<List> partition = Lists.partition(kList, BATCH_SIZE);//分组
                List<List> partitionTwo = Lists.partition(field2List, BATCH_SIZE);
                for (List js : partition) {
                    ArrayList js1 = Lists.newArrayList(js);
                    field.set(obj, js1);
                    for (List js2 : partitionTwo) {
                        ArrayList js3 = Lists.newArrayList(js2);
                        field2.set(obj, js3);
                        handlerPageObject.handlerPage(obj, (J) page1);
                        result.addAll(page1.getResult());//获取返回值
                    }
                }
            }else{
                if(CollectionUtils.isNotEmpty(fieldIds)){
                    List kList = new ArrayList<>(new LinkedHashSet(fieldIds));
                    List<List> partition = Lists.partition(kList, BATCH_SIZE);
                    for (List js : partition) {
                        ArrayList js1 = Lists.newArrayList(js);
                        field.set(obj, js1);
                        handlerPageObject.handlerPage(obj, (J) page1);
                        result.addAll(page1.getResult());
                    }
                }else if(field2!=null){
                    List kList = new ArrayList<>(new LinkedHashSet(field2Ids));
                    List<List> partition = Lists.partition(kList, BATCH_SIZE);
                    for (List js : partition) {
                        ArrayList js1 = Lists.newArrayList(js);
                        field2.set(obj, js1);
                        handlerPageObject.handlerPage(obj, (J) page1);
                        result.addAll(page1.getResult());
                    }
                }
            }
            if (CollectionUtils.isEmpty(result)) {
                return (Page)page;
            }else{
                // The result of the merge handler is cast to List and sliced; getPage calls
                // result.size() on it, so that handler has to return a list.
                Page page2 = getPage((Page) page, (List) handler.handler((T) result));
                return page2;
            }

        }catch (Exception e){
            baseDefaultInterfaceLog.error(" listPartitionsPageEmptyExecByObj error {} ",e.getMessage(),e);
            handlerPageObject.handlerPage(obj, page);
            return (Page)page;
        }
    }


    /**
     * Slices an already merged list in memory for one page. Positions j are 1-based, and an
     * element is kept when start < j ≤ end. For example, pageNo 2 and pageSize 10 over 35 rows
     * give start 10 and end 20, so rows 11–20 (indices 10–19) are kept, with totalCount 35. A
     * pageNo past the end keeps nothing but still sets the total.
     */
    default Page getPage(Page page, List result) {
        int pageNo = page.getPageNo();
        int pageSize = page.getPageSize();
        int start = (pageNo-1)*pageSize;
        int end = pageNo*pageSize;
        List result1 = new ArrayList();
        for(int j = 1;j<=result.size();j++){
            if(j>start&&j<=end){
                result1.add(result.get(j-1));
            }
        }
        // The total is the full merged size, not the slice size, so callers can compute the page
        // count.
        page.setTotalCount(result.size());
        page.setResult(result1);
        return page;
    }

    /**
     * Map分组
     *
     * @param mapData 需要分组的map
     * @param partitionSize 分组大小
     * @param <K> key
     * @param <V> value
     * @return 分组后的List
     */
    default <K,V> List<Map<K,V>> mapPartition(Map<K,V> mapData,int partitionSize){
        // Splits mapData, in its iteration order, into new HashMaps of up to partitionSize
        // entries; for example, 5 entries with size 2 give maps of 2, 2 and 1. Null, empty or a
        // size of zero returns an empty list. With a negative size the counter never matches, so
        // every entry ends up in one map.
        if(MapUtils.isEmpty(mapData) || partitionSize == 0){
            return new ArrayList<>();
        }
        List<Map<K,V>> list = new ArrayList<>();
        int i = 0;
        Map<K,V> mapDataNew = null;
        for (Map.Entry<K,V> kvEntry : mapData.entrySet()) {
            // A fresh chunk is started whenever the counter is back at zero, which happens at the
            // first entry and right after each full chunk is stored.
            if(i == 0){
                mapDataNew = new HashMap<>();
            }
            mapDataNew.put(kvEntry.getKey(),kvEntry.getValue());
            i++;
            // A full chunk is stored and the counter reset, so the next entry opens a new map.
            if(i == partitionSize){
                i=0;
                list.add(mapDataNew);
            }
        }
        // Adds the trailing partial chunk. When the entry count is an exact multiple of
        // partitionSize, i is zero here, so no empty map is appended.
        if(null != mapDataNew && i>0){
            list.add(mapDataNew);
        }
        return list;
    }
}
