/*
 * Checks getRidOfIllegalFileNameCharacters. A colon becomes a space, the other listed characters
 * and a tab are dropped, a 100-character name is cut to 80, and a clean name passes unchanged.
 */
package cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DateFormatTest {

	@Test
	void cleansNamesForTheDisk() {
		assertEquals("Report 2024 v1.docx", DateFormat.getRidOfIllegalFileNameCharacters("Report:2024 v1.docx"));
		assertEquals("abcdefgh.txt", DateFormat.getRidOfIllegalFileNameCharacters("a\\b/c?d|e*f<g>h\t\".txt"));
		assertEquals("x".repeat(80), DateFormat.getRidOfIllegalFileNameCharacters("x".repeat(100)));
		assertEquals("same name.pdf", DateFormat.getRidOfIllegalFileNameCharacters("same name.pdf"));
	}
}
