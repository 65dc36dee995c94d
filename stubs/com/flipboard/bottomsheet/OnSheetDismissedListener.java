// Stand-in for Flipboard bottomsheet-core (com.flipboard.bottomsheet.OnSheetDismissedListener): told
// when a sheet has been dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheet);
}
