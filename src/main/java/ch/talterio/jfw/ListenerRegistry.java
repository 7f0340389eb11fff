package ch.talterio.jfw;

public class ListenerRegistry {
	public void registerHandler(ApplicationListener listener, int state) {
	}
	public void unregisterHandler(int state) {
	}
	public void registerListener(ApplicationListener listener) {
	}
	public boolean canDispatch() {
		return true;
	}
	public void applyState(int state) {
	}
}
