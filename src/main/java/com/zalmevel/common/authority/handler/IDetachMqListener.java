package com.zalmevel.common.authority.handler;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.entity.DetachMessage;

/**
 * @Description: 分权MQ监听接口
 */
public interface IDetachMqListener {

    /**
     * 初始化模块信息监听
     */
    AsyncListenerResultBean detachOpenListener(AsyncBean<DetachMessage> message);

    /**
     * 表明支持模块
     */
    ModuleType support();
}
