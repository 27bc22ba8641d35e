package com.zalmevel.common.elog.service;

import com.zalmevel.common.elog.dto.ElogBean;
import com.zalmevel.common.elog.dto.ElogHandleDto;

/**
 * 用户日志预处理 ELog的一些处理，API是提供二开中进行使用 为可以定制的含义
 */
public interface ElogHandleService {

    /**
     * 预查询：进行预查询时，可以进行组装数据
     *
     * @param elogDto
     * @return
     */
    default boolean preQuery(ElogHandleDto elogDto) {
        // Default returns true and leaves the DTO unchanged; override to assemble data before the
        // query.
        return true;
    }

    /**
     * 预详情单条： 进行单条日志时，可以进行组装数据
     *
     * @param elogDto
     * @return
     */
    default boolean preDetailEnd(ElogHandleDto elogDto) {
        // Default returns true without touching the DTO.
        return true;
    }


    /**
     * 查询ES
     *
     * @param elogBean
     * @return
     */
    default boolean queryForES(ElogBean elogBean) {
        // Default is false; only an overriding implementation can return true here.
        return false;
    }

}
