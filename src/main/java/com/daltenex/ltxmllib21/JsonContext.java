package com.daltenex.ltxmllib21;

/**
 * JSON parsing specific parsing semantics
 * 
 */
public class JsonContext {

    /**
     * When serializing as JSON For types derived from ILTBaseType with the type
     * information for a serialized object, the dynamic type of the object is
     * written while serializing. Upon deserializing, if the JSON being deserialized
     * was written by the ltXml library, then this Dynamic type can be used to do a
     * more type-safe, round trip of object including correct namespaces. However
     * you may wish to not use the type name and instead just infer the type from
     * the contents so that you can work more simply with JSON from other sources.
     * Default value is JsonRoundTrip.Full which uses the type-name and gives greater
     * type safety
     */
    private JsonRoundTrip supportRoundtrip = JsonRoundTrip.Full;

    /**
     * If you do not wish to use the classes dynamic type to deserialize your JSON
     * then you can give the type by setting this property. This will be the root
     * class the JSON will be deserialized into.
     * WARNING: setting this property and then serializing the same object again
     * will use the your deserialized type and NOT the dynamic C# type.
     */
    private String rootElementName;

    /**
     * whether comments are allowed in the JSON.
     */
    private boolean allowComments = true;

    /**
     * whether floating point NaN values are allowed.
     */
    private boolean allowFloatingPointNaN = true;

    /**
     * Package-private, so code outside this package cannot create a JsonContext and must get one
     * from the library.
     */
    JsonContext()
    {
    }

    /**
     * During serialize/deserialize, the \"_type\" identifier is used to identify the type of a data member.
     * This enum controls if you want to support the roundtripping of objects and use this type information so that
     * polymorphic types can be correctly supported.
     */
    public JsonRoundTrip getSupportRoundtrip() {
        // Returns JsonRoundTrip.Full unless setSupportRoundtrip has changed it.
        return supportRoundtrip;
    }

    /**
     * Stored without a null check.
     */
    public void setSupportRoundtrip(JsonRoundTrip supportRoundtrip) {
        this.supportRoundtrip = supportRoundtrip;
    }

    /**
     * If you do not wish to use the classes dynamic type to deserialize your JSON then you can give the type by setting this property. This will be
     * the root class the JSON will be deserialized into.
     * <p><b>WARNING:</b> setting this property and then serializing the same object again will use the your deserialized type and
     * NOT the dynamic C# type.</p>
     */
    public String getRootElementName() {
        // Null until setRootElementName is called, since the field has no initializer.
        return rootElementName;
    }

    public void setRootElementName(String rootElementName) {
        this.rootElementName = rootElementName;
    }

    /**
     * This setting indicates if comments are allowed in the JSON.
     * <p>Default is true.</p>
     */
    public boolean getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    /**
     * This setting indicates if floating point \"NaN\" values are allowed. By default, they are allowed since the XML format can represent NaN numbers.
     * However the JSON format does NOT allow NaNs and reports an error if present. However there are non-standard usages which use \"NaN\" in place of
     * null or to indicate something is missing. If you potentially want to handle these cases then you set this to false, but this effects the parsing
     * speed.
     * <p>Default is true.</p>
     */
    public boolean getAllowFloatingPointNaN() {
        return allowFloatingPointNaN;
    }

    /**
     * Stored as given. This class only holds the flag; the parsing cost described above falls on
     * whatever reader consults it.
     */
    public void setAllowFloatingPointNaN(boolean allowFloatingPointNaN) {
        this.allowFloatingPointNaN = allowFloatingPointNaN;
    }
}
