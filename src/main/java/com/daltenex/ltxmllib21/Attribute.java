package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;

import java.io.IOException;

/**
 * string based attributes
 *
 *
 */
public final class Attribute extends XmlObjectBase implements ICloneable
{

    // Functions
    /**
     * construct a new string as an attribute
     *
     * @param name
     * @param valueString
     * @param namespace
     */
    Attribute(String name, String valueString, String namespace)
    {
        // Package-private. Instances come from AttributeCol.add.
        this._name = name;
        this._value = valueString;
        this._namespace = namespace;
    }

    @Override
    public final Object clone()
    {
        // Copies the three string references into a new instance with the same name, value and
        // namespace.
        return new Attribute(_name, _value, _namespace);
    }

    /**
     * Get the name of the attribute
     *
     * @return string name of the
     */
    public final String getName()
    {
        return this._name;
    }

    /**
     * Set the name of the attribute
     *
     * @param name
     */
    public final void setName(String name)
    {
        // The hook runs before the field changes, so it can still read the old name from _name.
        this.fireOnChangeName(name);
        this._name = name;
    }

    /**
     * Get the string value of the attribute
     *
     * @return string value of the attribute
     */
    public final String getValue()
    {
        return this._value;
    }

    /**
     * Set the string value of the attribute
     *
     * @param value
     */
    public final void setValue(String value)
    {
        // Unlike name and namespace, a value change fires no hook.
        this._value = value ;
    }

    /**
     * get the namespace of the attribute
     *
     * @return namespace URI for the attribute
     */
    @Override
    public final String getTargetNamespace()
    {
        // The target namespace and the namespace are the same field.
        return this._namespace ;
    }

    /**
     * get the namespace of the attribute
     *
     * @return namespace URI for the attribute
     */
    @Override
    public final String getNamespace()
    {
        return this._namespace ;
    }

    /**
     * Set the namespace of the attribute
     *
     * @param namespace
     */
    public final void setNamespace(String namespace)
    {
        this.fireOnChangeNamespace(namespace);
        this._namespace = namespace ;
    }

    /**
     * An attribute has no attributes of its own. All output happens in toXml.
     */
    @Override
    protected final void attributesToXml(XmlWriter writer, SerializationContext ctx) throws LtException, IOException
    {
        // do nothing
    }

    @Override
    protected final void toXml(XmlWriter writer, boolean forceNamespace, String namespace,
            SerializationContext ctx, boolean truncateIfOneItem)
            throws LtException, IOException
    {
        // Always writes its own name and namespace as a string value. forceNamespace, namespace
        // and truncateIfOneItem are ignored.
        writer.writeAttributeString(this._name, this._namespace, this._value, Conversions.ConversionType.TYPE_STRING);
    }

    @Override
    protected final XmlElement fromXml(XmlElement xe, XmlElement xc, SerializationContext ctx, boolean truncateIfOneItem) throws LtException
    {
        // Reading is done by AttributeCol.fromXml, which builds attributes through add(), so
        // calling this directly always fails.
        throw new LtException("This should be done by the collection");
    }


    @Override
    public final XmlObjectBase getBase() {
        return this;
    }
    //---------------------------------------------------------------------------
    // OnChange Events
    protected final void fireOnChangeName(String newName)
    {
    }

    protected final void fireOnChangeNamespace(String newNamespace)
    {
    }


    // Attributes
    /**
     * Attribute string value
     */
    protected String _value;

    /**
     * Attribute name
     */
    protected String _name;

    /**
     * Namespace of the attribute
     */
    protected String _namespace;

    private static final long serialVersionUID = 16L;
}
