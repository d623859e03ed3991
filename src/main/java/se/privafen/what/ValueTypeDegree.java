package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;

/**
 * Angle formats: values are held in radians and shown or parsed in degrees in the chosen format.
 */
public abstract class ValueTypeDegree extends ValueType {
	
	public static String DEGREE_CHAR = "\u00b0";
	public static final ValueTypeDegree DEFAULT_DEGREE_TYPE = new Degrees("Degrees", 0);
	
	/**
	 * Lookup by name takes the first match in this order, so names must be unique; the default is
	 * the first entry.
	 */
	public static List<ValueTypeDegree> DEGREE_TYPES = new ArrayList<ValueTypeDegree>();
	
	static {
		DEGREE_TYPES.add(DEFAULT_DEGREE_TYPE);
		DEGREE_TYPES.add(new Degrees("Degrees (2 decimals)", 2));
		DEGREE_TYPES.add(new DegreesMinutesSeconds());
	}
	
	public static String[] getDegreeNames() {
		String[] names = new String[DEGREE_TYPES.size()];

		for (int i=0;i<DEGREE_TYPES.size();i++) {
			names[i] = DEGREE_TYPES.get(i).getName();
		}
		return names;
	}

	public static ValueTypeDegree getDegreeType(String name) {
		for (ValueTypeDegree lt: DEGREE_TYPES) {
			if (lt.getName().equals(name)) {
				return lt;
			}
		}
		throw new PrivafenException("Failed to create length type " + name);
	}	
	
	public ValueTypeDegree(String name, int decimalCount) {
		super(name, decimalCount);
	}

	public abstract String convertFromRadianToType(double radian);

	protected double convertFromRadianToDegreeAndDouble(double radian) {
		return 180*radian/Math.PI;
	}
	
	@Override
	public double convertFromValueTypeText(String typeValue) {
		double degree;
		try {
			// DEGREE_CHAR becomes a space before parsing, so the symbol is optional; the result is
			// converted to radians, e.g. 90 gives PI/2.
			degree = parseMath(typeValue.replace(DEGREE_CHAR, " ").trim());
		} catch (Exception ex) {
			throw new PrivafenInputParseException("Failed to parse value " + typeValue, ex);
		}
		return Math.PI * degree/180;		
	}
	
	public static class Degrees extends ValueTypeDegree {

		public Degrees(String name, int decimalCount) {
			super(name, decimalCount);
		}

		@Override
		public String convertFromRadianToType(double radian) {
			return super.convertToCorrectDecimals(super.convertFromRadianToDegreeAndDouble(radian))  + DEGREE_CHAR;
		}

	}
	
	public static class DegreesMinutesSeconds extends ValueTypeDegree {

		public DegreesMinutesSeconds() {
			super("Degrees, Minutes & Seconds", 0);
		}

		@Override
		public String convertFromRadianToType(double radian) {
			// Degrees and minutes are truncated and only seconds are rounded, e.g. 30.5125 degrees
			// gives 30, then 30.75 minutes gives 30, then 45 seconds.
			double left = convertFromRadianToDegreeAndDouble(radian);
			long degree = (long)left;
			left  = (left - degree) * 60;
			long minutes = (long)left;
			long seconds = Math.round((left - minutes) * 60);
			return degree  + DEGREE_CHAR + " " + minutes + "' " + seconds + "''";
		}

	}
}
