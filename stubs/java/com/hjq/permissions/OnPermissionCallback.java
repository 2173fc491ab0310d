/* Stand-in for XXPermissions' permission callback; stubs/, not the real library. */
package com.hjq.permissions;

import java.util.List;

/**
 * Hears the outcome of a permission request made with XXPermissions.
 */
public interface OnPermissionCallback {

    /** Some permissions were granted; all is true when none was denied. */
    void onGranted(List<String> granted, boolean all);

    /** Some permissions were denied; never is true when the system would ask no more. */
    void onDenied(List<String> denied, boolean never);
}
