package unnamed;

/**
 * Task that removes one item by id through the AppController.
 */
public final class ItemRemovalTask implements Task {
    private int itemId = 0;

    public ItemRemovalTask(final int id) {
        this.itemId = id;
    }

    /**
     * The id is passed through as it was given, with no check.
     */
    public final void runTask() {
        final AppController asvc = AppController.getInstance();
        asvc.requestUnpair(this.itemId);
    }
} // class ItemRemovalTask
