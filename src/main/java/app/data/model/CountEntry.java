package app.data.model;

// 카운트 기반 항목
public class CountEntry extends RecordBase {
    /**
     * Plain int, zero until assigned; nothing here prevents negative counts.
     */
    public int count;
}
