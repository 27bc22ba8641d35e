/*
 * Pairs a database id with the type used in its place, for example dm handled as oracle.
 */
package com.zalmevel.common.mybatis.util;

public class DBTypeEnum {

    private String DatabaseId;

    private String dbType;

    public DBTypeEnum(String DatabaseId,String dbType){
        this.dbType = dbType;
        this.DatabaseId = DatabaseId;
    }

    /*mook 的类型，当做真实类型使用*/
    public String dbtype(){
        return dbType;
    }

    /*原来的类型*/
    public  String DatabaseId(){
        return DatabaseId;
    }

    /**
     * True when no substitution applies, ignoring case.
     */
    public boolean IsbaseType(){
       return DatabaseId.equalsIgnoreCase(dbType);
    }
}
