package telbeno.filesaver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A TagHandler class handles the saving and loading of a tag
 *
 */
public class TagHandler {
	public String name;

	/**
	 * Entries in save order. saveTags writes only what is in this list, not what is in the type
	 * maps.
	 */
	private ArrayList<Tag> allTags = new ArrayList<Tag>();

	/**
	 * One map per value type. The same name can exist in several maps at once, each stored and
	 * read separately.
	 */
	private HashMap<String, Tag> byteTags = new HashMap<String, Tag>(),
			shortTags = new HashMap<String, Tag>(), intTags = new HashMap<String, Tag>(), longTags = new HashMap<String, Tag>(),
			floatTags = new HashMap<String, Tag>(), doubleTags = new HashMap<String, Tag>(), characterTags = new HashMap<String, Tag>(),
			stringTags = new HashMap<String, Tag>(), booleanTags = new HashMap<String, Tag>();

	/**
	 * Create a new TagHandler and give it a name
	 * 
	 * @param n
	 */
	public TagHandler(final String n) {
		name = n;
	}

	/**
	 * Each entry is written as its name (UTF), its type code as a short, then the value in that
	 * type's width: 0 byte, 1 short, 2 int, 3 long, 4 float, 5 double, 6 char, 7 UTF string, 8
	 * boolean. These codes must match the switch in load.
	 */
	protected void saveTags(final DataOutputStream out) throws IOException {
		for (Tag t : allTags) {
			int i = t.type;
			out.writeUTF(t.name);
			out.writeShort(i);
			switch (i) {
				case 0:
					// Each cast must match the value stored by the add method that uses the same
					// code.
					out.writeByte((byte) t.data);
					break;
				case 1:
					out.writeShort((short) t.data);
					break;
				case 2:
					out.writeInt((int) t.data);
					break;
				case 3:
					out.writeLong((long) t.data);
					break;
				case 4:
					out.writeFloat((float) t.data);
					break;
				case 5:
					out.writeDouble((double) t.data);
					break;
				case 6:
					out.writeChar((char) t.data);
					break;
				case 7:
					out.writeUTF((String) t.data);
					break;
				case 8:
					out.writeBoolean((boolean) t.data);
					break;
			}
		}
	}

	/**
	 * Add a byte tag
	 * 
	 * @param name
	 * @param b
	 */
	public void addByte(final String name, final byte b) {
		// Re-adding an existing name swaps the value in place, so the entry keeps the position of
		// its first add in the save order.
		if (byteTags.containsKey(name)) {
			Tag t = new Tag(name, 0, b);
			replaceTag(byteTags.get(name), t);
			byteTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 0, b);
		byteTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a short tag
	 * 
	 * @param name
	 * @param s
	 */
	public void addShort(final String name, final short s) {
		// Same replace-or-append pattern as addByte, with code 1.
		if (shortTags.containsKey(name)) {
			Tag t = new Tag(name, 1, s);
			replaceTag(shortTags.get(name), t);
			shortTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 1, s);
		shortTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add an int tag
	 * 
	 * @param name
	 * @param i
	 */
	public void addInt(final String name, final int i) {
		// Same pattern, with code 2.
		if (intTags.containsKey(name)) {
			Tag t = new Tag(name, 2, i);
			replaceTag(intTags.get(name), t);
			intTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 2, i);
		intTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a long tag
	 * 
	 * @param name
	 * @param l
	 */
	public void addLong(final String name, final long l) {
		// Same pattern, with code 3.
		if (longTags.containsKey(name)) {
			Tag t = new Tag(name, 3, l);
			replaceTag(longTags.get(name), t);
			longTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 3, l);
		longTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a float tag
	 * 
	 * @param name
	 * @param f
	 */
	public void addFloat(final String name, final float f) {
		// Same pattern, with code 4.
		if (floatTags.containsKey(name)) {
			Tag t = new Tag(name, 4, f);
			replaceTag(floatTags.get(name), t);
			floatTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 4, f);
		floatTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a double tag
	 * 
	 * @param name
	 * @param d
	 */
	public void addDouble(final String name, final double d) {
		// Same pattern, with code 5.
		if (doubleTags.containsKey(name)) {
			Tag t = new Tag(name, 5, d);
			replaceTag(doubleTags.get(name), t);
			doubleTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 5, d);
		doubleTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a character tag
	 * 
	 * @param name
	 * @param c
	 */
	public void addCharacter(final String name, final char c) {
		// Same pattern, with code 6.
		if (characterTags.containsKey(name)) {
			Tag t = new Tag(name, 6, c);
			replaceTag(characterTags.get(name), t);
			characterTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 6, c);
		characterTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a string tag
	 * 
	 * @param name
	 * @param s
	 */
	public void addString(final String name, final String s) {
		// Same pattern, with code 7.
		if (stringTags.containsKey(name)) {
			Tag t = new Tag(name, 7, s);
			replaceTag(stringTags.get(name), t);
			stringTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 7, s);
		stringTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a boolean tag
	 * 
	 * @param name
	 * @param b
	 */
	public void addBoolean(final String name, final boolean b) {
		// Same pattern, with code 8.
		if (booleanTags.containsKey(name)) {
			Tag t = new Tag(name, 8, b);
			replaceTag(booleanTags.get(name), t);
			booleanTags.put(name, t);
			return;
		}
		Tag t = new Tag(name, 8, b);
		booleanTags.put(name, t);
		addTag(t);
	}

	/**
	 * Add a tag
	 * 
	 * @param t
	 */
	private void addTag(final Tag t) {
		allTags.add(t);
	}

	/**
	 * Swap an already stored tag for its new value so the new value gets saved
	 * 
	 * @param old
	 * @param t
	 */
	private void replaceTag(final Tag old, final Tag t) {
		// Matches by reference, not equals. If old is not in the list, nothing changes.
		for (int i = 0; i < allTags.size(); i++) {
			if (allTags.get(i) == old) {
				allTags.set(i, t);
				return;
			}
		}
	}

	/**
	 * Get a byte from this tag
	 * 
	 * @param name
	 * @return the byte with the given name
	 */
	public byte getByte(final String name) {
		// Lookup is per type: a name added with addInt is not found by getLong. A missing name
		// throws.
		if (byteTags.containsKey(name) == false)
			throw new RuntimeException("No byte named " + name);
		return (byte) byteTags.get(name).data;
	}

	/**
	 * Get a short from this tag
	 * 
	 * @param name
	 * @return the short with the given name
	 */
	public short getShort(final String name) {
		if (shortTags.containsKey(name) == false)
			throw new RuntimeException("No short named " + name);
		return (short) shortTags.get(name).data;
	}

	/**
	 * Get an int from this tag
	 * 
	 * @param name
	 * @return the int with the given name
	 */
	public int getInt(final String name) {
		if (intTags.containsKey(name) == false)
			throw new RuntimeException("No int named " + name);
		return (int) intTags.get(name).data;
	}

	/**
	 * Get a long from this tag
	 * 
	 * @param name
	 * @return the long with the given name
	 */
	public long getLong(final String name) {
		if (longTags.containsKey(name) == false)
			throw new RuntimeException("No long named " + name);
		return (long) longTags.get(name).data;
	}

	/**
	 * Get a float from this tag
	 * 
	 * @param name
	 * @return the float with the given name
	 */
	public float getFloat(final String name) {
		if (floatTags.containsKey(name) == false)
			throw new RuntimeException("No float named " + name);
		return (float) floatTags.get(name).data;
	}

	/**
	 * Get a double from this tag
	 * 
	 * @param name
	 * @return the double with the given name
	 */
	public double getDouble(final String name) {
		if (doubleTags.containsKey(name) == false)
			throw new RuntimeException("No double named " + name);
		return (double) doubleTags.get(name).data;
	}

	/**
	 * Get a character from this tag
	 * 
	 * @param name
	 * @return the char with the given name
	 */
	public char getCharacter(final String name) {
		if (characterTags.containsKey(name) == false)
			throw new RuntimeException("No character named " + name);
		return (char) characterTags.get(name).data;
	}

	/**
	 * Get a string from this tag
	 * 
	 * @param name
	 * @return the string with the given name
	 */
	public String getString(final String name) {
		if (stringTags.containsKey(name) == false)
			throw new RuntimeException("No String named " + name);
		return (String) stringTags.get(name).data;
	}

	/**
	 * Get a boolean from this tag
	 * 
	 * @param name
	 * @return the boolean with the given name
	 */
	public boolean getBoolean(final String name) {
		if (booleanTags.containsKey(name) == false)
			throw new RuntimeException("No boolean named " + name);
		return (boolean) booleanTags.get(name).data;
	}

	/**
	 * Everything is cleared first, so a load replaces the current contents instead of merging with
	 * them.
	 */
	protected void load(final DataInputStream in) throws IOException {
		byteTags.clear();
		shortTags.clear();
		intTags.clear();
		longTags.clear();
		floatTags.clear();
		doubleTags.clear();
		characterTags.clear();
		stringTags.clear();
		booleanTags.clear();
		allTags.clear();

		String name = in.readUTF();
		// Reads entries up to and including the "endTag" marker written by FileHandler.save. An
		// entry named "endTag" is read as that marker.
		while (name.equals("endTag") == false) {
			// The type code is read as a short, to match writeShort in saveTags.
			short i = in.readShort();
			Tag t = null;
			switch (i) {
				case 0:
					t = new Tag(name, i, in.readByte());
					byteTags.put(name, t);
					break;
				case 1:
					t = new Tag(name, i, in.readShort());
					shortTags.put(name, t);
					break;
				case 2:
					t = new Tag(name, i, in.readInt());
					intTags.put(name, t);
					break;
				case 3:
					t = new Tag(name, i, in.readLong());
					longTags.put(name, t);
					break;
				case 4:
					t = new Tag(name, i, in.readFloat());
					floatTags.put(name, t);
					break;
				case 5:
					t = new Tag(name, i, in.readDouble());
					doubleTags.put(name, t);
					break;
				case 6:
					t = new Tag(name, i, in.readChar());
					characterTags.put(name, t);
					break;
				case 7:
					t = new Tag(name, i, in.readUTF());
					stringTags.put(name, t);
					break;
				case 8:
					t = new Tag(name, i, in.readBoolean());
					booleanTags.put(name, t);
					break;
			}
			addTag(t);
			name = in.readUTF();
		}
	}
}
