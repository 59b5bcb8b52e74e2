/*
 * Single-method callback that passes an int step value to its implementer.
 */
package com.galrevel.property.customer.tool;

public interface StepValuePassListener {

    void stepChanged(int steps);
}
