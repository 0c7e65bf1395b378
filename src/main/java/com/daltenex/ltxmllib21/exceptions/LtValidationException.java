package com.daltenex.ltxmllib21.exceptions;

/**
* Exception indicating a validation error
*/
public class LtValidationException extends LtException
{
	/**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

	/**
	* Constructor
	*/
    public LtValidationException()
    {
        super();
    }

	/**
	* Constructor
	*
	* @param message Exception message
	* @param path Path to the validation error
	*/
    public LtValidationException(String message, String path)
    {
        // Subclasses route their path through here, and a null or empty path leaves the message
        // unchanged.
        super(message, path);
    }
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param path Path to the validation error
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtValidationException(String message, String path, Throwable cause)
    {
        super(message, path, cause);
    }
}
