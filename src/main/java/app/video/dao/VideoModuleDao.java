package app.video.dao;

import app.data.model.LabeledEntry;

import java.util.List;

/**
 * The video module tabs (table video_module), implemented by VideoModuleDao_Impl.
 */
public interface VideoModuleDao {
    long[] insertAll(List<LabeledEntry> videoModules);

    int updateAll(List<LabeledEntry> videoModules);

    void deleteBySubModuleId(String subModuleId);

    List<LabeledEntry> getWordpressModules();

    LabeledEntry getById(int id);

    LabeledEntry getYoutubeByUniqueId(String uniqueId);

    List<LabeledEntry> getAll();

    List<LabeledEntry> getBySubModuleId(String subModuleId);
}
