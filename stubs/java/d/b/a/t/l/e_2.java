/* Stand-in for Glide's custom Target (obfuscated d.b.a.t.l.e_2); stubs/, not Glide. */
package d.b.a.t.l;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.b.a.t.m.f_2;

/**
 * Receives what the loader d.b.a.b_2 loads.
 */
public interface e_2<T> {

    /** The resource is ready; the transition is null here. */
    void b(@NonNull T resource, @Nullable f_2<? super T> transition);

    /** The load failed; the placeholder is null here. */
    void o(@Nullable Drawable placeholder);
}
