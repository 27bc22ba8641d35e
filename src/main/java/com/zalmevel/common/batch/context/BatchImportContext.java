/*
 * Holds the import document message for each thread in an InheritableThreadLocal. Code on the same
 * thread, or on a thread it starts after the set call, can read the message statically until
 * remove clears it.
 */
package com.zalmevel.common.batch.context;

import com.zalmevel.common.batch.entity.BatchDocumentMessage;

public class BatchImportContext {

	/**
	 * DocumentMessage
	 */
	private final BatchDocumentMessage batchDocumentMessage;

	public BatchImportContext(BatchDocumentMessage batchDocumentMessage) {
		this.batchDocumentMessage = batchDocumentMessage;
	}

	private static final InheritableThreadLocal<BatchImportContext> contextHolder = new InheritableThreadLocal<>();

	/**
	 * set BatchImportContext
	 * @param batchImportContext
	 */
	public static void setBatchImportContext(BatchImportContext batchImportContext) {
		contextHolder.set(batchImportContext);
	}

	/**
	 * get BatchDocumentMessage
	 */
	public static BatchDocumentMessage getBatchDocumentMessage() {
		// Requires a context to be set on this thread or inherited by it; otherwise get() yields
		// null and this line throws NullPointerException.
		return contextHolder.get().batchDocumentMessage;
	}

	public static void remove() {
		contextHolder.remove();
	}

}
