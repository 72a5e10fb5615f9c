/*
 * Stand-in for the Tooltip library's click listener, which no registry here serves.
 */
package com.tooltip;

public interface OnClickListener {
    void onClick(Tooltip tooltip);
}
