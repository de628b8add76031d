/*
 * Checks that Linear merges a repeated variable into one summed coefficient, keeps first-insertion
 * order, exposes its terms read-only, and empties on clear.
 */
package com.dornetor.ilp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LinearTest {
    @Test
    void repeatedVariableSumsInFirstInsertionOrder() {
        // x gets 2 and then 3, so it ends at 5.0 and still comes before y.
        Linear l = new Linear().add(2, "x").add(1, "y").add(3, "x");
        assertEquals(Map.of("x", 5.0, "y", 1.0), l.terms());
        assertEquals(List.of("x", "y"), List.copyOf(l.terms().keySet()));
        assertThrows(UnsupportedOperationException.class, () -> l.terms().put("z", 1.0));

        l.clear();
        assertTrue(l.terms().isEmpty());
    }
}
