/*
 * Builds the Android dialogs that collect a user's answer for a drawing action. getDialog asks the
 * action for its Input against the current board, looks up a creator by the input's exact runtime
 * class in a map filled in the constructor, and lets that creator build the dialog. Each creator
 * wires its buttons to call back into the input with the activity's interaction-draw object. Most
 * creators dismiss the dialog only when that callback accepts the values, so rejected input keeps
 * the dialog open. All creators share the container, for settings, storage and board, and the
 * hosting activity; numeric fields get their keyboard from the shared setInputType helper.
 */
package se.privafen.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputFile;
import se.privafen.how.InputLength;
import se.privafen.how.InputList;
import se.privafen.how.InputPoint;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.InputTag;
import se.privafen.how.InputText;
import se.privafen.io.BoardTagConverter;
import se.privafen.io.Tag;
import se.privafen.lib.R;
import se.privafen.what.PrivafenInputParseException;

/**
 * Dialog factory that uses the Factory pattern for creating dialogs.
 *
 */
public class DialogFactory {

	/**
	 * Activity that hosts every dialog and supplies the interaction-draw object handed to each
	 * input callback.
	 */
	private DrawActivity privafen;

	/**
	 * Keyed by the exact Input class; lookup uses getClass(), so a subclass of a registered type
	 * does not match its parent's entry.
	 */
	private HashMap<Class<?>, DialogCreator> inputClassToDialogCreator;

	/**
	 * Source of the board, the interaction settings (keyboard and length unit) and the storage
	 * holding the tag converter.
	 */
	private Container container;

	public DialogFactory(Container container, DrawActivity privafen) {
		this.container = container;
		this.privafen = privafen;

		this.inputClassToDialogCreator = new HashMap<Class<?>, DialogCreator>();

		this.inputClassToDialogCreator.put(InputPoint.class,
				new DialogCreatorInputPoint());
		// InputText and InputLength share one creator, which prefills the box and sets the
		// keyboard only for InputLength.
		this.inputClassToDialogCreator.put(InputText.class,
				new DialogCreatorInputTextAndLength());
		this.inputClassToDialogCreator.put(InputLength.class,
				new DialogCreatorInputTextAndLength());
		this.inputClassToDialogCreator.put(InputList.class,
				new DialogCreatorInputList());
		this.inputClassToDialogCreator.put(InputFile.class,
				new DialogCreatorInputFile());
		this.inputClassToDialogCreator.put(InputSeriesLength.class,
				new DialogCreatorInputSeriesLength());
		this.inputClassToDialogCreator.put(InputTag.class,
				new DialogCreatorInputTag());

	}

	/**
	 * The Input is fetched from the current board on every call, so the dialog reflects the board
	 * at request time. The dialog is returned unshown; the caller shows it.
	 */
	public Dialog getDialog(Action action) {

		Input input = action.getInput(container.getInteractionDraw().getBoard());

		DialogCreator creator = this.inputClassToDialogCreator.get(input
				.getClass());

		// Only the seven registered classes have a creator; for any other input class the map
		// lookup returns null.
		return creator.createDialog(action, input);
	}

	/**
	 * Inner class so that every creator can reach the enclosing container and activity.
	 */
	public abstract class DialogCreator {
		public abstract Dialog createDialog(Action action, Input input);

		/**
		 * Number uses setRawInputType, which changes only the keyboard shown and leaves the view's
		 * key listener as it is. Phone and Text use setInputType, which also installs a matching
		 * listener. The setting string is compared case-sensitively, and any other value throws
		 * PrivafenException.
		 */
		protected void setInputType(TextView textView) {
            String keyboardType = container.getInteractionSettings().getKeyboardType();
			if (keyboardType.equals("Number"))
				textView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			else if (keyboardType.equals("Phone"))
				textView.setInputType(InputType.TYPE_CLASS_PHONE);
			else if (keyboardType.equals("Text"))
				textView.setInputType(InputType.TYPE_CLASS_TEXT);
			else
				throw new PrivafenException("Failed to set input keyboard.");

		}
	}

	/**
	 * Point dialog with x and y fields. Action 0 sends the pair as x/y coordinates. Action 1, when
	 * present, sends the same two strings as length and angle.
	 */
	public class DialogCreatorInputPoint extends DialogCreator {
		@Override
		public Dialog createDialog(final Action action, final Input input) {
			final Dialog dialog = new Dialog(privafen);

			// Exactly one action text selects the single-button layout. Any other count selects
			// the two-action layout, and only the first two texts get buttons.
			if (input.getActionTexts().length == 1)
				dialog.setContentView(R.layout.input_point);
			else
				dialog.setContentView(R.layout.input_point_two_actions);
			dialog.setTitle(input.getQuestion());

			final TextView x = (TextView) dialog.findViewById(R.id.x);

			setInputType(x);

			x.setSelectAllOnFocus(true);
			// Forces the soft keyboard visible as soon as the field gains focus, so the user can
			// type without tapping again.
			x.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			final TextView y = (TextView) dialog.findViewById(R.id.y);

			setInputType(y);

			y.setSelectAllOnFocus(true);
			y.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			// Only some layouts contain a pick button, hence the null check. Pick switches the
			// drawing to touch-picking mode and closes the dialog; when the action does not
			// support touch mode, the button stays visible but disabled.
			Button pickButton = (Button) dialog.findViewById(R.id.pick);

			if (pickButton != null) {
				if (action.isEnabledForTouchMode()) {
					pickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							privafen.getInteractionDraw().userSelectedPickMode();
							dialog.dismiss();
						}
					});
				} else {
					pickButton.setEnabled(false);
				}
			}

			Button button0 = (Button) dialog.findViewById(R.id.action0);

			button0.setText(input.getActionTexts()[0]);
			button0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen index is recorded before the callback so the input knows which
					// action ran. The dialog stays open when the callback returns false.
					input.setActionsChosen(0);
					if (((InputPoint) input)
							.performActionXyCallBack(privafen.getInteractionDraw(), true,
									x.getText().toString(), y.getText()
											.toString()))
						dialog.dismiss();
				}
			});

			if (input.getActionTexts().length > 1) {
				Button button1 = (Button) dialog.findViewById(R.id.action1);
				button1.setText(input.getActionTexts()[1]);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						input.setActionsChosen(1);
						if (((InputPoint) input).performActionLengthAngleCallBack(
								privafen.getInteractionDraw(), true, x.getText().toString(),
								y.getText().toString()))
							dialog.dismiss();
					}
				});
			}

			return dialog;
		}
	}

	/**
	 * Single text-box dialog shared by text and length inputs, offering one, two or four action
	 * buttons that each pass their own index.
	 */
	public class DialogCreatorInputTextAndLength extends DialogCreator {
		@Override
		public Dialog createDialog(final Action action, final Input input) {
			final Dialog dialog = new Dialog(privafen);
			// One text selects the single layout and two selects the two-action layout. Three or
			// more select the four-action layout, whose setup below reads action texts 0 to 3.
			if (input.getActionTexts().length == 1)
				dialog.setContentView(R.layout.input_length);
			else if (input.getActionTexts().length == 2)
				dialog.setContentView(R.layout.input_length_two_actions);
			else
				dialog.setContentView(R.layout.input_length_four_actions);

			dialog.setTitle(input.getQuestion());

			TextView box = (TextView) dialog.findViewById(R.id.length);

			// A length is shown converted from metres into the user's configured unit. A plain
			// text input keeps the layout's own keyboard and initial text.
			if (input instanceof InputLength) {
				setInputType(box);
				box.setText(container.getInteractionSettings()
						.getLengthType()
						.convertFromMeterToType(
								((InputLength) input).getLength()));
			}
			box.setSelectAllOnFocus(true);
			box.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			if (input.getActionTexts().length == 1) {
				setButtonAction((Button) dialog.findViewById(R.id.action), input, 0, box,
						dialog);
			} else if (input.getActionTexts().length == 2) {
				setButtonAction((Button) dialog.findViewById(R.id.action0), input, 0, box,
						dialog);
				setButtonAction((Button) dialog.findViewById(R.id.action1), input, 1, box,
						dialog);
			} else {
				setButtonAction((Button) dialog.findViewById(R.id.action0), input, 0, box,
						dialog);
				setButtonAction((Button) dialog.findViewById(R.id.action1), input, 1, box,
						dialog);
				setButtonAction((Button) dialog.findViewById(R.id.action2), input, 2, box,
						dialog);
				setButtonAction((Button) dialog.findViewById(R.id.action3), input, 3, box,
						dialog);
			}

			Button pickButton = (Button) dialog.findViewById(R.id.pick);

			if (pickButton != null) {
				if (action.isEnabledForTouchMode()) {
					pickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							privafen.getInteractionDraw().userSelectedPickMode();
							dialog.dismiss();
						}
					});
				} else {
					pickButton.setEnabled(false);
				}
			}

			return dialog;
		}

		/**
		 * Labels the button with the action text at chosenAction. On click, it passes that index
		 * and the box's current text to performActionCallBack.
		 */
		private void setButtonAction(Button button, final Input input,
				final int chosenAction, final TextView length, final Dialog dialog) {
			button.setText(input.getActionTexts()[chosenAction]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean ok = ((InputText) input).performActionCallBack(
							privafen.getInteractionDraw(), true, chosenAction, length.getText()
									.toString());
					// A rejected value clears the box and the dialog stays open for a new one.
					if (!ok)
						length.setText("");
					else
						dialog.dismiss();
				}
			});
		}
	}

	/**
	 * List dialog that shows each action text as a tappable item. Tapping records the item's
	 * index, runs the callback and dismisses the dialog, whatever the callback does.
	 */
	public class DialogCreatorInputList extends DialogCreator {
		@Override
		public Dialog createDialog(final Action action, final Input input) {
			// AlertDialog.Builder.setItems takes a CharSequence array, so the action texts are
			// copied position by position.
			final CharSequence[] items = new CharSequence[input
					.getActionTexts().length];
			for (int i = 0; i < input.getActionTexts().length; i++) {
				items[i] = input.getActionTexts()[i];
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(privafen);
			builder.setTitle(input.getQuestion());
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					input.setActionsChosen(item);
					input.performActionCallBack(privafen.getInteractionDraw(), true);
					dialog.dismiss();
				}
			});
			return builder.create();
		}
	}

	/**
	 * File dialog. The selector view reports the chosen file through the listener, which stores
	 * the file on the input, runs the callback and closes the dialog.
	 */
	public class DialogCreatorInputFile extends DialogCreator {
		@Override
		public Dialog createDialog(Action action, Input inputFile) {
			final InputFile input = (InputFile) inputFile;

			final Dialog dialog = new Dialog(privafen);

			FileSelectedListener listener = new FileSelectedListener() {
				@Override
				public void fileSelected(File file) {
					input.setFile(file);
					input.performActionCallBack(privafen.getInteractionDraw(), true);
					dialog.dismiss();
				}
			};

			// The LIST selector is given both the root and current folders, while GRID is given
			// only the current folder. Any other layout throws before the dialog gets content.
			if (input.getInputLayout() == InputFile.Layout.LIST) {
				Log.d("Privafen", "Created dialog for PrivafenFile LIST");
				dialog.setContentView(new FileSelectorList(container, privafen, input
						.getRootFolder(), input.getCurrentFolder(), listener));
			} else if (input.getInputLayout() == InputFile.Layout.GRID) {
				Log.d("Privafen", "Created dialog for PrivafenFile GRID");
				dialog.setContentView(new FileSelectorGrid(container, privafen, input
						.getCurrentFolder(), listener));
			} else {
				throw new PrivafenException("Input layout type not supported.");
			}
			dialog.setTitle("Select File");
			return dialog;
		}
	}

	/**
	 * Builds one description row and one EditText row for each value description, followed by a
	 * final row holding Pick and one button per action text.
	 */
	public class DialogCreatorInputSeriesLength extends DialogCreator {

		@Override
		public Dialog createDialog(Action action, Input input) {

			final Dialog dia = new Dialog(privafen);

			final TableLayout table = new TableLayout(privafen);
			final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(layoutParams);

			final InputSeriesLength is = (InputSeriesLength) input;

			// Rows are added strictly in pairs, description then input, with the action row last.
			// The click handler below finds the inputs by relying on this order.
			for (int i = 0; i < is.getValueDescription().length; i++) {

				TableRow rowDesc = new TableRow(privafen);
				rowDesc.setLayoutParams(layoutParams);
				// The first description gets no top padding, while later ones get 10 to separate
				// them from the previous input.
				if (i == 0)
					rowDesc.setPadding(20, 0, 20, 5);
				else
					rowDesc.setPadding(20, 10, 20, 5);

				TextView desc = new TextView(privafen);
				desc.setText(is.getValueDescription()[i]);
				rowDesc.addView(desc);
				table.addView(rowDesc);

				TableRow rowInput = new TableRow(privafen);
				rowDesc.setLayoutParams(layoutParams);
				rowInput.setPadding(20, 5, 20, 10);

				EditText textInput = new EditText(privafen);

				textInput.setSelectAllOnFocus(true);
				textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							dia.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
				setInputType(textInput);

				rowInput.addView(textInput);

				table.addView(rowInput);
			}

			TableRow rowActions = new TableRow(privafen);
			rowActions.setLayoutParams(layoutParams);
			rowActions.setPadding(20, 5, 20, 10);
			table.addView(rowActions);

			final LinearLayout llActions = new LinearLayout(privafen);
			rowActions.addView(llActions);

			Button pick = new Button(privafen);
			pick.setText("Pick");
			pick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					privafen.getInteractionDraw().userSelectedPickMode();
					dia.dismiss();
				}
			});
			llActions.addView(pick);

			// The loop index is copied into a final local so each anonymous listener captures its
			// own button number.
			for (int i = 0; i < is.getActionTexts().length; i++) {

				final int chosenButton = i;

				Button button = new Button(privafen);
				button.setText(input.getActionTexts()[i]);
				button.setLayoutParams(layoutParams);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> answers = new ArrayList<String>();
						// Reads only the odd-indexed children, which are the input rows. For
						// example, two descriptions give five children: the inputs at 1 and 3 are
						// read, and the action row at 4 is skipped. Answers keep description
						// order.
						for (int i = 1; i < table.getChildCount(); i += 2) {
							String value = ((TextView) ((TableRow) table
									.getChildAt(i)).getChildAt(0)).getText().toString();
							answers.add(value);
						}

						// A rejected set of answers leaves the dialog open, and the fields keep
						// what the user typed.
						boolean ok = is.performActionCallBack(privafen.getInteractionDraw(),
								true, chosenButton, answers);
						if (ok)
							dia.dismiss();
					}

				});
				llActions.addView(button);
			}

			dia.setContentView(table);
			dia.setTitle("Select Input Values");

			return dia;
		}
	}

	/**
	 * Renders the tag tree as editable rows inside a scroll view. Every field writes straight into
	 * its Tag as the user edits it, so the action buttons only run the callback.
	 */
	public class DialogCreatorInputTag extends DialogCreator {

		@Override
		public Dialog createDialog(Action action, Input input) {

			final Dialog dia = new Dialog(privafen);
			final ScrollView scrollView = new ScrollView(privafen);
			dia.setContentView(scrollView);
			dia.setTitle("Select Input Values");

			final TableLayout table = new TableLayout(privafen);
			final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(layoutParams);
			scrollView.addView(table);

			final InputTag it = (InputTag) input;
			Tag tag = it.getTag();

			// The whole tree's rows are added before the action row, which keeps the buttons at
			// the bottom of the scrolled table.
			addTableRowForTag(0, dia, table, layoutParams, tag);

			TableRow rowActions = new TableRow(privafen);
			rowActions.setLayoutParams(layoutParams);
			rowActions.setPadding(20, 3, 20, 3);
			table.addView(rowActions);

			final LinearLayout llActions = new LinearLayout(privafen);
			rowActions.addView(llActions);

			for (int i = 0; i < it.getActionTexts().length; i++) {

				Button button = new Button(privafen);
				button.setText(input.getActionTexts()[i]);
				button.setLayoutParams(layoutParams);
				// Every button runs the same callback and closes the dialog, because the edited
				// values already sit in the tag.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						it.performActionCallBack(privafen.getInteractionDraw(), true);
						dia.dismiss();
					}

				});
				llActions.addView(button);
			}

			return dia;
		}

		/**
		 * Depth-first layout: the tag's name row comes first, then its attributes at the same
		 * indent, then each child one level deeper. The left padding is 20 plus 40 per level, so
		 * level 0 gives 20 and level 2 gives 100.
		 */
		private void addTableRowForTag(int childLevel, final Dialog dia,
				final TableLayout table, final LayoutParams layoutParams,
				final Tag tag) {

			TableRow rowDesc = new TableRow(privafen);
			rowDesc.setLayoutParams(layoutParams);
			rowDesc.setPadding(20 + childLevel * 40, 5, 20, 5);

			TextView desc = new TextView(privafen);
			desc.setText(tag.getName());
			// getTextSize returns pixels, so resetting in COMPLEX_UNIT_PX enlarges the current
			// size by 1.2; for example, 20px becomes 24px.
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, desc.getTextSize() * 1.2f);
			rowDesc.addView(desc);
			table.addView(rowDesc);

			BoardTagConverter btc = container.getStorage().getBoardTagConverter();
			// The converter for each tag is looked up by tag name, and it decides which attribute
			// keys and field types appear.
			BoardTagConverter.TagItemConverter tic = btc.getTagItemConverter(tag.getName());

			for (final String attKey : tic.getAttributeKeys(tag)) {
				addTableRowsForAttribute(childLevel, dia, table, layoutParams, tic, tag, attKey);
			}

			if (tag.hasChildren()) {
				// childLevel is a local copy, so raising it deepens only this tag's children; the
				// caller's siblings keep their own level.
				childLevel++;
				for (Tag child : tag.getChildren()) {
					addTableRowForTag(childLevel, dia, table, layoutParams, child);
				}
			}
		}

		/**
		 * Adds a label row with the field name and an input row whose widget is chosen by the
		 * attribute's numeric field type.
		 */
		private void addTableRowsForAttribute(int childLevel, final Dialog dia,
				final TableLayout table, final LayoutParams layoutParams,
				BoardTagConverter.TagItemConverter tic, final Tag tag,
				String attName) {

			final BoardTagConverter.TagAttributeType tat = tic.getAttributeType(attName);

			TableRow rowDesc = new TableRow(privafen);
			rowDesc.setLayoutParams(layoutParams);
			rowDesc.setPadding(20 + childLevel * 40, 5, 20, 5);

			TextView desc = new TextView(privafen);
			desc.setText(tat.getFieldName());
			rowDesc.addView(desc);
			table.addView(rowDesc);

			TableRow rowInput = new TableRow(privafen);
			rowDesc.setLayoutParams(layoutParams);
			rowInput.setPadding(20 + childLevel * 40, 5, 20, 10);

			// Field types 0, 3 and 4 are edited as text, 2 as a list and 1 as a check box
			if (tat.getFieldType() == 0
					|| tat.getFieldType() == 3
					|| tat.getFieldType() == 4) {
				rowInput.addView(createFieldText(dia, tag,
						(BoardTagConverter.TagAttributeTypeText) tat, attName));
			} else if (tat.getFieldType() == 2) {
				rowInput.addView(createFieldList(dia, tag,
						(BoardTagConverter.TagAttributeTypeList) tat, attName));
			} else if (tat.getFieldType() == 1) {
				rowInput.addView(createFieldBoolean(dia, tag,
						(BoardTagConverter.TagAttributeTypeBoolean) tat, attName));
			} else {
				// An unrecognised field type throws, which aborts building the whole dialog.
				throw new PrivafenException("Failed to find field for type "
						+ tat.getFieldType());
			}

			table.addView(rowInput);
		}

		/**
		 * The check box starts from the tag's current boolean, and each toggle is written back at
		 * once.
		 */
		private CheckBox createFieldBoolean(Dialog dia, final Tag tag,
				final BoardTagConverter.TagAttributeTypeBoolean tat, String attName) {

			final CheckBox checkBox = new CheckBox(privafen);
			checkBox.setChecked(tat.getBooleanValue(tag));
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tat.setBooleanValue(tag, isChecked);
				}
			});
			return checkBox;
		}

		/**
		 * The spinner shows the values but stores ids. The two lists are matched by position, so
		 * the value at position p stands for the id at p.
		 */
		private Spinner createFieldList(Dialog dia, final Tag tag,
				final BoardTagConverter.TagAttributeTypeList tat, String attName) {

			Spinner listInput = new Spinner(privafen);
			final List<String> values = tat.getValues();
			final List<String> ids = tat.getIds();

			String id = tat.getId(tag);
			// The position of the tag's current id in ids selects the matching value as the
			// initial selection.
			int current = ids.indexOf(id);

			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(privafen,
					android.R.layout.simple_spinner_item, values);
			listInput.setAdapter(adapter);
			listInput.setSelection(current);

			listInput.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,
						long id) {
					tat.setId(tag, ids.get(pos));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			return listInput;
		}

		private EditText createFieldText(final Dialog dia,
				final Tag tag, final BoardTagConverter.TagAttributeTypeText tatText,
				String attName) {

			EditText textInput = new EditText(privafen);

			textInput.setSelectAllOnFocus(true);
			textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dia.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			// Each change is parsed into the tag immediately. Text that fails to parse is only
			// logged, and the tag keeps the last value that parsed.
			textInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					try {
						tatText.setTextValue(tag, val);
					} catch (PrivafenInputParseException e) {
						Log.d("Privafen", "Failed parsing value " + val);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

			});
			// The watcher is attached first, so this initial setText also passes through
			// afterTextChanged and writes the current value back through setTextValue.
			textInput.setText(tatText.getTextValue(tag));
			return textInput;
		}
	}

}
