package unnamed;

import java.awt.event.KeyEvent;

class NoOpInteractionMode extends InteractionMode {
	NoOpInteractionMode(Flags parent) {
		super(parent);		
	}

	@Override
	protected boolean onKeyPressed(UiEvent e) {
		return false;
	}

	@Override
	protected boolean onKeyReleased(UiEvent e) {
		return false;

	}

	@Override
	protected boolean onKeyTyped(UiEvent e) {

		return false;

	}

	@Override
	public boolean isBlocking() {

		return false;

	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onExit() {
	}

	@Override
	protected boolean onKeyEvent(KeyEvent e) {

		return false;
	}


	
}
