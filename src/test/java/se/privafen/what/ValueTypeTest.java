/*
 * Checks that length and degree value types turn text into base units and format base values back
 * into text. Length text converts to meters. Degree text converts to radians, and radians format
 * back as whole degrees, two-decimal degrees or degrees-minutes-seconds.
 */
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
		// Text that is not a number, and empty text, throw PrivafenInputParseException instead of
		// returning a value.
		assertThrows(PrivafenInputParseException.class, () -> meter.convertFromValueTypeText("abc"));
		assertThrows(PrivafenInputParseException.class, () -> meter.convertFromValueTypeText(""));
	}

	@Test
	public void degreeParsesAndFormats() {
		ValueTypeDegree degrees = ValueTypeDegree.getDegreeType("Degrees");
		assertEquals(Math.PI / 2, degrees.convertFromValueTypeText("90\u00b0"), 1e-9);
		// Input may be a product: 2*45 gives 90 degrees, which is π/2.
		assertEquals(Math.PI / 2, degrees.convertFromValueTypeText("2*45"), 1e-9);
		assertEquals("90\u00b0", degrees.convertFromRadianToType(Math.PI / 2));
		assertEquals("45.00\u00b0", ValueTypeDegree.getDegreeType("Degrees (2 decimals)").convertFromRadianToType(Math.PI / 4));
		// Worked split: 30.5125° leaves 0.5125 × 60 = 30.75 minutes, and 0.75 × 60 = 45 seconds.
		assertEquals("30\u00b0 30' 45''", ValueTypeDegree.getDegreeType("Degrees, Minutes & Seconds")
				.convertFromRadianToType(Math.toRadians(30.5125)));
		assertEquals(Math.toRadians(30.5125), degrees.convertFromValueTypeText("30\u00b0 30' 45''"), 1e-9);
		assertThrows(PrivafenInputParseException.class, () -> degrees.convertFromValueTypeText("ninety"));
	}
}
