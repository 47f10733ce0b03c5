package obnero.com.nevroniptv.model;

import java.util.List;

/**
 * The shows of one day for the channel whose idEpg matches.
 */
public class TvProgramEpgItem {
    private String idEpg;
    private List<EpgItem> epgs;

    public String getIdEpg() {
        return idEpg;
    }

    public List<EpgItem> getEpgs() {
        return epgs;
    }
}
