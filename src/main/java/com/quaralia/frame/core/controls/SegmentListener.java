/*
 * A single-method callback that receives an int index from whichever control calls segAction.
 */
package com.quaralia.frame.core.controls;

public interface SegmentListener {
    void segAction(int index);
}
