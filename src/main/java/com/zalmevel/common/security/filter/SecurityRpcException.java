/*
 * RpcException subtype that marks a failed RPC security check, built from a message only.
 */
package com.zalmevel.common.security.filter;

import org.apache.dubbo.rpc.RpcException;

/**
 * RPC安全校验异常
 *
 */
public class SecurityRpcException extends RpcException {

	public SecurityRpcException(String msg) {
		super(msg);
	}
}
