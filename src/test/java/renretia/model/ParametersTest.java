/*
 * Tests the typed getters of Parameters, the difference between add and set, write-through from
 * getParameter, key-value parsing, and how Facts adds, replaces and copies values.
 */
package renretia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ParametersTest {

    @Test
    void typedGettersReadTheFirstValue() {
        Parameters parameters = new Parameters();
        parameters.setParameterValue("n", "12");
        parameters.addParameterValue("n", "13");
        parameters.setParameterValue("d", 2.5);
        parameters.setParameterValue("b", "TRUE");
        parameters.setParameter(new Parameter<>("empty"));

        // "n" holds "12" then "13", and both integer and long reads take only the first value, 12.
        assertEquals(12, parameters.getParameterIntegerValue("n"));
        assertEquals(12L, parameters.getParameterLongValue("n"));
        assertEquals(2.5, parameters.getParameterDoubleValue("d"));
        assertEquals(2.5f, parameters.getParameterFloatValue("d"));
        assertTrue(parameters.getParameterBooleanValue("b"));
        // A missing name reads as false or "", and a parameter with no values reads as null.
        assertFalse(parameters.getParameterBooleanValue("missing"));
        assertEquals("", parameters.getParameterStringValue("missing"));
        assertNull(parameters.getParameterValue("empty"));
        // 2.5 throws NumberFormatException as an integer instead of being truncated.
        assertThrows(NumberFormatException.class, () -> parameters.getParameterIntegerValue("d"));
    }

    @Test
    void addAppendsWhileSetReplacesAndAParameterWritesThrough() {
        Parameters parameters = new Parameters();
        parameters.addParameterValue("k", "a");
        parameters.addParameter(new Parameter<>("k", "b"));
        // Adding under an existing name appends values, giving [a, b].
        assertEquals(List.of("a", "b"), parameters.get("k"));

        // The Parameter shares the map's list, so addValue on it shows up in a later lookup.
        parameters.getParameter("k").addValue("c");
        assertEquals(List.of("a", "b", "c"), parameters.getParameter("k").getValues());

        // Set replaces all three values with one and keeps a single parameter under the name.
        parameters.setParameterValue("k", "z");
        assertEquals(List.of("z"), parameters.get("k"));
        assertEquals(1, parameters.getParameterList().size());
        parameters.removeParameter("k");
        assertNull(parameters.getParameter("k"));
    }

    @Test
    void keyValuePairsKeepBracketsAndMapABareKeyToItself() {
        Parameters parameters = new Parameters();
        parameters.setParameterValue("map", "a=1,b=[x=y],c,d=e=f");

        // Entries split at commas; "[x=y]" stays whole with its brackets, the bare key "c" maps to
        // itself, and "d=e=f" yields no pair.
        assertEquals(Map.of("a", "1", "b", "[x=y]", "c", "c"), parameters.getParameterAsKeyValuePairs("map"));
        assertTrue(parameters.getParameterAsKeyValuePairs("missing").isEmpty());
    }

    @Test
    void factsAddToOrReplaceValuesAndCopyTheirLists() {
        Facts facts = new Facts();
        facts.addValue("rank", 1);
        facts.addValue("rank", 2);
        // The copy is taken before setValue, so it keeps [1, 2] while the original becomes [9].
        Facts copy = facts.copy();
        facts.setValue("rank", 9);

        assertEquals(9, facts.getFirst("rank"));
        assertEquals(List.of(1, 2), copy.get("rank"));
        assertNull(facts.getFirst("missing"));
        assertEquals("rank", facts.getList().get(0).getName());
    }
}
