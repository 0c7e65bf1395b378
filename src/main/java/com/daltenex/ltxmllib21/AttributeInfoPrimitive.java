package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.lang.reflect.Method;

/**
 * Attribute information for primitive objects (not collections)
 *
 *
 */
public class AttributeInfoPrimitive extends AttributeInfo
{

    /**
     * Constructor for an optional attribute
     *
     * @param attributeName
     * @param namespaceString
     * @param propInfoGet
     * @param propInfoSet
     * @param propInfoIsValid
     * @param dataType
     * @param formatOverride
     * @param wsRule
     * @param primValues
     * @param pDefaultValue
     */
    public AttributeInfoPrimitive(String attributeName, String namespaceString, Method propInfoGet, Method propInfoSet, Method propInfoIsValid,
            Conversions.ConversionType dataType, String formatOverride, WhitespaceRule wsRule, PrimitiveRestrictions primValues,
            String pDefaultValue)
    {
        // Optional form. propInfoIsValid must return a Boolean saying whether the property is present, and is
        // called before writing.
        super(attributeName, namespaceString, propInfoGet, propInfoSet, true, pDefaultValue);
        this._primValues = primValues;
        this._dataType = dataType;
        this._formatOverride = formatOverride;
        this._wsRule = wsRule;
        this.PropInfoIsValid = propInfoIsValid;
    }

    /**
     * Constructor for a required attribute
     *
     * @param attributeName
     * @param namespaceString
     * @param propInfoGet
     * @param propInfoSet
     * @param dataType
     * @param formatOverride
     * @param wsRule
     * @param primValues
     * @param defaultValue
     */
    public AttributeInfoPrimitive(String attributeName, String namespaceString, Method propInfoGet, Method propInfoSet
            , Conversions.ConversionType dataType, String formatOverride, WhitespaceRule wsRule, PrimitiveRestrictions primValues
            , String defaultValue)
    {
        // Required form. The presence method is left null, which is safe because attributeToXml
        // calls it only when _optional is set.
        super(attributeName, namespaceString, propInfoGet, propInfoSet, false, defaultValue);
        this._primValues = primValues;
        this._dataType = dataType;
        this._formatOverride = formatOverride;
        this._wsRule = wsRule;
        this.PropInfoIsValid = null;
    }

    /**
     * Check that the value is valid
     *
     * @param value
     * @throws LtException
     */
    public void checkRestriction(Object value) throws LtException
    {
        NamespaceValidator.validateValue(this._attributeName, value, this._dataType, this._primValues);
    }

    @Override
    protected void attributeToXml(SerializationContext ctx, XmlObjectBase obj, XmlWriter writer) throws Exception
    {
        if (this._optional)
        {
            // The cast unboxes the result, so the presence method must return a non-null Boolean.
            // A false result writes nothing.
            boolean onlyWriteIfThere = (Boolean)Util.InvokeMethod(this.PropInfoIsValid, obj);
            if (onlyWriteIfThere == false)
            {
                return;
            }
        }

        // get the property value
        Object fieldValue = InvokePropertyGet(obj);

        // Check the string value for a non default value
        String str = Conversions.toString(this._dataType, fieldValue, this._formatOverride);
        // A default is skipped only for optional attributes, and only when the context asks for
        // it. The comparison is on the converted text, so a default of "1" does not match "1.0".
        if (this._optional && (this._defaultValue != null) && ctx.getNoOptionalAttributeDefaultOutput())
        {
            if (str.equals(this._defaultValue))
            {
                return;
            }
        }

        // check that the value is OK otherwise throw an exception
        checkRestriction(fieldValue);

        // write the attribute
        writer.writeAttributeString(this._attributeName, this._attributeNamespace, str, this._dataType);
    }

    @Override
    protected boolean attributeFromXml(SerializationContext ctx, XmlObjectBase obj, XmlAttribute xa) throws Exception
    {
        // Conversion errors propagate before the setter is called, leaving the property untouched.
        if (isThisAttribute(ctx, xa))
        {
            Object val = Conversions.fromString(this._dataType, xa.getValue(), this._wsRule);

            // set the property value
            InvokePropertySet(obj , val , xa);

            // True tells the caller that this attribute was consumed.
            return true;
        }

        return false;
    }

    @Override
    protected void validate(SerializationContext ctx, boolean isValid) throws Exception
    {
        // see if the value is in fact non optional and flaged as present
        if (!this._optional)
        {
            // isValid says whether the attribute was found. Optional attributes never fail here.
            if (!isValid)
            {
                throw new LtValidationException("Failed to find the required Attribute [" + this._attributeName + "]", null);
            }
        }
    }

    /**
     * Null for required attributes.
     */
    public Method PropInfoIsValid;

    protected PrimitiveRestrictions _primValues;
    protected Conversions.ConversionType _dataType;
    protected String _formatOverride;
    protected WhitespaceRule _wsRule;
}
