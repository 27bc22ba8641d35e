/*
 * Declares one string-keyed lookup returning a raw Map and throwing a checked Exception.
 */
package com.zalmevel.common.hrm.remote;

import java.util.Map;

public interface HrmRemotingExtService {

	Map getByServiceNumberEmployee(String serviceId) throws Exception;	
}
