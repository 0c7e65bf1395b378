/*
 * Models the root element order: a sequence of scalar members and several collections, an any
 * attribute, and a nil flag for the whole element. init creates every field and collection, so
 * both constructors share one starting state. getClassElementInfo and getClassAttributeInfo
 * describe each member once, by name, conversion type and reflected getter and setter. Optional
 * scalars use boxed types, with null meaning absent, and isValid methods report presence.
 */
package com.daltenex.ltxmllib21.gen;

import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.data.*;

/**
 * A root element with a sequence, in the shape a code generator emits: a mandatory string, an
 * optional int, a date, a nillable string, collections of strings, enums, a class, an abstract
 * class and untyped elements, a required int attribute and an any attribute.
 */
public class Order extends XmlGeneratedClass implements INillable
{
	/**
	 * This is the shared restriction set used by every member here, and in Box, Circle and Pick,
	 * that has no restriction of its own; changing it changes all of them.
	 */
	public static final PrimitiveRestrictions NO_FACETS = new PrimitiveRestrictions("", -1, -1, "", "", "", "", -1, -1, -1);

	private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "order", "", false, true,
			null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
	/**
	 * Built on the first call to the methods below and then shared by every Order instance.
	 */
	private static ElementInfo[] elementInfo;
	private static AttributeInfo[] attributeInfo;

	private String name;
	private Integer qty;
	private DateTime date;
	private String note;
	private boolean noteIsNil;
	private boolean isNil;
	private int id;
	private XmlTypeCollection<String> tag;
	private XmlEnumCollection<Colour> colour;
	private XmlCollection<Item> item;
	private XmlAbstractCollection<Shape> shape;
	private ElementCol any;
	private AttributeCol anyAttribute;

	public Order()
	{
		setElementName("order");
		init();
	}

	/**
	 * Runs the full default constructor, which sets "order" and calls init, and then replaces the
	 * element name.
	 */
	public Order(String elementName)
	{
		this();
		setElementName(elementName);
	}

	@Override
	protected void init()
	{
		name = "";
		qty = null;
		date = new DateTime();
		// note uses null for absent and a separate flag for nil, so an absent note and a nil note
		// stay distinct.
		note = null;
		noteIsNil = false;
		isNil = false;
		id = 0;
		// The two numbers after the conversion type bound how many entries a collection takes, as
		// in Pick, where 1 and 3 mean one to three. So tag takes up to three strings, and -1 below
		// means no upper bound.
		tag = new XmlTypeCollection<String>("tag", "", Conversions.ConversionType.TYPE_STRING, 0, 3, null, WhitespaceRule.COLLAPSE,
				new PrimitiveRestrictions("", 1, -1, "", "", "", "", -1, -1, -1));
		// The two strings name Colour's conversion methods, so renaming those methods needs the
		// same change here.
		colour = new XmlEnumCollection<Colour>("colour", "", 0, -1, Colour.class, "ColourFromString", "ColourToString");
		item = new XmlCollection<Item>("item", "", 0, -1, false, Item.class) {};
		// createShape names Shape's factory, which picks the concrete class for each shape
		// element.
		shape = new XmlAbstractCollection<Shape>("shape", "", 0, -1, Shape.class, "createShape") {};
		any = new ElementCol("", "##other", "", 0, -1);
		anyAttribute = new AttributeCol("", "##other", "");
	}

	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public Integer getQty() { return qty; }
	public void setQty(Integer value) { qty = value; }
	public boolean isValidQty() { return qty != null; }
	public DateTime getDate() { return date; }
	public void setDate(DateTime value) { date = value; }
	public String getNote() { return note; }
	/**
	 * Giving note a value also clears its nil flag, so this setter never leaves note both set and
	 * nil.
	 */
	public void setNote(String value) { note = value; noteIsNil = false; }
	public boolean isValidNote() { return note != null; }
	/**
	 * Uses boxed Boolean to match the java.lang.Boolean type given when setNoteIsNil is looked up.
	 */
	public Boolean getNoteIsNil() { return noteIsNil; }
	public void setNoteIsNil(Boolean value) { noteIsNil = value; }
	public int getId() { return id; }
	public void setId(int value) { id = value; }
	public XmlTypeCollection<String> getTag() { return tag; }
	public XmlEnumCollection<Colour> getColour() { return colour; }
	public XmlCollection<Item> getItem() { return item; }
	public XmlAbstractCollection<Shape> getShape() { return shape; }
	public ElementCol getAny() { return any; }
	public AttributeCol getAnyAttribute() { return anyAttribute; }
	@Override
	public boolean getIsNil() { return isNil; }
	@Override
	public void setIsNil(boolean value) { isNil = value; }

	@Override
	public XmlObjectBase getBase() { return this; }
	@Override
	public String getNamespace() { return ""; }
	@Override
	public String getTargetNamespace() { return ""; }
	@Override
	protected ParentElementInfo getClassInfo() { return CLASS_INFO; }

	@Override
	protected synchronized ElementInfo[] getClassElementInfo() throws Exception
	{
		if (elementInfo == null)
		{
			// Setters are looked up by name and a parameter type string, which must match the
			// declared type, such as java.lang.Integer for setQty and DateTime's class name for
			// setDate.
			String cls = Order.class.getName();
			elementInfo = new ElementInfo[] {
				new ElementInfoSeqPrimMnd("name", "", findGetterMethod(cls, "getName"), findSetterMethod(cls, "setName", "java.lang.String"),
						Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE,
						new PrimitiveRestrictions("", -1, 10, "", "", "", "", -1, -1, -1), null),
				new ElementInfoSeqPrimOpt("qty", "", findGetterMethod(cls, "getQty"), findSetterMethod(cls, "setQty", "java.lang.Integer"),
						findGetterMethod(cls, "isValidQty"), Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE,
						new PrimitiveRestrictions("", -1, -1, "1", "", "", "", -1, -1, -1), null),
				new ElementInfoSeqPrimMnd("date", "", findGetterMethod(cls, "getDate"), findSetterMethod(cls, "setDate", DateTime.class.getName()),
						Conversions.ConversionType.TYPE_DATE, null, WhitespaceRule.COLLAPSE, NO_FACETS, null),
				new ElementInfoSeqPrimOpt("note", "", findGetterMethod(cls, "getNote"), findSetterMethod(cls, "setNote", "java.lang.String"),
						findGetterMethod(cls, "isValidNote"), findGetterMethod(cls, "getNoteIsNil"), findSetterMethod(cls, "setNoteIsNil", "java.lang.Boolean"),
						Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE, NO_FACETS, null),
				new ElementInfoSeqPrimCol("tag", "", findGetterMethod(cls, "getTag")),
				new ElementInfoSeqEnumCol("colour", "", findGetterMethod(cls, "getColour")),
				new ElementInfoSeqClsCol("item", "", findGetterMethod(cls, "getItem"), XmlElementType.ELEMENT),
				new ElementInfoSeqAbsClsCol("shape", "", findGetterMethod(cls, "getShape"), XmlElementType.ELEMENT),
				new ElementInfoSeqUntpdCol("AnyElement", "", findGetterMethod(cls, "getAny")) };
		}
		return elementInfo;
	}

	@Override
	protected synchronized AttributeInfo[] getClassAttributeInfo() throws Exception
	{
		if (attributeInfo == null)
		{
			String cls = Order.class.getName();
			// id is described as a primitive int attribute, and the any attribute entry repeats
			// the "##other" namespace given to the AttributeCol in init.
			attributeInfo = new AttributeInfo[] {
				new AttributeInfoPrimitive("id", "", findGetterMethod(cls, "getId"), findSetterMethod(cls, "setId", "int"),
						Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE, NO_FACETS, null),
				new AttributeInfoAny("anyAttribute", "", findGetterMethod(cls, "getAnyAttribute"), true, "##other", "", null) };
		}
		return attributeInfo;
	}
}
