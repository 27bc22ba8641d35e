/*
 * Builds a short text form of an exception: its toString followed by at most the first num stack
 * frames, each on a new line prefixed by a tab and "at". A null exception gives an empty string,
 * and the one-argument form keeps 5 frames.
 */
package com.zalmevel.common.form.util.exeption;

import java.util.Objects;

/**
 * @Description: 表单异常工具类
 *
 */
public class FormExceptionTool {

  public static String getStackText(Exception ex) {
    return getStackText(ex, 5);
  }

  public static String getStackText(Exception ex, int num) {
    if (Objects.nonNull(ex)) {
      StringBuilder errorLog = new StringBuilder(ex.toString());
      StackTraceElement[] trace = ex.getStackTrace();
      // Clamping to the trace length stops the loop from indexing past the array. A zero or
      // negative num yields only the header line.
      num = Math.min(num, trace.length);
      for (int i = 0; i < num; i++) {
        errorLog.append("\n\tat ").append(trace[i]);
      }
      return errorLog.toString();
    }
    return "";
  }
}
