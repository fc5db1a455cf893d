/*
 * Checks a meta state bit mask against modifier rules. normalizeMetaState folds side bits into
 * their generic bits, and adjustMetaState strips side bits. The public checks then compare the
 * result with exactly bit 1, or with zero.
 */
package unnamed;

final class MetaStateMatcher implements KeyMetaCompat {
    // Keeps either the generic modifier bit or the side-specific bits, never both.
    private static int adjustMetaState(int metaState, int modifier, int leftBit, int rightBit) {
        boolean sideWanted = true;
        boolean on = (modifier & 1) != 0;
        if (((leftBit | rightBit) & 1) == 0) {
            sideWanted = false;
        }
        if (on) {
            if (sideWanted) {
                throw new IllegalArgumentException("bad arguments");
            }
            metaState &= (leftBit | rightBit) ^ -1;
        } else if (sideWanted) {
            metaState &= modifier ^ -1;
        }
        return metaState;
    }

    private static int normalizeMetaState(int metaState) {
        if ((metaState & 192) != 0) {
            metaState |= 1;
        }
        if ((metaState & 48) != 0) {
            metaState |= 2;
        }
        // Bit 8 is always cleared, so it never affects either check.
        return metaState & 247;
    }

    @Override
    public final boolean metaStateHasModifiers(int metaState) {
        // Example: 64 normalizes to 65. The first adjust call sees bit 1 set in its modifier,
        // strips 64 and 128, and leaves 1, so the result is true.
        return adjustMetaState(adjustMetaState(normalizeMetaState(metaState) & 247, 1, 64, 128), 2, 16, 32) == 1;
    }

    @Override
    public final boolean metaStateHasNoModifiers(int metaState) {
        return (normalizeMetaState(metaState) & 247) == 0;
    }
}
