/*
 * Rewrites MyBatis queries so that mapper methods annotated with data scope rules return only
 * permitted rows. For each intercepted call, the mapped statement id is resolved to annotation
 * metadata. The lookup goes through a static cache that all instances share and that is filled by
 * reflecting over the mapper class once per class. Only SELECT statements with non-empty metadata
 * are passed, statement by statement, to the supplied adapter, which edits the parsed query in
 * args before the call proceeds; insert, update and delete always proceed unchanged.
 */
package com.zalmevel.common.authority.processor;

import com.zalmevel.common.authority.annotation.DataScope;
import com.zalmevel.common.authority.annotation.DataScopeMetadata;
import com.zalmevel.common.authority.annotation.DataScopes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Invocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataScopeProcessor {

    private static final Logger logger = LoggerFactory.getLogger(DataScopeProcessor.class);

    /**
     * 方法注解缓存
     *
     * */
    private static Map<String,List<DataScopeMetadata>> dataScopeCache = new ConcurrentHashMap<>();

    /**
     * Always ends by proceeding with the invocation, so the query still runs when there is no
     * metadata or the command is not a SELECT; a ClassNotFoundException from the cache lookup
     * propagates to the caller.
     */
    public Object processor(Invocation invocation,AbstractDataScopeAdater abstractDataScopeAdater) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        //处理sql
        Object[] args = invocation.getArgs();
        // The first intercepted argument is the MappedStatement, whose id has the form
        // mapperClass.methodName.
        MappedStatement mappedStatement = (MappedStatement)args[0];
        SqlCommandType sqlCommandType = mappedStatement.getSqlCommandType();
        List<DataScopeMetadata> dataScopeListMetadata = getCache(mappedStatement.getId());
        if (CollectionUtils.isNotEmpty(dataScopeListMetadata)) {
            if (sqlCommandType == SqlCommandType.INSERT || sqlCommandType == SqlCommandType.UPDATE || sqlCommandType == SqlCommandType.DELETE) {
                return invocation.proceed();
            }
            switch (sqlCommandType) {
                case SELECT:
                    // Mutates the parsed SQL held in args, which is why this must run before the
                    // proceed call below.
                    processorSelect(args, mappedStatement, abstractDataScopeAdater, dataScopeListMetadata);
                default:
            }
        }
        return invocation.proceed();
    }

    /**
     * 处理select
     * @param args
     * @param mappedStatement
     * @param abstractDataScopeAdater
     * @param dataScopeListMetadata
     * @return void
     */
    public void processorSelect(Object[] args, MappedStatement mappedStatement, AbstractDataScopeAdater abstractDataScopeAdater,List<DataScopeMetadata> dataScopeListMetadata) {
        // The callback ignores the index and applies the same metadata list to every parsed
        // statement.
        abstractDataScopeAdater.processStatements(args, mappedStatement, (statement, index) -> {
            Select select = (Select)statement;
            SelectBody selectBody = select.getSelectBody();
            if(selectBody instanceof PlainSelect){
                abstractDataScopeAdater.process((PlainSelect)selectBody, args, dataScopeListMetadata);
            } else if (selectBody instanceof SetOperationList) {
                SetOperationList setOperationList = (SetOperationList)selectBody;
                List<SelectBody> selects = setOperationList.getSelects();
                selects.forEach(plainSelect -> {
                    abstractDataScopeAdater.process((PlainSelect)plainSelect, args, dataScopeListMetadata);
                });
            }
        });
    }


    /**
     * For example, id com.x.UserMapper.list resolves to class com.x.UserMapper. An entry is then
     * cached for every public method of that class, with an empty list for unannotated ones, so
     * later ids from the same class skip reflection.
     */
    private List<DataScopeMetadata> getCache(String id) throws ClassNotFoundException {
        List<DataScopeMetadata> dataScopeMetadataList = dataScopeCache.get(id);
        if (dataScopeMetadataList == null) {
            int classNameIndex = id.lastIndexOf(".");
            // No dot, or only a leading dot, leaves no class part; null is returned and nothing is
            // cached, so such ids are parsed again on every call.
            if(classNameIndex <= 0){
                return null;
            }
            String className = id.substring(0,classNameIndex);
            if(StringUtils.equals(className, "SELECT")){
                // 子查询
                return null;
            }
            Class aClass = Class.forName(className);
            Method[] methods = aClass.getMethods();
            for (Method method : methods) {
                List<DataScope> dataScopeList = new ArrayList<>();
                // The repeatable container annotation takes priority; a single DataScope is read
                // only when no container is present.
                DataScopes dataScopes = method.getAnnotation(DataScopes.class);
                if (dataScopes == null) {
                    DataScope dataScope = method.getAnnotation(DataScope.class);
                    if (dataScope != null) {
                        dataScopeList.add(dataScope);
                    }
                } else {
                    dataScopeList.addAll(new ArrayList(Arrays.asList(dataScopes.value())));
                }
                if(CollectionUtils.isNotEmpty(dataScopeList)){
                    List<DataScopeMetadata> collect = dataScopeList.stream().map(dataScope -> new DataScopeMetadata(dataScope)).collect(Collectors.toList());
                    dataScopeCache.put(className + "." + method.getName(), collect);
                }else{
                    dataScopeCache.put(className + "." + method.getName(),new ArrayList<>());
                }
            }

        }
        // Returns null when the id names no public method of the loaded class.
        return dataScopeCache.get(id);
    }


}
