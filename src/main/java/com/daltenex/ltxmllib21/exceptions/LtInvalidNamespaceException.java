package com.daltenex.ltxmllib21.exceptions;

/**
* Expcetion indicating invalid namespace for an object
*/
public class LtInvalidNamespaceException extends LtValidationException
{
    /**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

    /**
	* Constructor
	*/
    public LtInvalidNamespaceException()
    {
        // Creates the exception with no message and no path.
        super();
    }

	/**
	* Constructor
	*
	* @param message Exception message
	* @param path Path to the validation error
	*/
    public LtInvalidNamespaceException(String message, String path)
    {
        // The path is passed up so that getMessage appends it after the message.
        super(message, path);
    }
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param path Path to the validation error
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtInvalidNamespaceException(String message, String path, Throwable cause)
    {
        super(message, path, cause);
    }
}
