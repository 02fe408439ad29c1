// Stand-in for the Chilkat CkXml class: a small element tree saved to and loaded from an XML file
// (javax.xml for reading). A tag that is no valid XML name (e.g. "session id") is saved with '_'.
package com.chilkatsoft;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CkXml {
	private String tag = "root", content = "", error = "";
	private final List<CkXml> kids = new ArrayList<>();

	public void put_Tag(String t) { tag = t; }

	public CkXml NewChild(String t, String c) {
		CkXml x = new CkXml();
		x.tag = t;
		x.content = c == null ? "" : c;
		kids.add(x);
		return x;
	}

	public void NewChild2(String t, String c) { NewChild(t, c); }

	public void NewChildInt2(String t, int v) { NewChild(t, String.valueOf(v)); }

	public int get_NumChildren() { return kids.size(); }

	public CkXml GetChild(int i) { return i >= 0 && i < kids.size() ? kids.get(i) : null; }

	public void Clear() {
		tag = "root";
		content = "";
		kids.clear();
	}

	/** Text of the first child on a '|' separated tag path, e.g. "Part|id"; null if none. */
	public String getChildContent(String path) {
		CkXml x = this;
		for (String t : path.split("\\|")) {
			x = x.kids.stream().filter(k -> k.tag.equals(t)).findFirst().orElse(null);
			if (x == null) return null;
		}
		return x.content;
	}

	private String xml(String indent) {
		String name = tag.replaceAll("[^\\w.-]", "_");
		if (kids.isEmpty()) return indent + "<" + name + ">" + content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">\n";
		StringBuilder s = new StringBuilder(indent + "<" + name + ">\n");
		for (CkXml k : kids) s.append(k.xml(indent + "    "));
		return s + indent + "</" + name + ">\n";
	}

	public boolean SaveXml(String path) {
		try {
			Files.writeString(Path.of(path), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml(""));
			return true;
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	/** Loads the file; on failure the object stays empty. */
	public boolean LoadXmlFile(String path) {
		Clear();
		try {
			read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement());
			return true;
		} catch (Exception e) {
			Clear();
			error = e.toString();
			return false;
		}
	}

	private void read(Element e) {
		tag = e.getTagName();
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) NewChild(null, null).read((Element) n);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
		}
		content = kids.isEmpty() ? text.toString() : "";
	}

	public String lastErrorText() { return error; }
}
