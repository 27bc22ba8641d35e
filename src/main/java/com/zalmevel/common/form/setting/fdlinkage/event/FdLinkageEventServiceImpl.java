/*
 * Exposes the inherited event list as the Spring bean named fdLinkageEventService, adding no
 * behaviour of its own.
 */
package com.zalmevel.common.form.setting.fdlinkage.event;

import com.zalmevel.common.form.setting.fdlinkage.event.abstracts.AbstractsFdLinkageEventService;

import org.springframework.stereotype.Service;

@Service("fdLinkageEventService")
public class FdLinkageEventServiceImpl extends AbstractsFdLinkageEventService implements FdLinkageEventService {
}
