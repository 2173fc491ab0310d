/* Replacement for BaseRecyclerViewAdapterHelper's BaseViewHolder: a RecyclerView.ViewHolder
 * with setters for the views of its item (stubs/, not the real library). */
package com.chad.library.adapter.base.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * These setters return void; the library's return the holder for chaining.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Sets the text of the TextView with the given id. */
    public void setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    /** Shows the view with the given id (VISIBLE) or hides it keeping its space (INVISIBLE). */
    public void setVisible(int viewId, boolean visible) {
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
