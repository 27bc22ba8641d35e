/*
 * Decides whether an employee may see dimission features in a tenant. Both checks read the
 * tenant's "dimission_admin" setting through CommonConfigurationDao, and only the value "1" (any
 * case) switches the restriction on. getDimissioncardAuth returns a one-entry map whose
 * dimissionView turns true at the first grant found: the setting is off, a user row exists in this
 * service's table, the user is an admin, or a role row matches. getDimissionAuth fills a
 * DimissionAuthResDto by testing, in order, admin status, the setting, a menu permission set and
 * HRM decentralisation. Where decentralisation applies, it narrows access to the department ids
 * returned for that permission.
 */
package com.zalmevel.common.hrm.service.dimissioncard.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dao.dimissioncard.HrmConfigurationDimissionMapper;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthResDto;
import com.zalmevel.common.hrm.entity.dimissioncard.HrmComConfigurationDimission;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.service.config.CommonConfigurationDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmComConfigurationDimissionServiceImpl extends ServiceImpl<HrmConfigurationDimissionMapper, HrmComConfigurationDimission>
        implements HrmComConfigurationDimissionService {

   private static final Logger log = LoggerFactory.getLogger(HrmComConfigurationDimissionServiceImpl.class);

   /**
    * Permission set code, paired with MENUCODE both in checkPermissionSet and when fetching the
    * departments the caller may act on.
    */
   private static final String PERMISSIONCODE = "no-workingStaff";

   private static final String MENUCODE = "organizationSetting";

   @Autowired
   private CommonConfigurationDao commonConfigurationDao;

   @Autowired
   private AuthorityCacheService authorityCacheService;

   @Autowired
   private AuthorityService authorityService;

   @Autowired
   private AuthDetachManager authDetachManager;

   @Autowired
   private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

   @Autowired
   private ComInfoCache comInfoCache;
   @Autowired
   private HrmCommonEmployeeService hrmCommonEmployeeService;

   /**
    * Returns at the first check that grants, so dimissionView stays at the false set first only
    * when every check fails.
    */
   @Override
   public Map<String, Boolean> getDimissioncardAuth(String tk, Long employeeId) {
      // 获取配置
      Map<String, Boolean> map = new HashMap<>();
      map.put("dimissionView",false);
      final SimpleConfiguration config = new SimpleConfiguration();
      config.setConfigKey("dimission_admin");
      config.setTenantKey(tk);
      final SimpleConfiguration configuration = commonConfigurationDao.getConfiguration(config);

      // A missing configuration row or a null value counts as off; for example "1" turns the
      // restriction on, while "0" or "true" leave it off.
      boolean dismissAdminOpen = Optional.ofNullable(configuration).map(SimpleConfiguration::getConfigValue)
              .map(value -> "1".equalsIgnoreCase(value)).orElse(false);
      // With the restriction off everyone is granted, so the table, admin and role lookups are
      // skipped.
      if(!dismissAdminOpen){
         //离职管理入口配置关闭 则所有人都可以看到
         map.put("dimissionView",true);
         return map;
      }
      // Looks for a live (deleteType 0) row that names this employee directly as a "user" target.
      LambdaQueryWrapper<HrmComConfigurationDimission> queryWrapper = new LambdaQueryWrapper<>();
      queryWrapper
              .eq(HrmComConfigurationDimission::getTenantKey, tk)
              .eq(HrmComConfigurationDimission::getDeleteType, 0)
              .eq(HrmComConfigurationDimission::getTargetType,"user")
              .eq(HrmComConfigurationDimission::getTargetId, employeeId);
      int count = (int) this.count(queryWrapper);
      if (count > 0) {
         map.put("dimissionView",true);
         return map;
      }
      boolean admin = authorityService.isAdminByE10(  employeeId,tk);
      if(admin){
         map.put("dimissionView",true);
         return map;
      }
      // Role grants are checked last; a null role cache or an empty role id list leaves the result
      // false without building a role query.
      final UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tk, employeeId);
      if(null != userRoleCache){
         final List<Long> listIds = userRoleCache.getRoleList().stream().map(AuthRole::getId).collect(Collectors.toList());
          if(CollectionUtils.isNotEmpty(listIds)){
              LambdaQueryWrapper<HrmComConfigurationDimission> queryWrapper2 = new LambdaQueryWrapper<>();
              // Matches any live "role" row whose targetId is one of the employee's role ids, e.g.
              // roles [3, 7] match a row targeting role 7.
              queryWrapper2
                      .eq(HrmComConfigurationDimission::getTenantKey, tk)
                      .eq(HrmComConfigurationDimission::getDeleteType, 0)
                      .eq(HrmComConfigurationDimission::getTargetType,"role")
                      .in(HrmComConfigurationDimission::getTargetId, listIds);
              int count2 = (int) this.count(queryWrapper2);
              if (count2 > 0) {
                  map.put("dimissionView",true);
                  return map;
              }
          }
      }
      return map;
   }

   /**
    * Each return sets only the fields its branch decides, so the target-employee branch never sets
    * authority.
    */
   @Override
   public DimissionAuthResDto getDimissionAuth(DimissionAuthReqDto reqDto) {
      DimissionAuthResDto resDto = new DimissionAuthResDto();
      boolean admin = authorityService.isAdminByE10(reqDto.getCurrentEmployeeId(), reqDto.getTenantKey());
      if(admin) {//管理员
         resDto.setDimissionView(true);
         resDto.setAuthority(false);
         return resDto;
      }
      final SimpleConfiguration config = new SimpleConfiguration();
      config.setConfigKey("dimission_admin");
      config.setTenantKey(reqDto.getTenantKey());
      final SimpleConfiguration configuration = commonConfigurationDao.getConfiguration(config);

      // Same rule as getDimissioncardAuth, but read only after admins have already been granted.
      boolean dismissAdminOpen = Optional.ofNullable(configuration).map(SimpleConfiguration::getConfigValue)
              .map(value -> "1".equalsIgnoreCase(value)).orElse(false);
      if(!dismissAdminOpen){//离职管理配置关闭
         resDto.setDimissionView(true);
         resDto.setAuthority(false);
         return resDto;
      }
      //判断是否具有权限
      boolean hasPerm = authorityService.checkPermissionSet(reqDto.getTenantKey(), reqDto.getCurrentEmployeeId(), MENUCODE, PERMISSIONCODE);
      // Without the permission set the view is denied, and managerDimissionView uses the tenant
      // and employee from HrmContextUtil, not from the request.
      if(!hasPerm) {
         resDto.setDimissionView(false);
         resDto.setManagerDimissionView(hrmCommonEmployeeService.isManager(HrmContextUtil.getCurrentTenantKey(),
                 HrmContextUtil.getCurrentEmployeeId()));
         resDto.setAuthority(false);
         return resDto;
      }
      //判断分权
      boolean detachable = authDetachManager.isDetachable( reqDto.getTenantKey(), ModuleType.HRM);
      // With HRM decentralisation off, holding the permission set is enough and no department
      // limit applies.
      if(!detachable){//未开启分权
         resDto.setDimissionView(true);
         resDto.setAuthority(false);
         return resDto;
      }
      // Department ids the caller may act on under this permission; the branches below grant
      // without a department check when the list contains -1L.
      List<Long> listDepart = authDetachManager.getDetachOrgByPermissionSetCode(ModuleType.HRM, MENUCODE, PERMISSIONCODE, reqDto.getTenantKey(), reqDto.getCurrentEmployeeId());
      // With a target employee, the result says whether the caller may see that person, falling
      // back to the manager flag on denial.
      if(reqDto.getTargetEmployeeId() != null) {
         //管理者人员的管理权限：具备其中一个分权分部的部门下人员权限
         if(CollectionUtil.isEmpty(listDepart)) {
            resDto.setDimissionView(false);
            resDto.setManagerDimissionView(hrmCommonEmployeeService.isManager(HrmContextUtil.getCurrentTenantKey(),
                    HrmContextUtil.getCurrentEmployeeId()));
            //无界面
            return resDto;
         }
         if(listDepart.contains(-1L)) {
            resDto.setDimissionView(true);
            return resDto;
         }
         // A cache miss falls through to denial. Example: list [5, 8] with a target in department
         // 8 is granted; in department 9 it is denied.
         HrmEmployeeComInfo targetEmp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, reqDto.getTargetEmployeeId());
         if(targetEmp != null
             && listDepart.contains(targetEmp.getDepartment())) {
            resDto.setDimissionView(true);
            return resDto;
         }
         resDto.setDimissionView(false);
         resDto.setManagerDimissionView(hrmCommonEmployeeService.isManager(HrmContextUtil.getCurrentTenantKey(),
                 HrmContextUtil.getCurrentEmployeeId()));
         return resDto;
      } else {
         // Without a target the view is always shown, and authority tells whether results must be
         // limited to departmentIds.
         resDto.setDimissionView(true);
         // An empty list gives authority true with an empty departmentIds list, not the
         // unrestricted answer.
         if (CollectionUtil.isEmpty(listDepart)) {
            resDto.setAuthority(true);
            resDto.setDepartmentIds(Collections.emptyList());
            return resDto;
         }
         // -1L gives the same authority false as the admin and non-decentralised cases.
         if (listDepart.contains(-1L)) {
            resDto.setAuthority(false);
            return resDto;
         }
         // Otherwise the caller is limited to exactly the returned ids, e.g. [5, 8]; the chained
         // call relies on setAuthority returning the DTO.
         resDto.setAuthority(true)
               .setDepartmentIds(listDepart);
         return resDto;
      }

   }
}
