/*
 * Single-method callback with no arguments; implementers react to each countStep() call.
 */
package com.galrevel.property.customer.tool;

public interface StepCountListener {

    void countStep();
}
