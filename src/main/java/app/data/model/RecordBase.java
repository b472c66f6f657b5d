package app.data.model;

/**
 * A module tab: its title and the WordPress category ids it includes and excludes.
 */
public class RecordBase {
    public String title, include, exclude;
}
