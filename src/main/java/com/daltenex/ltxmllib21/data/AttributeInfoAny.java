/*
 * Maps a wildcard attribute property onto an AttributeCol held by the parent object. When reading,
 * each attribute passed in whose namespace passes isNamespaceValid against AnyAttributeNamespace
 * and DefaultNamespace is appended to the collection returned by the getter. When writing, that
 * same collection is written back through toXml using the parent's target namespace. The base
 * class gets no setter, and no code here replaces the collection object.
 */
package com.daltenex.ltxmllib21.data;

import com.daltenex.ltxmllib21.AttributeCol;
import com.daltenex.ltxmllib21.AttributeInfo;
import com.daltenex.ltxmllib21.SerializationContext;
import com.daltenex.ltxmllib21.XmlObjectBase;
import com.daltenex.ltxmllib21.XmlWriter;
import com.daltenex.ltxmllib21.dom.XmlAttribute;

import java.lang.reflect.Method;

public class AttributeInfoAny extends AttributeInfo {
	
	/**
	 * Namespace rule for the wildcard; it is tested together with DefaultNamespace for every
	 * incoming attribute.
	 */
	public String AnyAttributeNamespace;
	public String DefaultNamespace;
	
	public AttributeInfoAny(String attributeName, String attributeNamespace, Method propInfoGet, boolean optional, String anyAttributeNamespace, String defaultNamespace, String defaultValue) {
		// A null setter is passed because attributes are added to the existing collection rather
		// than assigned.
		super(attributeName,attributeNamespace, propInfoGet, null, optional, defaultValue);
		this.AnyAttributeNamespace = anyAttributeNamespace;
		this.DefaultNamespace = defaultNamespace;
	}
	
    @Override
	protected void attributeToXml(SerializationContext context, XmlObjectBase parent, XmlWriter writer) throws Exception {	
		// The getter result is cast to XmlObjectBase here, while reading casts it to AttributeCol,
		// so the getter must return an object that satisfies both casts.
		XmlObjectBase col = (XmlObjectBase) InvokePropertyGet(parent);
		toXml(col, writer, false, parent.getTargetNamespace(), context);
	}
	
    @Override
	protected boolean attributeFromXml(SerializationContext context, XmlObjectBase parent, XmlAttribute attribute) throws Exception {
		// A false return leaves the attribute unclaimed. The getter must return a non-null
		// AttributeCol.
		// A null attribute namespace is checked, and stored, as "", as AttributeCol.fromXml does.
		String ns = attribute.getNamespaceURI() == null ? "" : attribute.getNamespaceURI();
		if (isNamespaceValid(ns, AnyAttributeNamespace, DefaultNamespace)) {
			AttributeCol col = (AttributeCol) InvokePropertyGet(parent);		
			col.add(attribute.getLocalName(), attribute.getValue(), ns);
			return true;
		}
		
		return false;
	}

    @Override
	protected void validate(SerializationContext context, boolean foundAttribute) throws Exception {
		// do nothing - no validation required
	}

}
