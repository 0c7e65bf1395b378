package com.daltenex.ltxmllib21;

/**
 * Supports cloning, which creates a new instance of a class with the same value as an existing instance.
 *
 */
public interface ICloneable extends Cloneable
{
	
	/**
	 * Creates a new object that is a copy of the current instance.
	 * @return the copy
	 */
	public abstract Object clone();
}
