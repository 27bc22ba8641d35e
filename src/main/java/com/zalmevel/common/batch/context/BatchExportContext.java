/*
 * Holds the export callback message for each thread in an InheritableThreadLocal. Code on the same
 * thread, or on a thread it starts after the set call, can read the message statically until
 * remove clears it.
 */
package com.zalmevel.common.batch.context;

import com.zalmevel.common.batch.entity.BatchCallbackMessage;

public class BatchExportContext {
	/**
	 * CallbackMessage
	 */
	private final BatchCallbackMessage batchCallbackMessage;

	public BatchExportContext(BatchCallbackMessage batchCallbackMessage) {
		this.batchCallbackMessage = batchCallbackMessage;
	}

	private static final InheritableThreadLocal<BatchExportContext> contextHolder = new InheritableThreadLocal<>();

	/**
	 * set BatchExportContext
	 * @param batchExportContext
	 */
	public static void setBatchExportContext(BatchExportContext batchExportContext) {
		contextHolder.set(batchExportContext);
	}

	/**
	 * get BatchCallbackMessage
	 */
	public static BatchCallbackMessage getBatchCallbackMessage() {
		// Requires a context to be set on this thread or inherited by it; otherwise get() yields
		// null and this line throws NullPointerException.
		return contextHolder.get().batchCallbackMessage;
	}

	public static void remove() {
		contextHolder.remove();
	}
}
