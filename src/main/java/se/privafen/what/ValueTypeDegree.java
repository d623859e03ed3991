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
		for (ValueTypeDegree dt: DEGREE_TYPES) {
			if (dt.getName().equals(name)) {
				return dt;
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
			// The text is split at DEGREE_CHAR, the minute sign and the second sign, so the symbol is
			// optional and minutes and seconds add 1/60 and 1/3600 each, as DegreesMinutesSeconds
			// shows them; the result is converted to radians, e.g. 90 gives PI/2.
			String[] parts = typeValue.trim().split(DEGREE_CHAR + "|''|'");
			degree = parseMath(parts[0].trim());
			for (int i = 1; i < parts.length; i++) {
				degree += parseMath(parts[i].trim()) / Math.pow(60, i);
			}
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
			// The angle is rounded to whole seconds, then split, e.g. 30.5125 degrees gives 109845
			// seconds: 30 degrees, 30 minutes and 45 seconds, and 30.99999 degrees gives 31, 0 and 0.
			long seconds = Math.round(convertFromRadianToDegreeAndDouble(radian) * 3600);
			long degree = seconds / 3600;
			long minutes = seconds / 60 % 60;
			seconds = seconds % 60;
			return degree  + DEGREE_CHAR + " " + minutes + "' " + seconds + "''";
		}

	}
}
