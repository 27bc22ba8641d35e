/*
 * Static accessors that read database id values from static fields of WeaDatabaseIdProvider, plus
 * SQL placeholder replacement handed to PlaceholderInterceptor2.
 */
package com.zalmevel.common.mybatis.util;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;

import org.springframework.beans.factory.annotation.Autowired;

public class DatabaseUtil {

    @Autowired
    DBTypeInstance dbTypeInstance;

    /**
     * 获取当前使用的 dbType
     */
    public static String getDatabaseId(){
        // Returns the Mockdbtype field, not the databaseId field; the databaseId field is returned
        // by getDatabaseSubId.
        String databaseId= WeaDatabaseIdProvider.Mockdbtype;
        return databaseId;
    }

    public static String getDatabaseSubId(){
        String databaseId=WeaDatabaseIdProvider.databaseId;
        return databaseId;
    }

    public static DBTypeEnum getDatabaseEnum(){
        DBTypeEnum dbtype=WeaDatabaseIdProvider.typeEnum;
        return dbtype;
    }
    /**
     * 交由 PlaceholderInterceptor2 处理 sql 替换
     */
    public static String sqlRepalce(String sql){
        return PlaceholderInterceptor2.sqlRepalce(sql);
    }

}
