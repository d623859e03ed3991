package se.privafen.what;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ValueTypeTest {

	@Test
	public void lengthParsesAndFormats() {
		ValueTypeLength meter = ValueTypeLength.getLengthType("Meter", 2);
		assertEquals(12.5, meter.convertFromValueTypeText("12.5 m"), 1e-9);
		assertEquals("3.14 m", meter.convertFromMeterToType(3.14159));
		assertEquals("2.00 m\u00b2", meter.convertFromSquareMeterToType(2));
		assertThrows(PrivafenInputParseException.class, () -> meter.convertFromValueTypeText("abc"));
		assertThrows(PrivafenInputParseException.class, () -> meter.convertFromValueTypeText(""));
	}
}
