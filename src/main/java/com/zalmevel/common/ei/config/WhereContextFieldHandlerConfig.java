/*
 * Serializable bean holding a fields string, an integer order and a strategy method name; Lombok
 * generates the accessors, equals and hashCode, a builder and both constructors.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WhereContextFieldHandlerConfig  implements Serializable {
	private static final long serialVersionUID = 1324437494425548343L;
	private String fields;
	private Integer order;
	private String strategyMethod;
}
