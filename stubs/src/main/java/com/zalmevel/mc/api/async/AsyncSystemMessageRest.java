// Stands in for the message center's sending API (a host of the suite): there is no message gateway here, so a message
// is written to the log and answered as sent, with a new message id.
package com.zalmevel.mc.api.async;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.mc.api.entity.SendMessageEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AsyncSystemMessageRest {

    private static final Logger logger = LoggerFactory.getLogger(AsyncSystemMessageRest.class);

    public WeaResult<Long> sendMsg(SendMessageEntity message) {
        long id = IdGenerator.generate();
        logger.info("message {} not sent (no message gateway): {}", id, JSON.toJSONString(message));
        return WeaResult.success(id);
    }
}
