// Stand-in for PermissionsDispatcher's PermissionRequest: its annotation artifact is not served here, and the processor does not run (the dispatchers are hand-written).
package permissions.dispatcher;

/**
 * Lets a rationale dialog go on with the permission request or drop it.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
