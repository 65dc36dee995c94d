// Stand-in for Flipboard bottomsheet-core (com.flipboard.bottomsheet.ViewTransformer): follows the
// sheet as it moves and decides how dark the shade behind it is.
package com.flipboard.bottomsheet;

import android.view.View;

public interface ViewTransformer {
    /** The sheet moved: translation is how far it stands above the bottom edge. */
    void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);

    /** Alpha (0..1) of the shade behind the sheet at this translation. */
    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);
}
