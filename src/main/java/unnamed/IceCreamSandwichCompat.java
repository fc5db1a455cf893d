/*
 * Differs from HoneycombCompat only in createPlaceholder, which returns a SuggestionSpan with no
 * suggestions and flags 0 instead of a bare Object.
 */
package unnamed;

import android.content.Context;
import android.text.style.SuggestionSpan;

public class IceCreamSandwichCompat extends HoneycombCompat {
    @Override
    public final Object createPlaceholder(Context context) {
        return new SuggestionSpan(context, new String[0], 0);
    }
}
