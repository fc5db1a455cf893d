/*
 * KeyMetaCompat backed by KeyEvent's static meta-state tests: metaStateHasModifiers is true only
 * when Shift is the one modifier held, and metaStateHasNoModifiers when none is.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * Uses {@link KeyEvent} methods to check modifiers.
 */
final class ModifierChecker implements KeyMetaCompat
{
    @Override
    public final boolean metaStateHasModifiers(int metaState)
    {
        return KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_SHIFT_ON);
    }

    @Override
    public final boolean metaStateHasNoModifiers(int metaState)
    {
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }
}
