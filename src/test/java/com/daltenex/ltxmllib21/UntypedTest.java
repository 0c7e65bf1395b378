/*
 * Tests the untyped containers behind xs:any and anyAttribute. Element and Attribute hold one
 * node, and ElementCol and AttributeCol hold several under a namespace rule. The tests cover
 * reading such content into an Order, writing it back unchanged and cloning it deeply. They also
 * check that the namespace rule applies on add, on clone and on read, and that counts are checked
 * through validateCount.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltenex.ltxmllib21.exceptions.LtInvalidNamespaceException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.gen.Item;
import com.daltenex.ltxmllib21.gen.Order;
import com.daltenex.ltxmllib21.gen.Pick;

import org.junit.jupiter.api.Test;

/** Job 10: xs:any elements and anyAttribute (Element, ElementCol, Attribute, AttributeCol). */
class UntypedTest {
	/**
	 * The smallest valid start of an order, with id, name and date; the tests append untyped
	 * content and the closing tag.
	 */
	private static final String HEAD = "<order id=\"1\"><name>n</name><date>2000-01-01</date>";

	private static String flat(XmlObjectBase o) throws Exception {
		// No declaration and no formatting; replaceFirst removes the first comment, so outputs can
		// be compared as text.
		return o.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, new SerializationContext()).replaceFirst("<!--.*?-->", "");
	}

	private static String show(Element e) {
		String s = e.getNamespace() + ":" + e.getName() + "=" + e.getText();
		for (Attribute a : e.getAttributes())
			s += " @" + a.getNamespace() + ":" + a.getName() + "=" + a.getValue();
		for (Element child : e.getChildElements())
			s += " (" + show(child) + ")";
		return s;
	}

	@Test
	void readsWritesBackAndClonesAnyContent() throws Exception {
		Order o = new Order();
		o.fromXml("<order id=\"1\" xmlns:y=\"urn:y\" y:b=\"2\"><name>n</name><date>2000-01-01</date>"
				+ "<p:extra xmlns:p=\"urn:x\" k=\"v\">hi<p:c>deep</p:c></p:extra></order>");
		// xmlns:p is not kept as an attribute, and the unprefixed k has no namespace even though
		// its element has one.
		assertEquals("urn:x:extra=hi @:k=v (urn:x:c=deep)", show(o.getAny().get(0)));
		// id is a declared attribute; only the foreign y:b goes to anyAttribute.
		Attribute b = o.getAnyAttribute().get(0);
		assertEquals("urn:y:b=2", b.getNamespace() + ":" + b.getName() + "=" + b.getValue());
		String xml = flat(o);
		Order back = new Order();
		back.fromXml(xml);
		assertEquals(show(o.getAny().get(0)), show(back.getAny().get(0)));
		// Writing, reading and writing again gives the same text, so any content survives a round
		// trip unchanged.
		assertEquals(xml, flat(back));

		// Clones are deep: the child text and attribute changed on the copy, and the value changed
		// in the cloned AttributeCol, do not appear in the source, as the checks below show.
		Element copy = (Element) o.getAny().get(0).clone();
		copy.getChildElements().get(0).setText("changed");
		copy.getAttributes().get(0).setValue("w");
		AttributeCol attributes = (AttributeCol) o.getAnyAttribute().clone();
		attributes.get(0).setValue("3");
		Element added = new Element("z", "urn:z");
		o.getAny().add(added);
		// The text set after add does not appear in the collection, which still shows "urn:z:z=".
		added.setText("late");
		assertEquals("urn:x:extra=hi @:k=v (urn:x:c=deep)", show(o.getAny().get(0)));
		assertEquals("2", b.getValue());
		assertEquals("urn:z:z=", show(o.getAny().get(1)));

		Item item = new Item();
		item.setSku("k");
		// A generated object turns into an untyped tree with its children as child elements, in no
		// namespace.
		assertEquals(":item= (:sku=k)", show(new Element(item)));
	}

	@Test
	void keepsTheNamespaceRestrictionOnAddCloneAndRead() throws Exception {
		Order o = new Order(); // any elements and attributes: ##other than the target namespace ""
		ElementCol any = o.getAny();
		assertThrows(LtInvalidNamespaceException.class, () -> any.add("e", ""));
		// An Element built without a namespace is refused with IllegalArgumentException, not the
		// namespace exception.
		assertThrows(IllegalArgumentException.class, () -> any.add(new Element("e")));
		assertThrows(LtInvalidNamespaceException.class, () -> ((ElementCol) any.clone()).add("e", ""));
		assertThrows(LtInvalidNamespaceException.class, () -> o.getAnyAttribute().add("a", "1", ""));
		// Under ##other there is no single namespace to give an element added by name alone.
		assertThrows(LtInvalidStateException.class, () -> any.add("e")); // no namespace to give it
		assertEquals(0, any.size() + o.getAnyAttribute().size());
		// An unknown element in no namespace does not match ##other, so the read fails at its
		// parent.
		LtValidationException e = assertThrows(LtValidationException.class, () -> new Order().fromXml(HEAD + "<bogus/></order>"));
		assertEquals("/order", e.getPath());

		ElementCol only = new ElementCol("", "urn:a", "", 0, -1);
		// When only urn:a is allowed, a name added alone takes that namespace, and any other
		// namespace, empty included, is refused.
		assertEquals("urn:a", only.add("z").getNamespace());
		assertThrows(LtInvalidNamespaceException.class, () -> only.add("z", "urn:b"));
		assertThrows(LtInvalidNamespaceException.class, () -> only.add("z", ""));
		// Of a list of namespaces, the first is the default.
		assertEquals("urn:a", new ElementCol("", "urn:a urn:b", "", 0, -1).add("z").getNamespace());
	}

	@Test
	void namespaceDeclarationsAreNotAttributes() throws Exception {
		Element r = new Element("r");
		// Namespace declarations are not reported as attributes, and r takes urn:a from its
		// default declaration.
		r.fromXml("<r xmlns=\"urn:a\" xmlns:p=\"urn:p\" k=\"1\"/>");
		assertEquals("urn:a:r= @:k=1", show(r));
		// The text is read as it stands, whatever encoding its declaration names.
		r.fromXml("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><r>caf\u00e9</r>");
		assertEquals("caf\u00e9", r.getText());
		Order o = new Order();
		// The default namespace applies to q but not to its unprefixed attribute k.
		o.fromXml(HEAD + "<q xmlns=\"urn:q\" k=\"1\"/></order>");
		assertEquals("urn:q:q= @:k=1", show(o.getAny().get(0)));
	}

	@Test
	void leavesAnUnqualifiedAttributeToTheUnknownAttributeSetting() throws Exception {
		String xml = "<order id=\"1\" a=\"1\" xmlns:y=\"urn:y\" y:b=\"2\"><name>n</name><date>2000-01-01</date></order>";
		// The unqualified a fails as unknown because ##other excludes no namespace. Once unknown
		// attributes are ignored, a is dropped and only y:b is kept.
		LtValidationException e = assertThrows(LtValidationException.class, () -> new Order().fromXml(xml));
		assertEquals("/order/@a", e.getPath());
		SerializationContext lax = new SerializationContext();
		lax.setIgnoreUnknownAttributes(true);
		Order o = new Order();
		o.fromXml(xml, lax);
		assertEquals(1, o.getAnyAttribute().size());
		assertEquals("b", o.getAnyAttribute().get(0).getName());
	}

	@Test
	void checksTheCountOfAnUntypedCollection() throws Exception {
		SerializationContext ctx = new SerializationContext();
		// A new Pick's x is empty, and validateCount, not construction, reports the missing
		// minimum of one.
		assertThrows(LtValidationException.class, () -> new Pick().getX().validateCount(ctx)); // x: 1 or more
		ElementCol atMostOne = new ElementCol("urn:a", "##any", "", 0, 1);
		// ##any accepts names with no namespace, and add does not check the maximum, so a second
		// element goes in and only validateCount fails.
		atMostOne.add("a");
		atMostOne.add("b");
		assertThrows(LtValidationException.class, () -> atMostOne.validateCount(ctx));
	}
}
