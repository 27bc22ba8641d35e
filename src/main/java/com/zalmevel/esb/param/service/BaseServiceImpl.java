/*
 * Generic MyBatis-Plus service base that adds nothing to ServiceImpl beyond a private static
 * logger, so subclasses inherit its methods unchanged.
 */
package com.zalmevel.esb.param.service;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {

    // 基类也有日志哟
    private static Logger logger = LoggerFactory.getLogger(BaseServiceImpl.class);

}
