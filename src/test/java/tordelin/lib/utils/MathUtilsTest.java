/*
 * Covers three parts of MathUtils. Chooser walks combinations in lexicographic order and then
 * returns null. The valueOf helpers give null, or the given default, where parsing fails. range
 * steps from the start toward the end.
 */
package tordelin.lib.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MathUtilsTest {
    @Test
    void chooserYieldsEveryCombinationThenNull() {
        MathUtils.Chooser chooser = new MathUtils.Chooser(4, 2);
        List<String> all = new ArrayList<String>();
        int[] r;
        while ((r = chooser.next()) != null)
            all.add(Arrays.toString(r));
        // Choosing 2 of 4 gives C(4,2) = 6 ascending index pairs; choosing 3 of only 2 gives none,
        // so the first next already returns null.
        assertEquals(List.of("[0, 1]", "[0, 2]", "[0, 3]", "[1, 2]", "[1, 3]", "[2, 3]"), all);
        assertNull(new MathUtils.Chooser(2, 3).next());
    }

    @Test
    void lenientNumbers() {
        assertEquals(12L, MathUtils.valueOfLong("12"));
        assertNull(MathUtils.valueOfLong("12x"));
        assertEquals(7L, MathUtils.valueOfLong(null, 7));
        assertNull(MathUtils.valueOfInteger("1.5"));
        assertEquals(2, MathUtils.valueOfInteger("", 2));
        assertNull(MathUtils.valueOfFloat("f?"));
        assertEquals(1.5f, MathUtils.valueOfFloat("no", 1.5f));
    }

    @Test
    void ranges() {
        assertArrayEquals(new Integer[] { 1, 3, 5 }, MathUtils.range(1, 6, 2));
        // Going from 5 toward 0 in steps of 2 gives 5, 3, 1, so the step is a size and the bounds
        // decide the direction; a step of 0 gives null.
        assertArrayEquals(new Integer[] { 5, 3, 1 }, MathUtils.range(5, 0, 2));
        assertNull(MathUtils.range(1, 5, 0));
    }
}
