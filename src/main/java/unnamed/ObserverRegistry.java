package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers of an item's options, by option: they hear the option's new value. */
@SuppressWarnings("deprecation")
public class ObserverRegistry {

	private final Map<Option, List<Observer>> observers = new ConcurrentHashMap<>();

	public void addObserver(Option key, Observer observer) {
		observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void removeObserver(Option key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Tells the observers of the option its value. */
	public void notifyObservers(Option key, Object value) {
		for (Observer observer : observers.getOrDefault(key, List.of())) {
			observer.update(null, value);
		}
	}
}
