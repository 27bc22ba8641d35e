package com.zalmevel.common.formula.core.service;

import com.baomidou.mybatisplus.extension.service.IService;

/**
 * 共用Service
 *
 * @param <T>
 */
public interface EsbService<T> extends IService<T> {
}
