package com.daltenex.ltxmllib21;

/**
 * Describes the rule for how all CRLF (<code>#xD#xA</code> and <code>#xD</code>), LF (<code>#xA</code>), CR (<code>#xD</code>) and TAB (<code>#x9</code>) characters are to be treated before
 * passing on the text of a node to the application.
 */
public enum WhitespaceRule
{
	/** No action */
	NONE,
	/** All CRLF (<code>#xD#xA</code> and <code>#xD</code>) and LF (<code>#xA</code>) are normalized to LF (<code>#xA</code>) */
	PRESERVE,
	/** All whitespace characters - CR and LF characters (<code>#xD</code> and <code>#xA</code>) and TAB characters (<code>#x9</code>) are replaced with blank spaces (<code>#x20</code>) */
	REPLACE,
	/**
	 * All leading and trailing whitespace are removed, and all series of one or more whitespace characters are replaced by a single space (#x20)
	 */
	COLLAPSE
}
