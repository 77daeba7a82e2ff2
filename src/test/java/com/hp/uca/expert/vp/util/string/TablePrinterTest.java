/*
 * Tests TablePrinter: printing padded tables with rules, reading a printed table back into
 * TableData, reordering columns by a new header, merging rows by a key column, and counting wide
 * characters as two columns.
 */
package com.hp.uca.expert.vp.util.string;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.uca.expert.vp.util.string.extend.TablePrinter;
import com.hp.uca.expert.vp.util.string.extend.TablePrinter.TableData;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TablePrinterTest {
	private static final String[] HEADER = { "Id", "Host", "State" };

	@Test
	void printExtractRebuildAndUpdateATable() {
		List<String[]> rows = Arrays.asList(new String[] { "1", "router-1", "down" }, new String[] { "2", "router-2", "up" });
		// Column widths are 2, 8 and 5, each padded then tabbed to the next tab stop, 8, 16 and 8.
		// That makes the 32-character "=" rule.
		String table = TablePrinter.printTable(3, HEADER, rows, true, "\n");
		assertEquals("================================\n"
				+ "Id\tHost    \tState\t\n"
				+ "================================\n"
				+ "1 \trouter-1\tdown \t\n"
				+ "2 \trouter-2\tup   \t\n"
				+ "================================", table);

		// Reads the text back using 3 columns and "=" rules, and trims the padding so the cells
		// equal the input.
		TableData data = TablePrinter.extractTableDataFromPrintTable(table, 3, true, "=");
		assertEquals(Arrays.asList(HEADER), data.getHeaders());
		assertArrayEquals(rows.get(1), data.getLines().get(1));

		// Columns are matched by header name, and "Site" has no source column, so it is null.
		List<String[]> rebuilt = TablePrinter.rebuildTableDataWithNewHeader(data, 3, new String[] { "State", "Id", "Site" });
		assertArrayEquals(new String[] { "down", "1", null }, rebuilt.get(0));

		// Rows are keyed on "Id": Id 1 stays, Id 2 is replaced, and Id 3 is appended with its
		// missing third cell set to null.
		List<String[]> updated = TablePrinter.updateTableDataWithIncrementModel("Id", 3, HEADER, data.getLines(),
				Arrays.asList(new String[] { "2", "router-2", "down" }, new String[] { "3", "router-3" }));
		assertEquals(3, updated.size());
		assertArrayEquals(new String[] { "1", "router-1", "down" }, updated.get(0));
		assertArrayEquals(new String[] { "2", "router-2", "down" }, updated.get(1));
		assertArrayEquals(new String[] { "3", "router-3", null }, updated.get(2));
	}

	@Test
	void wideCharactersCountTwiceInColumnWidths() {
		assertEquals(6, TablePrinter.getStringLen("ab\u540d\u79f0"));
		// Five wide characters measure 10 columns.
		String table = TablePrinter.printTable(2, new String[] { "\u540d\u79f0\u540d\u79f0\u540d", "ab" }, null, true, "|", null);
		// widths 10 and 2 round up to the next tab stops, 16 and 8
		assertEquals(24, table.indexOf('|'));
	}

	@Test
	void rowBorderIsCutToTheLineLength() {
		List<String[]> rows = Arrays.<String[]>asList(new String[] { "abcdefgh", "x" });
		String border = "abcdeabcdeabcdeabcdeabcd";
		// The cells reach tab stops 16 and 8, so "abcde" repeats and is cut to 24 characters.
		assertEquals(border + "|      ab\t \t|" + border + "|abcdefgh\tx\t|" + border,
				TablePrinter.printTable(2, new String[] { "ab" }, rows, false, "|", "abcde"));
		// Only one header is used for a column count of 1. With no rows, the closing rule follows
		// the header rule directly.
		assertEquals("========|a\t|========|========",
				TablePrinter.printTable(1, new String[] { "a", "bcd" }, null, true, "|", null));
	}

	@Test
	void incrementUpdateKeepsRowsWithoutAPrimaryKey() {
		List<String[]> old = Arrays.asList(new String[] { null, "a" }, new String[] { "k", "b" });
		// Rows without a key are kept, and new ones are appended, while key "k" is replaced. When
		// the key column "Missing" is not in the header, both new rows are appended, giving 4.
		List<String[]> updated = TablePrinter.updateTableDataWithIncrementModel("Key", 2, new String[] { "Key", "Value" }, old,
				Arrays.asList(new String[] { "k", "c" }, new String[] { null, "d" }));
		assertEquals(3, updated.size());
		assertArrayEquals(new String[] { null, "a" }, updated.get(0));
		assertArrayEquals(new String[] { "k", "c" }, updated.get(1));
		assertArrayEquals(new String[] { null, "d" }, updated.get(2));

		assertEquals(4, TablePrinter.updateTableDataWithIncrementModel("Missing", 2, new String[] { "Key", "Value" }, old,
				Arrays.asList(new String[] { "k", "c" }, new String[] { "k", "e" })).size());
	}
}
