package com.daltenex.ltxmllib21;

/**
 * @deprecated use {@link SerializationContext}.
 */
@Deprecated
public class XmlSerializationContext extends SerializationContext
{	
}
