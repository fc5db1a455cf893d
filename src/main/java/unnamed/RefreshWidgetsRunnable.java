package unnamed;

final class RefreshWidgetsRunnable implements Runnable {

    /**
     * Only the listener's context is read, and only when this runs.
     */
    final RestartPreferenceListener listener;

    RefreshWidgetsRunnable(final RestartPreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Re-renders all widgets, in the new theme, with the context stored in the listener.
        WidgetProviderFactory.create().refreshAllWidgets(listener.context);
    }
}
