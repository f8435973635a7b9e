package unnamed;

/**
 * Queued task that passes two integers to the controller's processEvent.
 */
public final class PairTask implements Task {

    private int first = 0;
    private int second = 0;

    public PairTask(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void run2() {
        AppController.getInstance().processEvent(first, second);
    }
}
