package unnamed;

import java.util.Set;

class SetUpdateWorker extends Task {
    final Owner owner;

    /**
     * The object that applies the update to the set
     */
    private final ItemUpdater updater;

    /**
     * The objects to be processed by the updater
     */
    private final Set things;

    SetUpdateWorker(Owner owner, ItemUpdater updater, Set set) {
        this.owner = owner;
        this.updater = updater;
        this.things = set;
    }

    @Override public Integer doInBackground() {
        // process items...
        updater.apply(things, true);
        
        return 0;
    }
}
