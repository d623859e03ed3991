/*
 * Builds Android dialogs for the different kinds of input an action asks the user for. getDialog
 * asks the action for its input against the current board, picks a creator by the input's runtime
 * class from a map filled in the constructor, and that creator builds the views and wires their
 * buttons to the input's callbacks on the activity's draw interaction. The point, text/length and
 * series creators close the dialog only when the callback returns true, while the list, file and
 * tag creators close it after every callback. The tag dialog writes edits straight into the tag as
 * each widget changes, before any action button is pressed. Pick buttons switch the draw
 * interaction to pick mode and close the dialog.
 */
package se.privafen.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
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
import se.privafen.io.BoardTagConverter.TagAttributeType;
import se.privafen.io.BoardTagConverter.TagAttributeTypeBoolean;
import se.privafen.io.BoardTagConverter.TagAttributeTypeList;
import se.privafen.io.BoardTagConverter.TagAttributeTypeText;
import se.privafen.io.BoardTagConverter.TagItemConverter;
import se.privafen.io.Tag;
import se.privafen.lib.R;
import se.privafen.what.PrivafenInputParseException;

public class DialogFactory {

	/**
	 * Supplies the settings (keyboard type, length unit), the storage's tag converter and the
	 * board that inputs are resolved against.
	 */
	private Container container;
	/**
	 * Keyed by the exact runtime class of an input, so a subclass of a registered class finds no
	 * entry.
	 */
	private HashMap<Class<?>, DialogCreator> inputClassToDialogCreator;
	/**
	 * Used as the Context for every dialog and view built here, and as the source of the draw
	 * interaction passed to each callback.
	 */
	private DrawActivity privafen;
	
	/**
	 * InputText and InputLength each get their own instance of the same creator class, which
	 * branches on the input's type.
	 */
	public DialogFactory(Container container, DrawActivity privafen) {
		this.container = container;
		this.privafen = privafen;
		inputClassToDialogCreator = new HashMap<Class<?>, DialogCreator>();
		inputClassToDialogCreator.put(InputPoint.class, new DialogCreatorInputPoint());
		inputClassToDialogCreator.put(InputText.class, new DialogCreatorInputTextAndLength());
		inputClassToDialogCreator.put(InputLength.class, new DialogCreatorInputTextAndLength());
		inputClassToDialogCreator.put(InputList.class, new DialogCreatorInputList());
		inputClassToDialogCreator.put(InputFile.class, new DialogCreatorInputFile());
		inputClassToDialogCreator.put(InputSeriesLength.class, new DialogCreatorInputSeriesLength());
		inputClassToDialogCreator.put(InputTag.class, new DialogCreatorInputTag());
	}

	/**
	 * If the input's class has no entry, creator is null and the call on it throws a
	 * NullPointerException.
	 */
	public Dialog getDialog(Action action) {
		Input input = action.getInput(container.getInteractionDraw().getBoard());
		DialogCreator creator = inputClassToDialogCreator.get(input.getClass()); 
		return creator.createDialog(action, input);
	}

	/**
	 * Inner, non-static class, so every creator reads the enclosing factory's container and
	 * activity.
	 */
	public abstract class DialogCreator {
		public abstract Dialog createDialog(Action action, Input input);

		/**
		 * Reads the keyboard setting on every call and matches it case-sensitively against three
		 * names. Any other value throws PrivafenException, so no dialog with a numeric or text
		 * field can be built.
		 */
		protected void setInputType(TextView textView) {
			String keyboardType = container.getInteractionSettings().getKeyboardType();
			if (keyboardType.equals("Number")) {
				textView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (keyboardType.equals("Phone")) {
				textView.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if (keyboardType.equals("Text")) {
				textView.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				throw new PrivafenException("Failed to set input keyboard.");
			}
		}
	}
	
	/**
	 * The layout depends on the number of action texts: exactly one gives the single-action
	 * layout, and any other count gives the two-action layout. Only actions 0 and 1 are wired.
	 */
	public class DialogCreatorInputPoint extends DialogCreator {
		public Dialog createDialog(Action action, Input input) {
			final Dialog dialog = new Dialog(privafen);
			if (input.getActionTexts().length == 1) {
				dialog.setContentView(R.layout.input_point);
			} else {
				dialog.setContentView(R.layout.input_point_two_actions);
			}
			dialog.setTitle(input.getQuestion());
			
			// Both fields select their whole text on focus and force the soft keyboard visible
			// whenever they gain focus.
			final TextView x = (TextView)dialog.findViewById(R.id.x);
			setInputType(x);
			x.setSelectAllOnFocus(true);
			x.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			final TextView y = (TextView)dialog.findViewById(R.id.y);
			setInputType(y);
			y.setSelectAllOnFocus(true);
			y.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			// Not every layout has a pick button, hence the null check. When the action is not
			// enabled for touch mode, the button is shown disabled.
			Button pickButton = (Button)dialog.findViewById(R.id.pick);
			if (pickButton != null) {
				if (action.isEnabledForTouchMode()) {
					pickButton.setOnClickListener(new OnClickListener() {
			
						public void onClick(View v) {
							privafen.getInteractionDraw().userSelectedPickMode();
							dialog.dismiss();
						}
					});
				} else {
					pickButton.setEnabled(false);
				}
			}
			// Passes the raw x and y strings to the XY callback. On false the dialog stays open
			// with the text untouched.
			Button button0 = (Button)dialog.findViewById(R.id.action0);
			button0.setText(input.getActionTexts()[0]);
			button0.setOnClickListener(new OnClickListener() {
	
				public void onClick(View v) {
					input.setActionsChosen(0);
					if (((InputPoint)input).performActionXyCallBack(privafen.getInteractionDraw(), true, x.getText().toString(), y.getText().toString())) {
						dialog.dismiss();
					}
				}
			});
			// The second action reads the same two fields but hands them to the length-angle
			// callback.
			if (input.getActionTexts().length > 1) {
				Button button1 = (Button)dialog.findViewById(R.id.action1);
				button1.setText(input.getActionTexts()[1]);
				button1.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						input.setActionsChosen(1);
						if (((InputPoint)input).performActionLengthAngleCallBack(privafen.getInteractionDraw(), true, x.getText().toString(), y.getText().toString())) {
							dialog.dismiss();
						}
					}
				});
			}
			
			return dialog;			
		}		
	}
	
	/**
	 * Serves both InputText and InputLength. One action text gives the single-action layout and
	 * two give the two-action layout. Any other count gets the four-action layout, and buttons 0
	 * to 3 are wired.
	 */
	public class DialogCreatorInputTextAndLength extends DialogCreator {
		public Dialog createDialog(Action action, final Input input) {
			final Dialog dialog = new Dialog(privafen);
			if (input.getActionTexts().length == 1) {
				dialog.setContentView(R.layout.input_length);
			} else if (input.getActionTexts().length == 2) {
				dialog.setContentView(R.layout.input_length_two_actions);
			} else {
				dialog.setContentView(R.layout.input_length_four_actions);
			}
			dialog.setTitle(input.getQuestion());
			
			final TextView length =(TextView)dialog.findViewById(R.id.length);
			// Only a length input sets the keyboard type and is prefilled. Its stored value is in
			// meters and is converted to the unit chosen in settings. A text input keeps the
			// layout's own field type and starts empty.
			if (input instanceof InputLength) {
				setInputType(length);
				length.setText(container.getInteractionSettings().getLengthType().convertFromMeterToType(((InputLength)input).getLength()));
			}
			length.setSelectAllOnFocus(true);
			length.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			if (input.getActionTexts().length == 1) {
				Button actionButton = (Button)dialog.findViewById(R.id.action);
				setButtonAction(actionButton, input, 0, length, dialog);
			} else if (input.getActionTexts().length == 2) {
				Button action0Button = (Button)dialog.findViewById(R.id.action0);
				setButtonAction(action0Button, input, 0, length, dialog);
				
				Button action1Button = (Button)dialog.findViewById(R.id.action1);
				setButtonAction(action1Button, input, 1, length, dialog);
			} else {
				Button action0Button = (Button)dialog.findViewById(R.id.action0);
				setButtonAction(action0Button, input, 0, length, dialog);
				
				Button action1Button = (Button)dialog.findViewById(R.id.action1);
				setButtonAction(action1Button, input, 1, length, dialog);
				
				Button action2Button = (Button)dialog.findViewById(R.id.action2);
				setButtonAction(action2Button, input, 2, length, dialog);
				
				Button action3Button = (Button)dialog.findViewById(R.id.action3);
				setButtonAction(action3Button, input, 3, length, dialog);
			}

			// Same pick-button handling as the point dialog: optional in the layout and disabled
			// when touch mode is not allowed.
			Button pickButton = (Button)dialog.findViewById(R.id.pick);
			if (pickButton != null) {
				if (action.isEnabledForTouchMode()) {
					pickButton.setOnClickListener(new OnClickListener() {
			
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
		 * Labels the button with the action text at chosenAction and passes that index, with the
		 * field's current text, to the callback on each click.
		 */
		private void setButtonAction(Button button, final Input input, final int chosenAction, final TextView length, final Dialog dialog) {
			button.setText(input.getActionTexts()[chosenAction]);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A rejected value clears the field and the dialog stays open for a new one.
					boolean accepted = ((InputText)input).performActionCallBack(privafen.getInteractionDraw(), true, chosenAction, length.getText().toString());
					if (!accepted) {
						length.setText("");
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Each action text becomes one tappable row. Tapping row i records choice i and runs the
	 * callback, and the dialog closes whatever the callback does.
	 */
	public class DialogCreatorInputList extends DialogCreator {
		public Dialog createDialog(Action action, final Input input) {
			// The texts are copied because setItems takes a CharSequence array.
			CharSequence[] items = new CharSequence[input.getActionTexts().length];
			for (int i = 0; i < input.getActionTexts().length; i++) {
				items[i] = input.getActionTexts()[i];
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(privafen);
			builder.setTitle(input.getQuestion());
			builder.setItems(items, new DialogInterface.OnClickListener() {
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
	 * Both layouts share one listener. LIST is given the root and current folders, GRID only the
	 * current folder, and any other layout throws before a dialog is returned.
	 */
	public class DialogCreatorInputFile extends DialogCreator {
		public Dialog createDialog(Action actionFile, final Input inputFile) {
			final InputFile input = (InputFile)inputFile;

			final Dialog dialog = new Dialog(privafen);
			// Stores the chosen file on the input before running the callback, so the callback
			// sees the selection.
			FileSelectedListener listener = new FileSelectedListener() {				
				@Override
				public void fileSelected(File file) {
					input.setFile(file);
					input.performActionCallBack(privafen.getInteractionDraw(), true);
					dialog.dismiss();
				}
			};
			if (input.getInputLayout() == InputFile.Layout.LIST) {
				Log.d("Privafen", "Created dialog for PrivafenFile LIST");
				dialog.setContentView(new FileSelectorList(container, privafen, input.getRootFolder(), input.getCurrentFolder(), listener));				
			} else if (input.getInputLayout() == InputFile.Layout.GRID) {
				Log.d("Privafen", "Created dialog for PrivafenFile GRID");
				dialog.setContentView(new FileSelectorGrid(container, privafen, input.getCurrentFolder(), listener));				
			} else {
				throw new PrivafenException("Input layout type not supported.");
			}
			
			dialog.setTitle("Select File");
			return dialog;
		}
	}
	
	/**
	 * Builds a table in code: for n value descriptions, a description row and an input row for
	 * each, then one action row. For n = 2 the children are 0 desc, 1 input, 2 desc, 3 input, 4
	 * actions.
	 */
	public class DialogCreatorInputSeriesLength extends DialogCreator {
		public Dialog createDialog(Action action, Input input) {
			final Dialog dia = new Dialog(privafen);
			final TableLayout table = new TableLayout(privafen);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				      LayoutParams.FILL_PARENT, 
				      LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(layoutParams);
			
			final InputSeriesLength is = (InputSeriesLength)input;
			int i = 0;
			for (; i < is.getValueDescription().length; i++) {
				TableRow rowDesc = new TableRow(privafen);
				rowDesc.setLayoutParams(layoutParams);
				// The first description row gets no top padding, and later ones get 10 to separate
				// them from the input above.
				if (i == 0) {
					rowDesc.setPadding(20, 0, 20, 5);
				} else {
					rowDesc.setPadding(20, 10, 20, 5);
				}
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
							dia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
			LinearLayout llActions = new LinearLayout(privafen);
			rowActions.addView(llActions);

			// Here the pick button is added without checking isEnabledForTouchMode.
			Button pick = new Button(privafen);
			pick.setText("Pick");
			pick.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					privafen.getInteractionDraw().userSelectedPickMode();
					dia.dismiss();
				}
			});
			llActions.addView(pick);

			for (i = 0; i < is.getActionTexts().length; i++) {
				// The loop variable is reused and keeps changing, so each listener captures its
				// own final copy of the button index.
				final int chosenButton = i;
				Button button = new Button(privafen);
				button.setText(input.getActionTexts()[i]);
				button.setLayoutParams(layoutParams);
				button.setOnClickListener(new OnClickListener() {
			
					public void onClick(View v) {
						List<String> answers = new ArrayList<String>();
						// Input rows sit at the odd indices, after each description row
						for (int i = 1; i < table.getChildCount(); i = i + 2) {
							// With n = 2 the child count is 5, so i takes 1 and 3 and stops at 5.
							// The action row at even index 2n is never read, and answers keep the
							// order of the value descriptions.
							String value = ((TextView)((TableRow)table.getChildAt(i)).getChildAt(0)).getText().toString();
							answers.add(value);
						}
						// The callback receives the button index and every answer at once. On
						// false the dialog stays open with the entered values kept.
						boolean approved = is.performActionCallBack(privafen.getInteractionDraw(), true, chosenButton, answers);
						if (approved) {
							dia.dismiss();
						}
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
	 * A scroll view wraps the table so deep tag trees stay reachable. Attribute widgets write into
	 * the tag as they change, so the action buttons only run the callback and close the dialog.
	 */
	public class DialogCreatorInputTag extends DialogCreator {
		public Dialog createDialog(Action action, Input input) {
			final Dialog dia = new Dialog(privafen);
			final ScrollView scrollView = new ScrollView(privafen);
			dia.setContentView(scrollView);
			
			dia.setTitle("Select Input Values");
			final TableLayout table = new TableLayout(privafen);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					      LayoutParams.FILL_PARENT, 
					      LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(layoutParams);
			scrollView.addView(table);

			final InputTag it = (InputTag)input;
			Tag tag = it.getTag();
			// Starts at level 0. The recursion adds every row of the tag tree before the action
			// row is appended, which keeps the buttons last.
			addTableRowForTag(0, dia, table, layoutParams, tag);

			TableRow rowActions = new TableRow(privafen);
			rowActions.setLayoutParams(layoutParams);
			rowActions.setPadding(20, 3, 20, 3);
			table.addView(rowActions);
			LinearLayout llActions = new LinearLayout(privafen);
			rowActions.addView(llActions);

			for (int i = 0; i < it.getActionTexts().length; i++) {
				Button button = new Button(privafen);
				button.setText(input.getActionTexts()[i]);
				button.setLayoutParams(layoutParams);
				// The listener does not use the loop index, so every button runs the same
				// callback.
				button.setOnClickListener(new OnClickListener() {
			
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
		 * Adds the tag's name row, then its attribute rows, then recurses into each child one
		 * level deeper. That gives a depth-first, pre-order listing.
		 */
		private void addTableRowForTag(int childLevel, Dialog dia, TableLayout table, TableRow.LayoutParams layoutParams, Tag tag) {
			TableRow rowDesc = new TableRow(privafen);
			rowDesc.setLayoutParams(layoutParams);
			// Indents 40 px per level on top of 20: level 0 gets 20, and level 2 gets 100.
			rowDesc.setPadding(childLevel * 40 + 20, 5, 20, 5);
			TextView desc = new TextView(privafen);
			desc.setText(tag.getName());
			// Scales the name text to 1.2 times its default pixel size so tag headings stand out
			// from attribute labels.
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, desc.getTextSize() * 1.2f);
			rowDesc.addView(desc);
			table.addView(rowDesc);

			BoardTagConverter btc = container.getStorage().getBoardTagConverter();
			// The converter is chosen by tag name and supplies both the attribute keys to show and
			// the type of each.
			TagItemConverter tic = btc.getTagItemConverter(tag.getName());
			for (String attKey : tic.getAttributeKeys(tag)) {
				addTableRowsForAttribute(childLevel, dia, table, layoutParams, tic, tag, attKey);
			}
			if (tag.hasChildren()) {
				for (Tag child : tag.getChildren()) {
					addTableRowForTag(childLevel + 1, dia, table, layoutParams, child);
				}
			}
		}

		/**
		 * Adds a label row with the attribute's field name and an input row whose widget depends
		 * on the field type.
		 */
		private void addTableRowsForAttribute(int childLevel, Dialog dia, TableLayout table, TableRow.LayoutParams layoutParams, TagItemConverter tic, 
				final Tag tag, String attName) {
			final TagAttributeType tat = tic.getAttributeType(attName);
			
			TableRow rowDesc = new TableRow(privafen);
			rowDesc.setLayoutParams(layoutParams);
			rowDesc.setPadding(childLevel * 40 + 20, 5, 20, 5);
			TextView desc = new TextView(privafen);
			desc.setText(tat.getFieldName());
			rowDesc.addView(desc);
			table.addView(rowDesc);

			TableRow rowInput = new TableRow(privafen);
			rowDesc.setLayoutParams(layoutParams);
			rowInput.setPadding(childLevel * 40 + 20, 5, 20, 10);
			// Field types 0, 3 and 4 are all edited as text
			if (tat.getFieldType() == 0 || tat.getFieldType() == 3 || tat.getFieldType() == 4) {
				TagAttributeTypeText tatText = (TagAttributeTypeText)tat;
				rowInput.addView(createFieldText(dia, tag, tatText, attName));
			} else if (tat.getFieldType() == 2) {
				TagAttributeTypeList tatList = (TagAttributeTypeList)tat;				
				rowInput.addView(createFieldList(dia, tag, tatList, attName));
			} else if (tat.getFieldType() == 1) {
				TagAttributeTypeBoolean tatBoolean = (TagAttributeTypeBoolean)tat;				
				rowInput.addView(createFieldBoolean(dia, tag, tatBoolean, attName));
			} else {
				throw new PrivafenException("Failed to find field for type " + tat.getFieldType());
			}
			table.addView(rowInput);			
		}

		/**
		 * Starts from the tag's current value and writes the new state back on every toggle.
		 */
		private CheckBox createFieldBoolean(Dialog dia, final Tag tag, final TagAttributeTypeBoolean tat, String attName) {
			CheckBox checkBox = new CheckBox(privafen);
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
		 * Shows the display values but stores ids. Position pos in the values list is assumed to
		 * match position pos in the ids list.
		 */
		private Spinner createFieldList(Dialog dia, final Tag tag, final TagAttributeTypeList tat, String attName) {
			Spinner listInput = new Spinner(privafen);
			List<String> values = tat.getValues();
			final List<String> ids = tat.getIds();
			String id = tat.getId(tag);
			// indexOf gives -1 when the tag's current id is not among the ids.
			final int current = ids.indexOf(id);
			ArrayAdapter adapter = new ArrayAdapter(privafen, android.R.layout.simple_spinner_item, values);
			listInput.setAdapter(adapter);
			listInput.setSelection(current);
			listInput.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Writes the id at the chosen position, not the displayed text.
					tat.setId(tag, ids.get(pos));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			return listInput;
		}

		/**
		 * Each change to the text is parsed and written into the tag at once. Text that fails to
		 * parse is only logged, so the tag keeps its last value that parsed.
		 */
		private EditText createFieldText(final Dialog dia, final Tag tag, final TagAttributeTypeText tatText, String attName) {
			EditText textInput = new EditText(privafen);
			textInput.setSelectAllOnFocus(true);
			textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			textInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					try {
						tatText.setTextValue(tag, val);
					} catch (PrivafenInputParseException e) {
						Log.d("Privafen", "Failed parsing value " + val);
					}
				}
			});
			// The watcher is already attached, so this initial setText also fires afterTextChanged
			// and writes the current value back through setTextValue once.
			textInput.setText(tatText.getTextValue(tag));
			return textInput;
		}
	}
	
}
