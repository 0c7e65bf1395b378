package com.daltenex.ltxmllib21;

/**
 * How a parser should handle the DTD definition.
 */
public enum DtdProcessing {
	/**
	 * The parser should prohibit DTDs
	 * 
	 */
	PROHIBIT,

	/**
	 * The parser should ignore DTDs
	 * 
	 */
	IGNORE,

	/**
	 * The parser should process any DTDs that are found
	 * 
	 */
	PARSE
}
