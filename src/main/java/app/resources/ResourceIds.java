/*
 * Defines three constant int values, each two greater than the one before.
 */
package app.resources;

public final class ResourceIds {
	/**
	 * Static final primitive constants get inlined into code that reads them.
	 */
	public static final int firstResourceId = 2131231366;
	public static final int secondResourceId = 2131231368;
	public static final int thirdResourceId = 2131231370;
}
