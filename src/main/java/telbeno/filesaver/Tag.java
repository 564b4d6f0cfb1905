package telbeno.filesaver;

/**
 * A single named value held by a TagHandler, with the type code that says how it is saved
 *
 */
public class Tag {
	public String name;
	public int type;
	public Object data;

	/**
	 * Create a new Tag
	 * 
	 * @param name
	 * @param type
	 *            the type code, 0 byte to 8 boolean as in TagHandler.saveTags
	 * @param data
	 */
	public Tag(final String name, final int type, final Object data) {
		this.name = name;
		this.type = type;
		this.data = data;
	}
}
