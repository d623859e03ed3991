/*
 * Converts lengths and areas held in metres into display text for a chosen unit, and parses typed
 * text back into metres. Units are registered by name in LENGTH_TYPES; getLengthType finds an
 * entry by name and asks it for a new instance of the same unit with the wanted decimal count, so
 * the registered entries act as templates. Each unit formats with the inherited
 * convertToCorrectDecimals and parses with parseMath, and the metric units reuse the base parser
 * and only rescale its result.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;

public abstract class ValueTypeLength extends ValueType {

	public static final ValueTypeLength TYPE_NONE_WITH_TWO_DECIMALS = new None(2); 
	/**
	 * Holds only the name of the Feet unit, which does not depend on the decimal count; it is a
	 * key for getLengthType, not a unit object.
	 */
	public static final String FEET_WITH_ZERO_DECIMALS = (new Feet(0)).getName(); 
	
	public static List<ValueTypeLength> LENGTH_TYPES = new ArrayList<ValueTypeLength>();
	
	static {
		// Registration order is the order returned by getLengthUnitNames; the decimal counts given
		// here are not used by getLengthType, which builds a new instance.
		LENGTH_TYPES.add(new ValueTypeLength.None(2));
		LENGTH_TYPES.add(new ValueTypeLength.Feet(2));
		LENGTH_TYPES.add(new ValueTypeLength.Inch(2));
		LENGTH_TYPES.add(new ValueTypeLength.Meter(2));
		LENGTH_TYPES.add(new ValueTypeLength.Centimeter(0));
		LENGTH_TYPES.add(new ValueTypeLength.Millimeter(2));
	}
	
	public static String[] getLengthUnitNames() {
		String[] names = new String[LENGTH_TYPES.size()];

		for (int i=0;i<LENGTH_TYPES.size();i++) {
			names[i] = LENGTH_TYPES.get(i).getName();
		}
		return names;
	}

	/**
	 * The first entry with an equal name wins, and an unknown or null name ends in a
	 * PrivafenException; e.g. getLengthType("Meter", 3) returns a new Meter with 3 decimals.
	 */
	public static ValueTypeLength getLengthType(String name, int decimalCount) {
		for (ValueTypeLength lt: LENGTH_TYPES) {
			if (lt.getName().equals(name)) {
				return lt.newLengthType(decimalCount);
			}
		}
		throw new PrivafenException("Failed to create length type " + name);
	}
	
	public ValueTypeLength(String name, int decimalCount) {
		super(name, decimalCount);
	}
	
	public abstract String convertFromMeterToType(double meter);

	public abstract String convertFromSquareMeterToType(double squareMeter);

	/**
	 * Gives the metre value as a number in this unit; None and Meter keep it as is, while the
	 * other units override it with their factor.
	 */
	public double convertFromMeterToTypeAndDouble(double meter) {
		return meter;
	}

	@Override
	public double convertFromValueTypeText(String value) {
		// Splits on single spaces and returns the first part that parses, ignoring the rest, e.g.
		// "12.5 m" gives 12.5; if no part parses an PrivafenInputParseException is thrown.
		String[] values = value.split(" ");
		for (int i=0;i<values.length;i++) {
			try {
				return parseMath(values[i]);
			} catch (Exception ignore) {
				// Go on with next part
			}
		}
		throw new PrivafenInputParseException("Value must be a number. It can end with the dimension.");		
	}

	/**
	 * Keeps the unit and changes only the decimal count.
	 */
	public abstract ValueTypeLength newLengthType(int decimalCount);

	public static class None extends ValueTypeLength {
		public None(int decimalCount) {
			super("None", decimalCount);
		}

		@Override
		public String convertFromMeterToType(double meter) {
			return super.convertToCorrectDecimals(meter);
		}

		@Override
		public String convertFromSquareMeterToType(double squareMeter) {
			return super.convertToCorrectDecimals(squareMeter);
		}

		@Override
		public ValueTypeLength newLengthType(int decimalCount) {
			return new None(decimalCount);
		}
	}
	
	public static class Feet extends ValueTypeLength {
		public static final double meterToFeet = 3.2808399;
		public Feet(int decimalCount) {
			super("Feet (and Inch)", decimalCount);
		}

		@Override
		public double convertFromMeterToTypeAndDouble(double meter) {
			return meterToFeet * meter;
		}

		@Override
		public String convertFromMeterToType(double meter) {
			// Example with 1 m: feet = 3.2808399, onlyFeet = 3 and inch = 0.3700788 * 12 =
			// 4.4409456, so the text starts with 3' and then shows the inches with the set
			// decimals.
			double feet = (meter * meterToFeet);
			int onlyFeet = (int) feet;
			double inch = (feet - onlyFeet) * 12;

			// Check if "round" will be 12 inch
			// Tricky stuff to avoid problems with rounding
			double inchWithRightDecimal = ((double) Math.round(inch * getRoundHelp())) / getRoundHelp();
			// Compare with 12 inch
			if (inchWithRightDecimal == 12)
			{
				// When the inches, rounded with getRoundHelp, come to exactly 12, a whole foot is
				// carried, so a value such as 5 feet 11.999 inches reads 6' 0'' and not 5' 12''.
				onlyFeet++;
				inch = 0.0;
			}
			
			return onlyFeet + "' " + super.convertToCorrectDecimals(inch) + "''";
		}

		@Override
		public String convertFromSquareMeterToType(double squareMeter) {
			// Area is scaled by the factor squared, about 10.76 sq.ft. for 1 m².
			double squareFeet = squareMeter * meterToFeet * meterToFeet;
			return super.convertToCorrectDecimals(squareFeet)  + " sq.ft.";
		}

		@Override
		public double convertFromValueTypeText(String value) {
			// Each space-separated part is turned into metres and the parts are added, e.g. "10'
			// 6''" gives 10/3.2808399 + 6/12/3.2808399, about 3.2004 m.
			String[] values = value.split(" ");
			double l = 0;
			for (String str: values) {
				l = l + convertFromDimensionTextPart(str.trim());
			}
			return l;
		}

		private double convertFromDimensionTextPart(String value) {
			try {
				int pf = value.indexOf("'");
				int pi0 = value.indexOf("''");
				int pi1 = value.indexOf("\"");
				// The inch test comes first because the inch mark '' also contains the foot mark,
				// so pf is set for "7''" as well; a part with neither mark counts as feet.
				int pi = Math.max(pi0, pi1);
				if ((pf < 0) && (pi < 0)) {
					// Assume feet => Normal case
					return parseMath(value)/meterToFeet;
				} else if (pi >= 0) {
					// Only inch
					return parseMath(value.substring(0, pi).trim())/12/meterToFeet;
				} else {
					// Only feet
					return parseMath(value.substring(0, pf).trim())/meterToFeet;
				}
			} catch (Exception ex) {
				// Any failure, including a bad number before a mark, is rethrown as a parse
				// exception that keeps the cause.
				throw new PrivafenInputParseException("Value must be a number or feet and inch, e.i. 10' 7''", ex);
			}
		}

		@Override
		public ValueTypeLength newLengthType(int decimalCount) {
			return new Feet(decimalCount);
		}
	
	}
	
	public static class Inch extends ValueTypeLength {
		public static final double meterToInch = 39.3700788;
		public Inch(int decimalCount) {
			super("Inch", decimalCount);
		}

		@Override
		public double convertFromMeterToTypeAndDouble(double meter) {
			return meterToInch * meter;
		}

		@Override
		public String convertFromMeterToType(double meter) {
			return super.convertToCorrectDecimals(meter * meterToInch) + "''";
		}

		@Override
		public String convertFromSquareMeterToType(double squareMeter) {
			double squareInch = squareMeter * meterToInch * meterToInch;
			return super.convertToCorrectDecimals(squareInch) + " sq.in.";
		}

		@Override
		public double convertFromValueTypeText(String value) {
			// Parts are added as in Feet, but every part counts as inches, with or without the ''
			// mark, e.g. "7''" gives 7/39.3700788 m.
			String[] values = value.split(" ");
			double l = 0;
			for (String str: values) {
				l = l + convertFromDimensionTextPart(str.trim());
			}
			return l;
		}

		private double convertFromDimensionTextPart(String value) {
			try {
				int pi = value.indexOf("''");
				if (pi >= 0) {
					return parseMath(value.substring(0, pi).trim())/meterToInch;
				} else {
					return parseMath(value.trim())/meterToInch;
				}
			} catch (Exception ex) {
				throw new PrivafenInputParseException("Value must be a number or inch, e.i. 7''", ex);
			}
		}

		@Override
		public ValueTypeLength newLengthType(int decimalCount) {
			return new Inch(decimalCount);
		}
	}
	
	public static class Meter extends ValueTypeLength {
		public Meter(int decimalCount) {
			super("Meter", decimalCount);
		}

		@Override
		public String convertFromMeterToType(double meter) {
			return super.convertToCorrectDecimals(meter) + " m";
		}

		@Override
		public String convertFromSquareMeterToType(double squareMeter) {
			return super.convertToCorrectDecimals(squareMeter) + " m\u00b2";

		}

		@Override
		public ValueTypeLength newLengthType(int decimalCount) {
			return new Meter(decimalCount);
		}
	}
	
	public static class Centimeter extends ValueTypeLength {
		public Centimeter(int decimalCount) {
			super("Centimeter", decimalCount);
		}

		@Override
		public String convertFromMeterToType(double meter) {
			return super.convertToCorrectDecimals(meter * 100) + " cm";
		}

		@Override
		public String convertFromSquareMeterToType(double squareMeter) {
			return super.convertToCorrectDecimals(squareMeter * 1E4) + " cm\u00b2";
		}

		@Override
		public double convertFromMeterToTypeAndDouble(double meter) {
			return meter * 100;
		}		

		@Override
		public double convertFromValueTypeText(String value) {
			// The base parser yields centimetres, so "25 cm" gives 25 and then 0.25 m.
			return super.convertFromValueTypeText(value) / 100;
		}
		
		@Override
		public ValueTypeLength newLengthType(int decimalCount) {
			return new Centimeter(decimalCount);
		}
	}
	
	public static class Millimeter extends ValueTypeLength {
		public Millimeter(int decimalCount) {
			super("Millimeter", decimalCount);
		}

		@Override
		public String convertFromMeterToType(double meter) {
			return super.convertToCorrectDecimals(meter * 1E3) + " mm";
		}

		@Override
		public String convertFromSquareMeterToType(double squareMeter) {
			return super.convertToCorrectDecimals(squareMeter * 1E6) + " mm\u00b2";
		}

		@Override
		public double convertFromMeterToTypeAndDouble(double meter) {
			return meter * 1E3;
		}

		@Override
		public double convertFromValueTypeText(String value) {
			// Works as in Centimeter with a factor of 1000, so "1500" gives 1.5 m.
			return super.convertFromValueTypeText(value) / 1E3;
		}
		
		@Override
		public ValueTypeLength newLengthType(int decimalCount) {
			return new Millimeter(decimalCount);
		}
	}
}
