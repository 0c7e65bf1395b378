/*
 * Builds a Person holding one Phone, writes it to XML and to JSON, reads each text back into a
 * fresh Person, and then shows an XML input being rejected. Person and Phone extend
 * XmlGeneratedClass and describe themselves through static metadata. Each has a fixed
 * ParentElementInfo, plus ElementInfo and AttributeInfo arrays that are built once and bind each
 * element or attribute name to a getter and setter found by reflection and to a
 * Conversions.ConversionType. Each constructor sets the element name and then calls init, so every
 * field holds its default before any value is set or read.
 */
import com.daltenex.ltxmllib21.*;
import com.daltenex.ltxmllib21.data.*;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;

/**
 * Uses the library as its users do. Person and Phone stand for the classes a code generator
 * emits from an XSD: a sequence of name (mandatory string), age (optional int), born (date) and
 * phone (a collection of Phone), with an id attribute.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		Person person = new Person();
		person.setId("p1");
		person.setName("Ada");
		person.setAge(36);
		// born is a DateTime of kind date, so its toString writes only the year, month and day,
		// which is also the form it is written in and read back from.
		person.setBorn(Conversions.convertDateFromString("1815-12-10", WhitespaceRule.COLLAPSE));
		Phone phone = new Phone();
		phone.setNumber("555-0100");
		// getPhone returns the collection field itself, so adding to it puts the Phone into this
		// Person's data.
		person.getPhone().add(phone);

		String xml = person.toXml();
		System.out.println(xml);

		Person fromXml = new Person();
		// The fresh Person's constructor has already run init, so only what the XML supplies
		// differs from the defaults.
		fromXml.fromXml(xml);
		System.out.println("Read back from XML: " + fromXml.getName() + ", born " + fromXml.getBorn());

		String json = person.toJson();
		System.out.println(json);
		Person fromJson = new Person();
		fromJson.fromJson(json);
		// getAge returns the Integer read back, or null if no age was written.
		System.out.println("Read back from JSON: " + fromJson.getName() + ", age " + fromJson.getAge());

		try
		{
			// age is mapped to TYPE_I4, and "old" does not match Conversions.INTEGER_PATTERN, so
			// convertI4FromString throws LtInvalidValueException while this text is read.
			new Person().fromXml("<person id=\"p2\"><name>Bob</name><age>old</age><born>1900-01-01</born></person>");
		}
		catch (LtValidationException e)
		{
			// Prints the path of the rejected value, the first line of the exception message, and
			// the message of its cause.
			System.out.println("Rejected at " + e.getPath() + ": " + e.getMessage().split("\n")[0] + " " + e.getCause().getMessage());
		}
	}

	/** The root element, in the generated shape. */
	public static class Person extends XmlGeneratedClass
	{
		/**
		 * One restrictions object shared by every primitive element and attribute here, and also
		 * by Phone.
		 */
		private static final PrimitiveRestrictions NONE = new PrimitiveRestrictions("", -1, -1, "", "", "", "", -1, -1, -1);
		private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "person", "",
				false, true, null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
		/**
		 * Filled on the first call to getClassElementInfo and reused by every later call.
		 */
		private static ElementInfo[] elementInfo;
		private static AttributeInfo[] attributeInfo;

		private String id;
		private String name;
		/**
		 * Boxed, so that null can stand for an absent optional age.
		 */
		private Integer age;
		private DateTime born;
		private XmlCollection<Phone> phone;

		public Person()
		{
			setElementName("person");
			init();
		}

		@Override
		protected void init()
		{
			id = "";
			name = "";
			// A null age makes isValidAge return false.
			age = null;
			// The default DateTime is a dateTime of 0001-01-01T00:00:00 without a timezone, and it
			// keeps that kind until setBorn replaces it.
			born = new DateTime();
			// A new collection is created on each init, so any earlier Phone entries are dropped.
			phone = new XmlCollection<Phone>("phone", "", 0, -1, false, Phone.class) {};
		}

		public String getId() { return id; }
		public void setId(String value) { id = value; }
		public String getName() { return name; }
		public void setName(String value) { name = value; }
		public Integer getAge() { return age; }
		public void setAge(Integer value) { age = value; }
		/**
		 * Handed to ElementInfoSeqPrimOpt as well as the getter and setter, as the test for
		 * whether age is present.
		 */
		public boolean isValidAge() { return age != null; }
		public DateTime getBorn() { return born; }
		public void setBorn(DateTime value) { born = value; }
		public XmlCollection<Phone> getPhone() { return phone; }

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
				// The setter parameter type names given below must name the declared parameter
				// types exactly. For example setAge takes java.lang.Integer, not int.
				String cls = Person.class.getName();
				// The array lists the elements in sequence order: name, age, born, then phone.
				elementInfo = new ElementInfo[] {
					new ElementInfoSeqPrimMnd("name", "", findGetterMethod(cls, "getName"), findSetterMethod(cls, "setName", "java.lang.String"),
							Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE, NONE, null),
					new ElementInfoSeqPrimOpt("age", "", findGetterMethod(cls, "getAge"), findSetterMethod(cls, "setAge", "java.lang.Integer"),
							findGetterMethod(cls, "isValidAge"), Conversions.ConversionType.TYPE_I4, null, WhitespaceRule.COLLAPSE, NONE, null),
					new ElementInfoSeqPrimMnd("born", "", findGetterMethod(cls, "getBorn"), findSetterMethod(cls, "setBorn", DateTime.class.getName()),
							Conversions.ConversionType.TYPE_DATE, null, WhitespaceRule.COLLAPSE, NONE, null),
					new ElementInfoSeqClsCol("phone", "", findGetterMethod(cls, "getPhone"), XmlElementType.ELEMENT) };
			}
			return elementInfo;
		}

		@Override
		protected synchronized AttributeInfo[] getClassAttributeInfo() throws Exception
		{
			if (attributeInfo == null)
			{
				String cls = Person.class.getName();
				// id is the only attribute. Its text is collapsed, while name keeps its
				// whitespace.
				attributeInfo = new AttributeInfo[] {
					new AttributeInfoPrimitive("id", "", findGetterMethod(cls, "getId"), findSetterMethod(cls, "setId", "java.lang.String"),
							Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.COLLAPSE, NONE, null) };
			}
			return attributeInfo;
		}
	}

	/** A child element, in the generated shape. */
	public static class Phone extends XmlGeneratedClass
	{
		private static final ParentElementInfo CLASS_INFO = new ParentElementInfo(XmlElementGroupType.SEQUENCE, XmlElementType.ELEMENT, "phone", "",
				false, true, null, null, Conversions.ConversionType.TYPE_NONE, null, WhitespaceRule.NONE, false);
		private static ElementInfo[] elementInfo;

		private String number;

		public Phone()
		{
			setElementName("phone");
			init();
		}

		@Override
		protected void init() { number = ""; }

		public String getNumber() { return number; }
		public void setNumber(String value) { number = value; }

		@Override
		public XmlObjectBase getBase() { return this; }
		@Override
		public String getNamespace() { return ""; }
		@Override
		public String getTargetNamespace() { return ""; }
		@Override
		protected ParentElementInfo getClassInfo() { return CLASS_INFO; }
		@Override
		protected AttributeInfo[] getClassAttributeInfo() { return new AttributeInfo[0]; }

		@Override
		protected synchronized ElementInfo[] getClassElementInfo() throws Exception
		{
			if (elementInfo == null)
			{
				String cls = Phone.class.getName();
				// Reuses Person.NONE, so both classes share one restrictions object.
				elementInfo = new ElementInfo[] {
					new ElementInfoSeqPrimMnd("number", "", findGetterMethod(cls, "getNumber"), findSetterMethod(cls, "setNumber", "java.lang.String"),
							Conversions.ConversionType.TYPE_STRING, null, WhitespaceRule.PRESERVE, Person.NONE, null) };
			}
			return elementInfo;
		}
	}
}
