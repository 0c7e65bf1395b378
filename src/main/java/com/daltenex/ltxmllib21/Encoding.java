/*
 * Maps each encoding value to its charset name; NONE gives an empty string.
 */
package com.daltenex.ltxmllib21;

public enum Encoding {
	NONE,
	UTF8,
	UTF16;
	
	public static String toString(Encoding encoderType)
	{
		String encoding;
		
		// A null argument throws NullPointerException at this switch.
		switch(encoderType)
		{
		case UTF16:
			encoding = "UTF-16";
			break;
			
		case UTF8:
			encoding = "UTF-8";
			break;
			
		case NONE:
		default:
			encoding = "";
			break;
		}
		
		return encoding;
	}
}
