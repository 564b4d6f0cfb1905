/*
 * Checks that TagHandlers given to a FileHandler come back from its file. Values of all nine kinds
 * are saved, closed and read back by a second FileHandler, a repeated value name is judged by file
 * length, and unknown or repeated names are expected to throw RuntimeException.
 */
package telbeno.filesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHandlerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void valuesOfEveryTypeAreReadBackFromTheFile() throws Exception {
		File f = new File(dir.getRoot(), "test.mesf");
		FileHandler fh = new FileHandler(f);
		// The file does not exist yet, and load is expected to report that through loadedNothing
		// rather than by throwing.
		fh.load();
		assertTrue(fh.loadedNothing);
		TagHandler th = new TagHandler("all");
		th.addByte("b", (byte) -3);
		th.addShort("s", (short) 300);
		th.addInt("i", 70000);
		th.addLong("l", 1L << 40);
		th.addFloat("f", 1.5f);
		th.addDouble("d", -2.25);
		th.addCharacter("c", 'q');
		th.addString("t", "text");
		th.addBoolean("z", true);
		// One name is used by an int, a string and an int again; the asserts below expect the
		// string to stay apart from the ints and the later int, 2, to replace the first.
		th.addInt("same", 1);
		th.addString("same", "kept apart");
		th.addInt("same", 2);
		fh.addTag("all", th);
		TagHandler other = new TagHandler("other");
		other.addString("t", "second");
		fh.addTag("other", other);
		fh.save();
		fh.close();

		// A second handler on the same file, so every value below must come from what save wrote.
		FileHandler read = new FileHandler(f);
		read.load();
		assertFalse(read.loadedNothing);
		TagHandler all = read.getTag("all");
		assertEquals(-3, all.getByte("b"));
		assertEquals(300, all.getShort("s"));
		assertEquals(70000, all.getInt("i"));
		assertEquals(1L << 40, all.getLong("l"));
		assertEquals(1.5f, all.getFloat("f"), 0);
		assertEquals(-2.25, all.getDouble("d"), 0);
		assertEquals('q', all.getCharacter("c"));
		assertEquals("text", all.getString("t"));
		assertTrue(all.getBoolean("z"));
		assertEquals(2, all.getInt("same"));
		assertEquals("kept apart", all.getString("same"));
		assertEquals("second", read.getTag("other").getString("t"));
		read.close();
	}

	@Test
	public void replacingAValueKeepsItsPlace() throws Exception {
		File once = new File(dir.getRoot(), "once.mesf");
		File twice = new File(dir.getRoot(), "twice.mesf");
		for (File f : new File[] { once, twice }) {
			FileHandler fh = new FileHandler(f);
			TagHandler th = new TagHandler("t");
			th.addInt("a", 1);
			if (f == twice)
				th.addInt("a", 2);
			th.addInt("b", 3);
			fh.addTag("t", th);
			fh.save();
			fh.close();
		}
		// Both files hold a and b once each if the second addInt replaced the first, so equal
		// lengths show that no extra entry was written.
		assertEquals(once.length(), twice.length());
		FileHandler fh = new FileHandler(twice);
		fh.load();
		assertEquals(2, fh.getTag("t").getInt("a"));
		fh.close();
	}

	@Test
	public void unknownAndDuplicateNamesThrow() throws Exception {
		FileHandler fh = new FileHandler(new File(dir.getRoot(), "names.mesf"));
		TagHandler th = new TagHandler("t");
		th.addInt("a", 1);
		fh.addTag("t", th);
		// Each of these is expected to throw: a second TagHandler under an existing name, an
		// unknown handler name, a value name held under another type, and an unknown value name.
		// The failed calls must leave the first handler and its value as they were.
		assertThrows(RuntimeException.class, () -> fh.addTag("t", new TagHandler("t")));
		assertThrows(RuntimeException.class, () -> fh.getTag("u"));
		assertThrows(RuntimeException.class, () -> th.getString("a"));
		assertThrows(RuntimeException.class, () -> th.getInt("b"));
		assertEquals(1, fh.getTag("t").getInt("a"));
		fh.close();
	}
}
