/*
 * Exposes BatchImportExecutor and BatchExportExecutor as Spring beans, so that each scans the
 * context for its own annotated handler methods once all singletons exist.
 */
package com.zalmevel.common.batch.autoconfigure;

import com.zalmevel.common.batch.executor.BatchExportExecutor;
import com.zalmevel.common.batch.executor.BatchImportExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BatchServiceAutoconfugure {

	@Bean
	public BatchImportExecutor getBatchImportExecutor(){
		return new BatchImportExecutor();
	}

	@Bean public BatchExportExecutor getBatchExportExecutor(){
		return new BatchExportExecutor();
	}

}
