/*
 * A Swing text field that tracks whether its text was edited, loads and stores its text through a
 * binding to a target object, and takes mandatory and maximum-length rules from a field-state
 * formatter. Document events mark the field dirty, while setTextSilently and setDocument move the
 * document listener so that programmatic loads and document swaps leave the flag alone. loadValue
 * reads the bound value, passes it through an optional converter and sets it silently, and
 * storeValue does the reverse and then refreshes the formatter. Borders are wrapped by an edit
 * support, and context menu and button handling are delegated to helper objects.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.BehaviorAware;
import ch.talterio.jfw.validation.CommittableComponent;
import ch.talterio.jfw.validation.FieldState;
import ch.talterio.jfw.binding.Binding;
import ch.talterio.jfw.binding.BindingTarget;
import ch.talterio.jfw.binding.TextBinding;
import ch.talterio.jfw.tools.JfwUtil;

import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class JfwTextField extends JTextField
        implements Resettable, BehaviorAware, Dirtyable, Bindable,
        DocumentListener, Behaved, Clearable, Binding, CommittableComponent,
        FocusListener, Contextual, Focusable
{
    static final Logger logger = Logger.getLogger("jfw.gui.JfwTextField");

    // No initializer: the edit support made while the super constructor sets the border must survive.
    private EditSupport editSupport;
    private ContextMenuHandler contextMenuSupport;
    /**
     * Set by every insert, remove or change event on the current document, and cleared without an
     * event by setTextSilently.
     */
    private boolean dirty = false;
    private int behavior = 0;
    /**
     * Value that resetBehavior returns to; setDefaultBehavior also applies it at once.
     */
    private int defaultBehavior = 0;
    /**
     * Default binding over this field's text; setBinding can replace it, and every binding call
     * goes through whichever object is held here.
     */
    private Binding binding = new TextBinding(this);
    private ValueConverter converter = null;
    private FieldState formatter = null;
    /**
     * Name given to setFormatter; when non-empty, getEffectiveName prefers it over the binding's
     * own name.
     */
    private String bindingNameOverride = null;
    private ButtonBinding buttonBinding = null;

    public JfwTextField()
    {
        init();
    }

    /**
     * this() runs the no-argument JTextField constructor and init first, so the default document
     * and its listener already exist when setDocument moves the listener to doc. A
     * LengthLimitedDocument also gets its maximum length attached through TextBehavior.
     */
    public JfwTextField(Document doc)
    {
        this();
        setDocument(doc);

        if(doc instanceof LengthLimitedDocument)
        {
            TextBehavior.attach(this, ((LengthLimitedDocument)doc).getMaxLength());
        }
    }

    public JfwTextField(int columns)
    {
        super(columns);
        init();
    }

    public JfwTextField(String text)
    {
        super(text);
        init();
    }

    public JfwTextField(String text, int columns)
    {
        super(text, columns);
        init();
    }

    public JfwTextField(Document doc, String text, int columns)
    {
        super(doc, text, columns);
        init();
    }

    /**
     * Called by each constructor after the superclass has finished, so the border set during super
     * construction has already created the edit support that install() acts on.
     */
    protected void init()
    {
        JfwUtil.scaleFonts(this);
        setInputVerifier(InputVerifiers.getDefault());
        addFocusListener(this);
        // JTextField's constructor has added the document listener through setDocument already.
        contextMenuSupport = new ContextMenuHandler(this);

        ((EditSupport)getEditSupport()).install();
    }

    /**
     * Switches the validation of the user's input on or off.
     *
     * @param state
     */
    public void setValidating(boolean state)
    {
        getEditSupport().setMandatory(state);
    }

    public boolean isValidating()
    {
        return getEditSupport().isMandatory();
    }

    public EditSupportable getEditSupport()
    {
        if(null == editSupport)
        {
            editSupport = new EditSupport(this);
        }

        return editSupport;
    }

    /**
     * Runs during super construction, before field initializers, which is why the edit support is
     * created lazily here. The edit support itself is passed through unwrapped; any other border,
     * including null, is handed to wrapBorder first.
     */
    public void setBorder(Border border)
    {
        if(border != getEditSupport())
        {
            border = ((EditSupport)getEditSupport()).wrapBorder(border);
        }

        super.setBorder(border);
    }

    public boolean isClearable()
    {
        return true;
    }

    public void onBind()
    {
    }

    public void onUnbind()
    {
    }

    public void focusGained(FocusEvent e)
    {
    }

    /**
     * Only a permanent loss of focus moves the caret to the start; a temporary loss, such as
     * switching windows, keeps the caret where the user left it.
     */
    public void focusLost(FocusEvent e)
    {
        if(!e.isTemporary())
        {
            setCaretPosition(0);
        }
    }

    /**
     * Detaches both listeners this field registered on itself and its document, and unbinds
     * through bind(null, null) only when a target is set.
     */
    public void destruct()
    {
        getDocument().removeDocumentListener(this);
        removeFocusListener(this);

        if(null != getBindingTarget())
        {
            bind(null, null);
        }
    }

    /**
     * Old and new values always differ, so the property change fires on every call, including once
     * per document event while already dirty.
     */
    public void setDirty(boolean b)
    {
        dirty = b;
        firePropertyChange("DirtyFlagChanged", new Boolean(!b), new Boolean(b));
    }

    public boolean isDirty ()
    {
        return dirty;
    }

    /**
     * Setzt den Text, ohne dass die dirty-Funktionalit&auml;t wirksam wird.
     *
     * @param text - Der neue Text f&uuml;r die Eingabekomponente.
     */
    public void setTextSilently(String text)
    {
        // Removing the listener keeps the remove and insert events from setText from setting the
        // flag; dirty is then cleared directly, without firing DirtyFlagChanged.
        if(null != getDocument())
        {
            getDocument().removeDocumentListener(this);
        }

        setText(text);
        dirty = false;
        getDocument().addDocumentListener(this);
    }

    public void changedUpdate(DocumentEvent e)
    {
        setDirty(true);
    }

    public void insertUpdate(DocumentEvent e)
    {
        setDirty(true);
    }

    public void removeUpdate(DocumentEvent e)
    {
        setDirty(true);
    }

    /**
     * The null check covers the first call from JTextField's constructor, when no document exists
     * yet; afterwards the listener is moved from the old document to the new one.
     */
    public void setDocument(Document newDocument)
    {
        if(null != getDocument())
        {
            getDocument().removeDocumentListener(this);
        }

        super.setDocument(newDocument);
        getDocument().addDocumentListener(this);
    }

    public int getBehavior()
    {
        return behavior;
    }

    public void setBehavior(int behavior)
    {
        this.behavior = behavior;
        TextBehavior.apply(this, behavior);
    }

    public void resetBehavior()
    {
        setBehavior(defaultBehavior);
    }

    public void setDefaultBehavior(int behavior)
    {
        this.defaultBehavior = behavior;
        setBehavior(behavior);
    }

    public ContextMenu getContextPopupMenu()
    {
        return contextMenuSupport.getContextPopupMenu();
    }

    public boolean isContextMenuEnabled()
    {
        return contextMenuSupport.isContextMenuEnabled();
    }

    public void setContextPopupMenu(ContextMenu popupMenu)
    {
        contextMenuSupport.setContextPopupMenu(popupMenu);
    }

    public void setContextMenuEnabled(boolean enable)
    {
        contextMenuSupport.setContextMenuEnabled(enable);
    }

    public void setDoubleClickTriggersDefaultAction(boolean state)
    {
        contextMenuSupport.setDoubleClickTriggersDefaultAction(state);
    }

    public boolean getDoubleClickTriggersDefaultAction()
    {
        return contextMenuSupport.isDoubleClickTriggersDefaultAction();
    }


    public void setCursor(Cursor cursor)
    {
        logger.trace("setCursor(): " + cursor);
        super.setCursor(cursor);
    }

    public Cursor getCursor()
    {
        logger.trace("getCursor(): " + super.getCursor());
        return super.getCursor();
    }

    /**
     * Records this field with FocusTracker before the focus request is passed on.
     */
    public void requestFocus()
    {
        FocusTracker.track(this);
        super.requestFocus();
    }

    public void setConverter(ValueConverter converter)
    {
        this.converter = converter;
    }

    /**
     * The converter is skipped for null, so null reaches setTextValue unchanged; whatever arrives
     * there must be a String or null, because setTextValue casts it.
     */
    public void loadValue()
    {
        if(null != getBindingTarget())
        {
            Object value = getBindingTarget().getValue(binding.getBindingName());

            if(null != converter
            && null != value)
            {
                value = converter.toText(value);
            }

            setTextValue(value);
        }
    }

    /**
     * Stores under the binding's name, not the effective name, and refreshes the formatter only
     * after the target has the new value.
     */
    public void storeValue()
    {
        if(null != getBindingTarget())
        {
            Object value = getTextValue();

            if(null != converter
            && null != value)
            {
                value = converter.toTarget(value);
            }

            getBindingTarget().setValue(binding.getBindingName(), value);

            if(null != formatter)
            {
                formatter.refresh();
            }
        }
    }

    /**
     * Overridable pair that loadValue and storeValue use to read and write the field's value.
     */
    protected Object getTextValue()
    {
        return getText();
    }

    protected void setTextValue(Object text)
    {
        setTextSilently((String)text);
    }

    public String getBindingName()
    {
        return binding.getBindingName();
    }

    public void bind(BindingTarget bindingTarget, String bindingName)
    {
        binding.bind(bindingTarget, bindingName);
    }

    public BindingTarget getBindingTarget()
    {
        return binding.getBindingTarget();
    }

    public void setBinding(Binding binding)
    {
        this.binding = binding;
    }

    public FieldState getFormatter()
    {
        return formatter;
    }

    public FieldState getFieldState()
    {
        return getFormatter();
    }

    public Clearable getContent()
    {
        return this;
    }

    /**
     * Uses setText rather than setTextSilently, so clearing marks the field dirty.
     */
    public void clear()
    {
        setText("");
    }

    public void setFormatter(FieldState formatter)
    {
        setFormatter(formatter, getBindingName());
    }

    public void setFormatter(FieldState formatter, String bindingName)
    {
        setFormatter(formatter, bindingName, 0);
    }

    /**
     * The override is stored before the formatter is queried, so isMandatory and getMaxLength see
     * the effective name. For example, with an empty override and binding name "city", both look
     * up "city". A maximum length of zero or less keeps the current document.
     */
    public void setFormatter(FieldState formatter, String bindingName, int fieldOptions)
    {
        this.bindingNameOverride = bindingName;
        this.formatter = formatter;
        this.formatter.register(this, fieldOptions);
        setValidating(formatter.isMandatory(getEffectiveName()));
        int maxLength = formatter.getMaxLength(getEffectiveName());

        if(maxLength <= 0)
        {
            return;
        }

        // replace the document by a length-limited one, keeping the current text
        LengthLimitedDocument doc = new LengthLimitedDocument(maxLength);
        // The text is copied into the new document before it becomes the field's document, so no
        // listener is attached yet and the copy does not set the dirty flag.
        String text = getText();

        if(JfwUtil.isNotEmpty(text))
        {
            try
            {
                doc.insertString(0, text, null);
            }
            catch(BadLocationException e)
            {
                logger.error("Der vorhandene Text konnte nicht übernommen werden.", new Throwable());
            }
        }

        setDocument(doc);
    }

    public String getEffectiveName()
    {
        if(JfwUtil.isNotEmpty(bindingNameOverride))
        {
            return bindingNameOverride;
        }

        return getBindingName();
    }

    /**
     * The ButtonBinding is created once with the first button; later calls attach further buttons
     * to that same object.
     */
    public void attachButton(JButton button)
    {
        if(null == buttonBinding)
        {
            buttonBinding = new ButtonBinding(this, button);
        }

        buttonBinding.attach(button);
    }

    /**
     * Returns null when no button was ever attached.
     */
    public JButton getButton()
    {
        if(null != buttonBinding)
        {
            return buttonBinding.getButton();
        }

        return null;
    }


}
