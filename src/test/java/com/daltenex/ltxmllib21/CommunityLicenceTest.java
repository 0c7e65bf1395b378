/*
 * Runs with no licence key. One Item round-trips and its output carries the edition comment. More
 * ElementInfoSeqPrimCol instances are then created until the count passes 25, after which reading
 * and writing both throw.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.data.ElementInfoSeqPrimCol;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.gen.Item;
import org.junit.jupiter.api.Test;

/** No key: the Community Edition works, writes its comment, and refuses past 25 infos (one JVM). */
class CommunityLicenceTest
{
	@Test
	void worksThenRefusesPastTheLimit() throws Exception
	{
		XmlObjectBase.noBanner();
		Item item = new Item();
		item.setSku("A1");
		String xml = item.toXml();
		assertTrue(xml.contains("<!--Created by"), xml);
		assertTrue(xml.contains("Community Edition"), xml);

		// Item built 1 info; 24 more make 25, which is still allowed.
		for (int i = 0; i < 24; i++)
			new ElementInfoSeqPrimCol("e", "", null);
		// At exactly 25 infos reading still works, so the limit is inclusive.
		new Item().fromXml(xml);

		// This is the 26th info; from here on, toXml and fromXml both fail.
		new ElementInfoSeqPrimCol("e", "", null);
		LtException refused = assertThrows(LtException.class, item::toXml);
		assertEquals("Community Edition Limit Exceeded", refused.getMessage());
		assertThrows(LtException.class, () -> new Item().fromXml(xml));
	}
}
