/*
 * Checks that a QueryProcessor's before, change and after hooks call the older init, process and
 * done hooks, that before returns true and that change returns the same query. A content
 * processor's change puts what changeEach returns into each list slot and returns the same list. A
 * Sequence keeps its processors in the order they were given.
 */
package renretia.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Content;
import renretia.model.Query;

class ProcessorTest {

    @Test
    void currentHooksRunTheDeprecatedOnes() {
        List<String> calls = new ArrayList<>();
        QueryProcessor processor = new QueryProcessor() {
            @Override
            public void init() {
                calls.add("init");
            }

            @Override
            public void process(Query payload) {
                calls.add("process");
            }

            @Override
            public void done() {
                calls.add("done");
            }
        };
        Query query = new Query();

        assertTrue(processor.before(query));
        assertSame(query, processor.change(query));
        processor.after(query);
        assertEquals(List.of("init", "process", "done"), calls);
    }

    @Test
    void aContentProcessorReplacesEachItemInPlace() {
        AbstractContentProcessor processor = new AbstractContentProcessor() {
            @Override
            public Content changeEach(Content payload) {
                // A new Content is returned and the payload is left as it was. The equality check
                // below therefore shows each list slot was replaced.
                return new Content(payload.getId().toUpperCase());
            }
        };
        List<Content> items = new ArrayList<>(List.of(new Content("a"), new Content("b")));

        assertSame(items, processor.change(items));
        assertEquals(List.of(new Content("A"), new Content("B")), items);

        // The processor given to the constructor comes first, and add appends after it.
        Sequence<List<Content>> sequence = new Sequence<>("upper", processor);
        sequence.add(new AbstractContentProcessor());
        assertEquals(2, sequence.getProcessors().size());
        assertSame(processor, sequence.getProcessors().get(0));
    }
}
