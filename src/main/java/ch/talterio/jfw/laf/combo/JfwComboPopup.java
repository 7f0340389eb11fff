package ch.talterio.jfw.laf.combo;

import ch.talterio.jfw.gui.DefaultCellRenderer;
import ch.talterio.jfw.gui.WidthLimitedComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * slightly adapted popup list for our combo box functionality.
 */
public class JfwComboPopup extends BasicComboPopup {
    /**
     * the popup's JList, passed to the renderer when measuring cells
     */
    protected JList popupList;

    public JfwComboPopup(JComboBox combo) {
        super(combo);

        // set popupList to point to the JList instance
        popupList = getList();
    }

    /**
     * shows the popup exactly below its jcombo
     */
    public void show() {
        //select the current item and show the popup
        selectRow(comboBox.getSelectedIndex());

        //check the popup size and decide if to show with a scroller
        Point loc = computePopupLocation();
        show(comboBox, loc.x, loc.y);
    }

    /**
     * compute the pop up location relative to the parent component
     *
     * @return a point describing the upper left position of the popup
     */
    private Point computePopupLocation(){

        Dimension popupSize;

        // modify popup size if jcombo is a WidthLimitedComboBox
        if(comboBox instanceof WidthLimitedComboBox) {
            // getSize() hands back a new Dimension, so changing its width does not touch the
            // combo.
            popupSize = comboBox.getSize();
            
            // A WidthLimitedComboBox starts from a fixed 200-pixel width; computePopupBounds may
            // then replace it with the box's own maximum.
            popupSize.width = 200;
        }
        else
            // get the popup preferrably at least as big as the combo itself
            popupSize = computePrototypeSize();

        Insets insets = getInsets();
        // The popup's own horizontal insets come off the width; height is set to fit
        // getMaximumRowCount() rows.
        popupSize.setSize(popupSize.width - (insets.right+insets.left),
                getPopupHeightForRowCount(comboBox.getMaximumRowCount()));

        // get a size and location for the popup (relative to the jcombo)
        Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height,
                popupSize.width, popupSize.height);
        Dimension newPopupSize = popupBounds.getSize();
        Point newPopupLocation = popupBounds.getLocation();

        //update scroller gui
        scroller.setMaximumSize(newPopupSize);
        scroller.setPreferredSize(newPopupSize);
        scroller.setMinimumSize(newPopupSize);
        list.revalidate();

        return newPopupLocation;
    }

    /**
     * The method is overridden to restrict the maximum width of the popup.
     * @param px X position of the popup in its parent coordinates
     * @param py Y position of the popup in its parent coordinates
     * @param pw Width of the popup (replaced by the maximum width of a WidthLimitedComboBox that sets one)
     * @param ph Height of the popup
     * @return new popup bounds considering supplied values and settings/platform constraints
     */
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        if (this.comboBox instanceof WidthLimitedComboBox) {
            WidthLimitedComboBox wlcb = (WidthLimitedComboBox) this.comboBox;

            // A negative maxWidth means no limit, and pw stays unchanged.
            if(wlcb.getMaxWidth() >= 0) pw = wlcb.getMaxWidth();
        }

        return super.computePopupBounds(px, py, pw, ph);
    }

    /**
     * helper to select the item numbered <code>row</code>
     *
     * @param row to be selected
     */
    private void selectRow(int row) {
        // -1 is JComboBox's index for no selection.
        if (row == -1) {
            list.clearSelection();
        } else {
            list.setSelectedIndex(row);
            list.ensureIndexIsVisible(row);
        }
    }

    /**
     * computes the popup size from the rendered values, the editor and the combo's own size
     */
    protected Dimension computePrototypeSize() {
        Dimension result = new Dimension();

        ListCellRenderer renderer = comboBox.getRenderer();
        if(renderer == null)
            renderer = new DefaultCellRenderer(null);

        Object prototypeValue = comboBox.getPrototypeDisplayValue();
        Component component;

        if(prototypeValue != null) {
            // Index -1 tells the renderer the cell is being measured rather than drawn in a row.
            component = renderer.getListCellRendererComponent(popupList, prototypeValue, -1, false, false);
            result = preferredSizeOf(component);
        } else {
            ComboBoxModel comboBoxModel = comboBox.getModel();
            int size;
            Dimension d;

            size = comboBoxModel.getSize();

            // With an empty model and no prototype, the combo's current size is used as the
            // measure.
            if(size > 0) {
                for (int i = 0; i < size; i++) {
                    Object value = comboBoxModel.getElementAt(i);
                    component = renderer.getListCellRendererComponent(popupList, value, -1, false, false);
                    d = preferredSizeOf(component);
                    // Width and height are maximised independently, so they may come from
                    // different items.
                    result.width = Math.max(result.width, d.width);
                    result.height = Math.max(result.height, d.height);
                }
            } else {
                result = comboBox.getSize();
            }
        }

        // the editor has to fit as well
        if (comboBox.isEditable()) {
            ComboBoxEditor editor = comboBox.getEditor();
            Component editorComponent = editor.getEditorComponent();
            Dimension editorComponentSize = editorComponent.getPreferredSize();
            result.width = Math.max(result.width, editorComponentSize.width);
            result.height = Math.max(result.height, editorComponentSize.height);
        }


        Insets insets = comboBox.getInsets();
        result.height += insets.top + insets.bottom;

        // add room for a square arrow button
        int height = result.height - (insets.top + insets.bottom);

        result.width += insets.left + insets.right + height;

        Dimension baseSize = comboBox.getSize();
        // The popup is never narrower or shorter than the combo itself.
        result.width = Math.max(result.width, baseSize.width);
        result.height = Math.max(result.height, baseSize.height);
        
        return result;
    }

    /**
     * applies the combo's font to the component and returns its preferred size
     *
     * @param comp the component we wish to get the preferredsize from
     * @return the preferred size of that component
     */
    private Dimension preferredSizeOf(Component comp) {
        //conform to comboBox
        comp.setFont(comboBox.getFont());

        return comp.getPreferredSize();
    }
}
