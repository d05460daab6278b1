/*
 * Pairs a ClipAction with a title, a check state for Toggleable lists and an integer priority by
 * which items sort, lowest first.
 */
package com.mivitra.android.andcliplib.common;

import com.mivitra.android.andcliplib.data.Toggleable;

/**
 * 優先度で並べ替えるアイテム
 */
public final class PrioritizedItem implements Toggleable, Comparable {
    private ClipAction source;
    private String label;
    private boolean selected;
    private int priority;

    public PrioritizedItem(ClipAction source, String title, int priority) {
        this.source = source;
        this.label = title;
        this.selected = false;
        this.priority = priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final void setChecked(boolean checked) {
        this.selected = checked;
    }

    @Override
    public final boolean isChecked() {
        return this.selected;
    }

    public final ClipAction getAction() {
        return this.source;
    }

    @Override
    public final String getTitle() {
        return this.label;
    }

    @Override
    public final int compareTo(Object other) {
        int result = 0;

        // The argument must be a PrioritizedItem, or the cast throws ClassCastException.
        PrioritizedItem item = (PrioritizedItem) other;
        // Comparing instead of subtracting keeps extreme priorities from overflowing; example:
        // priority 1 against 3 gives -1, and equal priorities give 0.
        if (this.priority < item.priority) {
            result = -1;
        } else if (this.priority > item.priority) {
            result = 1;
        }

        return result;
    }
}
