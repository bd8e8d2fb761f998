package unnamed;

/** What a scene's sequencer moves: its objects, or the camera. */
public enum SequencerType {
	Sequenceur_Objet, Sequenceur_Camera
}
