/*
 * Immutable pair of a numeric id and a display title, one for each row of the class list.
 */
package letest.ncertbooks.model;

public class ClassModel {
    private final int id;
    private final String title;

    public ClassModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
