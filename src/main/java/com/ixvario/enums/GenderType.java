/*
 * Gender values, declared with UNKNOWN first so its ordinal is zero.
 */
package com.ixvario.enums;

public enum GenderType {
	UNKNOWN, MALE, FEMALE
}
