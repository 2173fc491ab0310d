/* Stand-in for Glide's Transition type (obfuscated d.b.a.t.m.f_2); stubs/, not Glide.
 * The loader passes no transition (null). */
package d.b.a.t.m;

/**
 * A transition for a loaded resource.
 */
public interface f_2<R> {
}
