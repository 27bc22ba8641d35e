// Stands in for the ESB platform's custom formula parser contract (the ESB is another program of the suite).
package com.zalmevel.esb.base.entity.formula;

import com.alibaba.fastjson.JSON;

public interface Parser {

    /** The context that the event data of a source makes. */
    JSON getData(String source, String tenantKey, Long userId, String data);

    /** The value of a custom formula. */
    Object getValue(String tenantKey, Long userId, String value);
}
