// Stands in for com.zalmevel.datasecurity.util.DateUtil (outside code of the suite).
package com.zalmevel.datasecurity.util;

public class DateUtil {
}
