package unnamed;

/** The steps of the recording dialog: ready, recording, paused, writing the video, and getting ready again. */
public enum RecorderState {
	READY,
	RECORDING,
	PAUSED,
	FINALIZING,
	REINITIALIZING
}
