package app.data.model.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A feed source row. The fields are stored under the feed table's column names, which differ.
 */
@Entity(tableName = "feed")
public class DetailRecord {
    // 기본 식별자 및 메타데이터
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "categoryId")
    public int type;
    @ColumnInfo(name = "title")
    public String name;
    @ColumnInfo(name = "feedUrl")
    public String title;
    @ColumnInfo(name = "siteUrl")
    public String summary;
    @ColumnInfo(name = "orderBy")
    public String dateFormat = "date";

    // 실행 정보
    @ColumnInfo(name = "googleBlogId")
    public String source;
    @ColumnInfo(name = "hasIcon")
    public int errorCount = 0;
    @ColumnInfo(name = "isJson")
    public int attempts = 0;

    // 버전 및 설정값
    @ColumnInfo(name = "isFetch")
    public int minVersion = 1;
    @ColumnInfo(name = "isNotify")
    public int maxVersion = 1;
    @ColumnInfo(name = "isSearch")
    public int mode = 0;
    /**
     * enabled and visible are ints that start at 1, not 0.
     */
    @ColumnInfo(name = "isShowInHome")
    public int enabled = 1;
    @ColumnInfo(name = "isVisitWebsite")
    public int visible = 1;

    // 해시
    @ColumnInfo(name = "iconUrl")
    public String hash;
}
