package com.daltenex.ltxmllib21;

/**
 * Enumeration to determine if the XML should be output in a human friendly format or one that saves space.
 */

public enum Formatting {
	/**
	 * NONE is the compact form; INDENTED is the human-friendly one.
	 */
	NONE,
	INDENTED
}
