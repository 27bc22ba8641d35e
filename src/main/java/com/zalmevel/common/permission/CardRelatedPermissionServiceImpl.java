/*
 * Decides card-related permission from the employee's tenant configs. Each config value is sorted
 * into a self or a sub permission-id list, and the matching org-id SQL is built with
 * PermissionUtils. The mapper is then asked for one count per group, and a positive count in
 * either group grants access. Null or empty configs give false.
 */
package com.zalmevel.common.permission;

import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.common.config.service.CommonConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CardRelatedPermissionServiceImpl implements CardRelatedPermissionService {

	@Autowired
	private CommonConfigService commonConfigService;

	@Autowired
	private CardRelatedPermissionDao cardRelatedPermissionDao;

	@Override
	public boolean checkCardRelatedPermission(Long entityId, String tenantKey, SimpleEmployee employee, String postName,
			String postparentName, String type) throws Exception {
		// Exceptions from the config lookup pass straight to the caller through throws Exception.
		List<CommonConfig> commonConfigs = commonConfigService.getTenantConfigs(tenantKey, employee, postName, type,
				postparentName, true);
		boolean isSuper = false;
		boolean isSelf = false;
		String subSids = "";
		String selfSids = "";
		List<Integer> selfPermissionIds = new ArrayList<Integer>();
		List<Integer> subPermissionIds = new ArrayList<Integer>();
		if (null != commonConfigs && commonConfigs.size() > 0) {
			// Example: values manager and partnerSuper give selfPermissionIds [7] and
			// subPermissionIds [3], so both flags are set and both queries run. Unknown values are
			// skipped, and a repeated value adds its id again.
			for (CommonConfig config : commonConfigs) {
				String configValue = config.getConfigValue();
				if ("manager".equals(configValue)) {
					selfPermissionIds.add(Integer.valueOf(7));
				} else if ("managerSuper".equals(configValue)) {
					subPermissionIds.add(Integer.valueOf(7));
				} else if ("partner".equals(configValue)) {
					selfPermissionIds.add(Integer.valueOf(3));
				} else if ("partnerSuper".equals(configValue)) {
					subPermissionIds.add(Integer.valueOf(3));
				} else if ("sharer".equals(configValue)) {
					selfPermissionIds.add(Integer.valueOf(1));
				}
				if ("managerSuper".equals(configValue) || "partnerSuper".equals(configValue)) {
					isSuper = true;
				}
				if ("manager".equals(configValue) || "partner".equals(configValue) || "sharer".equals(configValue)) {
					isSelf = true;
				}
			}
			if (isSuper) {
				subSids = PermissionUtils.getSubOrgIdsSql(tenantKey, employee);
			}
			if (isSelf) {
				selfSids = PermissionUtils.getSelfOrgIdsSql(tenantKey, employee);
			}
			// With no entity id the SQL strings are still built, but no query runs and the result
			// is false.
			if (null != entityId) {
				int subCount = 0;
				int selfCount = 0;
				// A group queries only when its SQL was built, which happens only when its flag
				// was set. Its id list is therefore non-empty whenever it reaches the mapper.
				if (StringUtils.isNotBlank(subSids)) {
					subCount = cardRelatedPermissionDao.checkCardRelatedPermissionByCondition(entityId, tenantKey,
							subSids, subPermissionIds);
				}
				if (StringUtils.isNotBlank(selfSids)) {
					selfCount = cardRelatedPermissionDao.checkCardRelatedPermissionByCondition(entityId, tenantKey,
							selfSids, selfPermissionIds);
				}
				if (subCount > 0 || selfCount > 0) {
					return true;
				}
			}
		}
		return false;
	}

}
