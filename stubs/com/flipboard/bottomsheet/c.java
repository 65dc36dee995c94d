// Stand-in for Flipboard bottomsheet-core (ViewTransformer, under the ProGuard name the app uses):
// follows the sheet as it moves and decides how dark the shade behind it is.
package com.flipboard.bottomsheet;

import android.view.View;

public interface c {
    /** The sheet moved: translation is how far it stands above the bottom edge. */
    void a(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);

    /** Alpha (0..1) of the shade behind the sheet at this translation. */
    float b(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);
}
