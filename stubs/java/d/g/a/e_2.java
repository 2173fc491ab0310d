/* Stand-in for XXPermissions' permission callback (obfuscated d.g.a.e_2); stubs/, not the real
 * library. */
package d.g.a;

import java.util.List;

/**
 * Hears the outcome of a permission request made with d.g.a.l.
 */
public interface e_2 {

    /** Some permissions were granted; all is true when none was denied. */
    void b(List<String> granted, boolean all);

    /** Some permissions were denied; never is true when the system would ask no more. */
    void a(List<String> denied, boolean never);
}
