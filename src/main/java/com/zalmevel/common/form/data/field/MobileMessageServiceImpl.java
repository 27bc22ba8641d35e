/*
 * Sends six-digit SMS verification codes and later checks them, using cache entries keyed by each
 * parameter's key. A send writes two entries per key: a one-minute throttle entry and a
 * five-minute entry holding a map from the key to its code. A check reads that map, deletes it and
 * then compares the submitted code. Language and tenant come from the first parameter when it is
 * an outside message, and from the employee otherwise, and they apply to every item in the list.
 * getSmsMsg builds the entity handed to the asynchronous message client, and a send must precede
 * the check for the same key within five minutes.
 */
package com.zalmevel.common.form.data.field;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.form.param.field.MobileMessageParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: 发送短信验证码
 */
@Service
public class MobileMessageServiceImpl implements MobileMessageService {
    private static final Logger log = LoggerFactory.getLogger(MobileMessageServiceImpl.class);
    /**
     * One generator shared by all calls, used to draw the code digits.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    @Resource
    private AsyncSystemMessageRest asyncSystemMessageRest;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;


    /**
     * 发送短信验证码信息
     *
     * @param messageParams
     * @param employee
     * @return
     */
    @Override
    public WeaResult<Long> sendMessage(List<MobileMessageParam> messageParams, SimpleEmployee employee){
        // A null list is a parameter error, but an empty list returns success with value 1 without
        // sending anything.
        if (messageParams == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(16090,"参数异常"), true);
        }
        if(messageParams.isEmpty()){
            return WeaResult.success(1L);
        }
        // Language and tenant are resolved once, from the first element, and reused for every
        // item; getSmsMsg still reads each item's own outMessage flag.
        int langId = messageParams.get(0).getOutMessage() ? I18nLanguageUtil.langType2Id(messageParams.get(0).getLangType()) : I18nLanguageUtil.getLangId(employee.getId());
        String tenantKey = messageParams.get(0).getOutMessage() ? messageParams.get(0).getTenantKey() : employee.getTenantKey();
        try {
            for(MobileMessageParam messageParam:messageParams){
                String key =messageParam.getKey();
                if (key != null) {
                    // The throttle entry exists only within one minute of an earlier send for this
                    // key; if it is found, the whole call fails, and items earlier in the list
                    // have already been sent.
                    String redisMobileVerifyCodePrisemption = (String) formCacheManager.getGeneric("form:mobile:verify:code:prescription:" + key);
                    if(!StringUtils.isEmpty(redisMobileVerifyCodePrisemption)) {
                        return WeaResult.fail(SystemEnv.getHtmlLabelName(180233, langId, tenantKey, "短信请求过快，请勿在一分钟内多次发送"), true);
                    }

                    // 移除原有key值
                    formCacheManager.del( "form:mobile:verify:code:" + key);
                }

                // 随机生成六位数数字
                String code = String.valueOf(100000 + SECURE_RANDOM.nextInt(900000));
                // The code above is 100000 plus a value from 0 to 899999, so it always has six
                // digits; for example, a draw of 42 gives "100042". The map is keyed by the same
                // key so that the check can read it back with codeMap.get(key).
                Map<String, String> newGeneric = new HashMap<>(8);
                newGeneric.put(key,code);
                // Both entries are written before the send, so a send that then fails still blocks
                // a resend for this key for one minute.
                formCacheManager.setGeneric("form:mobile:verify:code:prescription:" + key, code, RedisConstant.KEY_EXPIRE_TIME_ONE_MINUTE);
                formCacheManager.setGeneric("form:mobile:verify:code:" + key, newGeneric,RedisConstant.KEY_EXPIRE_TIME_FIVE_MINUTE);
                SendMessageEntity smsMsg =getSmsMsg(code,messageParam,langId,tenantKey,employee);
                WeaResult<Long> longWeaResult = asyncSystemMessageRest.sendMsg(smsMsg);
                // Any result code other than 200 from the message client stops the loop and is
                // returned as it is; items already sent stay sent.
                if(200 != longWeaResult.getCode()){
                    return longWeaResult;
                }
            }
        }catch (Exception e){
            // Any exception from the cache or the send is logged and becomes a failure whose
            // message is the localized prefix followed by the exception message.
            log.error("发送短信验证码信息异常：", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(188522, langId, tenantKey, "发送短信验证码信息失败：") + e.getMessage(), true);
        }
        return WeaResult.success(1L);
    }


    /**
     * 检验短信验证码是否有效
     *
     * @param messageParams messageParams
     * @return 校验结果
     */
    @Override
    public WeaResult<String> checkMobileVerifyCode(List<MobileMessageParam> messageParams, SimpleEmployee employee) {
        // Unlike sendMessage, an empty list here is a parameter error.
        if (messageParams == null || messageParams.isEmpty()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(16090,"参数异常"), true);
        }
        int langId = messageParams.get(0).getOutMessage() ? I18nLanguageUtil.langType2Id(messageParams.get(0).getLangType()) : I18nLanguageUtil.getLangId(employee.getId());
        String tenantKey = messageParams.get(0).getOutMessage() ? messageParams.get(0).getTenantKey() : employee.getTenantKey();

        for(MobileMessageParam messageParam:messageParams){
            String key = messageParam.getKey();
            String code =messageParam.getCode();
            if (key == null) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(16090,langId,tenantKey,"参数异常"), true);
            }
            // 根据key获取验证码
            Map<String,String>  codeMap = (Map<String, String>) formCacheManager.getGeneric("form:mobile:verify:code:" + key);
            if (MapUtils.isEmpty(codeMap)) {
                // A missing entry means it was never sent, it expired after five minutes, or an
                // earlier check already consumed it; the failure carries the key as its data.
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(),SystemEnv.getHtmlLabelName(180229, langId, tenantKey, "未获取到短信验证码！"), key, true);
            }
            // 验证码仅可校验一次
            formCacheManager.del("form:mobile:verify:code:" + key);
            // 判断本次手机接收到的验证码
            if (!ObjectUtil.equals(code, codeMap.get(key))) {
                // The entry was deleted before this comparison, so a wrong code also uses it up
                // and a new code must be sent. ObjectUtil.equals is null-safe, so a null submitted
                // code fails against a stored code.
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(),SystemEnv.getHtmlLabelName(180230, langId, tenantKey, "验证码校验失败！"), key, true);
            }
        }

        // Success requires every item to pass; the first failure ends the loop, and the entries of
        // later items stay in the cache.
        return WeaResult.success(SystemEnv.getHtmlLabelName(180530, langId, tenantKey, "验证校验通过"));
    }


    /**
     * Builds a verification-code message whose only channel is SMS and whose dynamic parameter
     * "code" holds the code. For an outside message, the sender and receiver use a fixed employee
     * id under the given tenant and the message is flagged outMessage. Otherwise, the receiver is
     * the employee with the employee's own tenant key, and the sender is the system user.
     */
    private SendMessageEntity getSmsMsg(String code, MobileMessageParam messageParam,int langId,String tenantkey,SimpleEmployee employee) {
        SendMessageEntity smg = new SendMessageEntity();
        smg.setModule(MessageModule.COMMON);
        smg.setEvent(MessageEvent.VER_CODE);
        smg.setSignId(messageParam.getSignId());

        Map<String, String> params = new HashMap<>(8);
        params.put("code", code);
        smg.setDynamicParams(params);

        if (messageParam.getOutMessage()){
            UserEntity sender = new UserEntity(100000000231L, "", null, tenantkey);
            smg.setSender(sender);
            List<UserEntity> userEntities = Collections.singletonList(new UserEntity().setEmployeeId(100000000231L).setTenantKey(tenantkey).setPhone(messageParam.getMobileNumber()).setLanguage(langId));
            smg.setReceivers(userEntities);
            smg.setOutMessage(true);
        }else {
            List<UserEntity> userEntities = Collections.singletonList(new UserEntity().setEmployeeId(employee.getEmployeeId()).setTenantKey(employee.getTenantKey()).setPhone(messageParam.getMobileNumber()).setLanguage(langId));
            smg.setReceivers(userEntities);
            smg.setSender(UserEntity.SYSTEM_USER);
        }

        Set<MessageChannelEnum> set = new HashSet<>();
        set.add(MessageChannelEnum.SMS);
        smg.setChannels(set);
        return smg;
    }

}
