package com.zalmevel.common.mybatis.javassist;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces SqlParserUtils.getOriginalCountSql so that every count query is "SELECT COUNT(*) FROM
 * (sql) TOTAL", with extra rewriting applied only for SQL Server.
 */
public class WeaSqlParserUtils {
    private static Logger logger = LoggerFactory.getLogger(WeaSqlParserUtils.class);

    public static void init() {
        try {
            ClassPool cp = ClassPool.getDefault();
            ClassClassPath classPath = new ClassClassPath(WeaSqlParserUtils.class);
            cp.insertClassPath(classPath);
            CtClass cc = cp.get("com.baomidou.mybatisplus.extension.toolkit.SqlParserUtils");
            CtMethod cm = cc.getDeclaredMethod("getOriginalCountSql");
            // The database id is read on each call, and only "sqlserver" changes the SQL. Text
            // from the last "order by", when outside parentheses, is dropped, because SQL Server rejects ORDER BY in a
            // derived table without TOP. Then, if the select list has no "(" and is a lone "1", it
            // becomes "1 as defaultcnt", since derived-table columns need names. For example,
            // "select 1 from t where x=1 order by y" becomes "SELECT COUNT(*) FROM ( SELECT 1 as
            // defaultcnt from t where x=1 ) TOTAL". Other databases get the SQL wrapped unchanged.
            String methodBlock = "{" +
                    "             int pos = $1.toLowerCase().lastIndexOf(\"order by\");\n" +
                    "             if(pos!=-1){\n" +
                    "                int depth = 0;\n" +
                    "                for(int k=pos;k<$1.length();k++){\n" +
                    "                    char c = $1.charAt(k);\n" +
                    "                    if(c=='('){ depth++; }else if(c==')'){ depth--; }\n" +
                    "                    if(depth<0){ pos = -1; break; }\n" +
                    "                }\n" +
                    "             }\n" +
                    "         if(pos!=-1 &&\"sqlserver\".equals(com.zalmevel.common.mybatis.util.DatabaseUtil.getDatabaseId())){\n" +
                    "            $1 = $1.substring(0,pos);\n" +
                    "         }\n" +
                    "         if(\"sqlserver\".equals(com.zalmevel.common.mybatis.util.DatabaseUtil.getDatabaseId())){\n" +
                    "            String sql_lower = $1.toLowerCase();\n" +
                    "            int fromIndex = -1;\n" +
                    "            int fromIndex1 = sql_lower.indexOf(\" from\");\n" +
                    "            int fromIndex3 = sql_lower.indexOf(\"\\tfrom\");\n" +
                    "            if(fromIndex1>-1){\n" +
                    "                fromIndex = fromIndex1;\n" +
                    "            }else if(fromIndex3>-1){\n" +
                    "                fromIndex = fromIndex3;\n" +
                    "            }\n" +
                    "            int selectIndex = sql_lower.indexOf(\"select\");\n" +
                    "            if(fromIndex>selectIndex&&selectIndex>-1){\n" +
                    "                String selectFileds = $1.substring(selectIndex+6,fromIndex);\n" +
                    "                if(selectFileds!=null&&selectFileds.indexOf(\"(\")<0) {\n" +
                    "                String selectFileds_new = null;\n" +
                    "                String fromSql = $1.substring(fromIndex);\n" +
                    "                String[] fields = selectFileds.split(\",\");\n" +
                    "                boolean iscovert = false;\n" +
                    "                for(int i=0;i<fields.length;i++){\n" +
                    "                    String tempField = fields[i];\n" +
                    "                    if(selectFileds_new==null){\n" +
                    "                        selectFileds_new = \"\";\n" +
                    "                    }\n" +
                    "                    if(\"count(1)\".equals(tempField.toLowerCase().trim())){\n" +
                    "                        selectFileds_new+= \" count(1) as defaultcnt1,\";\n" +
                    "                        iscovert = true;\n" +
                    "                    }else if(\"count(*)\".equals(tempField.toLowerCase().trim())){\n" +
                    "                        selectFileds_new+= \" count(*) as defaultcnt2,\";\n" +
                    "                        iscovert = true;\n" +
                    "                    }else{\n" +
                    "                        selectFileds_new+= tempField+\",\";\n" +
                    "                    }\n" +
                    "                }\n" +
                    "                if(!iscovert){\n" +
                    "                    selectFileds_new = null;\n" +
                    "                }else{\n" +
                    "                    if(selectFileds_new!=null){\n" +
                    "                        selectFileds_new = selectFileds_new.substring(0,selectFileds_new.length()-1);\n" +
                    "                    }\n" +
                    "                }\n" +
                    "                if(\"1\".equals(selectFileds.trim())){\n" +
                    "                    selectFileds_new = \" 1 as defaultcnt \";\n" +
                    "                }\n" +
                    "                if(selectFileds_new!=null) {\n" +
                    "                    $1 = \" SELECT \" + selectFileds_new + \" \" + fromSql;\n" +
                    "                }\n" +
                    "             }\n" +
                    "        }\n" +
                    "        }\n" +
                    "        return \"SELECT COUNT(*) FROM (\"+$1+\") TOTAL\";" +
                    "}";
            cm.setBody(methodBlock);
            // Defined beside its package neighbour PropertyMapper (in the loader of MyBatis-Plus,
            // the way Java 17 allows). Fails, and is logged, if SqlParserUtils was already loaded
            // or init already ran.
            cc.toClass(com.baomidou.mybatisplus.extension.toolkit.PropertyMapper.class);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
}
