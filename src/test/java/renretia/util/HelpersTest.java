/*
 * Tests small helpers. FieldUtils.fromField splits one separated field value into several values.
 * CollectionUtils and SetUtils check whether two collections share an element.
 * LexicographicComparator orders arrays of Comparable.
 */
package renretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import renretia.model.Field;
import renretia.model.Value;

class HelpersTest {

    @Test
    void aSeparatedFieldValueBecomesSeveralValues() {
        // The actual and display strings are split in step. Pieces are trimmed, the empty piece
        // between ";;" is dropped, and the repeated "a" is kept once, in first-seen order.
        Field<String> field = new Field<>("tags", new Value<>("a; b;;a; c", "A; B;;A; C"));

        Field split = FieldUtils.fromField(field, ";");

        assertEquals(List.of(new Value<>("a", "A"), new Value<>("b", "B"), new Value<>("c", "C")), split.getValues());
        Field<String> multi = new Field<>("tags", "a", "b");
        // A field that already has several values comes back as the same instance. A non-string
        // value is kept as one value, and null in gives null.
        assertSame(multi, FieldUtils.fromField(multi, ";"));
        assertEquals(List.of(new Value<>(5L)), FieldUtils.fromField(new Field<>("n", 5L), ";").getValues());
        assertNull(FieldUtils.fromField(null, ";"));
    }

    @Test
    void collectionsAndSetsIntersectOnASharedElement() {
        assertTrue(CollectionUtils.intersect(List.of(1, 2, 3), Set.of(3)));
        assertFalse(CollectionUtils.intersect(List.of(1, 2), List.of(3, 4)));
        // A null collection on either side gives false instead of an exception.
        assertFalse(CollectionUtils.intersect(null, List.of(1)));
        assertTrue(SetUtils.intersect(Set.of("a"), Set.of("b", "a")));
        assertFalse(SetUtils.intersect(Set.of("a", "c"), Set.of("b")));
        assertFalse(SetUtils.intersect(Set.of("a"), null));
    }

    @Test
    void lexicographicComparatorOrdersByLengthThenElementsWithNullsFirst() {
        List<Comparable[]> arrays = new ArrayList<>(List.of(
                new Comparable[]{"a", "b"}, new Comparable[]{"z"}, new Comparable[]{"a", null}, new Comparable[]{"a", "a"}));

        // Shorter arrays sort first, so {"z"} leads. Among the "a" pairs, a null second element
        // comes before "a", which comes before "b". A null array sorts below an empty one.
        arrays.sort(new LexicographicComparator());

        assertEquals("z", arrays.get(0)[0]);
        assertNull(arrays.get(1)[1]);
        assertEquals("a", arrays.get(2)[1]);
        assertEquals(-1, new LexicographicComparator().compare(null, new Comparable[0]));
    }
}
