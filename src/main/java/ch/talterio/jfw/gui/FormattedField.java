/*
 * A formatted text field that edits one property of a bound object and tracks whether the user
 * changed it. Document events set a dirty flag, while setText, setDocument and setCleanValue
 * detach the listener so that changes made by code leave the flag alone. loadValue reads the
 * property through the Binding, optionally converts it to text and shows it as a clean value;
 * storeValue writes the raw text back, optionally converted. A FieldState attached by
 * bindFieldWith adds mandatory marking, a length limit and a format, and an EditSupport decorator
 * wraps whatever border is set.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.BehaviorAware;
import ch.talterio.jfw.binding.Binding;
import ch.talterio.jfw.binding.BindingTarget;
import ch.talterio.jfw.binding.TextBinding;
import ch.talterio.jfw.validation.CommittableComponent;
import ch.talterio.jfw.validation.FieldState;
import ch.talterio.jfw.tools.JfwUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * A formatted field
 *
 */
public class FormattedField extends JFormattedTextField implements Resettable, BehaviorAware, Dirtyable, Behaved, Bindable, FocusListener, DocumentListener, Contextual, Binding, CommittableComponent, Clearable, Focusable {
	/** Logger für diese Klasse */
	final static Logger logger = Logger.getLogger("jfw.gui.JfwFormattedTextField");
	
	/**
	 * Handler der das ContextMenu verwaltet.
	 * Wir delegieren die Aufgabe an eine Hilfsklasse.
	 */
	private ContextMenuHandler contextMenuHandler;
	/** Dirty <-> clean */
	private boolean dirty;
	/** Behavior */
	private int behavior = 0;
	/** defaultBehavior */
	private int defaultBehavior = 0;
	/** Bindung */
	private Binding binding = new TextBinding(this);
	/**
	 * toText is applied when loading and toTarget when storing; a null value skips the converter
	 * in both directions.
	 */
	private ValueConverter valueConverter = null;
	/**
	 * Set by bindFieldWith and refreshed after every store.
	 */
	private FieldState fieldBinding = null;
	// No initializer: the decorator made while the super constructor sets the border must survive.
	private EditSupport borderDecorator;
	/**
	 * Key given to bindFieldWith; when non-empty it replaces the binding name for FieldState
	 * lookups.
	 */
	private String explicitBindingName = null;
	/**
	 * The one document this field is registered on, so the listener is never added twice nor
	 * removed from a document it was never added to.
	 */
	private Document listenedDocument;
	/**
	 * When true, displayValue also sets the tooltip from the shown value.
	 */
	private boolean tooltipEnabled = false;
    /**
     * Created on the first attachButton call.
     */
    private ButtonBinding buttonHandler = null;
	
	public FormattedField() {
		super();
		initComponent();
	}
	
	public FormattedField(Document doc) {
		// this() registers the listener on the default document, and setDocument then moves it to
		// doc.
		this();
        setDocument(doc);
	}
	
	public FormattedField(Object value) {
		super(value);
		initComponent();
	}
	
	public FormattedField(JFormattedTextField.AbstractFormatter formatter) {
		super(formatter);
		initComponent();
	}
	
	public FormattedField(JFormattedTextField.AbstractFormatterFactory factory) {
		super(factory);
		initComponent();
	}
	
	public FormattedField(JFormattedTextField.AbstractFormatterFactory factory, Object currentValue) {
		super(factory, currentValue);
		initComponent();
	}
	
	public FormattedField(Format format) {
		super();
		// The factory is set before initComponent runs; a null format keeps the default factory.
		if (format != null) {
			setFormatterFactory(createFormatterFactory(format));
		}
		initComponent();
	}

	public void setFormat(Format format) {
		if (format != null) {
			setFormatterFactory(createFormatterFactory(format));
		}
	}
	
	/**
	 * Every constructor ends here, after the superclass has built the field.
	 */
	protected void initComponent() {
		setFont(TextBehavior.getDefaultFont());
		setSelectedTextColor(TextBehavior.getSelectedTextColor());
		setSelectionColor(TextBehavior.getSelectionColor());
		
		JfwUtil.scaleFonts(this);
		
		setInputVerifier(InputVerifiers.getDefault());
		
		// default Verhalten
		setFocusLostBehavior(JFormattedTextField.COMMIT);
		
		addFocusListener(this);
		// A setDocument call made inside the superclass constructor may already have registered
		// the listener; attach then sees the same document and adds nothing.
		attachDocumentListener();
		
		// Enter in the field clicks the root pane's default button, but only when one exists and
		// is enabled.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (getRootPane() != null && getRootPane().getDefaultButton() != null && getRootPane().getDefaultButton().isEnabled()) {
					getRootPane().getDefaultButton().doClick();
				}
			}});
		
		contextMenuHandler = new ContextMenuHandler(this);
		((EditSupport)getDecorator()).install();
	}
	
	/**
	 * Turns off overwrite mode of a DefaultFormatter and keeps the caret position.
	 * Exceptions are logged and not rethrown.
	 */
	@Override
	public void setFormatter(AbstractFormatter format) {
		// If the old caret position lies beyond the text the new formatter shows, setCaretPosition
		// throws and the exception is logged here. For example, caret 8 with a new text of length
		// 5 throws.
		try {
			int caretPos = getCaretPosition();
			
			if (format instanceof DefaultFormatter) {
				((DefaultFormatter)format).setOverwriteMode(false);
			}

			super.setFormatter(format);
			
			setCaretPosition(caretPos);			
		} catch (Exception ex) {
			logger.warn("setFormatter(" + format + ") Value: " + getValue() + " throws " + ex);
			logger.trace(ex);
		}
	}
	
	public boolean isInputValid() {
		return true;
	}
	
	public void setValue(Object value) {
		super.setValue(value);
		// clear relies on this for a field without a formatter. The empty text goes through
		// setText, so this clearing step does not mark the field dirty.
		if (value == null && getFormatter() == null) {
			setText("");
		}
	}
	
	public void setText(String text) {
		// Text set by code sends no document events to this field, so it never makes the field
		// dirty.
		detachDocumentListener();
		super.setText(text);
		attachDocumentListener();
	}
	
	/**
	 * sets the value and resets the dirty flag
	 */
	public void setCleanValue(Object newValue) {
		detachDocumentListener();
		setValue(newValue);
		// Assigned directly rather than through setDirty, so loading fires no DirtyFlagChanged
		// event.
		dirty = false;
		attachDocumentListener();
	}
	
	public void onLoad() {
	}
	
	public void onUnload() {
	}
	
	/**
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent fevent) {
	}
	
	/**
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent fevent) {
		// Only a permanent focus loss moves the caret to the start, so a long text shows its
		// beginning once focus has left; a temporary loss keeps the caret.
		if(!fevent.isTemporary()) {
			setCaretPosition(0);
		}
	}
	
	private AbstractFormatterFactory createFormatterFactory(Object object) {
		// DateFormat and NumberFormat are checked before the general Format, since both are
		// Formats.
		if (object instanceof DateFormat) {
			// permanent date formatter instance
			return new DefaultFormatterFactory(
				new DateFormatter(
					(DateFormat) object
				)
			);
		}
		else if (object instanceof NumberFormat) {
			// permanent number formatter instance
			return new DefaultFormatterFactory(
				new NumberFormatter(
					(NumberFormat) object
				)
			);
		}
		else if (object instanceof Format) {
			// any other format
			return new DefaultFormatterFactory(
				new InternationalFormatter(
					(Format) object
				)
			);
		}
        else {
            if (object instanceof Date) {
                // standard date and time formatters
                return new DefaultFormatterFactory(
                    new DateFormatter()
                );
            }
            else if (object instanceof Number) {
                // standard number formatters
                NumberFormatter displayFormatter = new NumberFormatter();
                // The edit pattern keeps at most one decimal, so 3.14159 is edited as 3.1 and
                // 1234.0 as 1234.
                NumberFormatter editFormatter = new NumberFormatter(new DecimalFormat("#.#"));
                return new DefaultFormatterFactory(
                    displayFormatter, // default
                    displayFormatter, // display value (default formatter)
                    editFormatter // edit formatter (decimal format)
                );
            }
        }
		// Anything else, null included, gets a plain DefaultFormatter.
		return new DefaultFormatterFactory(
			new DefaultFormatter()
		);
    }

    public void destruct() {
    	// The listener is removed from the current document, and unbinding happens only when a
    	// target is bound.
    	getDocument().removeDocumentListener(this);
    	removeFocusListener(this);
    	if (getBoundObject() != null) {
    		bindTo(null, null);
    	}
    }

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent arg0) {
		// Any change, attribute changes included, marks the field dirty.
		setDirty(true);
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent arg0) {
		setDirty(true);
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent arg0) {
		setDirty(true);
	}

	/**
	 * @see ch.talterio.jfw.gui.Dirtyable#setDirty(boolean)
	 */
	public void setDirty(boolean newDirty) {
		dirty = newDirty;
		// Old and new are always opposite values, so the event fires on every call, even when the
		// field was already dirty.
		firePropertyChange("DirtyFlagChanged", new Boolean(!newDirty), new Boolean(newDirty));
	}

	/**
	 * @see ch.talterio.jfw.gui.Dirtyable#isDirty()
	 */
	public boolean isDirty() {
		return dirty;
	}

	// wir überladen die Methode, damit wir wissen, wann sich der Text
	// geändert hat und setText aufgerufen wurde.
	public void setDocument(Document doc) {
		detachDocumentListener();
		super.setDocument(doc);
		attachDocumentListener();
	}
	
	private void attachDocumentListener() {
		// With no document yet there is nothing to listen to; a later setDocument attaches the
		// listener.
		if (getDocument() == null) {
			return;
		}
		if (listenedDocument != null) {
			// The same document is already registered, so nothing is added.
			if (listenedDocument == getDocument()) {
				return;
			}
			detachDocumentListener();
		}
		listenedDocument = getDocument();
		listenedDocument.addDocumentListener(this);
	}

	private void detachDocumentListener() {
		if (listenedDocument != null) {
			listenedDocument.removeDocumentListener(this);
			listenedDocument = null;
		}
	}
	
    @Override
    public void requestFocus() {
    	FocusTracker.track(this);
        super.requestFocus();
    }

    public ContextMenu getContextPopupMenu() {
        return contextMenuHandler.getContextPopupMenu();
    }
	
	public boolean isContextMenuEnabled() {
		return contextMenuHandler.isContextMenuEnabled();
	}
	
	public void setContextPopupMenu(ContextMenu contextPopupMenu) {
		contextMenuHandler.setContextPopupMenu(contextPopupMenu);
	}
	
	public void setContextMenuEnabled(boolean contextMenuEnabled) {
		contextMenuHandler.setContextMenuEnabled(contextMenuEnabled);
	}
		
	public void setDoubleClickTriggersDefaultAction(boolean doubleClickTriggersDefaultAction) {
		contextMenuHandler.setDoubleClickTriggersDefaultAction(doubleClickTriggersDefaultAction);
	}
	
	public boolean getDoubleClickTriggersDefaultAction() {
		return contextMenuHandler.isDoubleClickTriggersDefaultAction();
	}
		
	/**
	 * @return aktuelles Behavior
	 */
	public int getBehavior() {
		return behavior;
	}
	
	/**
	 * Behavior setzen und auf das Feld anwenden
	 */
	public void setBehavior(int behavior) {
		this.behavior = behavior;
		// The behavior is applied at once, not only stored.
		TextBehavior.apply(this, behavior);
	}
	
	public void resetBehavior() {
		setBehavior(defaultBehavior);
	}

	public void setDefaultBehavior(int defaultBehavior) {
		this.defaultBehavior = defaultBehavior;
		// Also applied now, and resetBehavior later returns to this value.
		setBehavior(defaultBehavior);
	}

	public void setValueConverter(ValueConverter converter) {
		valueConverter = converter;
	}
	
	public String getBindingName() {
		return binding.getBindingName();
	}

	public BindingTarget getBoundObject() {
		return binding.getBindingTarget();
	}

	public void loadValue() {
		// Without a bound object nothing is loaded and the field keeps its text.
		if (getBoundObject() != null) {
			Object value = getBoundObject().getValue(binding.getBindingName());
			if (valueConverter != null && value != null) {
				value = valueConverter.toText(value);
			}
			// displayValue goes through setCleanValue, so a freshly loaded field is clean.
			displayValue(value);
		}
	}

	/**
	 * @see ch.talterio.jfw.binding.Binding#storeValue()
	 */
	public void storeValue() {
		if (getBoundObject() != null) {
			// Stores the raw text, not the formatted value, after optional toTarget; a
			// FieldState is refreshed afterwards.
			Object value = readText();
			if (valueConverter != null && value != null) {
				value = valueConverter.toTarget(value);
			}
			getBoundObject().setValue(binding.getBindingName(), value);
			if (fieldBinding != null) fieldBinding.refresh();
		}
	}
	/**
	 * @see ch.talterio.jfw.binding.Binding#bindTo(ch.talterio.jfw.binding.BindingTarget, java.lang.String)
	 */
	public void bindTo(BindingTarget bindableObject, String to) {
		// destruct calls this with null, null to unbind.
		binding.bind(bindableObject, to);
	}

	public void bind(BindingTarget target, String name) {
		bindTo(target, name);
	}

	public BindingTarget getBindingTarget() {
		return getBoundObject();
	}
	
	protected Object readText() {
		return getText();
	}
	
	protected void displayValue(Object value) {
		setCleanValue(value);
		// The tooltip changes only while tooltips are enabled, so one set earlier stays if they
		// are turned off later.
		if (tooltipEnabled) {
			if (JfwUtil.isNotEmpty(getText())) {
				// A String value is shown as it is, any other value as the field's formatted text; line
				// breaks become <br> inside a 600-pixel-wide table.
				setToolTipText("<html><table width=600><tr><td>" + (value instanceof String ? (String)value : getText()).replaceAll("\\n", "<br>") + "</td></tr></table></html>");
			} else {
				// Empty text removes the tooltip.
				setToolTipText(null);				
			}
		}
	}

	public void setTooltipEnabled(boolean b) {
		tooltipEnabled = b;
	}
	
	public void setBinding(Binding binding) {
		this.binding = binding;
	}

	public FieldState getFieldBinding() {
		return fieldBinding;
	}

	public FieldState getFieldState() {
		return getFieldBinding();
	}

	public Clearable getContent() {
		return this;
	}

	public void clear() {
		setValue(null);
	}

	public void bindField(FieldState fieldBinding) {
		// The key is the binding name at call time and is stored as the explicit name, so a later
		// bindTo does not change the FieldState key.
		bindFieldAs(fieldBinding, getBindingName());
	}

	public void bindFieldAs(FieldState fieldBinding, String key) {
		bindFieldWith(fieldBinding, key, 0);
	}
	
	public void bindFieldWith(FieldState fieldBinding, String key, int feldBindingBehavior) {
		// Stored first so that getEffectiveBindingName below already returns key. fieldBinding
		// must not be null, because it is used right away.
		this.explicitBindingName = key;
		this.fieldBinding = fieldBinding;
		this.fieldBinding.register(this, feldBindingBehavior);
		setMandatory(fieldBinding.isMandatory(getEffectiveBindingName()));
		
		Object format = fieldBinding.getProperty(getEffectiveBindingName(), "format");
		
		int maxLength = fieldBinding.getMaxLength(getEffectiveBindingName());
		// A maximum of zero or less leaves the current document in place.
		if (maxLength > 0) {
			LengthLimitedDocument document = new LengthLimitedDocument(maxLength);
			String text = getText();
			if (JfwUtil.isNotEmpty(text)) {
				try {
					// The current text is copied while the new document has no listener, so
					// copying it does not mark the field dirty; setDocument then moves the
					// listener to the new document.
					document.insertString(0, text, null);
				} catch (BadLocationException e) {
					logger.error("Der vorhandene Text konnte nicht übernommen werden.", new Throwable());
				}
			}
			setDocument(document);

		}
		
		try {
			// A null format keeps the current factory. A property that is not a Format throws
			// ClassCastException, which is ignored, so the factory stays in that case as well.
			setFormat((Format) format);
		} catch (Exception e) {}
	}

	public String getEffectiveBindingName() {
		// Falls back to the binding name whenever JfwUtil.isNotEmpty rejects the explicit name.
		if (JfwUtil.isNotEmpty(explicitBindingName)) {
			return explicitBindingName;
		} else return getBindingName();
	}

	public void setMandatory(boolean b) {
		getDecorator().setMandatory(b);
	}

	public boolean isMandatory() {
		return getDecorator().isMandatory();
	}

	public EditSupportable getDecorator() {
		if (null == borderDecorator) {
			// Created on first use, which can happen inside the superclass constructor when it
			// sets a border.
			borderDecorator = new EditSupport(this);
		}
		return borderDecorator;
	}
	
	/**
	 * Wraps the given border with the decorator unless it is the decorator itself.
	 */
	public void setBorder(Border border) {
		// The decorator itself is set as it is, so it is never wrapped inside itself; any other
		// border, null included, is wrapped first.
		if (border != getDecorator()) {
			border = ((EditSupport)getDecorator()).wrapBorder(border);
		}
		super.setBorder(border);
	}

    public void attachButton(JButton button) {
        // The handler is made with the first button; later calls only swap the button on the same
        // handler.
        if (buttonHandler == null) {
            buttonHandler = new ButtonBinding(this, button);
        }
        buttonHandler.setButton(button);
    }
    
    /** 
     * @return the attached button, or null if none is attached
     */
    public JButton getAttachedButton() {
       if (buttonHandler != null) {
           return buttonHandler.getButton();
       } else return null;
    }
    
}
