/*
 * Runs a paged employee query and then enriches the returned records in place according to flags
 * in the build DTO. Decryption runs first, then name translation, then the avatar, department,
 * position and grade fills. Each step is skipped when its flag is off.
 */
package com.zalmevel.common.hrm.service.employee;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dao.employee.HrmEmployeeResourceDao;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.emp.HrmEmpResourceBuildDto;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpQueryParam;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.employee.HrmEmpResourceUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmEmployeeResourceServiceImpl implements HrmEmployeeResourceService {

	private static final Logger log =  LoggerFactory.getLogger(HrmEmployeeResourceServiceImpl.class);

	@Autowired
	private HrmEmployeeResourceDao hrmEmployeeResourceDao;
	@Autowired
	private HrmEmpResourceUtil hrmEmpResourceUtil;

	@Override
	public Page<SimpleEmployee> pageQueryByCondition(Page<SimpleEmployee> page, String tenantKey, Long employeeId
            , HrmEmpResourceBuildDto buildDto, HrmEmpQueryParam queryParam) {
		// Only tenantKey and queryParam reach the query. employeeId is used later, for decryption,
		// the language lookup and the fill steps.
		Page<SimpleEmployee> employeePage =
				hrmEmployeeResourceDao.pageQueryByCondition(page, tenantKey, queryParam);
		List<SimpleEmployee> employeeList = employeePage.getRecords();
		// An empty page is returned as it is, and none of the enrichment steps run.
		if (CollectionUtil.isEmpty(employeeList)) {
			return employeePage;
		}
		//对敏感信息进行解密
		if (buildDto.isDoDecrypt()) {
			hrmEmpResourceUtil.handleWithDecrypt(tenantKey, employeeId, employeeList);
		}
		// employeeId is unboxed here, so it must be non-null whenever the page has records.
		int langId = I18nLanguageUtil.getLangId(employeeId.longValue());
		//国际化
		if(buildDto.isBuildMultiLang()) {
			// A translation failure is logged with its message only and does not stop the
			// remaining steps.
			try {
				HrmI18nUtil.batchCovertCommonNameByTableName(employeeList, langId, tenantKey,
						HrmMultiLangType.EMPLOYEE_NAME, IdEntity::getId, SimpleEmployee::getUsername, SimpleEmployee::setUsername
				);
			}catch (Exception e){
				log.error("国际化失败：{}", e.getMessage());
			}
		}
		// Carries the multi-language flag into each fill step.
		HrmEmpResourceUtil.FillParam fillParam = new HrmEmpResourceUtil.FillParam()
				.setBuildMultiLang(buildDto.isBuildMultiLang());
		//头像
		if (buildDto.isBuildAvatar()) {
			hrmEmpResourceUtil.fillAvatarInfo(tenantKey, employeeId, employeeList,fillParam);
		}
		//组织
		if (buildDto.isBuildDepartment()) {
			hrmEmpResourceUtil.fillOrgInfo(langId, tenantKey, employeeId, employeeList,fillParam);
		}
		//岗位
		if(buildDto.isBuildPosition()) {
			hrmEmpResourceUtil.fillPositionInfo(langId, tenantKey, employeeId, employeeList,fillParam);
		}
		//职务
		if(buildDto.isBuildGrade()) {
			hrmEmpResourceUtil.fillGradeInfo(langId, tenantKey, employeeId, employeeList,fillParam);
		}

		// Returns the same page object, whose records were updated in place.
		return employeePage;
	}
}
