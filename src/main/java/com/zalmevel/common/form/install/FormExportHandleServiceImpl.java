/*
 * Runs after export packing: it fetches link ids for the context's service and merges them into
 * the context's custom link id list, then exports index info under module code "workflow". The
 * injected FormInstallHandleApiService supplies both the ids and the index export. The packing
 * context is the only state shared between the two calls. Both calls get the same employee, built
 * from the context's tenant key and employee id.
 */
package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.common.form.install.extend.FormInstallHandleApiService;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.ebuilder.common.packing.handle.parent.EbPackingHandleService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FormExportHandleServiceImpl implements EbPackingHandleService {
    private static final Logger logger = LoggerFactory.getLogger(FormExportHandleServiceImpl.class);
    @Resource
    private FormInstallHandleApiService formInstallHandleApiService; //表单安装拦截器 api
    /**
     * 导出拦截方法
     */
    @Override
    public boolean postHandle(EbPostPackingServiceContext ebPostPackingServiceContext) {
        logger.info("表单迁出拦截器  配置全局id方法开始 ");
        String tenantKey = ebPostPackingServiceContext.getTenantKey();
        logger.info("迁出拦截器 tenantKey："+tenantKey);
        Long employeeId = ebPostPackingServiceContext.getEmployeeId();
        logger.info("迁出拦截器 employeeId："+employeeId);
        String serviceName =  ebPostPackingServiceContext.getServiceName();
        // The employee carries only id and tenant key, and this same object is passed to both
        // service calls below.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(employeeId);
        employee.setTenantKey(tenantKey);
        logger.info("迁出拦截器 serviceName："+serviceName);
        // A fresh empty param map is passed. A null or empty result skips the merge, but the index
        // export at the end still runs.
        List<IeLinkIdDTO> ieLinkIdDTOList = formInstallHandleApiService.listIeLinkIdDto(serviceName,ebPostPackingServiceContext,employee,new HashMap<>()) ; // 获取迁移对象id信息
        if (CollectionUtils.isNotEmpty(ieLinkIdDTOList)) {
            logger.info("迁出拦截器 ieLinkIdDTOList不为空");
            // With no existing list, the returned list is stored as is. Otherwise the new ids are
            // appended to the existing list without removing duplicates: existing [a,b] plus
            // returned [b,c] gives [a,b,b,c].
            if ( ebPostPackingServiceContext.getCustomLinkIds()  == null) {
                // The guard keeps JSON serialization of the list from running when info logging is
                // off.
                if (logger.isInfoEnabled()) {
                    logger.info("迁出拦截器 ieLinkIdDTOList1："+JSON.toJSONString(ieLinkIdDTOList));
                }
                ebPostPackingServiceContext.setCustomLinkIds(ieLinkIdDTOList);
                if (logger.isInfoEnabled()) {
                    logger.info("迁出拦截器 ieLinkIdDTOList2："+JSON.toJSONString(ebPostPackingServiceContext.getCustomLinkIds()));
                }
            }else {
                List<IeLinkIdDTO> ieLinkIdDTOListTemp = ebPostPackingServiceContext.getCustomLinkIds();
                if (logger.isInfoEnabled()) {
                    logger.info("迁出拦截器 ieLinkIdDTOList3："+JSON.toJSONString(ieLinkIdDTOListTemp));
                }
                ieLinkIdDTOListTemp.addAll(ieLinkIdDTOList);
                if (logger.isInfoEnabled()) {
                    logger.info("迁出拦截器 ieLinkIdDTOList4："+JSON.toJSONString(ieLinkIdDTOListTemp));
                }
                ebPostPackingServiceContext.setCustomLinkIds(ieLinkIdDTOListTemp);
                if (logger.isInfoEnabled()) {
                    logger.info("迁出拦截器 ieLinkIdDTOList5："+JSON.toJSONString(ebPostPackingServiceContext.getCustomLinkIds()));
                }
            }
        }
        // Runs whether or not any link ids were found, and always uses module code "workflow".
        formInstallHandleApiService.exportIndexInfo(ebPostPackingServiceContext, "workflow", employee, new HashMap<>());
        // Always returns true. Exceptions from either service call propagate instead of becoming
        // false.
        return  true ;
    }
}
