package app.data.model.entity;

public class DetailRecord {
    // 기본 식별자 및 메타데이터
    public int id, type;
    public String name, title, summary, dateFormat = "date";

    // 실행 정보
    public String source;
    public int errorCount = 0, attempts = 0;

    // 버전 및 설정값
    public int minVersion = 1, maxVersion = 1, mode = 0;
    /**
     * enabled and visible are ints that start at 1, not 0.
     */
    public int enabled = 1, visible = 1;

    // 해시
    public String hash;
}
