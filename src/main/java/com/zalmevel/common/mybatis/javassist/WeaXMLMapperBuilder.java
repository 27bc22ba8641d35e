/*
 * Rewrites two methods of MyBatis XMLMapperBuilder through Javassist so that statements and sql
 * fragments are chosen by database id, with oracle as the fallback for dm and st, and oscar read
 * as st. It adds a static map, sqlFragments_real, that marks the namespaced fragment ids taken for
 * the configured database so that later matches cannot replace them.
 * buildStatementFromContext(List) and sqlElement(List, String) are replaced in place and the class
 * is defined once with toClass, so init must run before XMLMapperBuilder is loaded.
 */
package com.zalmevel.common.mybatis.javassist;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 替换 XMLMapperBuilder 的 buildStatementFromContext 与 sqlElement，按当前数据库类型解析语句和 sql 片段
 * </p>
 *
 */
public class WeaXMLMapperBuilder {

    private static Logger logger = LoggerFactory.getLogger(WeaXMLMapperBuilder.class);

    public static void init() {
        try {
            ClassPool cp = ClassPool.getDefault();
            ClassClassPath classPath = new ClassClassPath(WeaXMLMapperBuilder.class);
            cp.insertClassPath(classPath);
            // The one-element parameter array selects the List-only overload, not
            // buildStatementFromContext(List, String), which the new body itself calls.
            CtClass[] params = new CtClass[1];
            params[0] = cp.get("java.util.List");
            CtClass cc = cp.get("org.apache.ibatis.builder.xml.XMLMapperBuilder");
            /*
                这里记录每个预编译的key，是否是实际解析
             */
            CtField sqlFragments_real = CtField.make(" private static java.util.Map sqlFragments_real = new java.util.HashMap();",cc);
            // The field is static, so its marks outlive each mapper file and are shared by every
            // builder and namespace. Keys are namespaced ids; values are the string true.
            cc.addField(sqlFragments_real);
            CtMethod cm = cc.getDeclaredMethod("buildStatementFromContext",params);
            // The new body returns at once on a null or empty node list. It builds statements for
            // the configured id first. For dm or st it then tries each node alone with the oracle
            // id, catching and printing errors per node so that one failing node does not stop the
            // rest. Last, it passes null for nodes without an id. With a null configured id, only
            // that last pass runs.
            cm.setBody("{         if ($1==null||$1.size()==0) {\n" +
                    "           return;\n" +
                    "     }\n" +
                    "     String targetDatabaseId = $0.configuration.getDatabaseId();\n" +
                    "     if(\"oscar\".equalsIgnoreCase(targetDatabaseId)) { targetDatabaseId = \"st\";}\n" +
                    "     if (targetDatabaseId != null) {\n" +
                    "            $0.buildStatementFromContext($1, targetDatabaseId);\n" +
                    "     }\n" +
                    "     if(targetDatabaseId!=null){\n" +
                    "            if(\"dm\".equalsIgnoreCase(targetDatabaseId)||\"st\".equalsIgnoreCase(targetDatabaseId)||\"oscar\".equalsIgnoreCase(targetDatabaseId)){\n" +
                    "                for (int i=0;i<$1.size();i++) {\n" +
                    "                try{\n" +
                    "                   targetDatabaseId = \"oracle\";\n" +
                    "                   $0.buildStatementFromContext(java.util.Collections.singletonList($1.get(i)), targetDatabaseId);\n" +
                    "                }catch(Exception e){\n" +
                    "                   e.printStackTrace();\n" +
                    "                }\n" +
                    "                }\n" +
                    "            }\n" +
                    "     }\n" +
                    "     $0.buildStatementFromContext($1, null);\n" +
                    "}");
            CtClass[] params2 = new CtClass[2];
            params2[0] = cp.get("java.util.List");
            params2[1] = cp.get("java.lang.String");
            // Selects sqlElement(List, String). In the body, $2 is the database id given by the
            // caller, which may differ from the configured one.
            CtMethod cm2 = cc.getDeclaredMethod("sqlElement",params2);
            // For each sql node, the id is namespaced first. A node matching the configured id
            // replaces any stored fragment and is marked in sqlFragments_real. The exception: with
            // no configured id, an existing fragment makes the method return, skipping all later
            // nodes. A node matching $2 replaces a stored fragment only when that fragment is
            // unmarked, and returns early if $2 is null. When $2 is dm, oscar or st, an oracle
            // node is added by the same unmarked rule. So on dm, a marked dm fragment is never
            // overwritten by an oracle one.
            cm2.setBody("{      for (int i=0;i<$1.size();i++) {\n" +
                    "      String realDatabaseId = $0.configuration.getDatabaseId();\n" +
                    "      if(\"oscar\".equalsIgnoreCase(realDatabaseId)){ realDatabaseId = \"st\";}\n" +
                    "      org.apache.ibatis.parsing.XNode context = (org.apache.ibatis.parsing.XNode) $1.get(i);\n" +
                    "      String databaseId = context.getStringAttribute(\"databaseId\");\n" +
                    "      String id = context.getStringAttribute(\"id\");\n" +
                    "      id = $0.builderAssistant.applyCurrentNamespace(id, false);\n" +
                    "      if($0.databaseIdMatchesCurrent(id,databaseId,realDatabaseId)) {\n" +
                    "        if ($0.sqlFragments.size() > 0 && $0.sqlFragments.containsKey(id) && $0.sqlFragments.get(id) != null) {\n" +
                    "            if(realDatabaseId==null){\n" +
                    "               return ;\n" +
                    "            }\n" +
                    "            $0.sqlFragments.remove(id);\n" +
                    "        }\n" +
                    "        $0.sqlFragments.put(id, context);\n" +
                    "        $0.sqlFragments_real.put(id,\"true\");\n" +
                    "      }else if ($0.databaseIdMatchesCurrent(id, databaseId, $2)) {\n"+
                    "        int flag = 1;\n"+
                    "        if($0.sqlFragments.size()>0&&$0.sqlFragments.containsKey(id)&&$0.sqlFragments.get(id)!=null){\n"+
                    "          if($2==null){\n"+
                    "             return ;\n"+
                    "          }\n"+
                    "          if($0.sqlFragments_real.get(id)==null) {\n" +
                    "             $0.sqlFragments.remove(id);\n" +
                    "          }else{\n"+
                    "             flag = 0;\n"+
                    "          }\n"+
                    "        }\n"+
                    "        if(flag==1){\n"+
                    "          $0.sqlFragments.put(id, context);\n" +
                    "        }\n"+
                    "      }else if((\"dm\".equalsIgnoreCase($2)||\"oscar\".equalsIgnoreCase($2)||\"st\".equalsIgnoreCase($2))&&$0.databaseIdMatchesCurrent(id, databaseId, \"oracle\")) {\n" +
                    "        int flag = 1;\n" +
                    "        if ($0.sqlFragments.size() > 0 && $0.sqlFragments.containsKey(id) && $0.sqlFragments.get(id) != null) {\n" +
                    "          if ($0.sqlFragments_real.get(id) == null) {\n" +
                    "              $0.sqlFragments.remove(id);\n" +
                    "          }else{\n"+
                    "              flag = 0;\n"+
                    "          }\n"+
                    "        }\n" +
                    "        if(flag==1) {\n"+
                    "          $0.sqlFragments.put(id, context);\n" +
                    "        }\n" +
                    "      }\n" +
                    "    }\n" +
                    "}");
            // Defines the class with both edited methods and the new field. The CtClass is frozen
            // from here on.
            cc.toClass();
        } catch (Exception e) {
            // Failures are only logged, and XMLMapperBuilder then keeps its own behaviour.
            logger.error(e.getMessage(), e);
        }
    }

}
