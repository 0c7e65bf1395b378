package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.dom.XmlAttribute;
import com.daltenex.ltxmllib21.dom.XmlElement;
import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;

import java.util.Map;
import java.util.Map.Entry;

/**
 * The main class factory helper, used to control the creation
 * of the appropriate objects.
 *
 *
 */
public final class ClassFactoryHelper
{
     /**
      * Returns null both when the name is not mapped and when creating the instance throws.
      */
     private static XmlObjectBase instantiate(Map<String, Class<? extends XmlObjectBase>> clsMap, String elementName)
     {
         Class<? extends XmlObjectBase> mappedClass = null;
         XmlObjectBase ret = null;


        mappedClass = clsMap.get(elementName);
        if (mappedClass != null)
        {
            try {
                // Class.newInstance needs an accessible no-argument constructor.
                ret = mappedClass.newInstance();
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return ret;
     }

     /**
      * Static function used to create LtXML objects
      *
      * @param classesByNamespace
      * @param elementName
      * @param elementNamespace
      * @param ctx
      * @return the object
      *
      * @throws LtInvalidParamException
      */
       public static XmlObjectBase createObject(Map<String, Map<String, Class<? extends XmlObjectBase>>> classesByNamespace,
               String elementName, String elementNamespace, SerializationContext ctx) throws LtInvalidParamException
        {
         // A null or empty name is rejected before any lookup.
         if (elementName == null || elementName.length() == 0)
         {
            throw new LtInvalidParamException("The element to load has no name");
        }

        // With namespaces ignored, the first namespace map holding the name wins. Which one is
        // first depends on the iteration order of the Map passed in.
        if (ctx.getIgnoreNamespaces())
         {
            // NOTE: use the namespace of the first element
             Map<String, Class<? extends XmlObjectBase>> classByName;
             XmlObjectBase ret = null;

            for (Entry<String, Map<String, Class<? extends XmlObjectBase>>> classEntry : classesByNamespace.entrySet())
            {
                classByName = classEntry.getValue();
                ret = instantiate(classByName, elementName);

                if (ret != null){
                    return ret;
                }
            }
        }
         else
          {
            Map<String, Class<? extends XmlObjectBase>> clsMap;

            // The namespace must match a key exactly.
            clsMap = classesByNamespace.get(elementNamespace); // find the namespace
            if (clsMap != null)
            {
                return instantiate(clsMap, elementName);
            }
        }

        // Null means no class is registered for this name and namespace.
        return null;
    }

       /**
        * Get the LtXML specific xsi type from the local element
        *
        * @param xe
        * @return the xsi type
        */
       public static String getElementType(XmlElement xe)
       {
        // see if their is a type
        XmlAttribute xa = xe.getAttributes().getItem("http://www.w3.org/2001/XMLSchema-instance", "type") ;
        // No xsi:type attribute gives "".
        if (xa == null)
        {
            return "";
        }
        else
        {
            // strip the namespace prefix from the type name
            String typeName = xa.getValue() ;
            // Everything after the first colon is kept, e.g. "tns:Order" gives "Order".
            if (typeName.indexOf(':') != -1)
            {
                return typeName.substring(typeName.indexOf(':')+1);
            }
            else
            {
                return typeName;
            }
        }
    }

       /**
        * get the namespace for the element type
        *
        * @param xe
        * @return the namespace for the type
        */
       public static String getElementTypeNamespaceUri (XmlElement xe)
       {
        // see if their is a type
        XmlAttribute xa = xe.getAttributes().getItem("http://www.w3.org/2001/XMLSchema-instance", "type") ;
        if (xa == null)
        {
            return "";
        }
        else
        {
            // get the namespace prefic for the override
            String typeName = xa.getValue() ;
            if (typeName.indexOf(':') != -1)
            {
                String prefix = typeName.substring(0, typeName.indexOf(':')) ;

                // The prefix is resolved in the element's scope.
                String ns = xe.getNamespaceOfPrefix(prefix) ;
                // An empty resolution falls back to the element's own namespace, with null read as
                // "".
                if (ns.length() == 0)
                {
                    return xe.getNamespaceURI() == null ? "" : xe.getNamespaceURI() ;
                }
                else
                {
                    return ns;
                }
            }
            else // no prefix
            {
                // An unprefixed type takes the element's own namespace.
                return xe.getNamespaceURI() == null ? "" : xe.getNamespaceURI() ;
            }
        }
    }

    /**
     * Static members only, so the class is never instantiated.
     */
    private ClassFactoryHelper () {}
}
