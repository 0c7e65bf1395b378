/*
 * Tests the generated Order's collections of strings, enums, items and abstract shapes. They are
 * filled through List methods, written, and read back. The tests count the change events each
 * operation sends to a listener. They also check the maximum element count on read and on write,
 * which a SerializationContext flag can switch off.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.gen.Circle;
import com.daltenex.ltxmllib21.gen.Colour;
import com.daltenex.ltxmllib21.gen.Item;
import com.daltenex.ltxmllib21.gen.Order;
import com.daltenex.ltxmllib21.gen.Pick;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 9: the four collection kinds, their occurs checks and their change events. */
class CollectionTest {
	/**
	 * Start of an Order document with its id attribute, name and date. Each test appends its own
	 * content and the closing tag.
	 */
	private static final String HEAD = "<order id=\"1\"><name>n</name><date>2000-01-01</date>";

	static String flat(XmlObjectBase o, SerializationContext ctx) throws Exception {
		return o.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, ctx).replaceFirst("<!--.*?-->", "");
	}

	/** A parent that records the collection events it is sent. */
	private static final class Recorder extends Item {
		final List<Object> senders = new ArrayList<>();

		@Override
		protected void onEvent(XmlObjectBase sender, int eventType, Object arg) {
			senders.add(sender);
		}
	}

	@Test
	void fillsWritesAndReadsEveryCollectionKind() throws Exception {
		Order o = new Order();
		o.fromXml(HEAD + "</order>");
		// Traced: addAll gives [x, y], set(1, "z") gives [x, z], and remove("x") leaves [z], which
		// the read-back below expects.
		o.getTag().addAll(List.of("x", "y"));
		o.getTag().set(1, "z");
		o.getTag().remove("x");
		o.getColour().add(Colour.GREEN);
		Item item = new Item("other");
		item.setSku("k");
		o.getItem().add(item);
		Circle circle = new Circle();
		circle.setRadius(1.5);
		o.getShape().add(circle);
		String xml = flat(o, new SerializationContext());
		// Collections are written in this fixed order, with the enum in lower case.
		assertTrue(xml.contains("<tag>z</tag><colour>green</colour><item><sku>k</sku></item><shape "), xml);

		Order back = new Order();
		back.fromXml(xml);
		assertEquals(List.of("z"), back.getTag());
		assertEquals(List.of(Colour.GREEN), back.getColour());
		assertEquals("k", back.getItem().get(0).getSku());
		assertEquals(1.5, ((Circle) back.getShape().get(0)).getRadius());
		assertEquals(xml, flat(back, new SerializationContext()));
	}

	@Test
	void firesOneEventPerChangeAndNoneWithoutOne() throws Exception {
		XmlTypeCollection<String> tags = new Order().getTag();
		Recorder parent = new Recorder();
		tags.addEventListener(parent);
		// Traced contents: [a], [b, a], [c, a], then [c, a, d, e] with one event per added item,
		// unchanged, [c, a, e], unchanged twice, [a, e] once retainAll drops c, [e], and []. The
		// events add up to 9.
		Object[][] steps = { // operation, events it fires
				{ (Runnable) () -> tags.add("a"), 1 }, { (Runnable) () -> tags.add(0, "b"), 1 },
				{ (Runnable) () -> tags.set(0, "c"), 1 }, { (Runnable) () -> tags.addAll(List.of("d", "e")), 2 },
				{ (Runnable) () -> tags.addAll(List.of()), 0 }, { (Runnable) () -> tags.remove("d"), 1 },
				{ (Runnable) () -> tags.remove("missing"), 0 }, { (Runnable) () -> tags.removeAll(List.of("zz")), 0 },
				{ (Runnable) () -> tags.retainAll(List.of("a", "e")), 1 }, { (Runnable) () -> tags.remove(0), 1 },
				{ (Runnable) () -> tags.clear(), 1 } };
		for (int i = 0; i < steps.length; i++) {
			int before = parent.senders.size();
			((Runnable) steps[i][0]).run();
			assertEquals(steps[i][1], parent.senders.size() - before, "step " + i);
		}
		parent.senders.forEach(sender -> assertSame(tags, sender));
		// The rejected value throws before any event, so the count stays at 9.
		assertThrows(IllegalArgumentException.class, () -> tags.add("")); // minLength 1: neither kept nor told
		tags.removeEventListener(parent);
		tags.add("f");
		// Once the listener is removed, adding f sends nothing.
		assertEquals(9, parent.senders.size());
		assertEquals(List.of("f"), tags);
	}

	@Test
	void checksMaxOccursOnReadAndWriteUnlessTheContextIgnoresCounts() throws Exception {
		String four = HEAD + "<tag>1</tag><tag>2</tag><tag>3</tag><tag>4</tag></order>";
		// Four repeated elements exceed the limit for both Order's tag and Pick's c.
		for (Runnable read : new Runnable[] { () -> new Order().fromXml(four),
				() -> new Pick().fromXml("<pick><c>1</c><c>2</c><c>3</c><c>4</c></pick>") }) {
			LtValidationException e = assertThrows(LtValidationException.class, read::run);
			// The validation exception wraps the count error, whose message must start with this
			// fixed text.
			assertTrue(e.getCause().getMessage().startsWith("The Maximum number of ["), e.getCause().getMessage());
		}
		SerializationContext lax = new SerializationContext();
		lax.setIgnoreInvalidCollectionCounts(true);
		Order o = new Order();
		o.fromXml(four, lax);
		assertEquals(4, o.getTag().size());
		// The same object fails to write with a default context, so the flag is needed on both
		// read and write.
		assertThrows(LtValidationException.class, () -> flat(o, new SerializationContext()));
		assertTrue(flat(o, lax).contains("<tag>3</tag><tag>4</tag>"));
	}

	/**
	 * Shadows java.lang.Runnable so the step lambdas and reads may throw checked exceptions such
	 * as those from fromXml.
	 */
	@FunctionalInterface
	private interface Runnable {
		void run() throws Exception;
	}
}
