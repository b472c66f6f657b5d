package app.data.model;

// 레벨/라벨 기반 항목
public class LabeledEntry extends RecordBase {
    /**
     * level starts at zero and label stays null until assigned.
     */
    public int level;
    public String label;
}
