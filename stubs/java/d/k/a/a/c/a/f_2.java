/* Stand-in type for SmartRefreshLayout's refresh-layout interface (obfuscated d.k.a.a.c.a.f_2);
 * replacement in stubs/, not the real library. SmartRefreshLayout implements it. */
package d.k.a.a.c.a;

/**
 * The refresh layout as its listener sees it. The app calls nothing on it.
 */
public interface f_2 {
}
