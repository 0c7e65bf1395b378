package com.daltenex.ltxmllib21;

/**
 * Classes implementing this interface indicate that they can 
 * be flagged to serialize as 'nil' in their XML by the schema 
 * 'custom-attribute'
 *
 */

public interface INillable {
	/**
	 * True means the object is written as nil rather than its content.
	 */
	public abstract boolean getIsNil();
	public abstract void setIsNil(boolean isNil);
}
