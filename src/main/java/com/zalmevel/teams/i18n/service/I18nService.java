package com.zalmevel.teams.i18n.service;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 用于一些特殊的多语言处理
 */
public interface I18nService {
    /**
     * 扫描文件中未翻译的汉字
     * @param files 要扫描的文件集
     * @param uncheckStrs 不需要去检测的字符串集
     */
    public Map<String, List<String>> chineseCheck(List<File> files, List<String> uncheckStrs);
    /**
     * 获取多语言
     * @param idLang
     * @return
     */
    public String getLan(String idLang);

    /**
     * 获取多语言
     * @param indexid
     * @param idLang
     * @return
     */
    public String getLan(long indexid, String idLang);

    /**
     * 依据用户id获取多语言
     * @param idLang
     * @param userId
     * @return
     */
    public String getByUid(String idLang, Long userId);

	/**
	 * 获取多语言
	 * @param idLang
	 * @param langType  示例值(zh_CN、zh_TW)
	 * @return
	 */
	public String getLan(String idLang,String langType);

	/**
	 * 获取多语言
	 * @param indexid
	 * @param langType  示例值(zh_CN、zh_TW)
	 * @return
	 */
	public String getLan(long indexid, String langType, String idLang);

    /**
     * 在字符串中查找多语言
     * @param str
     * @return
     */
	public String getLanFind(String str);

    /**
     * 在字符串中查找多语言
     * @param str
     * @return
     */
	public String getLanFind(String str, Long userId);

    /**
     * 获取用户语言设置
     *
     * @param userId 若为null则默认为当前人的语言设置
     * @return
     */
    public String getLanType(Long userId);

    /**
     * 获取当前用户语言设置
     *
     * @return
     */
    public String getLanType();

    /**
     * 获取用户语言设置，先查缓存，缓存没有再查库且不写入缓存，返回空时，表示还没设置（用在登录时，自动判断浏览器切换语言用）
     *
     * @param userId 若为null则默认为当前人的语言设置
     * @return
     */
    public String getLanTypeNoCache(Long userId);

    /**
     * 获取当前用户语言设置，先查缓存，缓存没有再查库且不写入缓存，返回空时，表示还没设置（用在登录时，自动判断浏览器切换语言用）
     *
     * @return
     */
    public String getLanTypeNoCache();

    /**
     * 传过来的id是 “id1,id2,id3,id4.....”逗号隔开的字符串，返回id并且根据用户的语言做分类
     */
    public Map<String, String> getIdsByLan(String str);

    /**
     * 传过来的是用户id列表，返回id并且根据用户的语言做分类
     */
    public Map<String, List<Long>> getIdsListByLan(List<Long> userIds);

    /**
     * 删除缓存中的语言
     * @param id
     */
    void removeLanTypeCache(Long id);

    /**
     * 设置语言
     * @param tenant_key
     * @param empId
     * @param langType
     * @return 是否修改成功（true修改了，false没修改-之前就是这个语言）
     */
    boolean setLanType(String tenant_key, Long empId, String langType);

}
