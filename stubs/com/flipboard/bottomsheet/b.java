// Stand-in for Flipboard bottomsheet-core (flipboard.bottomsheet OnSheetDismissedListener, under the
// ProGuard name the app uses): told when a sheet has been dismissed.
package com.flipboard.bottomsheet;

public interface b {
    void a(BottomSheetLayout bottomSheet);
}
