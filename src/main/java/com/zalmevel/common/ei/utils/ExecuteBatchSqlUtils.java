/*
 * Runs a named MyBatis-Plus service or mapper method over a large collection in batches through
 * DBBatchExecuteService. Each public entry first calls dataValidation, which caps the shared batch
 * size at 100 and skips empty input. It then resolves the method by reflection from its name and
 * argument types. Finally it hands batchUpdate a callback that invokes the method on each batch
 * and reports how many rows the batch had. Reflection errors inside a batch are logged and
 * rethrown as RuntimeException.
 */
package com.zalmevel.common.ei.utils;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.mybatis.batch.DBBatchExecuteService;
import com.zalmevel.common.mybatis.batch.MybatisBatchProperties;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 集合分批执行
 */
@Component
public class ExecuteBatchSqlUtils {
    private static final Logger logger = LoggerFactory.getLogger( ExecuteBatchSqlUtils.class );

    @Resource
    private DBBatchExecuteService dbBatchExecuteService;
    @Resource
    MybatisBatchProperties mybatisBatchProperties;

    /**
     * The target method must take one Collection argument. The input is copied into a new
     * ArrayList before batching, and no extra argument is passed.
     */
    public <T> void executeBatchSqlByMybatisService(IService<T> iService, String methodName, Collection<T> entityList) {
        // The empty check runs before the argument check, so an empty list returns quietly even
        // when iService or methodName is missing.
        if (!dataValidation( entityList )) {
            logger.info("The list is null or empty, no need to update.");
            return;
        }

        if (ObjectUtils.isEmpty( iService ) || ObjectUtils.isEmpty( methodName )) {
            throw new IllegalArgumentException( "The parameter iService or methodName is error or empty" );
        }

        Method method = findMethod( iService.getClass(), methodName, Collection.class );
        if (ObjectUtils.isEmpty( method )) {
            throw new IllegalArgumentException( String.format( "The service interface not exists method，service：%s，method：%s", iService.getClass().getName(), methodName ) );
        }
        dbBatchExecuteService.batchUpdate( (dataList, ext) -> {
            try {
                method.invoke( iService, dataList );
                return dataList.size();
            } catch (Exception e) {
                logger.error( "Failed to batch operate. Error: ", e );
                throw new RuntimeException( e );
            }
        }, new ArrayList<>( entityList ), null );
    }


    /**
     * Extra parameters are passed to batchUpdate as its extra argument. Each batch call then
     * appends them after the batch list, so the mapper method must have the signature (List,
     * parameters...).
     */
    public <T> void executeBatchSqlByMybatisMapper(Object mapper, String methodName, List<T> entityList, Object... parameters) {
        if (!dataValidation( entityList )) {
            logger.info("The list is null or empty, no need to update.");
            return;
        }
        if (ObjectUtils.isEmpty( mapper ) || StringUtils.isEmpty( methodName )) {
            throw new IllegalArgumentException( "The parameter mapper or methodName is error or empty" );
        }
        Method method = findMethod( mapper.getClass(), methodName, List.class, parameters );
        if (ObjectUtils.isEmpty( method )) {
            throw new IllegalArgumentException( String.format( "The mapper interface not exists method ，mapper：%s，method：%s，parameters：%s",
                    mapper.getClass().getName(), methodName, Arrays.toString( parameters ) ) );
        }
        dbBatchExecuteService.batchUpdate( (dataList, ext) -> {
            try {
                List<Object> combinedParameters = new ArrayList<>();
                combinedParameters.add( dataList );
                // ext carries the parameters array given to batchUpdate; when it is non-empty it
                // is unpacked after the batch list.
                if (ObjectUtils.isNotEmpty( ext )) combinedParameters.addAll( Arrays.asList( (Object[]) ext ) );
                method.invoke( mapper, combinedParameters.toArray() );
                return dataList.size();
            } catch (Exception e) {
                logger.error( "Failed to batch update. Error: ", e );
                throw new RuntimeException( e );
            }
        }, entityList, parameters );

    }

    /**
     * Has a side effect: any configured batch limit above 100 is lowered to 100 on the shared
     * properties bean before the empty check.
     */
    public <T> Boolean dataValidation(Collection<T> entityList) {
        //每批次更新sql最多100个。
        int batchUpdateLimitNum = mybatisBatchProperties.getBatchUpdateLimitNum();
        if (batchUpdateLimitNum > 100) {
            mybatisBatchProperties.setBatchUpdateLimitNum( 100 );
        }
        return CollectionUtils.isNotEmpty( entityList );
    }

    /**
     * 获取Method方法
     */
    private Method findMethod(Class<?> clazz, String method, Class<?> listClazz, Object... parameters) {
        try {
            Class<?>[] parameterTypes = new Class[ObjectUtils.isEmpty( parameters ) ? 1 : parameters.length + 1];
            parameterTypes[0] = listClazz;
            if (ObjectUtils.isNotEmpty( parameters )) {
                List<Class<?>> parameterTypeList = Arrays.stream( parameters ).map( Object::getClass ).collect( Collectors.toList() );
                System.arraycopy( parameterTypeList.toArray( new Class[0] ), 0, parameterTypes, 1, parameterTypeList.size() );
            }
            Method matched = MethodUtils.getMatchingAccessibleMethod( clazz, method, parameterTypes );
            return matched != null ? matched : clazz.getMethod( method, parameterTypes );
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
