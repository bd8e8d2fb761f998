package unnamed;

// What a tool takes as one of its inputs (a pick, a scene item); TypeBinding names the accepted kinds.
public interface Registration {
}
