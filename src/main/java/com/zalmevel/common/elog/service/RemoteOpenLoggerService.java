package com.zalmevel.common.elog.service;

/**
 * 远程调用接口
 *
 */
public interface RemoteOpenLoggerService {
    /**
     * 远程调用ReST方式的E日志
     *
     * @param module
     * @param function
     * @param pageIndex
     * @param pageSize
     * @return
     */
    String remoteOpenLoggerService(String module, String function, Integer pageIndex, Integer pageSize);

    /**
     * 按接口路径，进行日志分组查询
     *
     * @param req
     * @return
     */
    String groupAllByReqUrl(String req);

    /**
     * 按租户集群ID，查询各租户信息
     *
     * @param module
     * @param function
     * @return
     */
    String groupAllByTenantKey(String module, String function);
}
