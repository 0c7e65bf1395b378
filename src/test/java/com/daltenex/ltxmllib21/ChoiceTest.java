/*
 * Exercises the generated Pick choice, where at most one member (a, c or x) holds a value and
 * getSelected names it, or gives "" when none does. Setters and collection changes both update the
 * selection, and a second member is refused. Reading XML that fills two members fails validation.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;
import com.daltenex.ltxmllib21.exceptions.LtValidationException;
import com.daltenex.ltxmllib21.gen.Pick;

import org.junit.jupiter.api.Test;

/** Job 13: the selected member of a choice, kept by generated setters and collection events. */
class ChoiceTest {

	/**
	 * Drops the first XML comment so the comment toXml writes stays out of the comparisons.
	 */
	private static String flat(XmlObjectBase o) throws Exception {
		return o.toXml(false, Formatting.NONE, Encoding.UTF8, EOLType.LF, new SerializationContext()).replaceFirst("<!--.*?-->", "");
	}

	@Test
	void selectsWritesAndReadsOneMember() throws Exception {
		Pick p = new Pick();
		p.setA("s");
		assertEquals("a <pick><a>s</a></pick>", p.getSelected() + " " + flat(p));
		// Setting a to null frees the choice; without it, the add to c below would be refused.
		p.setA(null);
		p.getC().add(7);
		assertEquals("c <pick><c>7</c></pick>", p.getSelected() + " " + flat(p));
		String[][] reads = { { "<pick><a>s</a></pick>", "a" }, { "<pick><c>1</c><c>2</c></pick>", "c" }, { "<pick><x>1</x><x>2</x></pick>", "x" } };
		for (String[] r : reads) {
			Pick back = new Pick();
			back.fromXml(r[0]);
			assertEquals(r[1] + " " + r[0], back.getSelected() + " " + flat(back));
		}
	}

	@Test
	void refusesASecondMemberAndFreesTheChoiceWhenEmptied() throws Exception {
		Pick p = new Pick();
		p.getC().add(1);
		assertThrows(LtInvalidStateException.class, () -> p.setA("s"));
		p.getC().clear();
		assertEquals("", p.getSelected());
		p.setA("s");
		// The refusal arrives as an IllegalStateException whose cause is the
		// LtInvalidStateException.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> p.getX().add("x", "")); // from Pick.onEvent
		assertInstanceOf(LtInvalidStateException.class, e.getCause());
		p.getX().clear();
		assertEquals("a", p.getSelected());
		p.setValidA(false);
		assertEquals(" <pick/>", p.getSelected() + " " + flat(p));
		// setValidA selects a when nothing is selected, and clearing it leaves another member selected.
		p.setValidA(true);
		assertEquals("a", p.getSelected());
		// While c holds a value, setValidA(false) leaves c selected, and setValidA(true) is
		// refused.
		p.setValidA(false);
		p.getC().add(1);
		p.setValidA(false);
		assertEquals("c", p.getSelected());
		assertThrows(LtInvalidStateException.class, () -> p.setValidA(true));
	}

	@Test
	void readsAnEmptyChoiceAndRefusesTwoMembers() throws Exception {
		Pick p = new Pick();
		p.fromXml("<pick/>");
		assertEquals("", p.getSelected());
		LtValidationException e = assertThrows(LtValidationException.class, () -> new Pick().fromXml("<pick><a>s</a><c>1</c></pick>"));
		// The error is reported at the path of the choice element itself.
		assertEquals("/pick", e.getPath());
	}
}
