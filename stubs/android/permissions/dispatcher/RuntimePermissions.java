// Stand-in for PermissionsDispatcher's @RuntimePermissions: its annotation artifact is not served here, and the processor does not run (the dispatchers are hand-written).
package permissions.dispatcher;

/**
 * Marks a class whose methods need runtime permissions.
 */
public @interface RuntimePermissions {
}
