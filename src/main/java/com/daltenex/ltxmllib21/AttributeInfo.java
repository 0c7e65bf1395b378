package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidNamespaceException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is a generic attribute information descibed. This is used for all attributes irrespective if they are primitives or complex object
 *
 *
 */
public abstract class AttributeInfo
{

    /**
     * Construct an attribute information record
     *
     * @param attributeName
     * @param namespaceString
     * @param propInfoGet
     * @param propInfoSet
     * @param optional
     * @param defaultValue
     */
    public AttributeInfo(String attributeName, String namespaceString, Method propInfoGet, Method propInfoSet, boolean optional, String defaultValue)
    {
        // Runs before any field is set, on every construction.
        Initializer.incrementUsage();

        this._attributeName = attributeName;
        this._attributeNamespace = namespaceString;

        this.getter = propInfoGet;
        this.setter = propInfoSet;
        this._optional = optional;
        this._defaultValue = defaultValue;
    }

    protected abstract void attributeToXml(SerializationContext ctx, XmlObjectBase obj, XmlWriter writer) throws Exception ;
    protected abstract boolean attributeFromXml(SerializationContext ctx, XmlObjectBase obj, XmlAttribute xa) throws Exception;
    protected abstract void validate(SerializationContext ctx, boolean isValid) throws Exception ;

    /**
     * Indicates if the xml attribute matches the attribute items context
     *
     * @param ctx
     * @param xa
     * @return boolen value indicating if the XML attribute matches
     */
    protected boolean isThisAttribute(SerializationContext ctx, XmlAttribute xa)
    {
        if (xa == null)
        {
            return false;
        }

        // An attribute without a local name never matches.
        if (xa.getLocalName() == null)
        {
            return false;
        }
        // For DTD schemas, matching is on the full name as written, prefix included, and
        // namespaces are not checked.
        if (ctx.getSchemaType() == SchemaType.DTD)
        {
            return xa.getName().equals(this._attributeName);
        }

        // Otherwise the local name must match exactly, and the namespace is checked unless the
        // context ignores namespaces.
        if (xa.getLocalName().equals(this._attributeName) == false)
        {
            return false;
        }

        // If both namespaces are null they match. A null and an empty namespace are treated as
        // equal.
        if (!ctx.getIgnoreNamespaces())
        {
            // make sure the namespace is right
            if (xa.getNamespaceURI() != null || this._attributeNamespace != null) // namespace is null when no namespace in the doc and the specified namespace is Anonymous "")
            {
                // a null namespace and an empty namespace both mean no namespace
                if ((this._attributeNamespace != null || !xa.getNamespaceURI().equals(""))
                        && (xa.getNamespaceURI() != null || !this._attributeNamespace.equals(""))
                        && !java.util.Objects.equals(this._attributeNamespace, xa.getNamespaceURI()))
                {
                    // Reached when the namespaces really differ, e.g. "urn:a" against "urn:b".
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Return the value of property held by the internal property get
     *
     * @param pObj
     * @return value of property held by the internal property get
     * @throws LtValidationException
     */
    protected Object InvokePropertyGet( Object pObj) throws LtValidationException
    {
        try
        {
            // An InvocationTargetException is unwrapped below, so the getter's own exception
            // becomes the cause. No XPath is known for a get.
            return Util.InvokeMethod(this.getter, pObj);
        }
        catch (InvocationTargetException e)
        {
            throw new LtValidationException("Failed to get the property value for [" + this._attributeName + "].", null, e.getCause());
        }
        catch (Exception e)
        {
            throw new LtValidationException("Failed to get the property value for [" + this._attributeName + "].", null, e);
        }
    }

    /**
     * Set the attribute in the object. This is the internal property set operator
     *
     * @param pObj
     * @param propVal
     * @param xa
     * @throws LtValidationException
     */
    protected void InvokePropertySet( XmlObjectBase pObj, Object propVal, XmlAttribute xa) throws LtValidationException
    {
        try
        {
            // Failures report the raw XML value and the attribute's XPath, and the setter's own
            // exception becomes the cause.
            Util.InvokeMethod(this.setter , pObj , new Object[] {propVal} );
        }
        catch (InvocationTargetException e)
        {
            throw new LtValidationException("Failed to set the property value [" + xa.getValue() + "].", xa.getXPath(), e.getCause());
        }
        catch (Exception e)
        {
            throw new LtValidationException("Failed to set the property value [" + xa.getValue() + "].", xa.getXPath(), e);
        }
    }

    protected final void attributesToXml(XmlObjectBase xoc, XmlWriter writer, SerializationContext ctx) throws LtException, IOException
    {
        // Goes through getBase(), so the object it returns is the one that writes.
        xoc.getBase().attributesToXml(writer, ctx);
    }

    protected static final XmlElement fromXml(XmlObjectBase xoc, XmlElement xe, XmlElement xc, SerializationContext ctx) throws LtException
    {
        // Always reads with truncateIfOneItem false.
        return xoc.fromXml(xe, xc, ctx, false);
    }

    protected final void toXml(XmlObjectBase xoc, XmlWriter writer, boolean isRoot, String namespace,
            SerializationContext ctx) throws LtException, IOException
    {
        xoc.toXml(writer, isRoot, namespace, ctx, false);
    }

    protected static final void testNamespace(String namespace, String namespaceSpec, String targetNamespace) throws LtInvalidNamespaceException
    {
        // Thin wrappers around NamespaceValidator for subclasses.
        NamespaceValidator.checkNamespace(namespace, namespaceSpec, targetNamespace) ;
    }

    protected final static boolean isNamespaceValid(String namespace, String namespaceSpec, String targetNamespace) throws LtInvalidNamespaceException
    {
        return NamespaceValidator.isNamespaceAllowed(namespace, namespaceSpec, targetNamespace);
    }

    public String _attributeName;
    public String _attributeNamespace;
    public String _defaultValue;
    public boolean _optional;

    /**
     * Reflection methods used to get and set the property
     */
    private Method getter;
    private Method setter;
}
