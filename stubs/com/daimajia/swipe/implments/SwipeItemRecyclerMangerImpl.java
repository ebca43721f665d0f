// Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library): not served on Maven Central.
// Replaces com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl: remembers which row is open (one at a time), restores each
// row's state when it is bound, and closes rows on request.
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Rows behave as in the library's Single mode, one open at a time; this stub has no counterpart to
 * the library's setMode, openItem or isOpen.
 */
public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<? extends RecyclerView.ViewHolder> adapter;
    private final Map<SwipeLayout, PositionListener> layouts = new WeakHashMap<>();
    private int openPosition = RecyclerView.NO_POSITION;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    public void bind(View itemView, int position) {
        View found = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) throw new IllegalStateException("can not find SwipeLayout in target view");
        final SwipeLayout layout = (SwipeLayout) found;
        PositionListener listener = layouts.get(layout);
        if (listener == null) {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layouts.put(layout, listener);
        }
        listener.position = position;
        if (position == openPosition) layout.open();
        else layout.close();
    }

    public void closeAllItems() {
        openPosition = RecyclerView.NO_POSITION;
        for (SwipeLayout layout : new ArrayList<>(layouts.keySet())) layout.close();
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            for (SwipeLayout other : new ArrayList<>(layouts.keySet())) if (other != layout) other.close();
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) openPosition = RecyclerView.NO_POSITION;
        }
    }
}
