/*
 * Binds an enumerated property to a single XML attribute through reflected get, set, from-string
 * and to-string methods. On write, the property value goes through ToStringMethodInfo and is
 * emitted as a string attribute, possibly skipped for optional defaults. On read, a matching
 * attribute's text goes through FromStringMethodInfo and the result is handed to the setter. The
 * constructor chosen decides whether the attribute is optional, and validate only fails for a
 * required attribute that never appeared.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.AttributeInfo;
import com.daltenex.ltxmllib21.Conversions;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.Util;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

public class AttributeInfoEnum extends AttributeInfo {
	
	public Method FromStringMethodInfo;	
	public Method ToStringMethodInfo;
	/**
	 * Reflected method that reports, for a given parent, whether the optional property holds a
	 * value; it is null for required attributes.
	 */
	public Method PropInfoIsValid;

	public AttributeInfoEnum(String attributeName, String attributeNamespace, Method propInfoGet, Method propInfoSet, Method methodFromString, Method methodToString, String defaultValue) {
		// This constructor always makes the attribute required and leaves PropInfoIsValid null.
		super(attributeName, attributeNamespace, propInfoGet, propInfoSet, false, defaultValue);
		this.FromStringMethodInfo = methodFromString;
		this.ToStringMethodInfo = methodToString;
		this.PropInfoIsValid = null;
	}
	
	public AttributeInfoEnum(String attributeName, String attributeNamespace, Method propInfoGet, Method propInfoSet, Method propInfoIsValid, Method methodFromString, Method methodToString, String defaultValue) {
		// This constructor always makes the attribute optional, so it must receive a non-null
		// PropInfoIsValid.
		super(attributeName, attributeNamespace, propInfoGet, propInfoSet, true, defaultValue);
		this.FromStringMethodInfo = methodFromString;
		this.ToStringMethodInfo = methodToString;
		this.PropInfoIsValid = propInfoIsValid;
	}
	
	
    @Override
	protected void attributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {
		Object value;
		String stringVal;
		
		// The || short-circuits, so the is-valid method is only invoked for optional attributes; a
		// required one is always written.
		if ((this._optional == false) || (Boolean)(Util.InvokeMethod(PropInfoIsValid, parent))) {
			value = InvokePropertyGet(parent);
			stringVal = (String)Util.InvokeMethod(ToStringMethodInfo, new Object[]{value});
			
			// The attribute is skipped only when all four hold: it is optional, a default exists,
			// the context suppresses default output, and the text equals the default. For example,
			// with default "red" and suppression on, "red" is omitted and "blue" is written.
			if ((this._optional == false) || (this._defaultValue == null) || (context.getNoOptionalAttributeDefaultOutput() == false) || (stringVal.equals(this._defaultValue) == false)) {
				writer.writeAttributeString(_attributeName,_attributeNamespace,stringVal,Conversions.ConversionType.TYPE_STRING);
			}
		}
	}
	
    @Override
	protected boolean attributeFromXml(SerializationContext context, XmlObjectBase parent, XmlAttribute attribute) throws Exception {
		Object value;
		
		if (isThisAttribute(context, attribute)) {
			// The attribute text is converted to the enum value before the setter is invoked; any
			// conversion failure propagates out of the invoke.
			value = Util.InvokeMethod(FromStringMethodInfo, new Object[]{attribute.getValue()});
			InvokePropertySet(parent, value, attribute);			
			return true;
		}
		
		return false;
	}

    @Override
	protected void validate(SerializationContext context, boolean foundAttribute) throws Exception {
		// Optional attributes pass even when missing; required ones must have been seen during
		// reading.
		if ((this._optional == false) && (foundAttribute == false)) {
			throw new LtValidationException("Failed to find the required Attribute [" + this._attributeName +"]", null);
		}
	}
}
