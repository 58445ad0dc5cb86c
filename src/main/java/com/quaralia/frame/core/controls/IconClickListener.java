/*
 * A single-method callback that receives an int position from whichever control calls it.
 */
package com.quaralia.frame.core.controls;

public interface IconClickListener {
    void iconClick(int position);
}
