package unnamed;

import java.util.Date;

import javax.swing.SwingUtilities;

/** The task that keeps the planner's time with its clock: each time the clock ticks, the project's time follows. */
public class MainFrame4 implements FrameListener {

	private final TreeModel2 clock;
	private final MainFrame5 frame;
	private final String name;

	public MainFrame4(TreeModel2 clock, MainFrame5 frame, String name) {
		this.clock = clock;
		this.frame = frame;
		this.name = name;
		clock.addListener(this);
	}

	public String getName() {
		return name;
	}

	@Override
	public void onTimeUpdateDefault(FrameEvent event) {
		Date time = clock.getCurrentTime();
		SwingUtilities.invokeLater(() -> frame.getController().setTime(time));
	}
}
