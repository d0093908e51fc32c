/*
 * Checks that TemplateFormatter replaces named %(key)s placeholders with values given as pairs.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import kotlin.Pair;

import org.junit.Test;

public class TemplateFormatterTest {

    @Test
    public void replacesEachNamedPlaceholder() {
        assertEquals("Hi Ann, you have 3 points",
                TemplateFormatter.INSTANCE.format("Hi %(name)s, you have %(points)s points",
                        new Pair<>("name", "Ann"), new Pair<>("points", "3")));
    }

    @Test
    public void leavesUnknownPlaceholdersAndRunsReplacementsInOrder() {
        // The value for a contains a placeholder with no given key, so it stays as text.
        assertEquals("%(other)s b", TemplateFormatter.INSTANCE.format("%(a)s %(b)s",
                new Pair<>("a", "%(other)s"), new Pair<>("b", "b")));
        // Replacements run in the given order, so a's value "%(b)s" is then replaced by b, giving
        // "x".
        assertEquals("x", TemplateFormatter.INSTANCE.format("%(a)s",
                new Pair<>("a", "%(b)s"), new Pair<>("b", "x")));
    }
}
