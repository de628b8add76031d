/*
 * Accumulates a linear expression as variable-to-coefficient terms in insertion order, summing
 * coefficients when the same variable is added more than once.
 */
package com.dornetor.ilp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Linear {
    private final Map<String, Double> terms = new LinkedHashMap<>();

    public Linear add(double coef, String var) {
        terms.merge(var, coef, Double::sum);
        return this;
    }

    public void clear() {
        terms.clear();
    }

    public Map<String, Double> terms() {
        return Collections.unmodifiableMap(terms);
    }
}
