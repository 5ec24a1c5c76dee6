package com.miroro.scs.Constants;

/**
 * Holds Contants For the List Of Sessions
 */
public class ScsConstants {
	/**
	 * Literal separator between the 22 fields of one visit chain string.
	 */
	public static final String VISIT_CHAIN_SEPARATOR = "***";
	public static final String EMPTY_FIELD_VISIT_CHAIN = "#";
	
}
