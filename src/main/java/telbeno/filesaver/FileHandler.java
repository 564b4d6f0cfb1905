package telbeno.filesaver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds a file as an ordered list of named TagHandlers. The map gives lookup by name and the list
 * keeps the order in which save writes them.
 */
public class FileHandler {
	private File f;

	private DataInputStream in;
	private DataOutputStream out;
	private HashMap<String, TagHandler> tags = new HashMap<String, TagHandler>();
	private ArrayList<TagHandler> tagsList = new ArrayList<TagHandler>();

	/**
	 * 
	 * @param file
	 *            A text based filepath "./file.mee"
	 * @throws IOException
	 */
	public FileHandler(final String file) throws IOException {
		this(new File(file));
	}

	public boolean loadedNothing = false;

	/**
	 * If the file exists, create a new FileHandler to read from it, otherwise
	 * create a new FileHandler and tell it to make itself
	 * 
	 * @param file
	 * @throws IOException
	 */
	public FileHandler(final File file) throws IOException {
		f = file;
		// The file is opened for reading at construction. If it does not exist, an empty file is
		// created first, so load then finds no header.
		try {
			in = new DataInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e1) {
			try {
				file.createNewFile();
				in = new DataInputStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				throw new RuntimeException("Was unable to create file");
			}
		}
	}

	/**
	 * Save the changes to the file
	 */
	public void save() throws IOException {
		// FileOutputStream truncates the file, so every save rewrites the whole contents.
		out = new DataOutputStream(new FileOutputStream(f));
		if (f.exists() == false)
			f.createNewFile();
		// File layout: "beginfile", then for each tag "startTag", its name, its entries and
		// "endTag", then "endfile". load reads the same sequence.
		out.writeUTF("beginfile");
		for (TagHandler t : tagsList) {
			out.writeUTF("startTag");
			out.writeUTF(t.name);
			t.saveTags(out);
			out.writeUTF("endTag");
		}
		out.writeUTF("endfile");
		out.close();
	}

	/**
	 * Removes all tags in this file
	 */
	public void clear() {
		tags.clear();
		tagsList.clear();
	}

	/**
	 * Add a tagHandler to the file
	 * 
	 * @param name
	 * @param th
	 */
	public void addTag(final String name, final TagHandler th) {
		// A repeated name throws and leaves the existing tag in place.
		if (tags.containsKey(name))
			throw new RuntimeException("Duplicate tag name: " + name);
		tags.put(name, th);
		tagsList.add(th);
	}

	/**
	 * Load the file
	 */
	public void load() throws IOException {
		// Consumes the "beginfile" header. An empty file fails here, which sets loadedNothing and
		// loads nothing.
		try {
			in.readUTF();
		} catch (Exception e) {
			loadedNothing = true;
			return;
		}
		// Stops at the first string other than "startTag", normally "endfile".
		while (in.readUTF().equals("startTag")) {
			String tagName = in.readUTF();
			TagHandler t = new TagHandler(tagName);
			t.load(in);
			// Loaded tags are appended to any already held, so call clear() first to replace them.
			tags.put(tagName, t);
			tagsList.add(t);
		}
	}

	/**
	 * Get the TagHandler for a Tag
	 * 
	 * @param name
	 * @return
	 */
	public TagHandler getTag(final String name) {
		// An unknown name throws instead of returning null.
		if (tags.containsKey(name) == false)
			throw new RuntimeException("No tag by name " + name);
		return tags.get(name);
	}

	/**
	 * Get the file object that this FileHandler handles handling
	 * 
	 * @return
	 */
	public File getFile() {
		return f;
	}

	/**
	 * Close the file properly
	 */
	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// out only exists once save() has been called
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
