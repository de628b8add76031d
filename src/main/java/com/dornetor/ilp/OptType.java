/*
 * Direction of optimisation: minimise or maximise the objective.
 */
package com.dornetor.ilp;

public enum OptType { MIN, MAX }
