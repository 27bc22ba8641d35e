package com.zalmevel.esb.param.service;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * 各团队抽象的基类
 *
 */

public  class BaseService <M extends BaseMapper<T>,T> extends BaseServiceImpl<M,T>{
}
