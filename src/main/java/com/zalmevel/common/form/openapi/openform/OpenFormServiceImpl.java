/*
 * Lists the forms a given employee can reach by resolving the employee from the cache, deriving
 * their department and channel ids, and passing these with the search map, tenant and page to the
 * mapper.
 */
package com.zalmevel.common.form.openapi.openform;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.openapi.bean.OpenAPIForm;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 开放的表单服务层实现类
 */
@Service
public class OpenFormServiceImpl implements OpenFormService {
	
	protected final static Logger logger = LoggerFactory.getLogger(OpenFormServiceImpl.class);
	
	@Autowired
	private OpenFormDao openFormDao;
	@Autowired
	private ComInfoCache comInfoCache;
	@Autowired
    private ChannelUserLinkService channelUserLinkService;
	/**
	 * 查询当前用户可访问的表格
	 */
	@Override
	public List<OpenAPIForm> queryBiaogeForms(Map<String, Object> searchParam, Long employeeId, String tenantKey, Page<OpenAPIForm> page) {
		// A missing cache entry returns an empty list without querying, so the page object is not
		// touched on that path.
		HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
		List<OpenAPIForm> forms = new ArrayList<>();
		if(emp==null) {
			return forms;
		}
		Long deptId = emp.getDepartment();
		// Channel ids are looked up per tenant and go to the mapper as groupIds.
		List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employeeId,tenantKey);
        // The mapper's result replaces the empty list built above.
        forms = openFormDao.queryBiaogeForms(searchParam, employeeId, deptId, groupIds, tenantKey,page);

		return forms;
	}
}
