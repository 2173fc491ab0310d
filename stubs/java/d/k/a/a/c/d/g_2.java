/* Stand-in for SmartRefreshLayout's refresh listener (obfuscated d.k.a.a.c.d.g_2);
 * replacement in stubs/, not the real library. */
package d.k.a.a.c.d;

import androidx.annotation.NonNull;

import d.k.a.a.c.a.f_2;

/**
 * Called when a refresh starts.
 */
public interface g_2 {

    /** A refresh has started on the given layout. */
    void f(@NonNull f_2 refreshLayout);
}
