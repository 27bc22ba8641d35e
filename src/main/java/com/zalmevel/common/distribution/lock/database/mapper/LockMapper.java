/*
 * Declares MyBatis mapper methods whose SQL text comes from DatabaseDynaSqlProviderLock: one
 * counts matching tables and one creates the lock table. A default method checks whether a stored
 * reentrant tag belongs to the calling thread. The mapper is registered only when a
 * SqlSessionTemplate bean is present.
 */
package com.zalmevel.common.distribution.lock.database.mapper;

import com.zalmevel.common.distribution.lock.database.provider.DatabaseDynaSqlProviderLock;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Repository;

/**
 * 锁信息表数据库控制层接口
 */
@Repository
@org.apache.ibatis.annotations.Mapper
@ConditionalOnBean(SqlSessionTemplate.class)
public interface LockMapper {

    /**
     * 检测表是否存在的SQL方法
     */
    @SelectProvider(type = DatabaseDynaSqlProviderLock.class, method = "exists")
    int exists(final String databaseName, final String tableName, SqlSessionTemplate sqlSessionTemplate);
    
    /**
     * 创建表格的方法
     */
    @InsertProvider(type = DatabaseDynaSqlProviderLock.class, method = "createLockInfoTable")
    int createLockInfoTable(String tableName, String suffix, SqlSessionTemplate sqlSessionTemplate);
    
    /**
     * Matches only when the tag equals the IP, a colon and the current thread's name. For example,
     * IP "h" on thread "main" matches "h:main". An empty or null IP throws NullPointerException,
     * and a null odlReentrantTag throws it too, through equals.
     */
    default Boolean isExistByTag(String odlReentrantTag, String currentRequestIp){
        if(StringUtils.isNotEmpty(currentRequestIp)){
            if (odlReentrantTag.equals(currentRequestIp + ":" + Thread.currentThread().getName())){
                return true;
            }
            return false;
        }else {
            throw new NullPointerException("当前请求的IP地址（" + currentRequestIp + "）的值为null，无法完成锁获取。");
        }
    }
}
