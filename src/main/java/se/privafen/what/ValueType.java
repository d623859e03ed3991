/*
 * Base for value formats holding a name and a decimal count. It formats numbers with that many
 * decimals, gives the matching power of ten for rounding, and parses typed arithmetic through a
 * small recursive-descent parser that subclasses can use in convertFromValueTypeText.
 */
package se.privafen.what;

import java.util.Locale;

/**
 * Base of the value formats: a display name and the number of decimals shown.
 */
public abstract class ValueType {

	private final String name;
	private final int decimalCount;

	public ValueType(String name, int decimalCount) {
		this.name = name;
		this.decimalCount = decimalCount;
	}

	public String getName() {
		return name;
	}

	public abstract double convertFromValueTypeText(String text);

	protected String convertToCorrectDecimals(double value) {
		// Locale.US keeps the decimal separator a period whatever the default locale; 3.14159 with
		// two decimals gives "3.14".
		return String.format(Locale.US, "%." + decimalCount + "f", value);
	}

	protected double getRoundHelp() {
		// Two decimals give 100.
		return Math.pow(10, decimalCount);
	}

	/**
	 * Parses a number or a simple expression with + - * / and parentheses, e.g. "2*3+1" gives 7.
	 * Throws NumberFormatException on anything else.
	 */
	protected double parseMath(String text) {
		MathParser p = new MathParser(text.replace(" ", ""));
		double v = p.expression();
		// Parsing stops at the first character it cannot use, so input such as "2)" leaves text
		// over and is rejected.
		if (p.pos != p.s.length()) {
			throw new NumberFormatException("Unexpected '" + p.s.charAt(p.pos) + "' in " + text);
		}
		return v;
	}

	private static class MathParser {
		private final String s;
		private int pos = 0;

		MathParser(String s) {
			this.s = s;
		}

		private boolean eat(char c) {
			if (pos < s.length() && s.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		/**
		 * Plus and minus bind weaker than times and divide, and both evaluate left to right:
		 * "2+3*4" gives 14 and "8-2-1" gives 5.
		 */
		double expression() {
			double v = term();
			while (true) {
				if (eat('+')) v += term();
				else if (eat('-')) v -= term();
				else return v;
			}
		}

		double term() {
			double v = factor();
			while (true) {
				if (eat('*')) v *= factor();
				else if (eat('/')) v /= factor();
				else return v;
			}
		}

		double factor() {
			if (eat('+')) return factor();
			// Signs nest through recursion, so "--2" gives 2.
			if (eat('-')) return -factor();
			if (eat('(')) {
				double v = expression();
				if (!eat(')')) throw new NumberFormatException("Missing ) in " + s);
				return v;
			}
			int start = pos;
			while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
			if (start == pos) throw new NumberFormatException("Number expected in " + s);
			// Only digits and periods are scanned, so an exponent is not accepted; "1.2.3" passes
			// the scan and then fails in Double.parseDouble.
			return Double.parseDouble(s.substring(start, pos));
		}
	}
}
