/*
 * Describes a TV channel as a playable item. It adds a channel number, recording and backup source
 * strings, quality, a promo flag and the identifier used to match the channel to EPG data. The
 * recording option string drives two feature checks through substring tests.
 */
package obnero.com.nevroniptv.model;

public class TvProgram extends PlayableItem {
    private int channelNo;

    private String recordingOption;
    private String recordingSource;
    private String saveContentFor;
    private boolean promo;
    private String backupSource;
    private String quality;
    /**
     * EpgManager.setEpgItems matches this against TvProgramEpgItem ids. A null value means the
     * channel never receives EPG entries.
     */
    private String idEpg;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getBackupSource() {
        return backupSource;
    }

    public void setBackupSource(String backupSource) {
        this.backupSource = backupSource;
    }

    public String getRecordingOption() {
        return recordingOption;
    }

    public void setRecordingOption(String recordingOption) {
        this.recordingOption = recordingOption;
    }

    public String getRecordingSource() {
        return recordingSource;
    }

    public void setRecordingSource(String recordingSource) {
        this.recordingSource = recordingSource;
    }

    public String getSaveContentFor() {
        return saveContentFor;
    }

    public void setSaveContentFor(String saveContentFor) {
        this.saveContentFor = saveContentFor;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getIdEpg() {
        return idEpg;
    }

    public void setIdEpg(String idEpg) {
        this.idEpg = idEpg;
    }

    @Override
    public int getLength() {
        return 0;
    }
    public boolean pvrEnabled() {
        // This is a substring test, so a combined value such as "PVR,TIMESHIFT" enables both
        // features. Null gives false, and the match is case-sensitive.
        return recordingOption != null && recordingOption.contains("PVR");
    }
    public boolean timeshiftEnabled() {
        return recordingOption != null && recordingOption.contains("TIMESHIFT");
    }
}
