package com.daltenex.ltxmllib21.exceptions;

/**
* Exception indicating that the system has entered an invalid state
*/
public class LtInvalidStateException extends LtException
{
	/**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

	/**
	* Constructor
	*/
    public LtInvalidStateException()
    {
        super();
    }

	 /**
	* Constructor
	*
	* @param message Exception message
	*/
   public LtInvalidStateException(String message)
    {
        // This type has no path constructor, so getMessage returns the message unchanged.
        super(message);
    }
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtInvalidStateException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
