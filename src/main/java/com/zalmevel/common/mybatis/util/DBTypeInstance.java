/*
 * Maps database ids to DBTypeEnum pairs in a static map shared by every instance. init fills it
 * with seven built-in pairs and then adds pairs from the spring.datasource.dbTypeToMock JSON
 * property. Lookups must come after init, because before it the map is empty and getDbtypeEnum
 * returns null.
 */
package com.zalmevel.common.mybatis.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DBTypeInstance {

    //mockdbtype的 String json
    @Value("${spring.datasource.dbTypeToMock:}")
    String dbTypeToMock;

    private static Map<String,DBTypeEnum> enumMap =new HashMap<>();


    /*获取mock的 类型*/
    public  String getMockdbtype(String databaseId){
        DBTypeEnum typeEnum=getDbtypeEnum(databaseId);
        return typeEnum.dbtype();
    }

    /**
     * An unknown id falls back to the mysql entry, so once init has run, getMockdbtype for an
     * unregistered id yields mysql.
     */
    public   DBTypeEnum getDbtypeEnum(String databaseId){
        DBTypeEnum dbTypeEnum=enumMap.get(databaseId);
        if(dbTypeEnum==null){
            dbTypeEnum=enumMap.get("mysql");
        }
        return dbTypeEnum;
    }


    public void init() {
        DBTypeEnum ORACLE = new DBTypeEnum("oracle","oracle");
        DBTypeEnum SQLSERVER= new DBTypeEnum("sqlserver","sqlserver");
        DBTypeEnum MYSQL = new DBTypeEnum("mysql","mysql");
        DBTypeEnum DM = new DBTypeEnum("dm","oracle");
        DBTypeEnum ST = new DBTypeEnum("st","oracle");
        DBTypeEnum POSTGRESQL = new DBTypeEnum("postgresql","postgresql");
        DBTypeEnum OB = new DBTypeEnum("ob","mysql");

        enumMap.put("oracle",ORACLE);
        enumMap.put("sqlserver",SQLSERVER);
        enumMap.put("mysql",MYSQL);
        enumMap.put("dm",DM);
        enumMap.put("st",ST);
        enumMap.put("postgresql",POSTGRESQL);
        enumMap.put("ob",OB);

        // A blank property leaves only the built-in pairs.
        if(dbTypeToMock==null||dbTypeToMock.equalsIgnoreCase("")){
            return;
        }

        Map<String,String> dbtypeMap=JSON.parseObject(dbTypeToMock, new TypeReference<HashMap<String,String>>(){});
        for(Map.Entry<String, String> entry: dbtypeMap.entrySet()){
            String databaseId = entry.getKey();
            String dbtype = entry.getValue();
            // Entries with a null key or value in the JSON are skipped.
            if (databaseId==null||dbtype==null){
                continue;
            }
            DBTypeEnum other =new DBTypeEnum(databaseId, dbtype);
            // Built-in ids cannot be overridden: with {"abc":"postgresql","dm":"mysql"}, abc is
            // added as postgresql while dm stays oracle.
            if(! enumMap.containsKey(databaseId)){
                enumMap.put(databaseId,other);
            }
        }
    }
}
