// Stand-in for the Chilkat CkCsv class: a grid of text cells read from and written to CSV
// (comma separated, "quoted" fields with doubled quotes), with an optional header row.
package com.chilkatsoft;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class CkCsv {
	private final List<List<String>> rows = new ArrayList<>();
	private List<String> names = new ArrayList<>();
	private boolean hasNames;

	public void put_HasColumnNames(boolean b) { hasNames = b; }

	public boolean LoadFile(String path) {
		try {
			return LoadFromString(new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8).replace("\uFEFF", ""));
		} catch (Exception e) {
			return false;
		}
	}

	/** Parses CSV text; with column names on, the first row becomes the names. */
	public boolean LoadFromString(String s) {
		rows.clear();
		List<String> row = new ArrayList<>();
		rows.add(row);
		StringBuilder f = new StringBuilder();
		boolean quoted = false;
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (quoted) {
				if (c != '"') f.append(c);
				else if (k + 1 < s.length() && s.charAt(k + 1) == '"') f.append(s.charAt(k++));
				else quoted = false;
			} else if (c == '"') quoted = true;
			else if (c == ',' || c == '\n') {
				row.add(f.toString());
				f.setLength(0);
				if (c == '\n') rows.add(row = new ArrayList<>());
			} else if (c != '\r') f.append(c);
		}
		if (f.length() > 0 || !row.isEmpty()) row.add(f.toString());
		else rows.remove(rows.size() - 1);
		names = hasNames && !rows.isEmpty() ? rows.remove(0) : new ArrayList<>();
		return true;
	}

	public boolean SaveFile(String path) {
		StringBuilder out = new StringBuilder();
		List<List<String>> all = new ArrayList<>(rows);
		if (hasNames) all.add(0, names);
		for (List<String> row : all) {
			for (int c = 0; c < row.size(); c++) {
				String v = row.get(c);
				out.append(c > 0 ? "," : "").append(v.matches("(?s).*[,\"\r\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
			}
			out.append("\r\n");
		}
		try {
			Files.writeString(Path.of(path), out);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Sets a cell, adding rows and columns as needed. */
	public boolean SetCell(int r, int c, String v) {
		while (rows.size() <= r) rows.add(new ArrayList<>());
		List<String> row = rows.get(r);
		while (row.size() <= c) row.add("");
		row.set(c, v == null ? "" : v);
		return true;
	}

	public boolean SetCellByName(int r, String name, String v) {
		int c = names.indexOf(name);
		return c >= 0 && SetCell(r, c, v);
	}

	/** The cell's text, or null when there is no such cell. */
	public String getCell(int r, int c) { return r < rows.size() && c < rows.get(r).size() ? rows.get(r).get(c) : null; }

	public String cell(int r, int c) { return getCell(r, c); }

	/** Data rows; the header row is not counted when column names are on. */
	public int get_NumRows() { return rows.size(); }
}
