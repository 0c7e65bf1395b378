package com.daltenex.ltxmllib21.exceptions;

/**
* Expcetion indicating invalid parameter
*/
public class LtInvalidParamException extends LtException
{
	/**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

	/**
	* Constructor
	*/
    public LtInvalidParamException()
    {
        super();
    }

	/**
	* Constructor
	*
	* @param message Exception message
	*/
    public LtInvalidParamException(String message)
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
    public LtInvalidParamException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
