package com.daltenex.ltxmllib21.exceptions;

/**
* Exception indicating invalid value for an object
*/
public class LtInvalidValueException extends LtValidationException
{
    /**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

    /**
	* Constructor
	*/
    public LtInvalidValueException()
    {
        super();
    }

	/**
	* Constructor
	*
	* @param message Exception message
	*/
    public LtInvalidValueException(String message)
    {
        // The path is passed as null, so these constructors never add a path line to the message.
        super(message, null);
    }

	/**
	* Constructor
	*
	* @param message Exception message
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtInvalidValueException(String message, Throwable cause)
    {
        super(message, null, cause);
    }
}
