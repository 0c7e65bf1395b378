/*
 * Tests that an element of Order's abstract shape collection is written with an xsi:type naming
 * the derived class, and that reading picks the class from it. It also covers turning the
 * attribute off in the SerializationContext and resolving the type's prefix with and without
 * namespace checks. Finally it checks the error reported when no type matches.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.gen.Circle;
import com.daltenex.ltxmllib21.gen.Order;

import org.junit.jupiter.api.Test;

/** Job 11: xsi:type written for a derived class and read back through the abstract collection's factory. */
class DerivedTypeTest {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private static String flat(XmlObjectBase o, SerializationContext ctx) throws Exception {
		return o.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, ctx).replaceFirst("<!--.*?-->", "");
	}

	/**
	 * Reads an Order whose document binds xsi and binds t to urn:t. The shape element gets the
	 * given attributes and a radius of 1.5.
	 */
	private static Order withShape(String shapeAttributes, SerializationContext ctx) throws Exception {
		Order o = new Order();
		o.fromXml("<order id=\"1\" xmlns:xsi=\"" + XSI + "\" xmlns:t=\"urn:t\"><name>n</name><date>2000-01-01</date><shape"
				+ shapeAttributes + "><radius>1.5</radius></shape></order>", ctx);
		return o;
	}

	@Test
	void writesXsiTypeAndCreatesTheDerivedClassFromIt() throws Exception {
		Order o = new Order();
		o.fromXml("<order id=\"1\"><name>n</name><date>2000-01-01</date></order>");
		Circle circle = new Circle();
		circle.setRadius(2.5);
		o.getShape().add(circle);
		String xml = flat(o, new SerializationContext());
		// The prefix bound to the XSI namespace may have any name; the backreference \1 makes type
		// use that same prefix.
		assertTrue(xml.matches(".*<shape xmlns:(\\w+)=\"" + XSI + "\" \\1:type=\"Circle\"><radius>2.5</radius></shape>.*"), xml);
		Order back = new Order();
		back.fromXml(xml);
		assertEquals(2.5, ((Circle) back.getShape().get(0)).getRadius());

		SerializationContext noType = new SerializationContext();
		noType.setWriteTypeAttribute(false);
		// With the attribute off, the shape carries no type name, which reading needs, as the
		// first refused row below shows.
		assertTrue(flat(o, noType).contains("<shape><radius>2.5</radius></shape>"));
		// A Circle written at top level uses its own element name, no xsi:type, and the default
		// radius 0.0.
		assertEquals("<Circle><radius>0.0</radius></Circle>", flat(new Circle(), new SerializationContext()));
	}

	@Test
	void looksTheTypeUpByNameAndNamespace() throws Exception {
		SerializationContext strict = new SerializationContext();
		SerializationContext anyNamespace = new SerializationContext();
		anyNamespace.setIgnoreNamespaces(true);
		Object[][] found = { // xsi:type on the shape, context: a Circle
				{ " xsi:type=\"t:Circle\"", anyNamespace }, { " xsi:type=\"q:Circle\"", strict } }; // q unbound: the element's namespace
		for (Object[] c : found)
			assertEquals(1.5, ((Circle) withShape((String) c[0], (SerializationContext) c[1]).getShape().get(0)).getRadius());
		// With namespace checks on, t:Circle fails because urn:t differs from the shape element's
		// namespace, while the unbound q resolves as noted above.
		Object[][] refused = { // xsi:type on the shape, cause the factory reports
				{ "", "The element to load has no name" }, { " xsi:type=\"Square\"", "No type for element shape" },
				{ " xsi:type=\"t:Circle\"", "No type for element shape" } };
		for (Object[] c : refused) {
			// Every refusal is raised at /order, with the factory's LtInvalidParamException two
			// causes down.
			LtValidationException e = assertThrows(LtValidationException.class, () -> withShape((String) c[0], strict));
			assertEquals("/order", e.getPath());
			Throwable cause = e.getCause().getCause();
			assertInstanceOf(LtInvalidParamException.class, cause);
			assertEquals(c[1], cause.getMessage());
		}
	}
}
