/*
 * Hides the split pane's divider while either side has no component, and restores its earlier size
 * once both sides are filled again. Each component setter rechecks the sides after the superclass
 * has stored the component.
 */
package ch.talterio.jfw.gui;

import java.awt.Component;

import javax.swing.JSplitPane;

public class AutoDividerSplitPane extends JSplitPane implements Resettable {
	/**
	 * Divider size kept while the divider is collapsed; 0 means nothing has been saved yet.
	 */
	private int savedDividerSize = 0;
	private boolean autoDividerEnabled = false;

	public AutoDividerSplitPane() {
		super();
		
		// This runs after super because components set by the superclass constructor reach
		// updateDivider while autoDividerEnabled is still false.
		initDividerBehavior();
	}

	public AutoDividerSplitPane(int newOrientation) {
		super(newOrientation);
		
		initDividerBehavior();
	}

	public AutoDividerSplitPane(int newOrientation, boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
		
		initDividerBehavior();
	}

	public AutoDividerSplitPane(
		int newOrientation,
		Component newLeftComponent,
		Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
		
		initDividerBehavior();
	}

	public AutoDividerSplitPane(
		int newOrientation,
		boolean newContinuousLayout,
		Component newLeftComponent,
		Component newRightComponent) {
		super(
			newOrientation,
			newContinuousLayout,
			newLeftComponent,
			newRightComponent);
		
		initDividerBehavior();
	}

	
	public void setRightComponent(Component comp) {
		super.setRightComponent(comp);
		
		updateDivider();
	}

	public void setLeftComponent(Component comp) {
		super.setLeftComponent(comp);
		
		updateDivider();
	}
	
	public void setTopComponent(Component comp) {
		super.setTopComponent(comp);
		
		updateDivider();
	}

	public void setBottomComponent(Component comp) {
		super.setBottomComponent(comp);
		
		updateDivider();
	}

	/**
	 * JSplitPane treats top as left and bottom as right, so checking left and right covers both
	 * orientations.
	 */
	private void updateDivider() {
		if (autoDividerEnabled) {
			// if one of the sides of the splitpane is empty, we collapse the dividerSize
			
			if ((getRightComponent() == null) || (getLeftComponent() == null)) {
				if (getDividerSize() != 0) {
					// The size is saved only when it is non-zero, so a second call with an empty
					// side keeps the earlier size instead of storing 0.
					setSavedDividerSize(getDividerSize());
					setDividerSize(0);
				}
			} else {
				if (getDividerSize() == 0) {
					setDividerSize(getSavedDividerSize());
				}
			}
		}
	}
	private void initDividerBehavior() {
		setAutoDividerEnabled(true);
		updateDivider();
	}
	
	/**
	 * This never returns 0, because an unset value becomes 5 through the setter.
	 */
	final public int getSavedDividerSize() {
		if (savedDividerSize == 0) {
			setSavedDividerSize(0);
		}
		return savedDividerSize;
	}

	/**
	 * A size of 0 falls back to 5.
	 */
	final public void setSavedDividerSize(int i) {
		savedDividerSize = i;
		if (savedDividerSize == 0) {
			savedDividerSize = 5;
		}
	}

	public boolean isAutoDividerEnabled() {
		return autoDividerEnabled;
	}
	
	public void setAutoDividerEnabled(boolean autoDividerEnabled) {
		this.autoDividerEnabled = autoDividerEnabled;
	}
	
}
