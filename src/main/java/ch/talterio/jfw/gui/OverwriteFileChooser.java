package ch.talterio.jfw.gui;

import ch.talterio.jfw.MessageBox;
import ch.talterio.jfw.tools.JfwUtil;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * This is a JFileChooser for Save Dialogs, with a "Ask if already exists" Flag<br>
 * If Flag is enabled, the Dialog Box won't be returned until the User says "Overwrite this File".
 */
public class OverwriteFileChooser extends JFileChooser implements Resettable {
  private int flags=0;

  /**
   * Flag: ask before overwriting an existing file.
   */
  public static final int OVERWRITE_CONFIRM=1;

  public OverwriteFileChooser() {
  }

  public OverwriteFileChooser(File file) {
    super(file);
  }

  public OverwriteFileChooser(String string) {
    super(string);
  }

  public OverwriteFileChooser(FileSystemView fileSystemView) {
    super(fileSystemView);
  }

  public OverwriteFileChooser(File file, FileSystemView fileSystemView) {
    super(file, fileSystemView);
  }

  public OverwriteFileChooser(String string, FileSystemView fileSystemView) {
    super(string, fileSystemView);
  }

  /**
   * Scales the fonts before packing so the dialog is sized to the scaled text.
   */
  protected JDialog createDialog(Component component) throws HeadlessException {
    JDialog dialog=super.createDialog(component);
    JfwUtil.scaleFonts(dialog);
    dialog.pack();
    return dialog;
  }

  public void setFlags(int flags) {
    this.flags=flags;
  }

  public int getFlags() {
    return flags;
  }

  public void enableFlag(int flag) {
    if ( !JfwUtil.hasFlag(getFlags(), flag)) setFlags(getFlags() | flag);
  }

  public void disableFlag(int flag) {
    // XOR clears the bit only because hasFlag has just shown it is set; on an unset bit XOR would
    // set it.
    if (JfwUtil.hasFlag(getFlags(), flag)) setFlags(getFlags() ^ flag);
  }

  /**
   * Shows the dialog again until the user approves a file that does not exist yet, confirms the
   * overwrite, or cancels. Without the OVERWRITE_CONFIRM flag it shows once and returns the first
   * result.
   */
  public int showDialog(Component component, String string) throws HeadlessException {
    boolean showdialog=true;
    int returncode=0;
    while (showdialog) {
      returncode=super.showDialog(component, string);
      if (JfwUtil.hasFlag(getFlags(), OVERWRITE_CONFIRM)) {
        if (returncode==JFileChooser.APPROVE_OPTION) {
          // Only an approved, existing file keeps the loop running; any other return code ends it
          // at once.
          showdialog=new File(getSelectedFile().getPath()).exists();
          if (showdialog) {
            // Yes means overwrite; any other answer shows the chooser again.
            if (MessageBox.showMessage("_ProgramName", "_FileExists", new String[] { getSelectedFile().getPath() }, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) showdialog=false;
          }
        }
        else showdialog=false;
      }
      else showdialog=false;
    }
    return returncode;
  }
}
