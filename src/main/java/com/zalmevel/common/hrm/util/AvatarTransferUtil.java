/*
 * Builds HrmAvatarInfos avatar views from several sources: a teams Avatar, a cached
 * HrmAvatarComInfo, a SimpleEmployee, an avatar id looked up in ComInfoCache, or a channel's head
 * image. Most overloads follow one pattern. They construct the result from a display name and a
 * sex string and optionally set the user id. They then copy the id and the five parts P1 to P5
 * only when the avatar source is non-null, so a null source still yields a named result with no
 * image parts. The employee-based and id-based entry points delegate to these overloads.
 * loadAvatarInfos batch-fetches Avatar records for a list of objects and keys them by id.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmAvatarSimple;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;

public class AvatarTransferUtil {

    /**
     * Throwing here means even a reflective call to this constructor fails, so the class is used
     * only through its static methods.
     */
    private AvatarTransferUtil() throws InstantiationException {
        throw new InstantiationException("Utilities are not allowed to be instantiated");
    }

    /**
     * Sex is stored exactly as the given string, and userId is never set in this overload.
     */
    @Deprecated
    public static HrmAvatarInfos transfer(Avatar avatar, String name, String sex) {
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, sex);
        if (null != avatar) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
        }
        return avatarInfos;
    }

    /**
     * @deprecated 输入用户的id值
     */
    @Deprecated
    public static HrmAvatarInfos transfer(Avatar avatar, String name) {
        // Sex is passed to the constructor as null and userId is not set, so only the name and,
        // when present, the avatar parts are filled.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, null);
        if (null != avatar) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
        }
        return avatarInfos;
    }

    /**
     * This resolves to the Avatar/Sex/Long overload because SimpleEmployee.getSex() yields a Sex,
     * so the enum constant's name() is stored. The avatar argument is used instead of the
     * employee's own avatar, and employee must be non-null here.
     */
    public static HrmAvatarInfos transferBySimpleEmployee(Avatar avatar, SimpleEmployee employee) {
        return transfer(avatar, employee.getUsername(), employee.getSex(), employee.getId());
    }

    /**
     * A null employee gives null rather than an empty avatar. Otherwise the employee's own avatar,
     * name, sex and id feed the Sex overload.
     */
    public static HrmAvatarInfos transferBySimpleEmployee(SimpleEmployee employee) {
        if (employee == null) {
            return null;
        }
        return transfer(employee.getAvatar(), employee.getUsername(), employee.getSex(), employee.getId());
    }

    @Deprecated
    public static HrmAvatarInfos transfer(Avatar avatar, String name, Sex sex) {
        // A null Sex becomes a null sex string; otherwise the constant's name() text is stored.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, Optional.ofNullable(sex).map(Sex::name).orElse(null));
        if (null != avatar) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
        }
        return avatarInfos;
    }

    public static HrmAvatarInfos transfer(Long avatarId, HrmEmployee hrmEmployee) {

        // This stays null when avatarId is null, so the delegate below fills only name, sex and
        // userId.
        HrmAvatarComInfo comInfo = null;
        if (avatarId != null) {
            // 头像id不为空才去获取头像
            ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
            // The ComInfoCache bean is fetched from the context on every call, and the record is
            // looked up by the HrmAvatarComInfo class and the id.
            comInfo = comInfoCache.getCacheById(HrmAvatarComInfo.class, avatarId);
        }
        // comInfo is statically an HrmAvatarComInfo, so this call resolves to the cache-based
        // overload that takes a string sex and a user id.
        return transfer(comInfo, hrmEmployee.getUsername(), hrmEmployee.getSex(), hrmEmployee.getId());
    }

    /**
     * Use this when the source is a cached HrmAvatarComInfo and the sex is a Sex. userId is set
     * even when the avatar is null.
     */
    public static HrmAvatarInfos transferComInfo(HrmAvatarComInfo avatar, String name, Sex sex, Long userId) {
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, Optional.ofNullable(sex).map(Sex::name).orElse(null));
        avatarInfos.setUserId(userId);
        if (null != avatar) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
        }
        return avatarInfos;
    }


    public static HrmAvatarInfos transfer(Avatar avatar, String name, Sex sex, Long userId) {
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, Optional.ofNullable(sex).map(Sex::name).orElse(null));
        // userId is set before the null check, so a missing avatar still yields a result tied to
        // the user.
        avatarInfos.setUserId(userId);
        if (null != avatar) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
        }
        return avatarInfos;
    }

    public static HrmAvatarInfos transfer(SimpleChannel channel) {
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
        // Channel avatars carry only P3, taken from the head image string through
        // Util.getLongValue. The id and other parts stay unset, and isGroup marks the result as a
        // group avatar.
        avatarInfos.setP3(Util.getLongValue(channel.getHeadImg()));
        avatarInfos.setName(channel.getName());
        avatarInfos.setIsGroup(true);
        return avatarInfos;
    }

    public static HrmAvatarInfos transfer(String headImg, String channelName) {
        // This is the same as the channel overload but built from loose head image and name
        // values, for callers without a SimpleChannel.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
        avatarInfos.setP3(Util.getLongValue(headImg));
        avatarInfos.setName(channelName);
        avatarInfos.setIsGroup(true);
        return avatarInfos;
    }

    public static HrmAvatarSimple transferDepartmentGroup(String headImg, String departmentName) {
        // This returns the lighter HrmAvatarSimple, with P3 taken from the head image and a fixed
        // department-group image path as its URL; no name is set.
        HrmAvatarSimple avatarInfos = new HrmAvatarSimple();
        avatarInfos.setP3( Util.getLongValue(headImg));
        avatarInfos.setUrl("/build/hrm/static/img/deptGroup.png");
        return avatarInfos;
    }

    @Deprecated
    public static HrmAvatarInfos transfer(HrmAvatarComInfo hrmAvatarComInfo, String name, String sex) {
        // This is the string-sex cached variant without a user id, so a null record leaves only
        // name and sex.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, sex);
        if (null != hrmAvatarComInfo) {
            avatarInfos.setId(hrmAvatarComInfo.getId());
            avatarInfos.setP1(hrmAvatarComInfo.getP1());
            avatarInfos.setP2(hrmAvatarComInfo.getP2());
            avatarInfos.setP3(hrmAvatarComInfo.getP3());
            avatarInfos.setP4(hrmAvatarComInfo.getP4());
            avatarInfos.setP5(hrmAvatarComInfo.getP5());
        }
        return avatarInfos;
    }

    public static HrmAvatarInfos transfer(Avatar avatar, String name, String sex, Long userId) {
        // This is the string-sex counterpart of the Sex overload; sex is stored exactly as given.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, sex);
        avatarInfos.setUserId(userId);
        if (avatar != null) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
        }
        return avatarInfos;
    }

    /**
     * 使用缓存中的头像数据，返回需要的头像数据
     */
    public static HrmAvatarInfos transfer(HrmAvatarComInfo hrmAvatarComInfo, String name, String sex, Long userId) {
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, sex);
        // This is set unconditionally, so the result identifies the user even when
        // hrmAvatarComInfo is null.
        avatarInfos.setUserId(userId);
        if (null != hrmAvatarComInfo) {
            avatarInfos.setId(hrmAvatarComInfo.getId());
            avatarInfos.setP1(hrmAvatarComInfo.getP1());
            avatarInfos.setP2(hrmAvatarComInfo.getP2());
            avatarInfos.setP3(hrmAvatarComInfo.getP3());
            avatarInfos.setP4(hrmAvatarComInfo.getP4());
            avatarInfos.setP5(hrmAvatarComInfo.getP5());
        }
        return avatarInfos;
    }

    @Deprecated
    public static HrmAvatarInfos transfer(HrmAvatarComInfo hrmAvatarComInfo, SimpleEmployee employee){
        // The sex text here comes from Sex.getName(), not from the name() used by the Sex
        // overloads.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(employee.getUsername(), Optional.ofNullable(employee.getSex()).map(Sex::getName).orElse(null));
        avatarInfos.setUserId(employee.getId());
        if (hrmAvatarComInfo != null) {
            avatarInfos.setId(hrmAvatarComInfo.getId());
            avatarInfos.setP1(hrmAvatarComInfo.getP1());
            avatarInfos.setP2(hrmAvatarComInfo.getP2());
            avatarInfos.setP3(hrmAvatarComInfo.getP3());
            avatarInfos.setP4(hrmAvatarComInfo.getP4());
            avatarInfos.setP5(hrmAvatarComInfo.getP5());
        }
        return avatarInfos;
    }

    @Deprecated
    public static HrmAvatarInfos transfer(HrmAvatarComInfo hrmAvatarComInfo, String name){
        // Neither sex nor userId is filled in this variant.
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos(name, null);
        if (null != hrmAvatarComInfo) {
            avatarInfos.setId(hrmAvatarComInfo.getId());
            avatarInfos.setP1(hrmAvatarComInfo.getP1());
            avatarInfos.setP2(hrmAvatarComInfo.getP2());
            avatarInfos.setP3(hrmAvatarComInfo.getP3());
            avatarInfos.setP4(hrmAvatarComInfo.getP4());
            avatarInfos.setP5(hrmAvatarComInfo.getP5());
        }
        return avatarInfos;
    }


    /**
     * 根据对象列表中的头像id批量查询头像
     * @param employeeList 对象列表
     * @param getAvatar 取头像id的方法
     * @return 以头像id为键的头像
     */
    public static <T> Map<Long, Avatar> loadAvatarInfos(List<T> employeeList, Function<T, Long> getAvatar,
        String tenantKey) {
        // getAvatar extracts each object's avatar id, and HrmStreamsUtil.listToNonAndDictinct
        // reduces the ids to the list used for the lookup.
        List<Long> avatarList = HrmStreamsUtil.listToNonAndDictinct(employeeList, getAvatar);
        // An empty id list returns a new empty HashMap without calling HrmEmpConvertUtil, so
        // callers still get a non-null map.
        if (CollectionUtils.isEmpty(avatarList)) {
            return new HashMap<Long, Avatar>();
        }
        // Avatars are fetched in one call scoped by tenantKey and then keyed by their IdEntity id.
        List<Avatar> avatarInfoList = HrmEmpConvertUtil.getAvatarListByIdList(tenantKey, avatarList);
        return HrmStreamsUtil.listToMap(avatarInfoList, IdEntity::getId);
    }

}
