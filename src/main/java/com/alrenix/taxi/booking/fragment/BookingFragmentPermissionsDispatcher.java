/*
 * Puts two BookingFragment actions behind runtime permissions. Each WithCheck method runs its
 * action at once when the permission is held. Otherwise it shows the fragment's rationale with a
 * Request to continue or cancel, or asks the system directly. The fragment must forward
 * onRequestPermissionsResult, which runs the action on a grant or shows the never-ask-again dialog
 * when the system won't ask again. The search field waiting for the contacts permission is held in
 * a static field between the check and the result.
 */
package com.alrenix.taxi.booking.fragment;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Hand-written in the form PermissionsDispatcher generates: READ_CONTACTS guards
 * showContactsScreen, CALL_PHONE guards showCallPhoneDialog.
 */
final class BookingFragmentPermissionsDispatcher {

    /**
     * These request codes choose the branch in onRequestPermissionsResult, so they must differ
     * from any other code the fragment uses for permission requests.
     */
    private static final int REQUEST_SHOWCONTACTSSCREEN = 0;
    private static final String[] PERMISSION_SHOWCONTACTSSCREEN = new String[]{"android.permission.READ_CONTACTS"};
    private static final int REQUEST_SHOWCALLPHONEDIALOG = 1;
    private static final String[] PERMISSION_SHOWCALLPHONEDIALOG = new String[]{"android.permission.CALL_PHONE"};

    /**
     * Static and never saved in a bundle, so it survives fragment recreation within the process
     * but is null in a new process; in that case a grant opens nothing.
     */
    private static SearchField pendingSearchField;

    private BookingFragmentPermissionsDispatcher() {
    }

    static void showContactsScreenWithCheck(final BookingFragment target, final SearchField searchField) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCONTACTSSCREEN)) {
            target.showContactsScreen(searchField);
        } else {
            // Stored before both paths, since the rationale path and the direct request both end
            // in onRequestPermissionsResult.
            pendingSearchField = searchField;
            // This is true when the user denied earlier without choosing never ask again, so the
            // fragment explains itself before the request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCONTACTSSCREEN)) {
                target.showRationaleForReadContacts(new Request(target, PERMISSION_SHOWCONTACTSSCREEN, REQUEST_SHOWCONTACTSSCREEN));
            } else {
                target.requestPermissions(PERMISSION_SHOWCONTACTSSCREEN, REQUEST_SHOWCONTACTSSCREEN);
            }
        }
    }

    static void showCallPhoneDialogWithCheck(final BookingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCALLPHONEDIALOG)) {
            target.showCallPhoneDialog();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCALLPHONEDIALOG)) {
            target.showRationaleForCallPhone(new Request(target, PERMISSION_SHOWCALLPHONEDIALOG, REQUEST_SHOWCALLPHONEDIALOG));
        } else {
            target.requestPermissions(PERMISSION_SHOWCALLPHONEDIALOG, REQUEST_SHOWCALLPHONEDIALOG);
        }
    }

    static void onRequestPermissionsResult(final BookingFragment target, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCONTACTSSCREEN:
                // After a denial, a false rationale flag means the system will no longer ask, so
                // the fragment shows its never-ask-again dialog.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A null field, such as one cleared by Request.cancel, opens nothing.
                    if (pendingSearchField != null) {
                        target.showContactsScreen(pendingSearchField);
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCONTACTSSCREEN)) {
                    target.showNeverAskAgainContactsDialog();
                }
                // Cleared on every outcome, so a later grant can't reuse an old field.
                pendingSearchField = null;
                break;
            case REQUEST_SHOWCALLPHONEDIALOG:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCallPhoneDialog();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCALLPHONEDIALOG)) {
                    target.showNeverAskAgainCallPhoneDialog();
                }
                break;
            // Codes from other requests are ignored here.
            default:
                break;
        }
    }

    private static final class Request implements PermissionRequest {
        private final BookingFragment target;
        private final String[] permissions;
        private final int requestCode;

        private Request(final BookingFragment target, final String[] permissions, final int requestCode) {
            this.target = target;
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            // Continues after the rationale with the same permissions and request code.
            target.requestPermissions(permissions, requestCode);
        }

        @Override
        public void cancel() {
            // Declining the rationale drops the waiting field, and no permission request is made.
            pendingSearchField = null;
        }
    }
}
