/*
 * Registers a licence key the library rejects, then calls every string and stream entry point of a
 * generated Item for XML and JSON, in both directions. Each call must fail with the same "Trial
 * License Expired" message. register is static, so the rejected key stays in force for the whole
 * process.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.gen.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** A wrong key leaves an expired trial that refuses every entry point (its own JVM). */
class TrialLicenceTest
{
	@Test
	void wrongKeyRefusesEveryEntryPoint()
	{
		XmlObjectBase.register("Someone", "Some Company", "0123456789ABCDEF0123456789");
		Item item = new Item();
		String xml = "<item><sku>A1</sku></item>";
		Executable[] entryPoints = {
			item::toXml, item::toXmlStream, item::toJson, item::toJsonStream,
			() -> item.fromXml(xml), () -> item.fromXmlStream(xml.getBytes()),
			() -> item.fromJson("{\"item\":{\"sku\":\"A1\"}}"), () -> item.fromJsonStream("{}".getBytes()) };
		// Each entry point is checked on its own, so every one must refuse independently rather
		// than through a shared earlier failure.
		for (Executable entryPoint : entryPoints)
			assertEquals("Trial License Expired", assertThrows(LtException.class, entryPoint).getMessage());
	}
}
