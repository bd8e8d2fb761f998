package unnamed;

/** Told when an element it was joined to changes (see {@link Element2#init}). */
public interface Callback {

	void changed(Element2 element);
}
