package com.daltenex.ltxmllib21.exceptions;

/**
* Exception indicating an error during XML parsing
*/
public class LtXmlException extends LtException
{
	/**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

	/**
	* Constructor
	*/
    public LtXmlException()
    {
        super();
    }

	/**
	* Constructor
	*
	* @param message Exception message
	*/
    public LtXmlException(String message)
    {
        super(message);
    }
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtXmlException(String message, Throwable cause)
    {
        // parseSource uses this form when the SAXException wraps an inner exception, keeping it as
        // the cause.
        super(message, cause);
    }
}
