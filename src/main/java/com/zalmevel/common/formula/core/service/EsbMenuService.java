/*
 * Returns a ShowMenuBean for the given root string.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.ShowMenuBean;

public interface EsbMenuService {
    ShowMenuBean getShowMenu(String root);
}
