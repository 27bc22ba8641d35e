/*
 * Returns the current moment as a java.sql.Timestamp for JDBC values.
 */
package com.zalmevel.common.mybatis.util;

import java.sql.Timestamp;
import java.util.Date;

public class TimeUtil {
    public static Timestamp getCurrentTimeStamp(){
        return   new Timestamp(new Date().getTime());
    }
}
