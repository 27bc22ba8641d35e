/*
 * Rewrites, through Javassist, the body of MyBatis-Plus's
 * MybatisMapperAnnotationBuilder.loadXmlResource so that a mapper type's XML is chosen by the
 * configured database id. For each mapper type it looks up a plain XML file and variants suffixed
 * _mysql, _oracle, _postgresql and _<databaseId>. It then parses one, two or three of them in a
 * fixed order for each database, and closes the streams it does not use. init must run before that
 * class is first loaded, because the edited bytecode is defined with toClass and a class already
 * loaded cannot be redefined this way.
 */
package com.zalmevel.common.mybatis.javassist;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 替换 MybatisMapperAnnotationBuilder.loadXmlResource，按当前数据库类型加载对应的 mapper xml
 * </p>
 *
 */
public class WeaMybatisMapperAnnotationBuilder {

    /**
     * Used only to report a failed patch in init.
     */
    private static Logger logger = LoggerFactory.getLogger(WeaMybatisMapperAnnotationBuilder.class);

    /**
     * Takes no input and returns nothing. On any failure the exception is logged and printed, and
     * MyBatis-Plus keeps its own loadXmlResource.
     */
    public static void init() {
        try {
            // The default pool caches CtClass objects. A repeated call therefore gets the class
            // already frozen by the earlier toClass, and the edit fails into the catch block.
            ClassPool cp = ClassPool.getDefault();
            ClassClassPath classPath = new ClassClassPath(WeaMybatisMapperAnnotationBuilder.class);
            // Adds the class path of this class's own loader, so the pool can find MyBatis-Plus
            // classes that the system class path may not hold, as in a servlet container.
            cp.insertClassPath(classPath);
            // Reads the bytecode of the target class by name without loading it, which is what
            // lets its method be rewritten before the JVM defines the class.
            CtClass cc = cp.get("com.baomidou.mybatisplus.core.MybatisMapperAnnotationBuilder");
            // Looks the method up by name only. In the new body every candidate name comes from
            // the mapper type. For a type com.x.UserMapper and database id dm, the candidates are
            // com/x/UserMapper.xml, com/x/UserMapper_mysql.xml, _oracle.xml, _postgresql.xml and
            // _dm.xml. Each is tried first as an absolute resource of the type, then through
            // MyBatis Resources with the type's class loader. A missing file only leaves its
            // stream null, since IOException is swallowed.
            CtMethod cm = cc.getDeclaredMethod("loadXmlResource");
            // In the body, $0 is the builder instance, so its configuration, type and assistant
            // fields are read directly. Nothing at all happens when the type's namespace is
            // already marked as loaded. An oscar id is renamed st first, so its own file is
            // _st.xml. The _mysql slot doubles as the default: when no _mysql file exists it takes
            // the plain stream and name, and when one exists the plain stream is closed unused. A
            // null or empty id yields the name UserMapper_.xml, which is tried only through
            // Resources.
            cm.setBody("{            String databaseId = $0.configuration.getDatabaseId();\n" +
                    "        if(\"oscar\".equalsIgnoreCase(databaseId)){\n" +
                    "            databaseId = \"st\";\n" +
                    "        }\n" +
                    "        if (!$0.configuration.isResourceLoaded(\"namespace:\" + $0.type.getName())) {\n" +
                    "            String xmlResource = $0.type.getName().replace('.', '/') + \".xml\";\n" +
                    "            // #1347\n" +
                    "            java.io.InputStream inputStream = null;\n" +
                    "            java.io.InputStream inputStream_mysql = null;\n" +
                    "            java.io.InputStream inputStream_oracle = null;\n" +
                    "            java.io.InputStream inputStream_postgresql = null;\n" +
                    "            java.io.InputStream inputStream_current = null;\n" +
                    "            String xmlResource_mysql = xmlResource.replace(\".xml\",\"_mysql.xml\");\n" +
                    "            String xmlResource_oracle = xmlResource.replace(\".xml\",\"_oracle.xml\");\n" +
                    "            String xmlResource_postgresql = xmlResource.replace(\".xml\",\"_postgresql.xml\");\n" +
                    "            String xmlResource_current = xmlResource.replace(\".xml\",\"_\" + (databaseId == null ? \"\" : databaseId.toLowerCase()) + \".xml\");\n" +
                    "            inputStream = $0.type.getResourceAsStream(\"/\" + xmlResource);\n" +
                    "            if (inputStream == null) {\n" +
                    "                try {\n" +
                    "                    inputStream = org.apache.ibatis.io.Resources.getResourceAsStream($0.type.getClassLoader(), xmlResource);\n" +
                    "                } catch (java.io.IOException e2) {\n" +
                    "                }\n" +
                    "            }\n" +
                    "            inputStream_mysql =  $0.type.getResourceAsStream(\"/\" + xmlResource_mysql);\n" +
                    "            if (inputStream_mysql == null) {\n" +
                    "                try {\n" +
                    "                    inputStream_mysql = org.apache.ibatis.io.Resources.getResourceAsStream($0.type.getClassLoader(), xmlResource_mysql);\n" +
                    "                } catch (java.io.IOException e2) {\n" +
                    "                }\n" +
                    "            }\n" +
                    "            if(inputStream_mysql!=null){\n" +
                    "                    try {\n" +
                    "                        if(inputStream!=null) {\n" +
                    "                            inputStream.close();\n" +
                    "                        }\n" +
                    "                    }catch (Exception e){e.printStackTrace();}\n" +
                    "            }else{\n" +
                    "                    inputStream_mysql = inputStream;\n" +
                    "                    xmlResource_mysql = xmlResource;\n" +
                    "            }\n" +
                    "            inputStream_oracle = $0.type.getResourceAsStream(\"/\" + xmlResource_oracle);\n" +
                    "            if (inputStream_oracle == null) {\n" +
                    "                try {\n" +
                    "                    inputStream_oracle = org.apache.ibatis.io.Resources.getResourceAsStream($0.type.getClassLoader(), xmlResource_oracle);\n" +
                    "                } catch (java.io.IOException e2) {\n" +
                    "                }\n" +
                    "            }\n" +
                    "            inputStream_postgresql = $0.type.getResourceAsStream(\"/\" + xmlResource_postgresql);\n" +
                    "            if (inputStream_postgresql == null) {\n" +
                    "                try {\n" +
                    "                    inputStream_postgresql = org.apache.ibatis.io.Resources.getResourceAsStream($0.type.getClassLoader(), xmlResource_postgresql);\n" +
                    "                } catch (java.io.IOException e2) {\n" +
                    "                }\n" +
                    "            }\n" +
                    "            if(databaseId!=null&&!\"\".equals(databaseId)) {\n" +
                    "                inputStream_current = $0.type.getResourceAsStream(\"/\" + xmlResource_current);\n" +
                    "            }\n" +
                    "            if (inputStream_current == null) {\n" +
                    "                try {\n" +
                    "                    inputStream_current = org.apache.ibatis.io.Resources.getResourceAsStream($0.type.getClassLoader(),xmlResource_current);\n" +
                    "                } catch (java.io.IOException e2) {\n" +
                    "                }\n" +
                    "            }\n" +
                    "\n" +
                    "            if(\"oracle\".equalsIgnoreCase(databaseId)){\n" +
                    "                if (inputStream_oracle != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_oracle, $0.assistant.getConfiguration(), xmlResource_oracle, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                if (inputStream_mysql != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_mysql, $0.assistant.getConfiguration(), xmlResource_mysql, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                try {\n" +
                    "                    if (inputStream_postgresql != null) {\n" +
                    "                        inputStream_postgresql.close();\n" +
                    "                    }\n" +
                    "                    if (inputStream_current != null) {\n" +
                    "                        inputStream_current.close();\n" +
                    "                    }\n" +
                    "                }catch (Exception e){e.printStackTrace();}\n" +
                    "            }else if(\"sqlserver\".equalsIgnoreCase(databaseId)){\n" +
                    "                if (inputStream_current != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_current, $0.assistant.getConfiguration(), xmlResource_current, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                if (inputStream_mysql != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_mysql, $0.assistant.getConfiguration(), xmlResource_mysql, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                try {\n" +
                    "                    if (inputStream_oracle != null) {\n" +
                    "                        inputStream_oracle.close();\n" +
                    "                    }\n" +
                    "                    if (inputStream_postgresql != null) {\n" +
                    "                        inputStream_postgresql.close();\n" +
                    "                    }\n" +
                    "                }catch (Exception e){e.printStackTrace();}\n" +
                    "            }else if(\"postgresql\".equalsIgnoreCase(databaseId)){\n" +
                    "                if (inputStream_postgresql != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_postgresql, $0.assistant.getConfiguration(), xmlResource_postgresql, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                if (inputStream_mysql != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_mysql, $0.assistant.getConfiguration(), xmlResource_mysql, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                try {\n" +
                    "                    if (inputStream_oracle != null) {\n" +
                    "                        inputStream_oracle.close();\n" +
                    "                    }\n" +
                    "                    if (inputStream_current != null) {\n" +
                    "                        inputStream_current.close();\n" +
                    "                    }\n" +
                    "                }catch (Exception e){e.printStackTrace();}\n" +
                    "            }else if(\"dm\".equalsIgnoreCase(databaseId)||\"st\".equalsIgnoreCase(databaseId)||\"oscar\".equalsIgnoreCase(databaseId)){\n" +
                    "                if (inputStream_current != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_current, $0.assistant.getConfiguration(), xmlResource_current, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                if (inputStream_oracle != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_oracle, $0.assistant.getConfiguration(), xmlResource_oracle, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                if (inputStream_mysql != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_mysql, $0.assistant.getConfiguration(), xmlResource_mysql, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                try {\n" +
                    "                    if (inputStream_postgresql != null) {\n" +
                    "                        inputStream_postgresql.close();\n" +
                    "                    }\n" +
                    "                }catch (Exception e){e.printStackTrace();}\n" +
                    "            }else{\n" +
                    "                if (inputStream_mysql != null) {\n" +
                    "                    org.apache.ibatis.builder.xml.XMLMapperBuilder xmlParser = new org.apache.ibatis.builder.xml.XMLMapperBuilder(inputStream_mysql, $0.assistant.getConfiguration(), xmlResource_mysql, $0.configuration.getSqlFragments(), $0.type.getName());\n" +
                    "                    xmlParser.parse();\n" +
                    "                }\n" +
                    "                try {\n" +
                    "                    if (inputStream_oracle != null) {\n" +
                    "                        inputStream_oracle.close();\n" +
                    "                    }\n" +
                    "                    if (inputStream_postgresql != null) {\n" +
                    "                        inputStream_postgresql.close();\n" +
                    "                    }\n" +
                    "                    if (inputStream_current != null) {\n" +
                    "                        inputStream_current.close();\n" +
                    "                    }\n" +
                    "                }catch (Exception e){e.printStackTrace();}\n" +
                    "            }\n" +
                    "        }\n" +
                    "}");
            // Each branch of the body parses with XMLMapperBuilder, the specific file first and
            // the shared one last. For oracle it parses _oracle, then the _mysql slot. For
            // sqlserver it parses _sqlserver, then _mysql. For postgresql it parses _postgresql,
            // then _mysql. For dm or st it parses the current file, then _oracle, then _mysql. Any
            // other id, or none, parses only the _mysql slot. Because the patched
            // ResultMapResolver.resolve reuses a result map whose id already exists, the first
            // parsed file's map wins. toClass then loads the edited class.
            cc.toClass();
        } catch (Exception e) {
            // Nothing is thrown to the caller; the error is both logged and printed to standard
            // error.
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }

}
