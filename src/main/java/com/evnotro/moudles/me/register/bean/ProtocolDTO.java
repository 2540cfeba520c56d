/*
 * Plain value holder; Lombok generates getters, setters, equals, hashCode, toString, a builder,
 * and no-arg and all-args constructors.
 */
package com.evnotro.moudles.me.register.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 注册协议Bean
 */

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProtocolDTO {
	/**
	 * All three fields are unchecked strings and default to null when unset.
	 */
	private String type;

	private String name;

	private String htmlUrl;

}
