/*
 * Implements RemoteUserInfoService as a Spring service in which no method does any work. Every
 * query returns null, isBirthRemaindOpen returns false, and the void methods have empty bodies.
 * Callers that receive this bean get no list, map, form or result object from any lookup, so each
 * result has to be checked for null before use.
 */
package com.zalmevel.teams.hrapp.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.domain.hr.DictionarySettingType;
import com.zalmevel.teams.domain.hr.SimpleDictionarySetting;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrapp.domain.HrUserInfoCondition;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class RemoteUserInfoServiceDefaultImpl implements RemoteUserInfoService {

    /**
     * Returns null rather than an empty list, so iterating the result without a null check throws
     * a NullPointerException.
     */
    public List<SimpleUserInfo> querySimpleUserInfoByUserIds(List<Long> userIds, String mainKey) throws Exception{
        return null;
    }

    public SimpleDictionarySetting queryDictionarySetting(String mainKey, DictionarySettingType type, String code){
        return null;
    }

    /**
     * Reports the birthday reminder as off for every tenant key, including null.
     */
    public boolean isBirthRemaindOpen(String mainkey) {
        return false;
    }

    public List<SimpleUserInfo> findUserByIdNo(List<String> idList, String mainKey) {
        return null;
    }

    @Override
    public List<SimpleUserInfo> queryByCondition(HrUserInfoCondition userCondition) {
        return null;
    }

    public List<SimpleUserInfo> queryIdNosByCondition(HrUserInfoCondition userCondition) {
        return null;
    }

    public List<SimpleEmployee> queryBirthdayEmployees(String birthday, String mainKey) {
        return null;
    }

    public SimpleUserInfo queryByEmployeeId(Long employeeId, String mainKey) {
        return null;
    }

    /**
     * The empty body means no data is initialised for the tenant.
     */
    public void initData(String mainKey) {

    }

    public List<SimpleUserInfo> queryUserInfoByBirthday(String mainKey, String date) {
        return null;
    }

    public void syncUpdateEmploymentRecord(Long userId, String mainKey) {

    }

    public void createSimpleUserInfos(List<SimpleUserInfo> addableUserInfos) {

    }

    public void updateSimpleUserInfos(List<SimpleUserInfo> updateableUserInfos) {

    }

    public List<SimpleUserInfo> queryUserInfo(String mainKey) {
        return null;
    }

    @Override
    public Object queryFormByTenantKeyModuleAndTargetId(String mainKey, Long targetId) {
        return null;
    }

    public Long findEmployeeFormId(SimpleEmployee employee) {
        return null;
    }

    /**
     * Returns null instead of a result map, and the passed form data is not stored anywhere.
     */
    public Map<String, String> saveUserInfoFormData(SimpleUserInfo userInfo, String data, SimpleEmployee operator) {
        return null;
    }

    public String findHrFormData(String mainKey, Long id) {
        return null;
    }

    public Map<Long, String> findHrFormDatas(String mainKey, Set<Long> ids) {
        return null;
    }

    @Override
    public List<FormData> queryByFormIds(List<Long> formIds, String mainKey) {
        return null;
    }

    public List<Long> queryUserInfoByFormDatas(String mainKey, List<Long> formDataIds) {
        return null;
    }

    /**
     * Returns null rather than an empty map, so lookups by user id on the result throw a
     * NullPointerException.
     */
    public Map<Long, SimpleUserInfo> querySimpleListByUserIds(List<Long> userIds, String mainKey) throws Exception{
        return null;
    }

    /**
     * Returns null, not a WeaResult, so callers reading its status must check for null first.
     */
    public WeaResult updateUserInfoByMap(Map<String, Object> userInfo, Map<String, Object> other, Long employeeId, String mainKey) {
        return null;
    }

}
