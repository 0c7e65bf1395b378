package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidNamespaceException;

import java.io.IOException;
import java.util.Iterator;

/**
 * Implementation of AttributeCol
 *
 *
 */
public final class AttributeCol extends XmlTemplatedCollectionBase<Attribute>
{

// Functions
    /**
     * Construct an attribute collection
     *
     * @param defaultNamespace
     * @param namespaceSpec
     * @param targetNamespace
     */
    public AttributeCol(String defaultNamespace, String namespaceSpec, String targetNamespace)
    {
        super(targetNamespace);
        // Takes the first space-separated token of the spec, e.g. "urn:a ##other" gives "urn:a". A
        // spec with no space is used whole.
        String defNamespace = namespaceSpec.indexOf(' ') == -1 ? namespaceSpec : namespaceSpec.substring(0, namespaceSpec.indexOf(' '));

        // With no default namespace, the first token becomes the namespace only if it is a URI and
        // not a "##" keyword. The length check keeps substring(0, 2) from throwing on a
        // one-character token.
        if ((defaultNamespace.length() == 0) && (defNamespace.length() >= 2) && (defNamespace.substring(0, 2).equals("##") == false))
            this.namespace = defNamespace;
        else
            this.namespace = defaultNamespace;
            // Despite the indentation, this runs on both branches; it is not part of the else.
            this.namespaceSpec = namespaceSpec;
    }

    /**
     * Get the namespace
     *
     * @return the namespace
     */
    @Override
    public final String getNamespace()
    {
        return this.namespace ;
    }

    /**
     * Add an attribute to the collection
     *
     * @param name
     * @param value
     * @param namespace
     * @return Attribute
     * @throws LtInvalidNamespaceException
     */
    public final Attribute add (String name, String value, String namespace) throws LtInvalidNamespaceException
    {
        // Validation runs before anything is created, so an invalid namespace throws and the
        // collection is unchanged.
        Element.testNamespace(namespace, this.namespaceSpec, this._targetNamespace) ;
        Attribute p = new Attribute(name, value, namespace) ;
        super.add(p);
        return p;
    }

    /**
     * Uses the collection's own namespace field, since no namespace is passed.
     */
    public final Attribute add (String name, String value)
    throws LtInvalidNamespaceException
    {
        Element.testNamespace(namespace, this.namespaceSpec, this._targetNamespace) ;
        Attribute p = new Attribute(name, value, namespace) ;
        super.add(p);
        return p;
    }

    /**
     * The attribute is created with an empty value.
     */
    public final Attribute add (String name)
    throws LtInvalidNamespaceException
    {
        Element.testNamespace(this.namespace, this.namespaceSpec, this._targetNamespace);

        Attribute p = new Attribute(name, "", this.namespace);
        super.add(p);
        return p;
    }

    /**
     * Stores a clone, so later changes to the caller's object don't reach the collection. The
     * add(name, ...) overloads store and return the actual instance.
     */
    @Override
     public final boolean add(Attribute attribute)
     {
         return super.add((Attribute)attribute.clone());
     }

    @Override
    public final void add (int index, Attribute attribute)
    {
         super.add(index, (Attribute)attribute.clone());
    }

    @Override
    public final Attribute remove(int index)
    {
        return super.remove(index);
    }

    @Override
    public final Object clone()
    {
         AttributeCol rc = new AttributeCol(this.namespace, this.namespaceSpec, this._targetNamespace) ;
         Iterator<Attribute> it = iterator();
         while (it.hasNext())
         {
            Attribute p = (Attribute)it.next().clone() ;
            // rc.add clones again, so the copy shares no Attribute objects with this collection.
            rc.add(p) ;
        }
         return rc;
    }

    @Override
    protected final void toXml(XmlWriter writer, boolean forceNamespace, String namespace,
            SerializationContext ctx, boolean truncateIfOneItem)
            throws LtException, IOException
    {
        // write the items
        Iterator<Attribute> it = iterator();
        while (it.hasNext())
        {
            Attribute p = it.next() ;
            // Each item is written with forceNamespace false. Attribute.toXml uses its own
            // namespace anyway.
            this.toXml( p.getBase(), writer, false, namespace, ctx, false);
        }
    }

    @Override
    protected final XmlElement fromXml(XmlElement xe, XmlElement xc, SerializationContext ctx, boolean truncateIfOneItem) throws LtInvalidNamespaceException
    {
        // put any children that are not elements into the association
        int len = xe.getAttributes().getLength() ;
        for(int i = 0; i < len; ++i)
        {
            XmlAttribute xa = xe.getAttributes().getItem(i) ;
            // Namespace declarations, xmlns:p="..." and xmlns="...", are the attributes in the
            // xmlns namespace, and are skipped.
            if ((xa.getNamespaceURI() != null) && xa.getNamespaceURI().equals(("http://www.w3.org/2000/xmlns/")))
            {
                // skipp namespace alias defs
            }
            else
            {
                // we have to check the namespace here!!!
                String ns = xa.getNamespaceURI() == null ? "" : xa.getNamespaceURI() ;
                // A null attribute namespace is checked, and stored, as "".
                if (Element.isNamespaceValid(ns, this.namespaceSpec, this._targetNamespace))
                {
                    // This add() runs testNamespace again on the same values.
                    this.add(xa.getLocalName(), xa.getValue(), xa.getNamespaceURI() == null ? "" : xa.getNamespaceURI()) ;
                }
                else
                {
                    // One disallowed attribute aborts the read. Attributes already added in this
                    // loop stay in the collection.
                    throw new LtInvalidNamespaceException("Invalid Attribute [" + xa.getLocalName() + "]. The attributes namespace is Inappropriate.", xe.getXPath());
                }
            }
        }

        // Returns xc unchanged, since reading attributes consumes no child elements.
        return xc;
    }

    // Attributes

    /**
     * namespace to write in child and if anyonomys
     */
    private String namespace;

    /**
     * The pocessing string in the later stages of processing
     */
    private String namespaceSpec;

    private static final long serialVersionUID = 16L;
};
