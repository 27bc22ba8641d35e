/*
 * Patches MyBatis's XMLStatementBuilder in place with Javassist so that, when mappers define one
 * statement id for several database ids, the copy for the configured database replaces a generic
 * one instead of clashing with it. init loads the class into the default pool, adds a static
 * per-configuration record of ids, swaps in new bodies for databaseIdMatchesCurrent and
 * parseStatementNode, and then defines the changed class. The new parseStatementNode calls the new
 * databaseIdMatchesCurrent first. Both evict earlier statements straight from the configuration's
 * private mappedStatements map through reflection before a preferred one is added.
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
 * Rewrites MyBatis' XMLStatementBuilder at runtime so that statements bound to the
 * current database id take precedence over generic ones.
 */
public class WeaXMLStatementBuilder {

	/**
	 * Used only to log a failed rewrite in init.
	 */
	private static Logger logger = LoggerFactory.getLogger(WeaXMLStatementBuilder.class);
	
    /**
     * Must run once, before any code loads XMLStatementBuilder, because toClass below defines the
     * rewritten class in the context class loader and a class already loaded there cannot be
     * redefined. A second call finds the pooled class frozen by toClass, fails on addField and
     * ends in the catch.
     */
    public static void init(){
    try {
    	// The default pool is a JVM-wide singleton that caches every CtClass it hands out, so
    	// repeated calls see the same, already edited class.
    	ClassPool cp =  ClassPool.getDefault();
		// Adds the class loader that loaded this class to the search path, so MyBatis classes
		// visible to the application are found even where the system class path lacks them.
		ClassClassPath classPath = new ClassClassPath(WeaXMLStatementBuilder.class);
		cp.insertClassPath(classPath);
		
    	// Throws NotFoundException when MyBatis is not reachable. The returned CtClass is an
    	// editable, not yet loaded definition that the steps below change in place.
    	CtClass cc = cp.get("org.apache.ibatis.builder.xml.XMLStatementBuilder");

    	// remembers statement ids already registered for the current database id
    	CtField sqlStatements_real = CtField.make(" private static java.util.Map sqlStatements_real = new java.util.WeakHashMap();", cc);
        // This map is static and holds one id map per configuration, shared by every mapper file of
        // that configuration, so the first statement recorded for an id blocks all later ones there.
        // An entry goes away with its configuration, and the recorded values are always "1".
        cc.addField(sqlStatements_real);
    	//替换方法的代码
        CtMethod cm = cc.getDeclaredMethod("databaseIdMatchesCurrent");
        // $0 is this, and $1, $2 and $3 are the id, the statement's databaseId and
        // requiredDatabaseId; a configured id of oscar is compared as st. If requiredDatabaseId is
        // set and equals the statement's databaseId, an already registered statement under the
        // qualified id is removed when it has no databaseId. When the target itself equals
        // requiredDatabaseId and is dm or st, one bound to oracle is removed too, and true is
        // returned. Example: target oscar, required st, statement st, earlier generic copy: the
        // copy is removed and true returned. With no requiredDatabaseId, only statements without a
        // databaseId pass, and only if no statement exists or the existing one has none.
        cm.setBody("{     if ($3 != null) {\n" +
                "         String realTarget_databaseId = $0.configuration.getDatabaseId();\n" +
                "         if(\"oscar\".equalsIgnoreCase(realTarget_databaseId)){ realTarget_databaseId = \"st\";}\n" +
                "         $1 = $0.builderAssistant.applyCurrentNamespace($1,false);\n" +
                "         if(realTarget_databaseId.equals($3)&&$3.equals($2)){ \n" +
                "             if($0.configuration.hasStatement($1,false)){ \n" +
                "                 String db = $0.configuration.getMappedStatement($1,false).getDatabaseId();\n" +
                "                 if(db==null||\"\".equals(db)) {\n" +
                "                   try {\n" +
                "                      java.lang.reflect.Field field = $0.configuration.getClass().getDeclaredField(\"mappedStatements\");\n" +
                "                      field.setAccessible(true);\n" +
                "                      java.util.Map map = (java.util.Map) field.get($0.configuration);\n" +
                "                       map.remove($1);\n" +
                "                    } catch (Exception e) {\n" +
                "                       e.printStackTrace();\n" +
                "                    }\n" +
                "                  }\n" +
                "                  if(\"dm\".equalsIgnoreCase(realTarget_databaseId)||\"st\".equalsIgnoreCase(realTarget_databaseId)||\"oscar\".equalsIgnoreCase(realTarget_databaseId)){\n" +
                "                    if(\"oracle\".equalsIgnoreCase(db)){\n"+
                "                      try {\n" +
                "                        java.lang.reflect.Field field = $0.configuration.getClass().getDeclaredField(\"mappedStatements\");\n" +
                "                        field.setAccessible(true);\n" +
                "                        java.util.Map map = (java.util.Map) field.get($0.configuration);\n" +
                "                        map.remove($1);\n" +
                "                      } catch (Exception e) {\n" +
                "                          e.printStackTrace();\n" +
                "                      }\n" +
                "                    }\n" +
                "                  }\n" +
                "             }\n"+
                "           return true;\n" +
                "        }\n" + 
                "        if(!realTarget_databaseId.equals($3)&&$3.equals($2)) { \n" +
                "            if ($0.configuration.hasStatement($1, false)) {\n" +
                "              String db = $0.configuration.getMappedStatement($1, false).getDatabaseId();\n" +
                "              if (db == null || \"\".equals(db)) {\n" +
                "                try {\n" +
                "                  java.lang.reflect.Field field = $0.configuration.getClass().getDeclaredField(\"mappedStatements\");\n" +
                "                  field.setAccessible(true);\n" +
                "                  java.util.Map map = (java.util.Map) field.get($0.configuration);\n" +
                "                  map.remove($1);\n" +
                "                }catch (Exception e) {\n" +
                "                  e.printStackTrace();\n" +
                "                }\n" +
                "              }\n" +
                "            }\n" +
                "            return true;\n"+
                "          }\n"+
                "        return $3.equals($2);\n" +
                "    }\n" +
                "    if ($2 != null) {\n" +
                "      return false;\n" +
                "    }\n" +
                "    $1 = $0.builderAssistant.applyCurrentNamespace($1, false);\n" +
                "    if (!$0.configuration.hasStatement($1, false)) {\n" +
                "      return true;\n" +
                "    }\n" +
                "    org.apache.ibatis.mapping.MappedStatement previous = $0.configuration.getMappedStatement($1, false);\n"+
                "    return previous.getDatabaseId() == null;\n" +
                "}");


        // Replaced after the field is added, since this body refers to sqlStatements_real and the
        // Javassist compiler resolves it against the class as edited so far.
        CtMethod cm2 = cc.getDeclaredMethod("parseStatementNode");
        // Repeats the usual statement parsing with raw types and explicit Boolean.valueOf and
        // booleanValue, because the Javassist compiler handles neither generics nor autoboxing.
        // processSelectKeyNodes runs before the key generator lookup, so a selectKey child is
        // already registered under the id plus MyBatis's "!selectKey" suffix. Splitting that key
        // on "!" gives the namespace-qualified id: namespace a.UserMapper and id find give
        // a.UserMapper.find. If that id is already recorded for this configuration, the node is
        // dropped. Otherwise, for any target but mysql, an existing qualified entry is removed
        // when the plain id is known. The id is recorded only when the target equals
        // requiredDatabaseId and the statement was added.
        cm2.setBody("{                String id = $0.context.getStringAttribute(\"id\");\n" +
                "            String databaseId = $0.context.getStringAttribute(\"databaseId\");\n" +
                "            String realTarget_databaseId = $0.configuration.getDatabaseId();\n" +
                "            if(\"oscar\".equalsIgnoreCase(realTarget_databaseId)){ realTarget_databaseId = \"st\";}\n" +                
                "            if (!$0.databaseIdMatchesCurrent(id, databaseId, $0.requiredDatabaseId)) {\n" +
                "                return;\n" +
                "            }\n" +
                "            String nodeName = $0.context.getNode().getNodeName();\n" +
                "            org.apache.ibatis.mapping.SqlCommandType sqlCommandType = org.apache.ibatis.mapping.SqlCommandType.valueOf(nodeName.toUpperCase(java.util.Locale.ENGLISH));\n" +
                "            boolean isSelect = false;\n"+
                "            if(sqlCommandType ==  org.apache.ibatis.mapping.SqlCommandType.SELECT){ isSelect = true; };\n"+
                "            Boolean flushCache = $0.context.getBooleanAttribute(\"flushCache\", Boolean.valueOf(!isSelect));\n" +
                "            Boolean useCache =  $0.context.getBooleanAttribute(\"useCache\", Boolean.valueOf(isSelect));\n" +
                "            Boolean resultOrdered = $0.context.getBooleanAttribute(\"resultOrdered\", Boolean.valueOf(false));\n" +
                "            org.apache.ibatis.builder.xml.XMLIncludeTransformer includeParser = new org.apache.ibatis.builder.xml.XMLIncludeTransformer($0.configuration, $0.builderAssistant);\n" +
                "            includeParser.applyIncludes($0.context.getNode());\n" +
                "            String parameterType = $0.context.getStringAttribute(\"parameterType\");\n" +
                "            Class parameterTypeClass = $0.resolveClass(parameterType);\n" +
                "            String lang = $0.context.getStringAttribute(\"lang\");\n" +
                "            org.apache.ibatis.scripting.LanguageDriver langDriver = $0.getLanguageDriver(lang);\n" +
                "            $0.processSelectKeyNodes(id, parameterTypeClass, langDriver);\n" +
                "            org.apache.ibatis.executor.keygen.KeyGenerator keyGenerator = null;\n" +
                "            String keyStatementId = id + org.apache.ibatis.executor.keygen.SelectKeyGenerator.SELECT_KEY_SUFFIX;\n" +
                "            keyStatementId = $0.builderAssistant.applyCurrentNamespace(keyStatementId, true);\n" +
                "            if ($0.configuration.hasKeyGenerator(keyStatementId)) {\n" +
                "                keyGenerator = $0.configuration.getKeyGenerator(keyStatementId);\n" +
                "            } else {\n" +
                "                Boolean tmpr = Boolean.valueOf($0.configuration.isUseGeneratedKeys() && org.apache.ibatis.mapping.SqlCommandType.INSERT.equals(sqlCommandType));\n" +
                "                Boolean ress =  $0.context.getBooleanAttribute(\"useGeneratedKeys\",tmpr);\n" +
                "                if(ress.booleanValue()){ keyGenerator = org.apache.ibatis.executor.keygen.Jdbc3KeyGenerator.INSTANCE ;}else{ keyGenerator = org.apache.ibatis.executor.keygen.NoKeyGenerator.INSTANCE;}\n" +
                "            }\n" +
                "            org.apache.ibatis.mapping.SqlSource sqlSource = langDriver.createSqlSource($0.configuration, $0.context, parameterTypeClass);\n" +
                "            org.apache.ibatis.mapping.StatementType statementType = org.apache.ibatis.mapping.StatementType.valueOf($0.context.getStringAttribute(\"statementType\", org.apache.ibatis.mapping.StatementType.PREPARED.toString()));\n" +
                "            Integer fetchSize = $0.context.getIntAttribute(\"fetchSize\");\n" +
                "            Integer timeout = $0.context.getIntAttribute(\"timeout\");\n" +
                "            String parameterMap = $0.context.getStringAttribute(\"parameterMap\");\n" +
                "            String resultType = $0.context.getStringAttribute(\"resultType\");\n" +
                "            Class resultTypeClass = $0.resolveClass(resultType);\n" +
                "            String resultMap = $0.context.getStringAttribute(\"resultMap\");\n" +
                "            String resultSetType = $0.context.getStringAttribute(\"resultSetType\");\n" +
                "            org.apache.ibatis.mapping.ResultSetType resultSetTypeEnum = $0.resolveResultSetType(resultSetType);\n" +
                "            if (resultSetTypeEnum == null) {\n" +
                "                resultSetTypeEnum = $0.configuration.getDefaultResultSetType();\n" +
                "            }\n" +
                "            String keyProperty = $0.context.getStringAttribute(\"keyProperty\");\n" +
                "            String keyColumn = $0.context.getStringAttribute(\"keyColumn\");\n" +
                "            String resultSets = $0.context.getStringAttribute(\"resultSets\");\n" +
                "            java.util.Map recorded_real = (java.util.Map) sqlStatements_real.get($0.configuration);\n" +
                "            if(recorded_real==null){ recorded_real = new java.util.HashMap(); sqlStatements_real.put($0.configuration, recorded_real);}\n" +
                "            if(recorded_real.get(keyStatementId.split(\"!\")[0])!=null){ return ;}\n" +
                "            if(!\"mysql\".equalsIgnoreCase(realTarget_databaseId)&&$0.configuration.hasStatement(id,false)){\n"+
                "                try {\n" +
                "                    java.lang.reflect.Field f = $0.configuration.getClass().getDeclaredField(\"mappedStatements\");\n" +
                "                    f.setAccessible(true);\n" +
                "                    java.util.Map mappedStatements = (java.util.Map) f.get($0.configuration);\n" +
                "                    mappedStatements.remove(keyStatementId.split(\"!\")[0]);\n" +
                "                }catch (Exception e){\n" +
                "                    e.printStackTrace();\n" +
                "                }\n" +
                "            }\n"+
                "            $0.builderAssistant.addMappedStatement(id, sqlSource, statementType, sqlCommandType,\n" +
                "                    fetchSize, timeout, parameterMap, parameterTypeClass, resultMap, resultTypeClass,\n" +
                "                    resultSetTypeEnum, flushCache.booleanValue(), useCache.booleanValue(), resultOrdered.booleanValue(),\n" +
                "                    keyGenerator, keyProperty, keyColumn, databaseId, langDriver, resultSets);\n" +
                "            if(realTarget_databaseId != null && realTarget_databaseId.equals($0.requiredDatabaseId) && $0.configuration.hasStatement(keyStatementId.split(\"!\")[0],false) ){" +
				"                recorded_real.put(keyStatementId.split(\"!\")[0],\"1\");" +
				"             }\n" +
                "}");

        //将修改后的对象加载到JVM中
        cc.toClass();
    } catch (Exception e) {
    	// Any failure, including a compile error in either body string, is only logged, and
    	// MyBatis then loads its own unmodified XMLStatementBuilder.
    	logger.error(e.getMessage(), e);
	}
    }
}
