/*
 * Three distinct non-zero int codes, used as tags rather than an enum.
 */
package com.daltenex.ltxmllib21;

/**
 * The kinds of entry that JsonPathTracker keeps on its stack.
 */
final class JsonTokenType
{
	static final int NAME = 1;
	static final int OBJECT = 2;
	static final int ARRAY = 3;
}
