/*
 * Implements WeaCommShareService with a shareAllCommon that returns null for any argument without
 * reading it, so callers get no WeaResult and must handle null.
 */
package com.zalmevel.teams.service.share;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.entity.permission.WeaQueryParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeaCommShareServiceImpl implements WeaCommShareService {
    protected static final Logger logger = LoggerFactory.getLogger(WeaCommShareServiceImpl.class);


    @Override
    public WeaResult shareAllCommon(WeaQueryParam param) {
        return null;
    }
}
