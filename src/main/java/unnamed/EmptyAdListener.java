package unnamed;

/**
 * An empty implementation of {@link AdListener}.
 */
public final class EmptyAdListener implements AdListener {
}
