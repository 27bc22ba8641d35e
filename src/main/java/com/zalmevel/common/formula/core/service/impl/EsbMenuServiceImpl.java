/*
 * Builds the menu configuration for a scene by reading the scene's stored settings and attaching
 * its custom menu entries, with each entry's name rewritten through the label lookup. A blank
 * scene code returns an empty bean at once. A scene with no stored settings still gets a fresh
 * bean, so the custom menus can be attached.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.zalmevel.common.formula.core.bean.CustomMenuBean;
import com.zalmevel.common.formula.core.bean.ShowMenuBean;
import com.zalmevel.common.formula.core.dao.ShowMenuDao;
import com.zalmevel.common.formula.core.service.EsbMenuService;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 *  菜单服务接口实现类
 */
@Service
public class EsbMenuServiceImpl implements EsbMenuService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private ShowMenuDao showMenuDao;
    /**
     * Maps built-in menu names to language-pack label ids; the key is the menu name exactly as the
     * DAO returns it.
     */
    private static Map<String, Long> labelIdMap = new HashMap<String, Long>() {{
        put("上下文", 133754L);
        put("应用变量", 133755L);
        put("常量", 133756L);
        put("函数", 133757L);
        put("系统参数", 133758L);
        put("固定值", 133759L);
    }};

    @Autowired
    public void setShowMenuDao(ShowMenuDao showMenuDao) {
        this.showMenuDao = showMenuDao;
    }

    /**
     *
     * @param sceneCode 场景码
     * @return ShowMenuBean
     */
    @Override
    public ShowMenuBean getShowMenu(String sceneCode) {
        // StringUtils.isEmpty is true for both null and "", and the bean returned here has no
        // custom menu list set.
        if (StringUtils.isEmpty(sceneCode)) {
            logger.error("场景标识不能为空");
            return new ShowMenuBean();
        }
        // 获取数据库标识配置
        ShowMenuBean showMenuBean = showMenuDao.selectShowConstant(sceneCode);
        if (showMenuBean == null) {
            showMenuBean = new ShowMenuBean();
        }
        // 获取自定义菜单列表
        List<CustomMenuBean> customMenuList = showMenuDao.selectCustomMenu(sceneCode);
        // peek changes each bean in place, passing SystemEnv.getHtmlLabelName the mapped label id
        // and the stored name; its result becomes the menu name.
        customMenuList = customMenuList.stream().peek(customMenuBean -> {
            String menuName = customMenuBean.getMenuName();
            customMenuBean.setMenuName(SystemEnv.getHtmlLabelName(labelIdMap.get(menuName), menuName));
        }).collect(Collectors.toList());
        showMenuBean.setCustomMenuList(customMenuList);
        return showMenuBean;
    }
}
