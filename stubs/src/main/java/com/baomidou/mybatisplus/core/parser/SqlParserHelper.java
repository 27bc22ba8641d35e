// Stands in for the SqlParserHelper of MyBatis-Plus 3.4, gone from the 3.5 in this build: it told whether a statement was marked to skip SQL parsing.
package com.baomidou.mybatisplus.core.parser;

import com.baomidou.mybatisplus.core.plugins.InterceptorIgnoreHelper;

import org.apache.ibatis.mapping.MappedStatement;

public class SqlParserHelper {

    /**
     * True when the statement's mapper marks it to skip SQL parsing; in 3.5 that mark is
     * {@code @InterceptorIgnore(others = "sqlParser@true")}.
     */
    public static boolean getSqlParserInfo(MappedStatement ms) {
        return InterceptorIgnoreHelper.willIgnoreOthersByKey(ms.getId(), "sqlParser");
    }
}
