package unnamed;

/** A chat card whose media is being uploaded: its progress in percent. */
public interface ImageProgressCard {
    int getProgress();

    void setProgress(int progress);
}
