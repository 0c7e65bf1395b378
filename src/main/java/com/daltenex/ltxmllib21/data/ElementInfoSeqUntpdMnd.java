package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.ElementInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlReturn;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

/**
 * Mandatory untyped or wildcard element in a sequence. It is read into the object its getter
 * returns.
 */
public class ElementInfoSeqUntpdMnd extends ElementInfo
{

    public String NamespaceRestriction;
    public String TargetNamespace;

    public ElementInfoSeqUntpdMnd(String elementName, String elementNamespace,
            java.lang.reflect.Method pGetMethod, java.lang.reflect.Method pSetMethod, String pNamespaceRestrictions, String pTargetNamespace)
    {
        super(elementName, elementNamespace, pGetMethod, pSetMethod);

        NamespaceRestriction = pNamespaceRestrictions;
        TargetNamespace = pTargetNamespace;
    }

    @Override
    protected boolean elementToXml(SerializationContext sc, XmlObjectBase ele,
            XmlWriter xw) throws Exception
    {

        // A false result means nothing was written, which is an error for a mandatory property.
        if (elementToXmlCls(sc, ele, xw, false) == false)
        {
            throw new LtInvalidParamException("The Property [" + ElementName + "] is mandatory, it may not be null");
        }
        return true;
    }

    @Override
    protected XmlReturn elementFromXml(SerializationContext sc,
            XmlObjectBase ele, XmlElement parentNode, XmlElement pChild,
            String pParentDefaultNamespace, XmlObjectBase.XmlElementType pType)
            throws Exception
    {

        XmlElement workingChild = pChild;  // we will reassign the child as we happily take "generics"
        // as we literally could have a union of  ,any but wont support that yet


        if (pChild == null)
        {
            // Running out of siblings is an error whatever the element type.
            throw new LtValidationException("Failed to find the required child element [" + ElementName + "].", parentNode.getXPath());
        }

        // The existing child object is filled in place, and no setter is called on read.
        XmlObjectBase childObj = (XmlObjectBase) InvokePropertyGet(ele);

        // see if we need to do a generic
        if (pChild != null && (ElementName.equals("AnyElement") || ElementName.equals(pChild.getLocalName())) == true)
        {
            // Only "AnyElement" or a matching local name is read. If workingChild is still pChild
            // afterwards, nothing was consumed.
            workingChild = fromXml(childObj, parentNode, pChild, sc, false);
        }
        // If we found "our" element (if its nillable it could be null)
        if (pType == XmlObjectBase.XmlElementType.ELEMENT)
        {
            // its a choice required just check we found ourself!
            if (workingChild == pChild)
            {
                // For the ELEMENT type an unconsumed child is an error. For other types it is
                // handed back below with false.
                throw new LtValidationException("Failed to find the required element from namespace [" + ElementNamespace + "].", parentNode.getXPath());
            }
        } else      // its not a choice, let's see if we found ourself
        {
            if (workingChild == pChild)
            {
                // we were not replicating this element, this is not ours, skip it
                return new XmlReturn(pChild, false);
            }
        }

        // workingChild is the position just after the element that was read.
        return new XmlReturn(workingChild, true);
    }
}
