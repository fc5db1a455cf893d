package unnamed;

final class RestartAnimationRunnable implements Runnable {
    final RefreshFragment owner;

    RestartAnimationRunnable(RefreshFragment refreshFragment) {
        this.owner = refreshFragment;
    }

    @Override
    public final void run() {
        // The view can be gone by the time this runs, for example after the fragment is destroyed.
        if (owner.getView() != null) {
            owner.compat.setLayerType(owner.getView(), 0, null);
        }
    }
}
