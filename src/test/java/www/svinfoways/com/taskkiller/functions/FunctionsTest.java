/*
 * Plain JUnit tests, with no Android runtime, that fix the edge behaviour of the helpers in the
 * functions package: size units, URL extensions, phone prefixes, numeric checks, null-like values
 * and capitalization.
 */
package www.svinfoways.com.taskkiller.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FunctionsTest {

    @Test
    public void sizeTakesTheLargestUnitAboveOne() {
        // A unit is used only when the value in it exceeds one: 1024 bytes is exactly 1 KB, so it
        // stays in Bytes, while 1536 / 1024 = 1.5 KB. 2199023255552 is 2 × 1024⁴, shown as "2 TB"
        // with no decimals, and text that is not a number comes back unchanged.
        assertEquals("1024 Bytes", GetSize.size("1024"));
        assertEquals("1.5 KB", GetSize.size("1536"));
        assertEquals("1.5 MB", GetSize.size("1572864"));
        assertEquals("1.5 GB", GetSize.size("1610612736"));
        assertEquals("2 TB", GetSize.size("2199023255552"));
        assertEquals("many", GetSize.size("many"));
    }

    @Test
    public void extensionIsCutFromTheLastPathSegment() {
        // The fragment and the query are dropped and only the text after the last dot is kept, so
        // "tar.gz" gives "gz". A space in the name or a name that is only ".b" gives "". type
        // matches regardless of case.
        assertEquals("pdf", getFileExtensionFromUrl.send("http://a.com/files/report.pdf#page=2"));
        assertEquals("gz", getFileExtensionFromUrl.send("http://a.com/report.tar.gz?x=1"));
        assertEquals("", getFileExtensionFromUrl.send("http://a.com/my report.pdf"));
        assertEquals("", getFileExtensionFromUrl.send(".b"));
        assertTrue(getFileExtensionFromUrl.type("PDF"));
        assertFalse(getFileExtensionFromUrl.type("abc"));
    }

    @Test
    public void numberLosesItsCountryPrefix() {
        // The 91 country prefix is removed whether written as "+91", "0091" or a bare leading 91,
        // and spaces and dashes are dropped; a short number like "91234" keeps its leading 91, and
        // null gives "".
        assertEquals("9876543210", getnumber.getnumber("+91 98765-43210"));
        assertEquals("9876543210", getnumber.getnumber("0091 9876543210"));
        assertEquals("9876543210", getnumber.getnumber("919876543210"));
        assertEquals("91234", getnumber.getnumber("91234"));
        assertEquals("", getnumber.getnumber(null));
    }

    @Test
    public void numericChecksEveryCharacter() {
        // Surrounding spaces are ignored, so empty or all-space text counts as numeric, while null
        // does not.
        assertFalse(isnumeric.isNumeric("a12"));
        assertFalse(isnumeric.isNumeric("12a"));
        assertTrue(isnumeric.isNumeric(" 123 "));
        assertTrue(isnumeric.isNumeric(""));
        assertTrue(isnumeric.isNumeric("  "));
        assertFalse(isnumeric.isNumeric(null));
    }

    @Test
    public void nullRemoverMapsEmptyValues() {
        // null and the literal strings "null" and "undefined" all become "", and other text is
        // trimmed.
        assertEquals("", nullremover.stripNull(null));
        assertEquals("", nullremover.stripNull("null"));
        assertEquals("", nullremover.stripNull("undefined"));
        assertEquals("x", nullremover.stripNull(" x "));
        assertEquals(5, nullremover.absoluteValue(-5));
        // Integer.MIN_VALUE has no positive int counterpart, so its absolute value stays negative,
        // as with Math.abs.
        assertEquals(Integer.MIN_VALUE, nullremover.absoluteValue(Integer.MIN_VALUE));
    }

    @Test
    public void capitalizeUppercasesTheFirstCharacterOnly() {
        // Only the first character is uppercased and the rest is kept as is; empty text stays
        // empty and null comes back as null.
        assertEquals("Hello world", ucwords.capitalize("hello world"));
        assertEquals("HeLLo", ucwords.capitalize("HeLLo"));
        assertEquals("", ucwords.capitalize(""));
        assertNull(ucwords.capitalize(null));
    }
}
