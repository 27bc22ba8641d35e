/*
 * Callback that receives one parsed SQL statement together with an integer index.
 */
package com.zalmevel.common.authority.processor;

import net.sf.jsqlparser.statement.Statement;

public interface IDataScope {
    void process(Statement statement, int index);
}
