/*
 * Converts employee data between four shapes: the cached HrmEmployeeComInfo, the HrmEmployee
 * entity, the API-facing SimpleEmployee and the HrmEmployeeImportEntity row. Most of the work
 * copies values from getters to setters. Where the two sides differ, text codes such as status,
 * sex, datarank, rank, type and last client become enum constants through Enum.valueOf, and enum
 * constants go back to text through name(). The conversions into SimpleEmployee, except
 * transToSimpleWithNoBuild, also turn stored ids into nested objects through getAvatar,
 * getDepartment, getSimpleEmployee, getSimplePosition and getGrade. These are called unqualified
 * and the class has no superclass, so they are default methods of HrmEmployeeTransProcessor; the
 * reverse direction uses toEntityId and toGrade the same way. The class keeps no state, so its
 * methods may be called in any order.
 */
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.client.Client;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.Rank;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Holds no fields; every method builds and returns a new object, or null, and depends only on its
 * arguments and the interface helpers.
 */
@Component
public class HrmEmployeeTransProcessorImpl implements HrmEmployeeTransProcessor{
  /**
   * Builds a second HrmEmployeeComInfo by passing each listed property from getter to setter.
   * tenant_key, last_login_time, upDate_time, status_Date, active_Date, last_client, last_version
   * and user_id are not listed. The copy therefore keeps whatever a newly constructed
   * HrmEmployeeComInfo holds for them, and a caller that needs those values must set them
   * afterwards.
   */
  @Override
  public HrmEmployeeComInfo copyEmployeeComInfo(HrmEmployeeComInfo hrmEmployeeComInfo) {
    // A null source yields null rather than an empty object, so callers must check the result
    // before use.
    if(hrmEmployeeComInfo == null)return null;
    HrmEmployeeComInfo hrmEmployeeComInfo1 = new HrmEmployeeComInfo();
    hrmEmployeeComInfo1.setId(hrmEmployeeComInfo.getId());
    hrmEmployeeComInfo1.setUsername(hrmEmployeeComInfo.getUsername());
    hrmEmployeeComInfo1.setPinyin(hrmEmployeeComInfo.getPinyin());
    hrmEmployeeComInfo1.setEmail(hrmEmployeeComInfo.getEmail());
    hrmEmployeeComInfo1.setMobile(hrmEmployeeComInfo.getMobile());
    hrmEmployeeComInfo1.setTelephone(hrmEmployeeComInfo.getTelephone());
    hrmEmployeeComInfo1.setSex(hrmEmployeeComInfo.getSex());
    hrmEmployeeComInfo1.setStatus(hrmEmployeeComInfo.getStatus());
    hrmEmployeeComInfo1.setAvatar(hrmEmployeeComInfo.getAvatar());
    hrmEmployeeComInfo1.setDepartment(hrmEmployeeComInfo.getDepartment());
    hrmEmployeeComInfo1.setOutkey(hrmEmployeeComInfo.getOutkey());
    hrmEmployeeComInfo1.setAdoutkey(hrmEmployeeComInfo.getAdoutkey());
    hrmEmployeeComInfo1.setRank(hrmEmployeeComInfo.getRank());
    hrmEmployeeComInfo1.setDatarank(hrmEmployeeComInfo.getDatarank());
    hrmEmployeeComInfo1.setSuperior(hrmEmployeeComInfo.getSuperior());
    hrmEmployeeComInfo1.setPassword(hrmEmployeeComInfo.getPassword());
    hrmEmployeeComInfo1.setAssistant(hrmEmployeeComInfo.getAssistant());
    hrmEmployeeComInfo1.setOpenid(hrmEmployeeComInfo.getOpenid());
    hrmEmployeeComInfo1.setPosition(hrmEmployeeComInfo.getPosition());
    hrmEmployeeComInfo1.setGrade(hrmEmployeeComInfo.getGrade());
    hrmEmployeeComInfo1.setLogogram(hrmEmployeeComInfo.getLogogram());
    hrmEmployeeComInfo1.setHireDate(hrmEmployeeComInfo.getHireDate());
    hrmEmployeeComInfo1.setType(hrmEmployeeComInfo.getType());
    hrmEmployeeComInfo1.setAlias(hrmEmployeeComInfo.getAlias());
    hrmEmployeeComInfo1.setClassification(hrmEmployeeComInfo.getClassification());
    hrmEmployeeComInfo1.setCrc(hrmEmployeeComInfo.getCrc());
    hrmEmployeeComInfo1.setSanyuantype(hrmEmployeeComInfo.getSanyuantype());
    hrmEmployeeComInfo1.setWechat_userid(hrmEmployeeComInfo.getWechat_userid());
    hrmEmployeeComInfo1.setDetachadmin(hrmEmployeeComInfo.getDetachadmin());
    hrmEmployeeComInfo1.setDsporder(hrmEmployeeComInfo.getDsporder());
    hrmEmployeeComInfo1.setDecimalDsporder(hrmEmployeeComInfo.getDecimalDsporder());
    hrmEmployeeComInfo1.setPersonnelStatus(hrmEmployeeComInfo.getPersonnelStatus());
    hrmEmployeeComInfo1.setFax(hrmEmployeeComInfo.getFax());
    hrmEmployeeComInfo1.setOtherTelephone(hrmEmployeeComInfo.getOtherTelephone());
    hrmEmployeeComInfo1.setResourceimageid(hrmEmployeeComInfo.getResourceimageid());
    hrmEmployeeComInfo1.setFormdata(hrmEmployeeComInfo.getFormdata());
    hrmEmployeeComInfo1.setAccounttype(hrmEmployeeComInfo.getAccounttype());
    hrmEmployeeComInfo1.setBelongto(hrmEmployeeComInfo.getBelongto());
    hrmEmployeeComInfo1.setCreated(hrmEmployeeComInfo.getCreated());
    hrmEmployeeComInfo1.setSubcompanyId(hrmEmployeeComInfo.getSubcompanyId());
    hrmEmployeeComInfo1.setLocation(hrmEmployeeComInfo.getLocation());
    // job_call and jobCall are separate properties, each copied from its own getter, as are
    // login_status and loginStatus two lines below; nothing here derives one from the other.
    hrmEmployeeComInfo1.setJob_call(hrmEmployeeComInfo.getJob_call());
    hrmEmployeeComInfo1.setJobCall(hrmEmployeeComInfo.getJobCall());
    hrmEmployeeComInfo1.setLogin_status(hrmEmployeeComInfo.getLogin_status());
    hrmEmployeeComInfo1.setLoginStatus(hrmEmployeeComInfo.getLoginStatus());
    hrmEmployeeComInfo1.setSysId(hrmEmployeeComInfo.getSysId());
    hrmEmployeeComInfo1.setCountryId(hrmEmployeeComInfo.getCountryId());
    hrmEmployeeComInfo1.setMainId(hrmEmployeeComInfo.getMainId());
    return hrmEmployeeComInfo1;
  }
  /**
   * Maps cached info onto the entity, moving snake_case getters such as last_login_time and
   * tenant_key to camelCase setters. Text codes like status, sex, type and datarank stay strings
   * here. Properties with no setter call, including rank, openid, hireDate, sanyuantype,
   * wechat_userid, detachadmin, dsporder, subcompanyId, mainId and user_id, are left out of the
   * resulting entity.
   */
  @Override
  public HrmEmployee transToHrmEmployee(HrmEmployeeComInfo hrmEmployeeComInfo){
    if(hrmEmployeeComInfo == null)return null;
    HrmEmployee hrmEmployee = new HrmEmployee();
    hrmEmployee.setLastLoginTime(hrmEmployeeComInfo.getLast_login_time());
    hrmEmployee.setTenantKey(hrmEmployeeComInfo.getTenant_key());
    hrmEmployee.setCreated(hrmEmployeeComInfo.getCreated());
    hrmEmployee.setPassword(hrmEmployeeComInfo.getPassword());
    hrmEmployee.setId(hrmEmployeeComInfo.getId());
    hrmEmployee.setUsername(hrmEmployeeComInfo.getUsername());
    hrmEmployee.setPinyin(hrmEmployeeComInfo.getPinyin());
    hrmEmployee.setEmail(hrmEmployeeComInfo.getEmail());
    hrmEmployee.setMobile(hrmEmployeeComInfo.getMobile());
    hrmEmployee.setTelephone(hrmEmployeeComInfo.getTelephone());
    hrmEmployee.setSex(hrmEmployeeComInfo.getSex());
    hrmEmployee.setStatus(hrmEmployeeComInfo.getStatus());
    hrmEmployee.setAvatar(hrmEmployeeComInfo.getAvatar());
    hrmEmployee.setDepartment(hrmEmployeeComInfo.getDepartment());
    hrmEmployee.setDatarank(hrmEmployeeComInfo.getDatarank());
    hrmEmployee.setSuperior(hrmEmployeeComInfo.getSuperior());
    hrmEmployee.setAssistant(hrmEmployeeComInfo.getAssistant());
    hrmEmployee.setPosition(hrmEmployeeComInfo.getPosition());
    hrmEmployee.setGrade(hrmEmployeeComInfo.getGrade());
    hrmEmployee.setType(hrmEmployeeComInfo.getType());
    hrmEmployee.setAlias(hrmEmployeeComInfo.getAlias());
    hrmEmployee.setOutkey(hrmEmployeeComInfo.getOutkey());
    hrmEmployee.setAdoutkey(hrmEmployeeComInfo.getAdoutkey());
    hrmEmployee.setClassification(hrmEmployeeComInfo.getClassification());
    hrmEmployee.setCrc(hrmEmployeeComInfo.getCrc());
    hrmEmployee.setDecimalDsporder(hrmEmployeeComInfo.getDecimalDsporder());
    hrmEmployee.setPersonnelStatus(hrmEmployeeComInfo.getPersonnelStatus());
    hrmEmployee.setResourceimageid(hrmEmployeeComInfo.getResourceimageid());
    hrmEmployee.setFormdata(hrmEmployeeComInfo.getFormdata());
    hrmEmployee.setLogogram(hrmEmployeeComInfo.getLogogram());
    hrmEmployee.setLoginStatus(hrmEmployeeComInfo.getLoginStatus());
    hrmEmployee.setLocation(hrmEmployeeComInfo.getLocation());
    hrmEmployee.setOtherTelephone(hrmEmployeeComInfo.getOtherTelephone());
    hrmEmployee.setFax(hrmEmployeeComInfo.getFax());
    hrmEmployee.setJobCall(hrmEmployeeComInfo.getJobCall());
    hrmEmployee.setAccounttype(hrmEmployeeComInfo.getAccounttype());
    hrmEmployee.setBelongto(hrmEmployeeComInfo.getBelongto());
    hrmEmployee.setSysId(hrmEmployeeComInfo.getSysId());
    hrmEmployee.setCountryId(hrmEmployeeComInfo.getCountryId());
    return hrmEmployee;
  }

  /**
   * Maps an entity to the API form. Each text code is converted with Enum.valueOf, which matches a
   * constant name exactly, including case. Any other text throws IllegalArgumentException and the
   * whole conversion fails instead of skipping that one field. A null code is skipped, which
   * leaves SimpleEmployee's own default.
   */
  @Override
  public SimpleEmployee transToHrmSimployee(HrmEmployee hrmEmployee) {
    if (hrmEmployee == null) {
      return null;
    }

    SimpleEmployee simpleEmployee = new SimpleEmployee();

    simpleEmployee.setDepartmentId(hrmEmployee.getDepartment());
    // The entity exposes dingId as text through getDingIdStr; transToHrmEmployee(SimpleEmployee)
    // parses that text back to a long.
    simpleEmployee.setDingId(hrmEmployee.getDingIdStr());
    simpleEmployee.setId(hrmEmployee.getId());
    simpleEmployee.setJobCall(hrmEmployee.getJobCall());
    simpleEmployee.setImUid(hrmEmployee.getImUid());
    simpleEmployee.setImCid(hrmEmployee.getImCid());
    simpleEmployee.setUsername(hrmEmployee.getUsername());
    if (hrmEmployee.getStatus() != null) {
      simpleEmployee.setStatus(Enum.valueOf(UserStatus.class, hrmEmployee.getStatus()));
    }
    simpleEmployee.setUserId(hrmEmployee.getUserId());
    // secLevel is set only when present, so a null leaves the SimpleEmployee default instead of
    // being passed to the setter; permanentlyDelete below is guarded the same way.
    if (hrmEmployee.getSecLevel() != null) {
      simpleEmployee.setSecLevel(hrmEmployee.getSecLevel());
    }
    simpleEmployee.setActiveDate(hrmEmployee.getActiveDate());
    // datarank text must name a Rank constant exactly; unlike the cache-based conversions, this
    // path sets no separate rank.
    if (hrmEmployee.getDatarank() != null) {
      simpleEmployee.setDatarank(Enum.valueOf(Rank.class, hrmEmployee.getDatarank()));
    }
    simpleEmployee.setLastLoginTime(hrmEmployee.getLastLoginTime());
    if (hrmEmployee.getSex() != null) {
      simpleEmployee.setSex(Enum.valueOf(Sex.class, hrmEmployee.getSex()));
    }
    simpleEmployee.setEmail(hrmEmployee.getEmail());
    simpleEmployee.setMobile(hrmEmployee.getMobile());
    simpleEmployee.setJobNum(hrmEmployee.getJobNum());
    simpleEmployee.setPersonnelStatus(hrmEmployee.getPersonnelStatus());
    simpleEmployee.setStatusDate(hrmEmployee.getStatusDate());
    simpleEmployee.setPinyin(hrmEmployee.getPinyin());
    simpleEmployee.setTelephone(hrmEmployee.getTelephone());
    simpleEmployee.setPassword(hrmEmployee.getPassword());
    simpleEmployee.setWechatEmployee(hrmEmployee.getWechatEmployee());
    simpleEmployee.setUpdateTime(hrmEmployee.getUpdateTime());
    simpleEmployee.setLogogram(hrmEmployee.getLogogram());
    simpleEmployee.setTenantKey(hrmEmployee.getTenantKey());
    simpleEmployee.setHiredate(hrmEmployee.getHiredate());
    if (hrmEmployee.isPermanentlyDelete() != null) {
      simpleEmployee.setPermanentlyDelete(hrmEmployee.isPermanentlyDelete());
    }
    if (hrmEmployee.getType() != null) {
      // type must name an EmployeeType constant exactly, with the same exception behaviour as
      // status above.
      simpleEmployee.setType(Enum.valueOf(EmployeeType.class, hrmEmployee.getType()));
    }
    simpleEmployee.setExternalId(hrmEmployee.getExternalId());
    simpleEmployee.setAlias(hrmEmployee.getAlias());
    simpleEmployee.setClassification(hrmEmployee.getClassification());
    simpleEmployee.setWechatUserid(hrmEmployee.getWechatUserid());
    simpleEmployee.setLoginStatus(hrmEmployee.getLoginStatus());
    simpleEmployee.setLocation(hrmEmployee.getLocation());
    simpleEmployee.setOtherTelephone(hrmEmployee.getOtherTelephone());
    simpleEmployee.setFax(hrmEmployee.getFax());
    simpleEmployee.setOffice(hrmEmployee.getOffice());
    simpleEmployee.setRespDesc(hrmEmployee.getRespDesc());
    simpleEmployee.setFormdata(hrmEmployee.getFormdata());
    simpleEmployee.setSysId(hrmEmployee.getSysId());
    simpleEmployee.setAccounttype(hrmEmployee.getAccounttype());
    simpleEmployee.setBelongto(hrmEmployee.getBelongto());
    simpleEmployee.setCreateTime(hrmEmployee.getCreateTime());
    simpleEmployee.setCreator(hrmEmployee.getCreator());
    // The avatar object is built from four inputs: the stored avatar value, the username, the raw
    // sex text (not the converted enum) and the id.
    simpleEmployee.setAvatar(
        getAvatar(hrmEmployee.getAvatar(), hrmEmployee.getUsername(), hrmEmployee.getSex(), hrmEmployee.getId()));
    // The next five calls turn stored references into nested objects. The department id becomes a
    // department; the superior and assistant ids become SimpleEmployee instances through
    // getSimpleEmployee, not through a recursive call to this method; position and grade follow.
    simpleEmployee.setDepartment(getDepartment(hrmEmployee.getDepartment()));
    simpleEmployee.setSuperior(getSimpleEmployee(hrmEmployee.getSuperior()));
    simpleEmployee.setAssistant(getSimpleEmployee(hrmEmployee.getAssistant()));
    simpleEmployee.setPosition(getSimplePosition(hrmEmployee.getPosition()));
    simpleEmployee.setGrade(getGrade(hrmEmployee.getGrade()));
    return simpleEmployee;
  }

  /**
   * Reverses transToHrmSimployee: enum fields become their name() text and nested objects collapse
   * back to ids. rank, lastClient, lastVersion, sanyuantype, detachadmin and mainId are not
   * copied, so they are lost on this path.
   */
  @Override
  public HrmEmployee transToHrmEmployee(SimpleEmployee simpleEmployee) {
    if (simpleEmployee == null) {
      return null;
    }

    HrmEmployee hrmEmployee = new HrmEmployee();

    hrmEmployee.setCreateTime(simpleEmployee.getCreateTime());
    hrmEmployee.setCreator(simpleEmployee.getCreator());
    hrmEmployee.setExternalId(simpleEmployee.getExternalId());
    hrmEmployee.setPassword(simpleEmployee.getPassword());
    hrmEmployee.setId(simpleEmployee.getId());
    hrmEmployee.setUsername(simpleEmployee.getUsername());
    hrmEmployee.setPinyin(simpleEmployee.getPinyin());
    hrmEmployee.setEmail(simpleEmployee.getEmail());
    hrmEmployee.setMobile(simpleEmployee.getMobile());
    hrmEmployee.setTelephone(simpleEmployee.getTelephone());
    // name() returns the exact constant name, so passing the result back through Enum.valueOf in
    // transToHrmSimployee yields the same constant.
    if (simpleEmployee.getSex() != null) {
      hrmEmployee.setSex(simpleEmployee.getSex().name());
    }

    if (simpleEmployee.getStatus() != null) {
      hrmEmployee.setStatus(simpleEmployee.getStatus().name());
    }

    if (simpleEmployee.getDatarank() != null) {
      hrmEmployee.setDatarank(simpleEmployee.getDatarank().name());
    }
    hrmEmployee.setUpdateTime(simpleEmployee.getUpdateTime());
    hrmEmployee.setLastLoginTime(simpleEmployee.getLastLoginTime());
    // statusDate, activeDate, secLevel, userId and jobNum reach the entity here, although
    // transToHrmEmployee(HrmEmployeeComInfo) never sets them.
    hrmEmployee.setStatusDate(simpleEmployee.getStatusDate());
    hrmEmployee.setActiveDate(simpleEmployee.getActiveDate());
    hrmEmployee.setTenantKey(simpleEmployee.getTenantKey());
    hrmEmployee.setSecLevel(simpleEmployee.getSecLevel());
    hrmEmployee.setUserId(simpleEmployee.getUserId());
    hrmEmployee.setJobNum(simpleEmployee.getJobNum());
    hrmEmployee.setHiredate(simpleEmployee.getHiredate());

    if (simpleEmployee.getType() != null) {
      hrmEmployee.setType(simpleEmployee.getType().name());
    }
    hrmEmployee.setAlias(simpleEmployee.getAlias());
    // Unlike the forward direction, permanentlyDelete is copied with no null check.
    hrmEmployee.setPermanentlyDelete(simpleEmployee.isPermanentlyDelete());
    hrmEmployee.setClassification(simpleEmployee.getClassification());
    hrmEmployee.setPersonnelStatus(simpleEmployee.getPersonnelStatus());
    hrmEmployee.setFormdata(simpleEmployee.getFormdata());
    hrmEmployee.setWechatEmployee(simpleEmployee.getWechatEmployee());

    hrmEmployee.setImUid(simpleEmployee.getImUid());
    hrmEmployee.setImCid(simpleEmployee.getImCid());

    hrmEmployee.setLogogram(simpleEmployee.getLogogram());
    hrmEmployee.setLoginStatus(simpleEmployee.getLoginStatus());
    hrmEmployee.setWechatUserid(simpleEmployee.getWechatUserid());
    hrmEmployee.setLocation(simpleEmployee.getLocation());
    hrmEmployee.setOtherTelephone(simpleEmployee.getOtherTelephone());
    hrmEmployee.setFax(simpleEmployee.getFax());
    hrmEmployee.setOffice(simpleEmployee.getOffice());
    hrmEmployee.setRespDesc(simpleEmployee.getRespDesc());
    hrmEmployee.setJobCall(simpleEmployee.getJobCall());
    hrmEmployee.setAccounttype(simpleEmployee.getAccounttype());
    hrmEmployee.setBelongto(simpleEmployee.getBelongto());
    hrmEmployee.setSysId(simpleEmployee.getSysId());
    // Long.parseLong accepts only decimal digits with an optional sign. "12345" becomes 12345L,
    // while "12a" throws NumberFormatException and fails the whole conversion. A null dingId
    // leaves the entity's default.
    if (simpleEmployee.getDingId() != null) {
      hrmEmployee.setDingId(Long.parseLong(simpleEmployee.getDingId()));
    }

    // toEntityId collapses each nested object back to the id stored on the entity; grade goes
    // through its own toGrade.
    hrmEmployee.setAvatar(toEntityId(simpleEmployee.getAvatar()));
    hrmEmployee.setDepartment(toEntityId(simpleEmployee.getDepartment()));
    hrmEmployee.setSuperior(toEntityId(simpleEmployee.getSuperior()));
    hrmEmployee.setAssistant(toEntityId(simpleEmployee.getAssistant()));
    hrmEmployee.setPosition(toEntityId(simpleEmployee.getPosition()));
    hrmEmployee.setGrade(toGrade(simpleEmployee.getGrade()));
    return hrmEmployee;
  }



  /**
   * Converts a list element by element through transToHrmSimployee, keeping the order and size of
   * the input. A null list gives null, an empty list gives an empty list, and a null element
   * becomes a null entry. If one element has an unknown enum code, the exception propagates and no
   * partial list is returned.
   */
  @Override
  public List<SimpleEmployee> batchToSimple(List<HrmEmployee> hrmEmployees) {
    if ( hrmEmployees == null ) {
      return null;
    }

    // Capacity is preset to the input size because exactly one output is added for each input, so
    // the list never has to grow.
    List<SimpleEmployee> list = new ArrayList<SimpleEmployee>( hrmEmployees.size() );
    for ( HrmEmployee hrmEmployee : hrmEmployees ) {
      list.add( transToHrmSimployee( hrmEmployee ) );
    }

    return list;
  }

  /**
   * Maps cached info straight to the API form without passing through the entity. It therefore
   * carries fields that the entity path drops, such as lastClient, lastVersion, rank, sanyuantype,
   * detachadmin and mainId. It matches transToSimpleWithNoBuild line for line, except that it also
   * builds the six nested objects at the end.
   */
  @Override
  public SimpleEmployee transToSimple(HrmEmployeeComInfo comInfo) {
    if ( comInfo == null ) {
      return null;
    }

    SimpleEmployee simpleEmployee = new SimpleEmployee();

    // The snake_case getters for tenant key, update time, last login, status date, active date,
    // user id and last version feed camelCase setters on SimpleEmployee.
    simpleEmployee.setTenantKey( comInfo.getTenant_key() );
    simpleEmployee.setUpdateTime( comInfo.getUpDate_time() );
    simpleEmployee.setLastLoginTime( comInfo.getLast_login_time() );
    simpleEmployee.setStatusDate( comInfo.getStatus_Date() );
    simpleEmployee.setActiveDate( comInfo.getActive_Date() );
    // last_client must name a Client constant exactly; any other text throws
    // IllegalArgumentException.
    if ( comInfo.getLast_client() != null ) {
      simpleEmployee.setLastClient( Enum.valueOf( Client.class, comInfo.getLast_client() ) );
    }
    simpleEmployee.setLastVersion( comInfo.getLast_version() );
    simpleEmployee.setUserId( comInfo.getUser_id() );
    simpleEmployee.setId( comInfo.getId() );
    simpleEmployee.setJobCall( comInfo.getJobCall() );
    simpleEmployee.setUsername( comInfo.getUsername() );
    if ( comInfo.getStatus() != null ) {
      simpleEmployee.setStatus( Enum.valueOf( UserStatus.class, comInfo.getStatus() ) );
    }
    if ( comInfo.getDatarank() != null ) {
      simpleEmployee.setDatarank( Enum.valueOf( Rank.class, comInfo.getDatarank() ) );
    }
    // rank and datarank are separate codes that both convert to Rank constants, each checked on
    // its own for null.
    if ( comInfo.getRank() != null ) {
      simpleEmployee.setRank( Enum.valueOf( Rank.class, comInfo.getRank() ) );
    }
    if ( comInfo.getSex() != null ) {
      simpleEmployee.setSex( Enum.valueOf( Sex.class, comInfo.getSex() ) );
    }
    simpleEmployee.setEmail( comInfo.getEmail() );
    simpleEmployee.setMobile( comInfo.getMobile() );
    simpleEmployee.setPersonnelStatus( comInfo.getPersonnelStatus() );
    simpleEmployee.setPinyin( comInfo.getPinyin() );
    simpleEmployee.setTelephone( comInfo.getTelephone() );
    simpleEmployee.setPassword( comInfo.getPassword() );
    simpleEmployee.setLogogram( comInfo.getLogogram() );
    if ( comInfo.getType() != null ) {
      simpleEmployee.setType( Enum.valueOf( EmployeeType.class, comInfo.getType() ) );
    }
    simpleEmployee.setAlias( comInfo.getAlias() );
    simpleEmployee.setClassification( comInfo.getClassification() );
    simpleEmployee.setSanyuantype( comInfo.getSanyuantype() );
    simpleEmployee.setDetachadmin( comInfo.getDetachadmin() );
    simpleEmployee.setLoginStatus( comInfo.getLoginStatus() );
    simpleEmployee.setLocation( comInfo.getLocation() );
    simpleEmployee.setOtherTelephone( comInfo.getOtherTelephone() );
    simpleEmployee.setFax( comInfo.getFax() );
    simpleEmployee.setFormdata( comInfo.getFormdata() );
    simpleEmployee.setSysId( comInfo.getSysId() );
    simpleEmployee.setAccounttype( comInfo.getAccounttype() );
    simpleEmployee.setBelongto( comInfo.getBelongto() );
    simpleEmployee.setMainId( comInfo.getMainId() );
    // Uses the same helpers as transToHrmSimployee, fed from cached values; sex is again passed as
    // raw text.
    simpleEmployee.setAvatar(
        getAvatar(comInfo.getAvatar(), comInfo.getUsername(), comInfo.getSex(), comInfo.getId())
    );
    simpleEmployee.setDepartment(getDepartment(comInfo.getDepartment()));
    simpleEmployee.setSuperior(getSimpleEmployee(comInfo.getSuperior()));
    simpleEmployee.setAssistant(getSimpleEmployee(comInfo.getAssistant()));
    simpleEmployee.setPosition(getSimplePosition(comInfo.getPosition()));
    simpleEmployee.setGrade(getGrade(comInfo.getGrade()));

    return simpleEmployee;
  }

  /**
   * Fills an import row from up to three sources, each of them optional. The result is null only
   * when all three arguments are null; otherwise each null argument leaves its own fields unset.
   * For example, if only a department is given, the row holds just departmentName.
   */
  @Override
  public HrmEmployeeImportEntity transeToImportEntity(HrmEmployee employee, HrmDepartmentComInfo department, HrmStatus status) {
    if( employee == null && department == null && status == null ) return null;
    HrmEmployeeImportEntity hrmEmployeeImportEntity = new HrmEmployeeImportEntity();
    if(employee != null){
      hrmEmployeeImportEntity.setId(employee.getId());
      hrmEmployeeImportEntity.setUsername(employee.getUsername());
      hrmEmployeeImportEntity.setStatus(employee.getStatus());
      hrmEmployeeImportEntity.setTenantKey(employee.getTenantKey());
      hrmEmployeeImportEntity.setDepartment(employee.getDepartment());
      hrmEmployeeImportEntity.setSuperior(employee.getSuperior());
    }
    if(department != null){
      // The name comes from the department argument as given; nothing here compares it with the
      // employee's department id.
      hrmEmployeeImportEntity.setDepartmentName(department.getName());
    }
    if(status != null){
      // personnelStatus is filled with the HrmStatus name, not with the employee's own
      // personnelStatus value.
      hrmEmployeeImportEntity.setPersonnelStatus(status.getName());
    }
    return hrmEmployeeImportEntity;
  }

  /**
   * Same flat mapping as transToSimple, but avatar, department, superior, assistant, position and
   * grade stay unset, so none of the lookup helpers run and only the cached values are used.
   */
  @Override
  public SimpleEmployee transToSimpleWithNoBuild(HrmEmployeeComInfo comInfo) {
    if ( comInfo == null ) {
      return null;
    }

    SimpleEmployee simpleEmployee = new SimpleEmployee();

    simpleEmployee.setTenantKey( comInfo.getTenant_key() );
    simpleEmployee.setUpdateTime( comInfo.getUpDate_time() );
    simpleEmployee.setLastLoginTime( comInfo.getLast_login_time() );
    simpleEmployee.setStatusDate( comInfo.getStatus_Date() );
    simpleEmployee.setActiveDate( comInfo.getActive_Date() );
    if ( comInfo.getLast_client() != null ) {
      simpleEmployee.setLastClient( Enum.valueOf( Client.class, comInfo.getLast_client() ) );
    }
    simpleEmployee.setLastVersion( comInfo.getLast_version() );
    simpleEmployee.setUserId( comInfo.getUser_id() );
    simpleEmployee.setId( comInfo.getId() );
    simpleEmployee.setJobCall( comInfo.getJobCall() );
    simpleEmployee.setUsername( comInfo.getUsername() );
    if ( comInfo.getStatus() != null ) {
      simpleEmployee.setStatus( Enum.valueOf( UserStatus.class, comInfo.getStatus() ) );
    }
    if ( comInfo.getDatarank() != null ) {
      simpleEmployee.setDatarank( Enum.valueOf( Rank.class, comInfo.getDatarank() ) );
    }
    if ( comInfo.getRank() != null ) {
      simpleEmployee.setRank( Enum.valueOf( Rank.class, comInfo.getRank() ) );
    }
    if ( comInfo.getSex() != null ) {
      simpleEmployee.setSex( Enum.valueOf( Sex.class, comInfo.getSex() ) );
    }
    simpleEmployee.setEmail( comInfo.getEmail() );
    simpleEmployee.setMobile( comInfo.getMobile() );
    simpleEmployee.setPersonnelStatus( comInfo.getPersonnelStatus() );
    simpleEmployee.setPinyin( comInfo.getPinyin() );
    simpleEmployee.setTelephone( comInfo.getTelephone() );
    simpleEmployee.setPassword( comInfo.getPassword() );
    simpleEmployee.setLogogram( comInfo.getLogogram() );
    if ( comInfo.getType() != null ) {
      simpleEmployee.setType( Enum.valueOf( EmployeeType.class, comInfo.getType() ) );
    }
    simpleEmployee.setAlias( comInfo.getAlias() );
    simpleEmployee.setClassification( comInfo.getClassification() );
    simpleEmployee.setSanyuantype( comInfo.getSanyuantype() );
    simpleEmployee.setDetachadmin( comInfo.getDetachadmin() );
    simpleEmployee.setLoginStatus( comInfo.getLoginStatus() );
    simpleEmployee.setLocation( comInfo.getLocation() );
    simpleEmployee.setOtherTelephone( comInfo.getOtherTelephone() );
    simpleEmployee.setFax( comInfo.getFax() );
    simpleEmployee.setFormdata( comInfo.getFormdata() );
    simpleEmployee.setSysId( comInfo.getSysId() );
    simpleEmployee.setAccounttype( comInfo.getAccounttype() );
    simpleEmployee.setBelongto( comInfo.getBelongto() );
    simpleEmployee.setMainId( comInfo.getMainId() );
    return simpleEmployee;
  }
}
