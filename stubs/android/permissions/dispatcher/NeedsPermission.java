// Stand-in for PermissionsDispatcher's @NeedsPermission: its annotation artifact is not served here, and the processor does not run (the dispatchers are hand-written).
package permissions.dispatcher;

/**
 * Names the permissions of the annotated method.
 */
public @interface NeedsPermission {
    String[] value();
}
