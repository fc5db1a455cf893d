package unnamed;

final class RestartRunnable implements Runnable {

    final RestartPreferenceListener listener;

    RestartRunnable(final RestartPreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Restarts the widgets with the context stored in the listener.
        WidgetProviderFactory.create().restart(listener.context);
    }
}
