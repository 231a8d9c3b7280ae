/*
 * Routes SearchMapFragment's request for the location dialog through a coarse-location check. With
 * the permission, the dialog opens at once. Otherwise a rationale or a system request comes first,
 * and onRequestPermissionsResult ends the flow when it gets the result for this request code.
 */
package com.alrenix.taxi.search.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs SearchMapFragment's location permission handlers, written by hand in the form the
 * annotation processor gives. The permission is the one of @NeedsPermission.
 */
final class SearchMapFragmentPermissionsDispatcher {
  /**
   * Results with any other request code are ignored in onRequestPermissionsResult.
   */
  private static final int REQUEST_SHOWLOCATIONDIALOG = 0;

  private static final String[] PERMISSION_SHOWLOCATIONDIALOG = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private SearchMapFragmentPermissionsDispatcher() {
  }

  static void showLocationDialogWithCheck(SearchMapFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATIONDIALOG)) {
      target.showLocationDialog();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOCATIONDIALOG)) {
      target.showRationaleForLocation(new ShowLocationDialogPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_SHOWLOCATIONDIALOG, REQUEST_SHOWLOCATIONDIALOG);
    }
  }

  static void onRequestPermissionsResult(SearchMapFragment target, int requestCode, int[] grantResults) {
    if (requestCode == REQUEST_SHOWLOCATIONDIALOG) {
      // After a denial, the never-ask-again callback runs only when the system would no longer
      // show a rationale; a plain denial does nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showLocationDialog();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOCATIONDIALOG)) {
        target.showNeverAskAgainLocation();
      }
    }
  }

  private static final class ShowLocationDialogPermissionRequest implements PermissionRequest {
    /**
     * Held weakly, so a rationale left open does not keep a destroyed fragment alive; proceed then
     * does nothing.
     */
    private final WeakReference<SearchMapFragment> weakTarget;

    private ShowLocationDialogPermissionRequest(SearchMapFragment target) {
      this.weakTarget = new WeakReference<SearchMapFragment>(target);
    }

    @Override
    public void proceed() {
      SearchMapFragment target = weakTarget.get();
      if (target != null) {
        target.requestPermissions(PERMISSION_SHOWLOCATIONDIALOG, REQUEST_SHOWLOCATIONDIALOG);
      }
    }

    /**
     * Cancelling neither requests the permission nor shows the dialog.
     */
    @Override
    public void cancel() {
    }
  }
}
