/*
 * Adds, via Javassist, a getMappedStatement() method to MyBatis's ResultSetHandler interface, and
 * an implementation to DefaultResultSetHandler that returns its mappedStatement field. Code
 * holding a result set handler can then read the statement it serves. The interface is edited and
 * defined first, then the implementation, both in this class's loader. Neither may be loaded yet,
 * and any failure is only logged.
 */
package com.zalmevel.common.mybatis.javassist;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 
 * <p>
 * 增加 ResultSetHandler接口 和 DefaultResultSetHandler 的方法:getMappedStatement()
 * </p>
 *
 */
public class WeaResultSetHandler {
	private static Logger logger = LoggerFactory.getLogger(WeaResultSetHandler.class);   
    public static void init(){
        try{
        	logger.info("** org.apache.ibatis.executor.resultset.ResultSetHandler redefine begin **");
            ClassPool cp = ClassPool.getDefault();
            ClassClassPath classPath = new ClassClassPath(WeaResultSetHandler.class);
            cp.insertClassPath(classPath);
            CtClass cc = cp.get("org.apache.ibatis.executor.resultset.ResultSetHandler");
            // A declaration ending in a semicolon makes an abstract method, which is the form an
            // interface member needs.
            CtMethod m = CtNewMethod.make("public org.apache.ibatis.mapping.MappedStatement getMappedStatement();", cc);            
            cc.addMethod(m);
            cc.toClass(WeaResultSetHandler.class.getClassLoader());
            logger.info("** org.apache.ibatis.executor.resultset.ResultSetHandler redefine end **");
            
            logger.info("** org.apache.ibatis.executor.resultset.DefaultResultSetHandler redefine begin **");
            CtClass cc2 = cp.get("org.apache.ibatis.executor.resultset.DefaultResultSetHandler");
            // Created abstract the same way; setBody then gives it a body that returns the field,
            // making it concrete.
            CtMethod cm2 = CtNewMethod.make("public org.apache.ibatis.mapping.MappedStatement getMappedStatement();",cc2);
            cm2.setBody("{    \n"+
                    "     return $0.mappedStatement;\n"+
                    "}");
            cc2.addMethod(cm2);
            cc2.toClass(WeaResultSetHandler.class.getClassLoader());
            logger.info("** org.apache.ibatis.executor.resultset.DefaultResultSetHandler redefine end **");
        }catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
}
