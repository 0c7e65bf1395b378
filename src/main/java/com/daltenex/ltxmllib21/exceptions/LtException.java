package com.daltenex.ltxmllib21.exceptions;

/**
* Base class for library exceptions
*/
public class LtException extends Exception
{
	/**
	* Serial Number
	*/
	private static final long serialVersionUID = 16L;

	/**
	* Constructor
	*/
    public LtException()
    {
        super();
    }

	/**
	* Constructor
	*
	* @param message Exception message
	*/
    public LtException(String message)
    {
        super(message);
    }
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtException(String message, Throwable cause)
    {
        super(message, cause);
    }
	
	/**
	* Path
	*/
    private String path;
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param path Path to the validation error
	*/
    public LtException(String message, String path)
    {
        super(message);
		this.path = path;
    }
	
	/**
	* Constructor
	*
	* @param message Exception message
	* @param path Path to the validation error
	* @param cause Inforamtion about an exception or error that was the cause of this exception
	*/
    public LtException(String message, String path, Throwable cause)
    {
        super(message, cause);
		this.path = path;
    }
	
	/**
	* Get the path
	* 
	* @return Path to object that failed validation
	*/
	public String getPath()
	{
		return path;
	}
	
	/**
	* Get the message
	* 
	* @return Message
	*/
	@Override
	public String getMessage()
	{
		//If we have a path
		if((path == null) || (path.length() == 0))
			return super.getMessage();
		else
			return super.getMessage() + "\nPath: " + path;
	}
}
