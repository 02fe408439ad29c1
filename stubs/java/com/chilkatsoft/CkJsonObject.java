// Stand-in for the Chilkat CkJsonObject class: only the members this program calls, on Gson.
// Paths: members joined by '.', "name[i]" (i set by put_I) or "name[0]", and segments in double
// quotes when a name holds '.' or '@' ("\"@odata.nextLink\"").
package com.chilkatsoft;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CkJsonObject {
	private static final Gson COMPACT = new GsonBuilder().disableHtmlEscaping().create(),
			PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
	private JsonObject o;
	private int i;
	private boolean compact = true, ok = true;

	public CkJsonObject() { this(new JsonObject()); }

	CkJsonObject(JsonObject o) { this.o = o; }

	/** Parses JSON text; on failure the object is left empty. */
	public boolean Load(String json) {
		try {
			o = JsonParser.parseString(json).getAsJsonObject();
			return ok = true;
		} catch (RuntimeException e) {
			o = new JsonObject();
			return ok = false;
		}
	}

	public boolean LoadFile(String path) {
		try {
			return Load(new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			o = new JsonObject();
			return ok = false;
		}
	}

	public boolean LoadSb(CkStringBuilder sb) { return Load(sb.getAsString()); }

	private JsonElement at(String path) {
		JsonElement e = o;
		for (String seg : path.split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
			int b = seg.startsWith("\"") ? -1 : seg.indexOf('[');
			String name = b >= 0 ? seg.substring(0, b) : seg.replace("\"", "");
			if (!(e instanceof JsonObject) || (e = ((JsonObject) e).get(name)) == null) return null;
			if (b >= 0) {
				String n = seg.substring(b + 1, seg.length() - 1);
				int k = n.equals("i") ? i : Integer.parseInt(n);
				if (!(e instanceof JsonArray) || k < 0 || k >= ((JsonArray) e).size()) return null;
				e = ((JsonArray) e).get(k);
			}
		}
		return e.isJsonNull() ? null : e;
	}

	public String stringOf(String path) {
		JsonElement e = at(path);
		ok = e != null && e.isJsonPrimitive();
		return ok ? e.getAsString() : null;
	}

	public int IntOf(String path) {
		try {
			return at(path).getAsInt();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public boolean BoolOf(String path) {
		JsonElement e = at(path);
		return e != null && e.isJsonPrimitive() && e.getAsBoolean();
	}

	public boolean HasMember(String path) { return at(path) != null; }

	public int SizeOfArray(String path) {
		JsonElement e = at(path);
		return e instanceof JsonArray ? ((JsonArray) e).size() : -1;
	}

	public void put_I(int index) { i = index; }

	/**
	 * Here name is only a top-level member name, so a dotted path is added as one member
	 * literally. Chilkat takes a JSON path here and creates the nested members. UpdateBool behaves
	 * the same way.
	 */
	public boolean UpdateString(String name, String value) {
		o.addProperty(name, value);
		return true;
	}

	public boolean UpdateBool(String name, boolean value) {
		o.addProperty(name, value);
		return true;
	}

	public boolean AppendString(String name, String value) { return UpdateString(name, value); }

	public CkJsonObject AppendObject(String name) {
		JsonObject c = new JsonObject();
		o.add(name, c);
		return new CkJsonObject(c);
	}

	public CkJsonArray AppendArray(String name) {
		JsonArray a = new JsonArray();
		o.add(name, a);
		return new CkJsonArray(a);
	}

	public void put_EmitCompact(boolean b) { compact = b; }

	public String emit() { return (compact ? COMPACT : PRETTY).toJson(o); }

	public boolean EmitSb(CkStringBuilder sb) { return sb.Append(emit()); }

	public boolean WriteFile(String path) {
		try {
			Files.writeString(Path.of(path), emit());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * In this stub ok changes only in Load, LoadFile and stringOf; after any other call it keeps
	 * its earlier value.
	 */
	public boolean get_LastMethodSuccess() { return ok; }
}
