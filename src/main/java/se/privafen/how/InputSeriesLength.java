package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.PrivafenInputParseException;

/**
 * An ordered list of lengths in meters, filled by typing one value per description or by
 * successive picks. The list may hold more lengths than there are descriptions; a typed row only
 * writes the length it describes.
 */
public class InputSeriesLength extends Input {

	private final String[] valueDescription;
	private final int[] valueIndexes;
	private final List<Double> lengths = new ArrayList<Double>();

	public InputSeriesLength(String question, String[] valueDescriptions, String[] actionTexts) {
		this(question, valueDescriptions, null, actionTexts);
	}

	/**
	 * Row i of the descriptions writes the length at valueIndexes[i]. Null means row i writes index i.
	 */
	public InputSeriesLength(String question, String[] valueDescriptions, int[] valueIndexes, String[] actionTexts) {
		super(question, actionTexts);
		this.valueDescription = valueDescriptions;
		if (valueIndexes == null) {
			valueIndexes = new int[valueDescriptions.length];
			for (int i = 0; i < valueIndexes.length; i++) {
				valueIndexes[i] = i;
			}
		}
		this.valueIndexes = valueIndexes;
	}

	public List<Double> getLengths() {
		return lengths;
	}

	public String[] getValueDescription() {
		return valueDescription;
	}

	/**
	 * Sets the length at the index. The list grows as needed, missing lengths becoming 0.
	 */
	public void setValue(int index, double value) {
		while (lengths.size() <= index) {
			lengths.add(0.0);
		}
		lengths.set(index, value);
	}

	/**
	 * Sets the length that description row i writes, as a measured value of that row.
	 */
	public void setRowValue(int row, double value) {
		setValue(valueIndexes[row], value);
	}

	/**
	 * Answers are parsed in the configured length unit, one per description row. If any fails
	 * nothing is changed and false is returned.
	 */
	public boolean performActionCallBack(InteractionDraw interactionDraw, boolean logUserEvent, int chosenButton, List<String> answers) {
		double[] values = new double[answers.size()];
		try {
			for (int i = 0; i < values.length; i++) {
				values[i] = InputPoint.parseLength(interactionDraw, answers.get(i));
			}
		} catch (PrivafenInputParseException e) {
			showRejected(interactionDraw, e);
			return false;
		}
		for (int i = 0; i < values.length && i < valueIndexes.length; i++) {
			setValue(valueIndexes[i], values[i]);
		}
		setActionsChosen(chosenButton);
		performActionCallBack(interactionDraw, logUserEvent);
		return true;
	}
}
