/*
 * Common base of the grid rows; PhotoGridAdapter tells headers from photos with instanceof.
 */
package app.album.map;

public abstract class ListItem {
}
