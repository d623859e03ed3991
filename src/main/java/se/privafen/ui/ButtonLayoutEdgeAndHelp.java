package se.privafen.ui;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.help.Guide;
import se.privafen.how.help.Help;
import se.privafen.how.help.Option;
import se.privafen.how.help.Part;
import se.privafen.how.help.Step;
import se.privafen.what.Board;
import se.privafen.what.LineType;
import se.privafen.what.Rectangle;
import se.privafen.what.ViewAndWindowPoint;

/**
 * The action buttons along the right edge of the view, in columns from the edge inwards, and in
 * the space left of them the active help with its steps and the active guide with the options of
 * its current part.
 */
public class ButtonLayoutEdgeAndHelp extends ButtonLayout {

  private static final RgbColor PANEL_COLOR = new RgbColor(0.0, 0.0, 0.0, 0.6);
  private static final RgbColor TEXT_COLOR = RgbColor.WHITE;
  private static final RgbColor STEP_DONE_COLOR = new RgbColor(0.5, 1.0, 0.5);
  private static final RgbColor STEP_CURRENT_COLOR = RgbColor.YELLOW_LIGHT;
  private static final RgbColor OPTION_COLOR = new RgbColor(0.2, 0.4, 0.8, 0.8);

  private static final float BUTTON_HEIGHT_IN_TEXT_HEIGHTS = 3F;

  private Help activeHelp = null;
  private Guide guide = null;
  private Option fingerOnOption = null;

  public ButtonLayoutEdgeAndHelp(Container container) {
    super(container);
  }

  public Help getActiveHelp() {
    return activeHelp;
  }

  public void setActiveHelp(Help activeHelp) {
    this.activeHelp = activeHelp;
  }

  public Guide getGuide() {
    return guide;
  }

  public void setGuide(Guide guide) {
    this.guide = guide;
  }

  @Override
  public void addingActions(List<Action> activeActions, ViewAndWindow vw, Board board) {
    setActions(activeActions);
  }

  /**
   * The action button width of the settings, at most a third of the view.
   */
  private float buttonWidth(ViewAndWindow vw) {
    return Math.min((float) getContainer().getInteractionSettings().getActionBottomWidth()
        * vw.getDotsForOneMmOnScreen(), vw.getViewWidth() / 3);
  }

  private float buttonHeight(ViewAndWindow vw) {
    return Math.min(textHeight(vw) * BUTTON_HEIGHT_IN_TEXT_HEIGHTS, vw.getViewHeight() / 4);
  }

  private int rows(ViewAndWindow vw) {
    return Math.max(1, (int) (vw.getViewHeight() / buttonHeight(vw)));
  }

  private int columns(ViewAndWindow vw) {
    return (getActions().size() + rows(vw) - 1) / rows(vw);
  }

  /**
   * The buttons of the actions, in the order of the actions.
   */
  public List<ButtonIcon> getButtons(Board board, ViewAndWindow vw) {
    List<ButtonIcon> buttons = new ArrayList<ButtonIcon>();
    float w = buttonWidth(vw);
    float h = buttonHeight(vw);
    int rows = rows(vw);
    int i = 0;
    for (Action a : getActions()) {
      int col = i / rows;
      int row = i % rows;
      buttons.add(new ButtonIcon(vw.getViewWidth() - (col + 1) * w, row * h, w, h, a, a.getTitle(board)));
      i++;
    }
    return buttons;
  }

  private float panelWidth(ViewAndWindow vw) {
    return Math.max(vw.getViewWidth() - columns(vw) * buttonWidth(vw), buttonWidth(vw));
  }

  /**
   * The select point and text height of the settings.
   */
  private float textHeight(ViewAndWindow vw) {
    return (float) getContainer().getInteractionSettings().getSelectPointAndTextHeightInMillimeterOnScreen()
        * vw.getDotsForOneMmOnScreen();
  }

  /**
   * The option buttons of the guide's current part, in a row at the bottom of the panel.
   */
  public List<Button> getOptionButtons(ViewAndWindow vw) {
    List<Button> buttons = new ArrayList<Button>();
    if (guide != null && guide.getCurrentPart() != null) {
      List<Option> options = guide.getCurrentPart().getOptions();
      float h = buttonHeight(vw);
      float w = Math.min(buttonWidth(vw), panelWidth(vw) / Math.max(options.size(), 1));
      for (int i = 0; i < options.size(); i++) {
        buttons.add(new Button(i * w, vw.getViewHeight() - h, w, h));
      }
    }
    return buttons;
  }

  @Override
  public Action onTouch(Board board, ViewAndWindowPoint vwp, int touch) {
    setFingerOnAction(null);
    setFingerOffButton(false);
    ViewAndWindow vw = vwp.getWindow();
    List<Button> optionButtons = getOptionButtons(vw);
    for (int i = 0; i < optionButtons.size(); i++) {
      if (optionButtons.get(i).isOnButton(vwp.x(), vwp.y())) {
        Option option = guide.getCurrentPart().getOptions().get(i);
        if (touch == 1) {
          setFingerOffButton(true);
          fingerOnOption = null;
          option.performAction(getContainer(), guide);
          getContainer().getInteractionDraw().getTouchDrawController().resetActiveActions();
        } else {
          setFingerOffButton(true);
          fingerOnOption = option;
        }
        return null;
      }
    }
    fingerOnOption = null;
    List<ButtonIcon> buttons = getButtons(board, vw);
    for (int i = 0; i < buttons.size(); i++) {
      if (!buttons.get(i).isOnButton(vwp.x(), vwp.y())) {
        continue;
      }
      Action a = getActions().get(i);
      if (touch == -1 || touch == 0) {
        setFingerOnAction(a);
        return (touch == -1 && a.performOnFingerDown()) ? a : null;
      }
      if (touch == 1) {
        setFingerOffButton(true);
        if (a.performOnFingerUp()) {
          vw.addOneActionButtomPositionCount(a.getPositionKeyPrefix(board));
          return a;
        }
      }
      // A second finger on a button does nothing, but is not a touch on the board either.
      setFingerOffButton(true);
      return null;
    }
    return null;
  }

  /**
   * Marks the steps of the active help done as their conditions hold, and moves the guide on
   * when its part is done.
   */
  public void updateHelp(Board board) {
    if (activeHelp != null) {
      activeHelp.updateSteps(board);
    }
    if (guide != null) {
      guide.update(board);
    }
  }

  @Override
  public void drawButtons(Board board, ViewAndWindow vw) {
    updateHelp(board);
    float th = textHeight(vw);
    List<ButtonIcon> buttons = getButtons(board, vw);
    for (int i = 0; i < buttons.size(); i++) {
      Action a = getActions().get(i);
      buttons.get(i).draw(vw, a.getButtonBrush(), th, a == getFingerOnAction());
    }
    if (activeHelp != null || guide != null) {
      drawHelp(vw, th);
    }
  }

  private void drawHelp(ViewAndWindow vw, float th) {
    float w = panelWidth(vw);
    float margin = th / 2;
    List<String> rows = new ArrayList<String>();
    List<RgbColor> colors = new ArrayList<RgbColor>();
    if (guide != null && guide.getCurrentPart() != null) {
      Part part = guide.getCurrentPart();
      rows.add(part.getTitle());
      colors.add(STEP_CURRENT_COLOR);
      rows.add(part.getText());
      colors.add(TEXT_COLOR);
    }
    if (activeHelp != null) {
      rows.add(activeHelp.getTitle());
      colors.add(STEP_CURRENT_COLOR);
      Step current = activeHelp.getCurrentStep();
      int n = 1;
      for (Step step : activeHelp.getSteps()) {
        rows.add((step.isDone() ? "[x] " : "[ ] ") + n + ". " + step.getText());
        colors.add(step.isDone() ? STEP_DONE_COLOR : (step == current ? STEP_CURRENT_COLOR : TEXT_COLOR));
        n++;
      }
    }
    // Texts are drawn twice: once to find the panel height, then on the panel.
    float y = margin + th;
    for (String row : rows) {
      y = measureRows(vw, row, w - 2 * margin, th, y);
    }
    vw.drawBox(new Rectangle(0, 0, w, y - th + margin), new BrushLine(PANEL_COLOR, 0.0,
        LineType.LINE_TYPE_CONTINUOUS, null, false, true));
    y = margin + th;
    for (int i = 0; i < rows.size(); i++) {
      y = vw.drawTextBox(rows.get(i), margin, y, w - 2 * margin, new BrushText(colors.get(i), th));
    }
    List<Button> optionButtons = getOptionButtons(vw);
    for (int i = 0; i < optionButtons.size(); i++) {
      Option option = guide.getCurrentPart().getOptions().get(i);
      new ButtonIcon(optionButtons.get(i).getX(), optionButtons.get(i).getY(), optionButtons.get(i).getWidth(),
          optionButtons.get(i).getHeight(), null, option.getText()).draw(vw, OPTION_COLOR, th,
          option == fingerOnOption);
    }
  }

  /**
   * The y below the rows the text wraps into at this width, as drawTextBox wraps it.
   */
  private float measureRows(ViewAndWindow vw, String text, float width, float th, float y) {
    BrushText brush = new BrushText(TEXT_COLOR, th);
    String row = "";
    for (String word : text.split(" ")) {
      String longer = row.length() == 0 ? word : row + " " + word;
      if (row.length() > 0 && vw.measureTextWidthScreen(brush, longer) >= width) {
        y += th;
        row = word;
      } else {
        row = longer;
      }
    }
    return y + th;
  }
}
