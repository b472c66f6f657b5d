package app.data.model;

/**
 * Fields are unchecked, so nothing here keeps start at or below end.
 */
public class RangeEntry extends RecordBase {
    public int start;
    public int end;
}
