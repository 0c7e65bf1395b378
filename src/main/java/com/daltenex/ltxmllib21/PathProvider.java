/*
 * Supplies the current position in a document as a path string.
 */
package com.daltenex.ltxmllib21;

interface PathProvider
{
	public String getPath();
}
