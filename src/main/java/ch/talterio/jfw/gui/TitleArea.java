/*
 * Read-only, word-wrapping, non-focusable text area for titles, taking its colors from a fresh
 * TitleField; every title passes through the FormatRegistry formatter, and dirty tracking is
 * turned off.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.FormatRegistry;

public class TitleArea
  extends TextBase
  implements Dirtyable
{
  public TitleArea()
  {
    init();
  }
  
  private void init()
  {
    setText("");
    setBehavior(TextBehavior.READ_ONLY);
    setWrapStyleWord(true);
    setLineWrap(true);
    setFocusable(false);
    setRequestFocusEnabled(false);
    setBorder(null);
    TitleField tf = new TitleField();
    setBackground(tf.getBackground());
    setForeground(tf.getForeground());
    setOpaque(false);
  }
  
  public void setText(String title)
  {
    super.setText(FormatRegistry.getInstance().format(title));
  }
  
  public void setDirty(boolean flag)
  {
    // Any request is stored as clean.
    super.setDirty(false);
  }
  
  public boolean isDirty()
  {
    return false;
  }
}
