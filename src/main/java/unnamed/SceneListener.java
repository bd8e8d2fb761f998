package unnamed;

import java.util.EventListener;

/** Hears the changes of a scene's editor ({@link SceneEditDialog}): its values, its offset, the materials of its items. */
public interface SceneListener extends EventListener {

	default void a(PropertyBagE values) {
	}

	default void b(PropertyBagE values) {
	}

	default void d(PropertyBagE values) {
	}

	default void e(PropertyBagE values) {
	}

	default void f(PropertyBagE values) {
	}

	/** The scene's position (its offset) changed. */
	void onOffsetChanged(PropertyBagE values);

	default void onMaterialsChanged(ModelEvent event) {
	}

	/** The scene's values changed; its position is among them. */
	default void propertiesChanged(PropertyBagE values) {
		onOffsetChanged(values);
	}
}
